/*
 * Holds one pool's full profile: identifiers, name and type, location, facility flags, images,
 * status flags, dates, water data, scores and city. Every field is a public String that also has a
 * getter and setter, so writing a field directly or through its setter has the same effect.
 * Nothing in the class validates or converts any value.
 */
package com.lanrevik.swimmingpool.mode;

import java.io.Serializable;

public class SwimmingPool implements Serializable {

	/**
	 * UIID, IID and UID are three separate id fields, and each changes only through its own setter
	 * or by direct access.
	 */
	public String UIID;
	public String IID;
	public String UID;
	public String Extension;
	public String SwimmingPoolName;
	/**
	 * This is a plain String, not the SwimmingPoolType class of this package, and nothing here
	 * links the two.
	 */
	public String SwimmingPoolType;
	public String Position;
	/**
	 * Coordinates are kept as text, so any distance or map use must parse Lon and Lat first. A
	 * null or non-numeric value is not caught here.
	 */
	public String Lon;
	public String Lat;
	public String ManagerUid;
	/**
	 * The facility fields from ChildrenPool through FreePacking are Strings rather than booleans,
	 * so whether each means yes or no depends on the text callers put in.
	 */
	public String ChildrenPool;
	public String Bath;
	public String IntegratedGymnasium;
	public String Sauna;
	public String Wifi;
	public String Buy;
	public String FreePacking;
	public String Image;
	public String HomepageImage;
	/**
	 * IsDisabled, IsRemove and IsRm are independent status strings, and setting one never changes
	 * another.
	 */
	public String IsDisabled;
	/**
	 * UpdateDate and UpDateTime differ only in letter case but are distinct fields, read by
	 * getUpdateDate and getUpDateTime, so changing one leaves the other as it was.
	 */
	public String UpdateDate;
	public String CreateDate;
	public String IsRemove;
	
	public String Remark;
	public String IsRm;
	public String Telphone;
	public String WaterQuality;
	public String WaterTemp;
	

	public String Score;
	/**
	 * Distance is stored as given; this class does not compute it from Lat and Lon.
	 */
	public String Distance;
	public String Population;
	public String CityId;
	public String CityName;
	public String UpDateTime;
	/**
	 * Records when the water data changed, kept separate from UpdateDate and UpDateTime.
	 */
	public String WaterQualityUpdateDate;
	public String Licence;
	public String IsCertificate;
	/**
	 * Rating, Score and Comment are three separate fields, and this class keeps no link between
	 * Rating and Score.
	 */
	public String Rating;
	public String Comment;
	public String ImgContent;
	
	
	public String getImgContent() {
		return ImgContent;
	}

	public void setImgContent(String imgContent) {
		ImgContent = imgContent;
	}

	public String getWaterQualityUpdateDate() {
		return WaterQualityUpdateDate;
	}

	public void setWaterQualityUpdateDate(String waterQualityUpdateDate) {
		WaterQualityUpdateDate = waterQualityUpdateDate;
	}

	public String getWaterTemp() {
		return WaterTemp;
	}

	public void setWaterTemp(String waterTemp) {
		WaterTemp = waterTemp;
	}

	public String getScore() {
		return Score;
	}

	public void setScore(String score) {
		Score = score;
	}

	public String getDistance() {
		return Distance;
	}

	public void setDistance(String distance) {
		Distance = distance;
	}

	public String getWaterQuality() {
		return WaterQuality;
	}

	public void setWaterQuality(String waterQuality) {
		WaterQuality = waterQuality;
	}

	public String getPopulation() {
		return Population;
	}

	public void setPopulation(String population) {
		Population = population;
	}

	public String getCityId() {
		return CityId;
	}

	public void setCityId(String cityId) {
		CityId = cityId;
	}

	public String getCityName() {
		return CityName;
	}

	public void setCityName(String cityName) {
		CityName = cityName;
	}




	public String getSwimmingPoolType() {  
		return SwimmingPoolType;
	}

	public void setSwimmingPoolType(String swimmingPoolType) {
		SwimmingPoolType = swimmingPoolType;
	}

