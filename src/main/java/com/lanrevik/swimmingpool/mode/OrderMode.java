/*
 * Collects an order's identifiers, prices, head counts, dates and status, along with the related
 * pool and ticket objects, each through a getter and setter with no checks. Apart from those two
 * object references, every field is a String that starts as null, and no method derives one value
 * from another.
 */
package com.lanrevik.swimmingpool.mode;

import java.io.Serializable;

public class OrderMode implements Serializable{
	private String OrderId;
	private String OrderImgUrl; 

	public String getOrderImgUrl() {
		return OrderImgUrl;
	}





	public void setOrderImgUrl(String orderImg) {
		OrderImgUrl = orderImg;
	}


	private String OrderName; 
	private String OrderNO; 
	
	private String TicketID;
	
	private String OrderPrice;
	/**
	 * Nothing here computes TotalPrice from OrderPrice, AdultPrice, ChildPrice or the head counts.
	 * Each value is stored exactly as set, so keeping them consistent is up to callers.
	 */
	private String TotalPrice;
	private String OrderDate;
	private String PurchaseType;
	private String PIID;
	
	public String getPIID() {
		return PIID;
	}

	public void setPIID(String pIID) {
		PIID = pIID;
	}

	public String getPurchaseType() {
		return PurchaseType;
	}
	
	
public String getTotalPrice() {
		return TotalPrice;
	}





	


public void setPurchaseType(String purchaseType) {
	PurchaseType = purchaseType;
}





	public void setTotalPrice(String totalPrice) {
		TotalPrice = totalPrice;
	}





	public String getOrderDate() {
		return OrderDate;
	}





	public void setOrderDate(String orderDate) {
		OrderDate = orderDate;
	}





	/**
	 * Serializing an OrderMode also writes these referenced objects, so their classes must be
	 * Serializable as well, which SwimmingPool is.
	 */
	private SwimmingPool sMode;
	private Ticket tMode;
	
	private String AdultPrice;
	private String ChildPrice;
	
	
	public String getAdultPrice() {
		return AdultPrice;
	}





	public void setAdultPrice(String adultPrice) {
		AdultPrice = adultPrice;
	}





	public String getChildPrice() {
		return ChildPrice;
	}
	
public void setChildPrice(String childPrice) {
	ChildPrice = childPrice;
	}


	public String getTicketID() {
		return TicketID;
	}

public void setTicketID(String ticketID) {
		TicketID = ticketID;
	}

	public String getOrderNO() {
		return OrderNO;
	}

	public void setOrderNO(String orderNO) {
		OrderNO = orderNO;
	}

	/**
	 * The getter is named after the field sMode, which makes it getsMode with a lowercase s.
	 * Renaming either the field or the getter breaks callers that use this name.
	 */
	public SwimmingPool getsMode() {
		return sMode;
	}

	public void setsMode(SwimmingPool sMode) {
		this.sMode = sMode;
	}

	public Ticket gettMode() {
		return tMode;
	}

	public void settMode(Ticket tMode) {
		this.tMode = tMode;
	}

	


	/**
	 * The head counts are text, so summing them or multiplying them by AdultPrice and ChildPrice
	 * needs parsing in the caller.
	 */
	private String AdultNums;
	private String ChildNums;
	
	private String Status;
	private String TargetDate;
	
	

	public String getOrderId() {
		return OrderId;
	}



	public void setOrderId(String orderId) {
		OrderId = orderId;
	}



	public String getOrderName() {
		return OrderName;
	}



	public void setOrderName(String orderName) {
		OrderName = orderName;
	}



	public String getAdultNums() {
		return AdultNums;
	}



	public void setAdultNums(String adultNums) {
		AdultNums = adultNums;
	}



	public String getChildNums() {
		return ChildNums;
	}



	public void setChildNums(String childNums) {
		ChildNums = childNums;
	}



	public String getOrderPrice() {
		return OrderPrice;
	}



	public void setOrderPrice(String orderPrice) {
		OrderPrice = orderPrice;
	}



	public String getStatus() {
		return Status;
	}



	public void setStatus(String status) {
		Status = status;
	}



	public String getTargetDate() {
		return TargetDate;
	}



	public void setTargetDate(String targetDate) {
		TargetDate = targetDate;
	}
	
}
