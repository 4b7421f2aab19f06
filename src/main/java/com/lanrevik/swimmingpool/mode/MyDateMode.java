/*
 * Three public String fields that are read and written directly, with no accessors.
 */
package com.lanrevik.swimmingpool.mode;

import java.io.Serializable;

public class MyDateMode implements Serializable{

	/**日期*/
	public String date;
	/**日期描述*/
	public String dateString;
	/**周描述*/
	public String weekString;

}
