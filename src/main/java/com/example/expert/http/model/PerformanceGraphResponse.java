/*
 * Maps the graph reply's "Response" array to GraphItem name and amount pairs, which are read
 * through getters only.
 */
package com.example.expert.http.model;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PerformanceGraphResponse {

    public List<GraphItem> getGraphItems() {
        return graphItems;
    }

    @SerializedName("Response")
    List<GraphItem> graphItems = new ArrayList<>();

    public class GraphItem{

        @SerializedName("Name")
        String name;

        /**
         * The JSON key contains a space, "Bill Amount", so it is matched exactly as written.
         */
        @SerializedName("Bill Amount")
        BigDecimal billAmount;

        public String getName() {
            return name;
        }

        public BigDecimal getBillAmount() {
            return billAmount;
        }
    }

}
