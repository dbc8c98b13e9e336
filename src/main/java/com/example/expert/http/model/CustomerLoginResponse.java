/*
 * Maps the login reply's "Response" object onto CustomerLogin, giving callers the user id, a
 * verification flag, a device id and two account-expiry values; getCustomerLogin() returns null
 * when that key is absent.
 */
package com.example.expert.http.model;

import com.google.gson.annotations.SerializedName;

public class CustomerLoginResponse {

    public CustomerLoginResponse.CustomerLogin getCustomerLogin() {
        return customerLogin;
    }

    @SerializedName("Response")
    private CustomerLogin customerLogin;

   public class CustomerLogin{

       @SerializedName("ClientUserId")
       private int clientUserID;

       private boolean IsVerified;

       public int getClientUserID() {
           return clientUserID;
       }

       public void setClientUserID(int clientUserID) {
           this.clientUserID = clientUserID;
       }

       /**
        * Both expiry values are kept as raw strings, and nothing here parses or compares them.
        */
       @SerializedName("ClientAccountExpiredOn")
       private String clientAccountExpiredOn;
       @SerializedName("ClientUserAccountExpiredOn")
       private String clientUserAccountExpiredOn;

       public void setClientAccountExpiredOn(String clientAccountExpiredOn)
       {
           this.clientAccountExpiredOn = clientAccountExpiredOn;
       }

       public void setClientUserAccountExpiredOn(String clientUserAccountExpiredOn)
       {
           this.clientUserAccountExpiredOn = clientUserAccountExpiredOn;
       }


       public String getClientAccountExpiredOn()
       {
           return clientAccountExpiredOn;
       }

       public String getClientUserAccountExpiredOn()
       {
           return clientUserAccountExpiredOn;
       }

       public boolean getIsVerified()
       {
           return IsVerified;
       }

       public void setIsVerified(boolean isVerified)
       {
           IsVerified = isVerified;
       }

       /**
        * Also unannotated, so its JSON key is the field name "ClientUserDeviceId"; a missing key
        * leaves it null.
        */
       private String ClientUserDeviceId;

       public String getClientUserDeviceId() {
           return ClientUserDeviceId;
       }

       public void setClientUserDeviceId(String clientUserDeviceId) {
           ClientUserDeviceId = clientUserDeviceId;
       }
   }

}
