/*
 * Stores one notice for a pool, with its text, dates and a removal flag. Each setter is private
 * and returns this, so outside code can only read values through the getters, and isRemove reads 0
 * until set.
 */
package com.lanrevik.swimmingpool.mode;

import java.io.Serializable;
import java.util.Date;

public class Notice implements Serializable{
/**
 * The notice is linked to a pool by id text only, not by a SwimmingPool object.
 */
private String swimmingPoolId;
private String description;
private Date createDate;
private Date updateDate;
private int isRemove;
private Notice setSwimmingPoolId(String swimmingPoolId) {
	this.swimmingPoolId = swimmingPoolId;
	return this;
}
public String getSwimmingPoolId() {
	return swimmingPoolId;
}
private Notice setDescription(String description) {
	this.description = description;
	return this;
}
public String getDescription() {
	return description;
}
private Notice setCreateDate(Date createDate) {
	this.createDate = createDate;
	return this;
}
public Date getCreateDate() {
	return createDate;
}
private Notice setUpdateDate(Date updateDate) {
	this.updateDate = updateDate;
	return this;
}
public Date getUpdateDate() {
	return updateDate;
}
private Notice setIsRemove(int isRemove) {
	this.isRemove = isRemove;
	return this;
}
public int getIsRemove() {
	return isRemove;
}

}
