/*
 * Represents one review with scores and text. Every setter except setUserImage is private and
 * returns this for chaining, so outside code can set only UserImage through a method. The other
 * fields can only be read through the getters and keep their defaults unless something other than
 * these methods writes them.
 */
package com.lanrevik.swimmingpool.mode;

import java.io.Serializable;
import java.util.Date;

public class Comments implements Serializable{
	private String UserImage;
	private String userAlias;
	private String phone;
	/**
	 * The int scores and flags here read as 0 until set, so a 0 can't be told apart from a missing
	 * value.
	 */
	private int waterQuality;
	private String description;
	private String image;
	private int isDisabled;
	/**
	 * updateDate is a Date while createDate is a String, so the two timestamps need different
	 * handling when they are compared or shown.
	 */
	private Date updateDate;
	private String createDate;
	private int isRemove;
	private int security;
	private int hygiene;
	public String getUserImage() {
		return UserImage;
	}
	public void setUserImage(String userImage) {
		UserImage = userImage;
	}
	/**
	 * Private and returning this so calls can be chained, as in setUserAlias(a).setPhone(p), but
	 * only from inside this class.
	 */
	private Comments setUserAlias(String userAlias) {
		this.userAlias = userAlias;
		return this;
	}
	public String getUserAlias() {
		return userAlias;
	}
	private Comments setPhone(String phone) {
		this.phone = phone;
		return this;
	}
	public String getPhone() {
		return phone;
	}
	private Comments setWaterQuality(int waterQuality) {
		this.waterQuality = waterQuality;
		return this;
	}
	public int getWaterQuality() {
		return waterQuality;
	}
	private Comments setDescription(String description) {
		this.description = description;
		return this;
	}
	public String getDescription() {
		return description;
	}
	private Comments setImage(String image) {
		this.image = image;
		return this;
	}
	public String getImage() {
		return image;
	}
	private Comments setIsDisabled(int isDisabled) {
		this.isDisabled = isDisabled;
		return this;
	}
	public int getIsDisabled() {
		return isDisabled;
	}
	private Comments setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
		return this;
	}
	public Date getUpdateDate() {
		return updateDate;
	}
	private Comments setCreateDate(String createDate) {
		this.createDate = createDate;
		return this;
	}
	public String getCreateDate() {
		return createDate;
	}
	private Comments setIsRemove(int isRemove) {
		this.isRemove = isRemove;
		return this;
	}
	public int getIsRemove() {
		return isRemove;
	}
	private Comments setSecurity(int security) {
		this.security = security;
		return this;
	}
	public int getSecurity() {
		return security;
	}
	private Comments setHygiene(int hygiene) {
		this.hygiene = hygiene;
		return this;
	}
	public int getHygiene() {
		return hygiene;
	}
}
