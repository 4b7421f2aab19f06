/*
 * Holds one pool ticket type as a serializable bean with getters and setters. The open date and
 * the end date are each stored twice, as OpenDate/openDateTime and endDate/endDateTime. Every
 * setter of a pair writes both fields, and every getter returns its own field or, if that is null,
 * its partner, so either name reads the same value. Most setters return this for chaining, seven
 * are void and five are private. getPeriod turns the stored minutes string into display text.
 */
package com.lanrevik.swimmingpool.mode;

import java.io.Serializable;
import java.util.Date;

@SuppressWarnings("WeakerAccess")
public class Ticket implements Serializable {

    private String UID;
    private String swimmingPoolId;
    private String PIID;
    private String ticketName;
    /**
     * Paired with openDateTime below; none of this class's setters writes one without the other.
     */
    private String OpenDate;
    /**
     * Paired with endDate below, kept in step the same way as the open-date pair.
     */
    private String endDateTime;
    private String openDateTime;
    private String endDate;
    /**
     * Prices are whole ints; this class fixes no unit for them.
     */
    private int manPrice;
    private int childPrice;
    /**
     * Minutes as a string, with "0" meaning no limit; it is read only through getPeriod.
     */
    private String period;
    private int amountPerDay;
    private String saleDays;
    private int manSaledTicket;
    private int childSaledTicket;
    private Date unShelveDate;
    private Date updateDate;
    private String createDate;
    private String isDisabled;
    private int isRemove;


    public String getUID() {
        return UID;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }

    public String getEndDateTime() {
        // Falls back to endDate, so a value set through setEndDate is also returned here; if both
        // are null, the result is null.
        return endDateTime == null ? endDate : endDateTime;
    }

    public void setEndDateTime(String endDateTime) {
        this.endDateTime = endDateTime;
        // Mirror into endDate so that getEndDate returns the same string.
        endDate = endDateTime;
    }

    public String getOpenDateTime() {
        return openDateTime == null ? OpenDate : openDateTime;
    }

    public void setOpenDateTime(String openDateTime) {
        this.openDateTime = openDateTime;
        OpenDate = openDateTime;
    }

    public String getSwimmingPoolId() {
        return swimmingPoolId;
    }

    public void setSwimmingPoolId(String swimmingPoolId) {
        this.swimmingPoolId = swimmingPoolId;
    }

    public String getEndDate() {
        return endDate == null ? endDateTime : endDate;
    }

    public void setEndDate(String endDate) {
        this.endDateTime = endDate;
        this.endDate = endDate;
    }

    public int getManSaledTicket() {
        return manSaledTicket;
    }

    public void setManSaledTicket(int manSaledTicket) {
        this.manSaledTicket = manSaledTicket;
    }

    public int getChildSaledTicket() {
        return childSaledTicket;
    }

    public void setChildSaledTicket(int childSaledTicket) {
        this.childSaledTicket = childSaledTicket;
    }

    /**
     * Fluent setter that returns this, so calls chain, e.g. new
     * Ticket().setPIID(id).setTicketName(name).
     */
    public Ticket setPIID(String PIID) {
        this.PIID = PIID;
        return this;
    }

    public String getPIID() {
        return PIID;
    }

    public Ticket setTicketName(String ticketName) {
        this.ticketName = ticketName;
        return this;
    }

    public String getTicketName() {
        return ticketName;
    }

    /**
     * Writes both open-date fields, like setOpenDateTime, but returns this for chaining.
     */
    public Ticket setOpenDate(String OpenDate) {
        this.OpenDate = OpenDate;
        this.openDateTime = OpenDate;
        return this;
    }

    public String getOpenDate() {
        return OpenDate == null ? openDateTime : OpenDate;
    }

    public Ticket setManPrice(int manPrice) {
        this.manPrice = manPrice;
        return this;
    }

    public int getManPrice() {
        return manPrice;
    }

    public Ticket setChildPrice(int childPrice) {
        this.childPrice = childPrice;
        return this;
    }

    public int getChildPrice() {
        return childPrice;
    }

    /**
     * Private, so code outside the class cannot set period through it.
     */
    private Ticket setPeriod(String period) {
        this.period = period;
        return this;
    }

    public String getPeriod() {
        // period must be non-null here, since equals is called on it. "0" yields "不限时" (no time
        // limit); "90" yields "90分钟" (90 minutes).
        if (period.equals("0"))
            return "不限时";
        else
            return period + "分钟";
    }

    public Ticket setAmountPerDay(int amountPerDay) {
        this.amountPerDay = amountPerDay;
        return this;
    }

    public int getAmountPerDay() {
        return amountPerDay;
    }

    public Ticket setSaleDays(String saleDays) {
        this.saleDays = saleDays;
        return this;
    }

    public String getSaleDays() {
        return saleDays;
    }

    /**
     * Unlike the two date pairs, these are Date objects, while createDate stays a String.
     */
    private Ticket setUnShelveDate(Date unShelveDate) {
        this.unShelveDate = unShelveDate;
        return this;
    }

    public Date getUnShelveDate() {
        return unShelveDate;
    }

    private Ticket setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
        return this;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    private Ticket setCreateDate(String createDate) {
        this.createDate = createDate;
        return this;
    }

    public String getCreateDate() {
        return createDate;
    }

    private Ticket setIsRemove(int isRemove) {
        this.isRemove = isRemove;
        return this;
    }

    public int getIsRemove() {
        return isRemove;
    }

    /**
     * isDisabled is a String flag while isRemove is an int; neither setter checks the value it
     * stores.
     */
    public Ticket setIsDisabled(String isDisabled) {
        this.isDisabled = isDisabled;
        return this;
    }

    public String getIsDisabled() {
        return isDisabled;
    }
}
