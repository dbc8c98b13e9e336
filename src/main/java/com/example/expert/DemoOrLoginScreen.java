/*
 * Start screen that either resumes an earlier login or lets the user choose the demo or the login
 * screen. In onCreate, a nonzero clientUserId in the "login" shared preferences starts a
 * customer-login call. That call is built from the mobile number, verification code and device id
 * saved in MyPreference. Utility.callApi hands the result back to apiResponse through
 * IBaseApiResponse. apiResponse checks the verified flag and both expiry dates, stores the
 * returned user id and opens SelectCompany in non-demo mode. The two buttons are wired in initView
 * whether or not a call was started.
 */
package com.example.expert;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.example.expert.app.ExpertApp;
import com.example.expert.baseapi.IBaseApiResponse;
import com.example.expert.http.model.CustomerLoginRequest;
import com.example.expert.http.model.CustomerLoginResponse;
import com.example.expert.utils.Constants;
import com.example.expert.utils.MyPreference;
import com.example.expert.utils.Utility;
import com.google.gson.Gson;

import java.util.Calendar;

import org.ksoap2.serialization.SoapObject;

public class DemoOrLoginScreen extends Activity implements View.OnClickListener, IBaseApiResponse {
	private MyPreference pref;
	
	private Button btnDemo, btnToLogin;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_demo_or_login_screen);
		pref = new MyPreference(DemoOrLoginScreen.this);
		
		// 0 is the default when no id was stored and is also the value the logout in SelectCompany
		// writes, so 0 means no saved session.
		int clientId = ExpertApp
				.getSharedPreference("login", MODE_PRIVATE).getInt("clientUserId", 0);				
		
		
		
		// A stored user id means a previous login; log in again with the saved credentials
		if(clientId != 0){
			CustomerLoginRequest objCustomerLoginRequest = new CustomerLoginRequest();
			objCustomerLoginRequest.setMobileNo(pref.getLoginMobileNumber());
			objCustomerLoginRequest.setAuthorisedCode(pref.getLoginVerificationCode());
			objCustomerLoginRequest.setDeviceId(pref.getLoginDeviceId());
			
			
			if (!isFinishing()) {
				// This activity is passed as both context and response listener, so the result
				// comes back to apiResponse tagged URL_CODE_CUSTOMER_LOGIN.
				Utility.callApi(DemoOrLoginScreen.this, DemoOrLoginScreen.this, getString(R.string.progress_please_wait),
						Constants.ApiCalls.URL_CODE_CUSTOMER_LOGIN, "ClientUserLoginNew", 
						"http://www.vendor.example/ClientUserLoginNew",
						objCustomerLoginRequest, true);
			}
		}		
		
		// initView runs after the automatic login call is started, so both buttons are wired while
		// that request is pending.
		initView();
	}


	private void initView() {
		
		btnDemo = (Button) findViewById(R.id.btnDemo);
		btnToLogin = (Button) findViewById(R.id.btnToLogin);
		btnDemo.setOnClickListener(this);
		btnToLogin.setOnClickListener(this);
		
	}


	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btnDemo:
			// Demo keeps this screen on the back stack, while the login branch below finishes it
			// so back does not return here.
			intent = new Intent(DemoOrLoginScreen.this, SelectCompany.class);
			intent.putExtra("IS_DEMO", true);
			startActivity(intent);
			break;
		case R.id.btnToLogin:
			intent = new Intent(DemoOrLoginScreen.this, LoginScreen.class);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
		
	}


	@Override
	public void apiResponse(SoapObject apiResponse, int apiUrlCode) {
		Log.d("TAG", "-----> "+apiResponse);
		if (apiResponse != null) {
			switch (apiUrlCode) {
			case Constants.ApiCalls.URL_CODE_CUSTOMER_LOGIN:
				Gson gson = new Gson();				
					CustomerLoginResponse customerLoginResponse = gson
							.fromJson(apiResponse.getPropertyAsString(0), CustomerLoginResponse.class);
										
					if (customerLoginResponse.getCustomerLogin().getIsVerified()){
						Log.d("TAG", "getClientAccountExpiredOn-----> "+customerLoginResponse.getCustomerLogin().getClientAccountExpiredOn());
						Log.d("TAG", "getClientUserAccountExpiredOn------>"+customerLoginResponse.getCustomerLogin().getClientUserAccountExpiredOn());
						
						// Expiry dates come as yyyy-MM-dd
						String clientAccount[] = customerLoginResponse.getCustomerLogin().getClientAccountExpiredOn().split("-");
						String clientUser[] = customerLoginResponse.getCustomerLogin().getClientUserAccountExpiredOn().split("-");
						
						Calendar date = Calendar.getInstance();
						date.setTimeInMillis(System.currentTimeMillis());
						
						Calendar calendar = Calendar.getInstance();
						// Calendar months are zero-based, so "2015-03-31" sets year 2015, month 2,
						// day 31; the time of day stays at the current time taken by getInstance.
						calendar.set(Integer.parseInt(clientAccount[0]), Integer.parseInt(clientAccount[1]) - 1, Integer.parseInt(clientAccount[2]));
						
						Calendar calender2 = Calendar.getInstance();
						calender2.set(Integer.parseInt(clientUser[0]), Integer.parseInt(clientUser[1]) - 1, Integer.parseInt(clientUser[2]));
						
						
						Log.d("TAG", "today--> "+date+"   calendar --> "+calendar);
						Log.d("TAG", "today--> "+date+"   calendar2 --> "+calender2);
						
						// The account expiry is tested before the user expiry, so when both have
						// passed only the account message shows. On the expiry day itself the
						// login still passes, because each expiry calendar holds the current time
						// taken just after date.
						if (date.after(calendar)){
							Utility.showDialog(DemoOrLoginScreen.this, "Login Unsuccessful", "Client Account is expired", getString(R.string.btn_ok));
						}else if(date.after(calender2)){
							Utility.showDialog(DemoOrLoginScreen.this, "Login Unsuccessful", "Client User Account is expired", getString(R.string.btn_ok));
						}else {
							
							// Storing the returned id is what makes the next onCreate attempt the
							// automatic login.
							ExpertApp
							.getSharedPreferenceEditor("login", MODE_PRIVATE).putInt("clientUserId", customerLoginResponse.getCustomerLogin().getClientUserID()).commit();
							
							Intent intent = new Intent(
									DemoOrLoginScreen.this,
									SelectCompany.class);
							intent.putExtra("IS_DEMO", false);
							startActivity(intent);
							finish();
						}						 
						
					}else{
						// A failed automatic login only shows this message; the user can still
						// pick demo or login.
						Utility.showDialog(DemoOrLoginScreen.this, "Login Unsuccessful", "Please Enter Correct Credentials", getString(R.string.btn_ok));
					}
								
				 
				break;

			

			default:
				break;
			}
		} else {
			Toast.makeText(DemoOrLoginScreen.this, "Null respose",Toast.LENGTH_LONG).show();
		}
		
	}


	@Override
	public void apiNoIntenet_ConnectionTimeout(SoapObject apiResponse,
			int apiUrlCode) {
		
	}

}
