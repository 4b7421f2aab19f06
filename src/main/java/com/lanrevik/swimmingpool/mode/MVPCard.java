/*
 * Describes one card with its name, type, state and dates. Extension, CardTypeName, UID and
 * swimmingPoolId have public setters. The other fields have private setters that return this for
 * chaining, so outside code can only read those fields through their getters.
 */
package com.lanrevik.swimmingpool.mode;

import java.io.Serializable;
import java.util.Date;

public class MVPCard implements Serializable{
	private String cardName;
	private String description;
	/**
	 * cardType, isRemove and cardState are ints that read as 0 until set. cardType is separate
	 * from the CardTypeName text, and nothing here keeps the two in step.
	 */
	private int cardType;
	private Date updateDate;
	private Date createDate;
	private int isRemove;
	private int cardState;
	private String UID;
	
	public String getExtension() {
		return Extension;
	}
	public void setExtension(String extension) {
		Extension = extension;
	}
	public String getCardTypeName() {
		return CardTypeName;
	}
	public void setCardTypeName(String cardTypeName) {
		CardTypeName = cardTypeName;
	}
	/**
	 * These fields are declared after their accessors, which does not change how those methods
	 * work.
	 */
	private String Extension;
	private String CardTypeName;
	public String getUID() {
		return UID;
	}
	public void setUID(String uID) {
		UID = uID;
	}
	public String getSwimmingPoolId() {
		return swimmingPoolId;
	}
	public void setSwimmingPoolId(String swimmingPoolId) {
		this.swimmingPoolId = swimmingPoolId;
	}
	/**
	 * The card is linked to a pool by this String id only; no SwimmingPool object is held.
	 */
	private String swimmingPoolId;
	
	private MVPCard setCardName(String cardName) {
		this.cardName = cardName;
		return this;
	}
	public String getCardName() {
		return cardName;
	}
	private MVPCard setDescription(String description) {
		this.description = description;
		return this;
	}
	public String getDescription() {
		return description;
	}
	private MVPCard setCardType(int cardType) {
		this.cardType = cardType;
		return this;
	}
	public int getCardType() {
		return cardType;
	}
	private MVPCard setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
		return this;
	}
	public Date getUpdateDate() {
		return updateDate;
	}
	private MVPCard setCreateDate(Date createDate) {
		this.createDate = createDate;
		return this;
	}
	public Date getCreateDate() {
		return createDate;
	}
	private MVPCard setIsRemove(int isRemove) {
		this.isRemove = isRemove;
		return this;
	}
	public int getIsRemove() {
		return isRemove;
	}
	private MVPCard setCardState(int cardState) {
		this.cardState = cardState;
		return this;
	}
	public int getCardState() {
		return cardState;
	}
	
}
