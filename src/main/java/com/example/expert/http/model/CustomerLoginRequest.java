/*
 * Carries the login fields, which are serialised to JSON under the MobileNo, AuthorisedCode,
 * DeviceId and Password keys.
 */
package com.example.expert.http.model;

import com.google.gson.annotations.SerializedName;

/**
 * Write-only: with no getters, the values are read back only through reflection-based
 * serialisation such as Gson's.
 */
public class CustomerLoginRequest {


    @SerializedName("MobileNo")
    private String mobileNo;

    @SerializedName("AuthorisedCode")
    private String authorisedCode;

    @SerializedName("DeviceId")
    private String deviceId;

    @SerializedName("Password")
    private String password;

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setAuthorisedCode(String authorisedCode) {
        this.authorisedCode = authorisedCode;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

}
