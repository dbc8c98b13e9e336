/*
 * Wraps one private SharedPreferences file, "ExpertAcc", with typed getters and setters for login
 * data, the company name, an upload date and timestamps. Each setter opens a fresh editor and
 * calls commit(), which writes to disk before it returns. Getters fall back to null for strings
 * and 0 for longs when a key was never set.
 */
package com.example.expert.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class MyPreference {
    public MyPreference(Context context) {
        this.context = context;
        userPref = context.getSharedPreferences("ExpertAcc", Context.MODE_PRIVATE);

    }

    Context context;
    SharedPreferences.Editor prefEditor;
    SharedPreferences userPref;

    /**
     * Removes every key in the file, including the login values and any key written through
     * setCheckLogin.
     */
    public void clearPrefValues(){
        prefEditor = userPref.edit();
        prefEditor.clear();
        prefEditor.commit();
    }

    /**
     * Stored under the key "ComapnyName", spelled as written here; the getter reads the same key.
     */
    public void setComapnyName(String ComapnyName) {
        prefEditor = userPref.edit();
        prefEditor.putString("ComapnyName",ComapnyName);
        prefEditor.commit();
    }

    public String getComapnyName() {
        return userPref.getString("ComapnyName",null);
    }


    public void setUploadedDate(String UploadedDate) {
        prefEditor = userPref.edit();
        prefEditor.putString("UploadedDate",UploadedDate);
        prefEditor.commit();
    }

    public String getUploadedDate() {
        return userPref.getString("UploadedDate",null);
    }



    public void setLoginMobileNumber(String mobileNumber) {
        prefEditor = userPref.edit();
        prefEditor.putString("LoginMobileNumber",mobileNumber);
        prefEditor.commit();
    }

    public String getLoginMobileNumber() {
        return userPref.getString("LoginMobileNumber",null);
    }



    public void setLoginVerificationCode(String verificationCode) {
        prefEditor = userPref.edit();
        prefEditor.putString("LoginVerificationCode",verificationCode);
        prefEditor.commit();
    }

    public String getLoginVerificationCode() {
        return userPref.getString("LoginVerificationCode",null);
    }





    public void setLoginDeviceId(String deviceId) {
        prefEditor = userPref.edit();
        prefEditor.putString("LoginDeviceId",deviceId);
        prefEditor.commit();
    }

    public String getLoginDeviceId() {
        return userPref.getString("LoginDeviceId",null);
    }


    public void setMobileNumber(String mobileNumber) {
        prefEditor = userPref.edit();
        prefEditor.putString("mobileNumber",mobileNumber);
        prefEditor.commit();
    }

    public String getMobileNumber() {
        return userPref.getString("mobileNumber",null);
    }



    public void setMobileNumberTime(long time) {
        prefEditor = userPref.edit();
        prefEditor.putLong("mobileNumberTime",time);
        prefEditor.commit();
    }

    /**
     * A 0 from this getter means no time was stored.
     */
    public long getMobileNumberTime() {
        return userPref.getLong("mobileNumberTime",0);
    }



    /**
     * Takes any key, so it shares one namespace with the fixed keys above. Calling getCheckLogin
     * on a key that holds a string, such as "mobileNumber", throws a ClassCastException.
     */
    public void setCheckLogin(String key,long time) {
        prefEditor = userPref.edit();
        prefEditor.putLong(key,time);
        prefEditor.commit();
    }

    public long getCheckLogin(String key) {
        return userPref.getLong(key,0);
    }
}
