/*
 * Carries one application's class, schedule, coach, student and guardian details as text, with a
 * getter and setter for each field and no validation or conversion. Every field is a String that
 * starts as null, so numbers such as price, persons or height reach callers unparsed and may be
 * missing.
 */
package com.lanrevik.swimmingpool.mode;

import java.io.Serializable;

public class ApplyMode implements Serializable{
private String OpenDate;
/**
 * Stored exactly as given and never checked for being numeric, so parsing it, and handling a
 * failed parse, is up to the caller.
 */
private String Price;
private String Id;
private String ApplyStatus;
private String ApplyDate;
private String ClassName;
private String CoachId;
private String CoachName;
private String CoachHeadImgUrl;
private String OpenTime;
private String Persons;
private String StudentName;
/**
 * Start and end are kept as separate date and time strings, and nothing here ensures that EndDate
 * with EndTime comes after OpenDate with OpenTime.
 */
private String EndTime;
private String EndDate;
private String Height;
private String Guardian;
private String Relationship;
private String Phone;
public String getClassName() {
	return ClassName;
}
public void setClassName(String className) {
	ClassName = className;
}
public String getApplyDate() {
	return ApplyDate;
}
public void setApplyDate(String applyDate) {
	ApplyDate = applyDate;
}
public String getApplyStatus() {
	return ApplyStatus;
}
public void setApplyStatus(String applyStatus) {
	ApplyStatus = applyStatus;
}
public String getId() {
	return Id;
}
public void setId(String id) {
	Id = id;
}
public String getOpenDate() {
	return OpenDate;
}
public void setOpenDate(String openDate) {
	OpenDate = openDate;
}
public String getOpenTime() {
	return OpenTime;
}
public String getEndDate() {
	return EndDate;
}
public void setEndDate(String endDate) {
	EndDate = endDate;
}
public String getEndTime() {
	return EndTime;
}
public void setEndTime(String endTime) {
	EndTime = endTime;
}
public String getHeight() {
	return Height;
}
public void setHeight(String height) {
	Height = height;
}
public void setOpenTime(String openTime) {
	OpenTime = openTime;
}
/**
 * Assigns the same OpenTime field as setOpenTime, so whichever of the two runs last sets the value
 * that getOpenTime returns.
 */
public void setOenTime(String whenTime) {
	OpenTime = whenTime;
}
public String getPersons() {
	return Persons;
}
public void setPersons(String persons) {
	Persons = persons;
}
public String getPrice() {
	return Price;
}
public void setPrice(String price) {
	Price = price;
}
public String getCoachId() {
	return CoachId;
}
public void setCoachId(String coachId) {
	CoachId = coachId;
}
public String getCoachName() {
	return CoachName;
}
public void setCoachName(String coachName) {
	CoachName = coachName;
}
public String getCoachHeadImgUrl() {
	return CoachHeadImgUrl;
}
public void setCoachHeadImgUrl(String coachHeadImgUrl) {
	CoachHeadImgUrl = coachHeadImgUrl;
}
public String getStudentName() {
	return StudentName;
}
public void setStudentName(String studentName) {
	StudentName = studentName;
}
public String getStudentSex() {
	return StudentSex;
}
public void setStudentSex(String studentSex) {
	StudentSex = studentSex;
}
public String getStudentAge() {
	return StudentAge;
}
public void setStudentAge(String studentAge) {
	StudentAge = studentAge;
}
/**
 * These fields are declared after the accessors that use them. Where a field sits in the class
 * body has no effect on those methods.
 */
private String StudentSex;
private String StudentAge;
public String getGuardian() {
	return Guardian;
}
public void setGuardian(String guardian) {
	Guardian = guardian;
}
public String getRelationship() {
	return Relationship;
}
public void setRelationship(String relationship) {
	Relationship = relationship;
}
public String getPhone() {
	return Phone;
}
public void setPhone(String phone) {
	Phone = phone;
}
}
