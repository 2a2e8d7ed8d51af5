/*
 * Serializable base holding one isV flag; ServerNoticeEntity.User extends it.
 */
package com.pelbelio.goodteacher.entity;

public class HeadEntity implements java.io.Serializable {

	/**鉴权*/
	private boolean isV;
	
	
	public boolean isV() {
		return isV;
	}
	
	public void setV(boolean isV) {
		this.isV = isV;
	}
	
	
}
