/*
 * Holds one user's or coach's profile as public String fields that Gson fills by matching JSON
 * keys to field names. It is Serializable, so Utils.saveDataToLocate can store it and
 * MassageUtils.loadDataFromLocate can read it back; the getters only return the fields.
 */
package com.lanrevik.swimmingpool.mode;

import java.io.Serializable;

/**
 * 用户信息（也用于教练），由 Gson 按字段名从服务器 JSON 填充，登录后序列化保存在本地。
 * All values are Strings and start null.
 */
public class UserInfo implements Serializable {

	/**
	 * Renaming a field breaks the JSON mapping. With no serialVersionUID declared, it also changes
	 * the class's default one, so objects saved earlier fail to read back and loadDataFromLocate
	 * returns null.
	 */
	public String UID;
	public String AppId1;
	public String Alias;
	public String Phone;
	/** 头像图片名 */
	public String HeadPortrait;
	/** 多张图片名，以 ';' 分隔 */
	public String HeadPortrait2;
	/** 介绍，HTML 文本 */
	public String ExtInfo;
	public String Email;
	/** 联系地址 */
	public String AddressName;
	/** 单位名称 */
	public String WorkUnit;
	/** 职务 */
	public String Post;

	public String getUID() {
		return UID;
	}

	public String getAppId1() {
		return AppId1;
	}

	public String getAlias() {
		return Alias;
	}

	public String getPhone() {
		return Phone;
	}

	public String getHeadPortrait() {
		return HeadPortrait;
	}

	public String getHeadPortrait2() {
		return HeadPortrait2;
	}

	public String getExtInfo() {
		return ExtInfo;
	}

	public String getEmail() {
		return Email;
	}

	public String getAddressName() {
		return AddressName;
	}

	public String getWorkUnit() {
		return WorkUnit;
	}

	public String getPost() {
		return Post;
	}

}
