/*
 * Pairs a type name with its id as two public Strings that can be read and written either directly
 * or through the accessors.
 */
package com.lanrevik.swimmingpool.mode;

import java.io.Serializable;

public class SwimmingPoolType implements Serializable {

	public String SPName;
	public String SPId;
	public String getSPName() {
		return SPName;
	}
	public void setSPName(String sPName) {
		SPName = sPName;
	}
	public String getSPId() {
		return SPId;
	}
	public void setSPId(String sPId) {
		SPId = sPId;
	}
	
}
