/*
 * Holds one enrollment record as a serializable bean: a user id, a training id, the learner's sex,
 * age and height, guardian details, phone, an operation code and three dates. Only height has a
 * public setter. Every other setter is private and returns this, so outside the class those fields
 * can be read but not changed through these methods.
 */
package com.lanrevik.swimmingpool.mode;

import java.io.Serializable;
import java.util.Date;

public class TrainingCourse implements Serializable {

    private String userId;
    private String trainId;
    private String courseName;
    /**
     * sex, guardianSex and operation are int codes with no mapping in this class; age and height
     * are ints with no unit or range check.
     */
    private int sex;
    private int age;

    /**
     * The only field with a public setter, and that setter is void, so it cannot start a chain.
     */
    private int height;

    private String guardian;
    private int guardianSex;
    /**
     * guardianRef and phone are free strings; no format is checked.
     */
    private String guardianRef;
    private String phone;
    private String description;
    /**
     * Each Date getter returns the stored reference itself, so a caller that mutates the returned
     * Date changes this object's state.
     */
    private Date enrollDate;
    private int operation;
    private Date updateDate;
    private Date createDate;
    private int isRemove;


    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Private chaining setter, e.g. setUserId(u).setTrainId(t), usable only inside this class.
     */
    private TrainingCourse setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getUserId() {
        return userId;
    }

    private TrainingCourse setTrainId(String trainId) {
        this.trainId = trainId;
        return this;
    }

    public String getTrainId() {
        return trainId;
    }

    private TrainingCourse setCourseName(String courseName) {
        this.courseName = courseName;
        return this;
    }

    public String getCourseName() {
        return courseName;
    }

    private TrainingCourse setSex(int sex) {
        this.sex = sex;
        return this;
    }

    public int getSex() {
        return sex;
    }

    private TrainingCourse setAge(int age) {
        this.age = age;
        return this;
    }

    public int getAge() {
        return age;
    }

    private TrainingCourse setGuardian(String guardian) {
        this.guardian = guardian;
        return this;
    }

    public String getGuardian() {
        return guardian;
    }

    private TrainingCourse setGuardianSex(int guardianSex) {
        this.guardianSex = guardianSex;
        return this;
    }

    public int getGuardianSex() {
        return guardianSex;
    }

    private TrainingCourse setGuardianRef(String guardianRef) {
        this.guardianRef = guardianRef;
        return this;
    }

    public String getGuardianRef() {
        return guardianRef;
    }

    private TrainingCourse setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public String getPhone() {
        return phone;
    }

    private TrainingCourse setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getDescription() {
        return description;
    }

    private TrainingCourse setEnrollDate(Date enrollDate) {
        this.enrollDate = enrollDate;
        return this;
    }

    public Date getEnrollDate() {
        return enrollDate;
    }

    private TrainingCourse setOperation(int operation) {
        this.operation = operation;
        return this;
    }

    public int getOperation() {
        return operation;
    }

    private TrainingCourse setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
        return this;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    private TrainingCourse setCreateDate(Date createDate) {
        this.createDate = createDate;
        return this;
    }

    public Date getCreateDate() {
        return createDate;
    }

    private TrainingCourse setIsRemove(int isRemove) {
        this.isRemove = isRemove;
        return this;
    }

    public int getIsRemove() {
        return isRemove;
    }
}
