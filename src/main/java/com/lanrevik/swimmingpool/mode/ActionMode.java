/*
 * Holds one record as text fields plus a reference to a SwimmingPool, set and read through plain
 * getters and setters with no checks. It implements Serializable without a serialVersionUID, so
 * the JVM derives one from the class shape, and adding, removing or retyping a field stops older
 * serialized forms from being read.
 */
package com.lanrevik.swimmingpool.mode;

import java.io.Serializable;

public class ActionMode  implements Serializable{
	private String ActiveStatus;
	private String UID;
	private String Image;
	private String UserId;
	private String UserName;
	private String ActiveDate;
	private String Description;
	/**
	 * This is the only field that is not a String. Serializing an ActionMode also writes this
	 * pool, which works because SwimmingPool is Serializable too.
	 */
	private SwimmingPool swimmingpool;
	private String ActiveRecord;
	public String getUID() {
		return UID;
	}
	public void setUID(String uID) {
		UID = uID;
	}
	public SwimmingPool getSwimmingpool() {
		return swimmingpool;
	}
	public void setSwimmingpool(SwimmingPool swimmingpool) {
		this.swimmingpool = swimmingpool;
	}
	public String getImage() {
		return Image;
	}
	public void setImage(String image) {
		Image = image;
	}
	public String getUserId() {
		return UserId;
	}
	public void setUserId(String userId) {
		UserId = userId;
	}
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public String getActiveDate() {
		return ActiveDate;
	}
	public void setActiveDate(String activeDate) {
		ActiveDate = activeDate;
	}
	public String getDescription() {
		return Description;
	}
	public void setDescription(String description) {
		Description = description;
	}
	public String getActiveStatus() {
		return ActiveStatus;
	}
	public void setActiveStatus(String activeStatus) {
		ActiveStatus = activeStatus;
	}
	public String getActiveRecord() {
		return ActiveRecord;
	}
	public void setActiveRecord(String activeRecord) {
		ActiveRecord = activeRecord;
	}
}