	public String getSwimmingPoolName() {
		return SwimmingPoolName;
	}

	public void setSwimmingPoolName(String swimmingPoolName) {
		SwimmingPoolName = swimmingPoolName;
	}

	public String getManagerUid() {
		return ManagerUid;
	}

	public void setManagerUid(String managerUid) {
		ManagerUid = managerUid;
	}

	public String getPosition() {
		return Position;
	}

	public void setPosition(String position) {
		Position = position;
	}

	public String getLon() {
		return Lon;
	}

	public void setLon(String lon) {
		Lon = lon;
	}

	public String getLat() {
		return Lat;
	}

	public void setLat(String lat) {
		Lat = lat;
	}

	public String getTelphone() {
		return Telphone;
	}

	public void setTelphone(String telphone) {
		Telphone = telphone;
	}

	

	public String getHomepageImage() {
		return HomepageImage;
	}

	public void setHomepageImage(String homepageImage) {
		HomepageImage = homepageImage;
	}

	public String getImage() {
		return Image;
	}

	public void setImage(String image) {
		Image = image;
	}

	public String getFreePacking() {
		return FreePacking;
	}

	public void setFreePacking(String freePacking) {
		FreePacking = freePacking;
	}

	public String getBuy() {
		return Buy;
	}

	public void setBuy(String buy) {
		Buy = buy;
	}

	public String getWifi() {
		return Wifi;
	}

	public void setWifi(String wifi) {
		Wifi = wifi;
	}

	public String getSauna() {
		return Sauna;
	}

	public void setSauna(String sauna) {
		Sauna = sauna;
	}

	public String getIntegratedGymnasium() {
		return IntegratedGymnasium;
	}

	public void setIntegratedGymnasium(String integratedGymnasium) {
		IntegratedGymnasium = integratedGymnasium;
	}

	public String getBath() {
		return Bath;
	}

	public void setBath(String bath) {
		Bath = bath;
	}

	public String getChildrenPool() {
		return ChildrenPool;
	}

	public void setChildrenPool(String childrenPool) {
		ChildrenPool = childrenPool;
	}

	public String getIsDisabled() {
		return IsDisabled;
	}

	public void setIsDisabled(String isDisabled) {
		IsDisabled = isDisabled;
	}

	public String getUpdateDate() {
		return UpdateDate;
	}

	public void setUpdateDate(String updateDate) {
		UpdateDate = updateDate;
	}

	public String getCreateDate() {
		return CreateDate;
	}

	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}

	public String getIsRemove() {
		return IsRemove;
	}

	public void setIsRemove(String isRemove) {
		IsRemove = isRemove;
	}

	public String getUIID() {
		return UIID;
	}

	public void setUIID(String uIID) {
		UIID = uIID;
	}

	public String getIID() {
		return IID;
	}

	public void setIID(String iID) {
		IID = iID;
	}

	public String getUID() {
		return UID;
	}

	public void setUID(String uID) {
		UID = uID;
	}

	public String getExtension() {
		return Extension;
	}

	public void setExtension(String extension) {
		Extension = extension;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

	public String getIsRm() {
		return IsRm;
	}

	public void setIsRm(String isRm) {
		IsRm = isRm;
	}

	public String getUpDateTime() {
		return UpDateTime;
	}

	public void setUpDateTime(String upDateTime) {
		UpDateTime = upDateTime;
	}

	/**
	 * Licence and IsCertificate are set independently, with no rule tying one to the other.
	 */
	public void setLicence(String licence) {
		Licence = licence;	
	}
	public String getLicence(){
		return Licence;
	}
	
	public void setIsCertificate(String isCertificate){
		IsCertificate = isCertificate;
	}
	public  String getIsCertificate(){
		return IsCertificate;
	}
	
	public void setRating(String rating) {
		Rating = rating;
	
	}
	public String getRating(){
		return Rating;
	}
	
	/**
	 * Comment holds a single String, not a list of Comments objects from this package.
	 */
	public void setComment(String comment) {
		Comment = comment;
		
	}
	public String getComment() {
		return Comment;
	}
	
	
}
