/*
 * Request body for item-code queries. Gson writes each field under the key in its @SerializedName,
 * so those keys must match what the service expects.
 */
package com.example.expert.http.model;

import com.google.gson.annotations.SerializedName;

public class ClientDataFromItemCode {

	/**
	 * The int fields are sent as 0 when they are never set.
	 */
	@SerializedName("DashboardId")
	int dashboardId;
	
	@SerializedName("ChildMenuId")
	int childMenuId;
	
	@SerializedName("ItemCode")
	String itemCode;
	
	/**
	 * Both dates are sent as text in whatever form the caller sets, and nothing here checks the
	 * format.
	 */
	@SerializedName("FromDate")
	String fromDate;
	
	@SerializedName("ToDate")
	String toDate;
	
	@SerializedName("ClientUserMenuId")
	int clientUserMenuId;
	
	/**
	 * String fields left null are dropped from Gson's output under its default settings.
	 */
	@SerializedName("PartyCode")
	String partyCode;
	
	/**
	 * The JSON key is MessageType, while the Java name is msgType.
	 */
	@SerializedName("MessageType")
	String msgType;
	
	

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public int getDashboardId() {
		return dashboardId;
	}

	public void setDashboardId(int dashboardId) {
		this.dashboardId = dashboardId;
	}

	public int getChildMenuId() {
		return childMenuId;
	}

	public void setChildMenuId(int childMenuId) {
		this.childMenuId = childMenuId;
	}

	public int getClientUserMenuId() {
		return clientUserMenuId;
	}

	public void setClientUserMenuId(int clientUserMenuId) {
		this.clientUserMenuId = clientUserMenuId;
	}

	public String getItemCode() {
		return itemCode;
	}

	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}

	public String getFromDate() {
		return fromDate;
	}

	public void setFromDate(String fromDate) {
		this.fromDate = fromDate;
	}

	public String getToDate() {
		return toDate;
	}

	public void setToDate(String toDate) {
		this.toDate = toDate;
	}

	public String getPartyCode() {
		return partyCode;
	}

	public void setPartyCode(String partyCode) {
		this.partyCode = partyCode;
	}
	
	
}
