/*
 * Maps the reply's top-level "Response" array to DashboardItem objects; a reply without that key
 * leaves an empty list.
 */
package com.example.expert.http.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DashboardResponse {

    @SerializedName("Response")
    List<DashboardItem> dashboardItems = new ArrayList<>();

    public List<DashboardItem> getDashboardItems() {
        return dashboardItems;
    }
}
