/*
 * Request body for a menu's data: menu ids and a date range, each written by Gson under its
 * @SerializedName key.
 */
package com.example.expert.http.model;

import com.google.gson.annotations.SerializedName;

public class ClientDataFromMenuId {

	@SerializedName("ClientUserMenuId")
	int clientUserMenuId;
	
	public int getClientUserMenuId() {
		return clientUserMenuId;
	}
	public void setClientUserMenuId(int clientUserMenuId) {
		this.clientUserMenuId = clientUserMenuId;
	}
	/**
	 * PerformanceGraphFragment always sets this to 0.
	 */
	@SerializedName("DashboardId")
	int dashboardId;
	
	@SerializedName("ChildMenuId")
	int childMenuId;
	
	/**
	 * PerformanceGraphFragment fills both dates as yyyy/MM/dd text, reformatted from yyyy-MM-dd.
	 */
	@SerializedName("FromDate")
	String fromDate;
	
	@SerializedName("ToDate")
	String toDate;
	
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
}
