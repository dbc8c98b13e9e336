/*
 * Models one dashboard entry from the dashboard reply, with ids, names, a type string, an account
 * name and record and amount totals. Entries nest: childs holds more DashboardItem objects of the
 * same shape, so a reply can form a tree of any depth.
 */
package com.example.expert.http.model;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.List;

public class DashboardItem {


    @SerializedName("ClientUserDashBoardId")
    int clientUserDashboardId;

    @SerializedName("ClientUserMenuId")
    int clientUserMenuId;

    @SerializedName("DashboardName")
    String dashboardName;

    @SerializedName("MenuName")
    String menuName;

    /**
     * The JSON key is "Type", not a name that matches the field.
     */
    @SerializedName("Type")
    String dashboardType;

    @SerializedName("AccountName")
    String accountName;

    public int getClientUserDashboardId() {
        return clientUserDashboardId;
    }

    public void setClientUserDashboardId(int clientUserDashboardId) {
        this.clientUserDashboardId = clientUserDashboardId;
    }

    public String getDashboardName() {
        return dashboardName;
    }

    public void setDashboardName(String dashboardName) {
        this.dashboardName = dashboardName;
    }

    public String getDashboardType() {
        return dashboardType;
    }

    public void setDashboardType(String dashboardType) {
        this.dashboardType = dashboardType;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public int getTotalRecord() {
        return totalRecord;
    }

    public int getClientUserMenuId() {
        return clientUserMenuId;
    }

    public void setClientUserMenuId(int clientUserMenuId) {
        this.clientUserMenuId = clientUserMenuId;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public void setTotalRecord(int totalRecord) {
        this.totalRecord = totalRecord;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    /**
     * A missing "TotalRecord" key leaves 0, which cannot be told apart from a real count of zero.
     */
    @SerializedName("TotalRecord")
    int totalRecord;

    /**
     * BigDecimal keeps the amount's decimal digits exactly, so 0.1 stays 0.1 rather than a binary
     * approximation; the field is null when the key is absent.
     */
    @SerializedName("TotalAmount")
    BigDecimal totalAmount;


    public void setChilds(List<DashboardItem> childs) {
        this.childs = childs;
    }

    /**
     * Unannotated, so Gson reads the key "childs". With no initialiser it is null for a leaf sent
     * without that key, so a recursive walk must check for null.
     */
    List<DashboardItem> childs;
    public List<DashboardItem> getChilds(){
        return childs;
    }
}
