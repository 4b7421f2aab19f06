/*
 * Holds one training class offered at a pool as a serializable bean: course name, trainer, dates,
 * capacity, price, status and counters. Every field has a public getter, but only UID, openCourse,
 * endCourse and headportrait have public setters. All other setters are private and return this,
 * so code outside the class cannot change those fields through the methods here. Nothing in the
 * class computes or checks a value; each getter returns its field as stored.
 */
package com.lanrevik.swimmingpool.mode;

import java.io.Serializable;
import java.util.Date;

public class Train implements Serializable {

    private String UID;
    private String swimmingPoolId;
    private String trainingCourse;
    private String trainer;
    private String trainerId;
    private String headportrait;
    /**
     * These dates are Date objects, while openCourse and endCourse below are separate Strings; no
     * method keeps the two forms in step.
     */
    private Date openDate;
    private Date endDate;
    /**
     * population is an int count; price is a double, unlike the int prices in Ticket, so
     * fractional values are kept as given.
     */
    private int population;
    private double price;
    /**
     * The status and the three counters are plain ints with no range check; this class gives them
     * no meaning.
     */
    private int trainStatus;
    private String description;
    private int interestingCount;
    private int enrollCount;
    private int acceptCount;
    private String openCourse;
    private String endCourse;


    public String getUID() {
        return UID;
    }

    /**
     * These four public setters are void, unlike the private chaining ones further down, so
     * callers cannot chain them.
     */
    public void setUID(String UID) {
        this.UID = UID;
    }

    public String getOpenCourse() {
        return openCourse;
    }

    public void setOpenCourse(String openCourse) {
        this.openCourse = openCourse;
    }

    public String getEndCourse() {
        return endCourse;
    }

    public void setEndCourse(String endCourse) {
        this.endCourse = endCourse;
    }

    public String getHeadportrait() {
        return headportrait;
    }

    public void setHeadportrait(String headportrait) {
        this.headportrait = headportrait;
    }

    /**
     * These fields sit between methods but behave like the ones declared above; their position has
     * no effect on behaviour.
     */
    private int isShelve;
    private Date updateDate;
    private Date createDate;
    private int isRemove;

    /**
     * Private and returning this: only code inside Train can use it, and calls chain, e.g.
     * setSwimmingPoolId(p).setTrainingCourse(c).
     */
    private Train setSwimmingPoolId(String swimmingPoolId) {
        this.swimmingPoolId = swimmingPoolId;
        return this;
    }

    public String getSwimmingPoolId() {
        return swimmingPoolId;
    }

    private Train setTrainingCourse(String trainingCourse) {
        this.trainingCourse = trainingCourse;
        return this;
    }

    public String getTrainingCourse() {
        return trainingCourse;
    }

    private Train setOpenDate(Date openDate) {
        this.openDate = openDate;
        return this;
    }

    public Date getOpenDate() {
        return openDate;
    }

    private Train setPopulation(int population) {
        this.population = population;
        return this;
    }

    public int getPopulation() {
        return population;
    }

    private Train setPrice(double price) {
        this.price = price;
        return this;
    }

    public double getPrice() {
        return price;
    }

    private Train setTrainer(String trainer) {
        this.trainer = trainer;
        return this;
    }

    public String getTrainer() {
        return trainer;
    }

    private Train setTrainerId(String trainerId) {
        this.trainerId = trainerId;
        return this;
    }

    public String getTrainerId() {
        return trainerId;
    }

    private Train setTrainStatus(int trainStatus) {
        this.trainStatus = trainStatus;
        return this;
    }

    public int getTrainStatus() {
        return trainStatus;
    }

    private Train setEndDate(Date endDate) {
        this.endDate = endDate;
        return this;
    }

    public Date getEndDate() {
        return endDate;
    }

    private Train setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getDescription() {
        return description;
    }

    private Train setInterestingCount(int interestingCount) {
        this.interestingCount = interestingCount;
        return this;
    }

    public int getInterestingCount() {
        return interestingCount;
    }

    private Train setEnrollCount(int enrollCount) {
        this.enrollCount = enrollCount;
        return this;
    }

    public int getEnrollCount() {
        return enrollCount;
    }

    private Train setAcceptCount(int acceptCount) {
        this.acceptCount = acceptCount;
        return this;
    }

    public int getAcceptCount() {
        return acceptCount;
    }

    /**
     * isShelve and isRemove are int flags stored as given; this class assumes no particular values
     * for them.
     */
    private Train setIsShelve(int isShelve) {
        this.isShelve = isShelve;
        return this;
    }

    public int getIsShelve() {
        return isShelve;
    }

    private Train setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
        return this;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    private Train setCreateDate(Date createDate) {
        this.createDate = createDate;
        return this;
    }

    public Date getCreateDate() {
        return createDate;
    }

    private Train setIsRemove(int isRemove) {
        this.isRemove = isRemove;
        return this;
    }

    public int getIsRemove() {
        return isRemove;
    }
}
