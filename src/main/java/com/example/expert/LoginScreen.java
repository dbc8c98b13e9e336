/*
 * Mobile-number login with a verification step. Pressing login sends a request carrying only the
 * mobile number and records the request time for that number in MyPreference. A second press
 * within five minutes opens the verification dialog instead of sending again. The dialog sends the
 * number, the entered code and ANDROID_ID, and saves these three values in MyPreference so
 * DemoOrLoginScreen can repeat the login on a later start. apiResponse opens SelectCompany after
 * the expiry checks, or opens the verification dialog when the answer is not verified.
 */
package com.example.expert;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

public class LoginScreen extends ActionBarActivity implements
		IBaseApiResponse {
	private MyPreference pref;
	
	private ActionBar actionBar;
	private EditText edtMobileNumber;	
	private Button btnLogin;
	/**
	 * Set on each login press and read later by the verification dialog, so the dialog sends the
	 * number most recently typed on this screen.
	 */
	private String mobileNumber;
	/**
	 * Created once and reused; showVerificationDialog fills its content again on each showing.
	 */
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_screen);
		
		actionBar = getSupportActionBar();
		Drawable d = new ColorDrawable(getResources().getColor(R.color.action_bar_color));
		actionBar.setBackgroundDrawable(d);
		initView();
	}

	private void initView() {
		pref = new MyPreference(LoginScreen.this);
		edtMobileNumber = (EditText) findViewById(R.id.edtMobileNumber);		
		btnLogin = (Button) findViewById(R.id.btnLogin);
		
		btnLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final Calendar curCalender = Calendar.getInstance();
				mobileNumber = edtMobileNumber.getText().toString();
				
				// A stored time of 0 is treated as no earlier request for this number.
				if(pref.getCheckLogin(mobileNumber) == 0){
					
					// The time is stored before the empty check, so an empty entry also starts the
					// five-minute window.
					pref.setCheckLogin(mobileNumber, Calendar.getInstance().getTimeInMillis());
					if (TextUtils.isEmpty(mobileNumber)) {
					edtMobileNumber.setError("Please Enter Mobile Number");
					} else {

					CustomerLoginRequest objCustomerLoginRequest = new CustomerLoginRequest();
					objCustomerLoginRequest.setMobileNo(mobileNumber);
					
					if (!isFinishing()) {
						Utility.callApi(LoginScreen.this, LoginScreen.this,
								getString(R.string.progress_please_wait),
								Constants.ApiCalls.URL_CODE_CUSTOMER_LOGIN,
								"ClientUserLoginNew",
								"http://www.vendor.example/ClientUserLoginNew",
								objCustomerLoginRequest, true);
					}
					}
					
				}else{
					
					// Within five minutes of the last request, ask for the verification code
					if((pref.getCheckLogin(mobileNumber) + 300000) > curCalender.getTimeInMillis()){
						
						// Example: request stored at T, press again at T + 120000 ms; T + 300000
						// is later than that, so the dialog opens and no new request is sent.
						showVerificationDialog();
						
					}else{
						
						// After five minutes the window restarts from now and a new code-less
						// request is sent, as on the first press.
						pref.setCheckLogin(mobileNumber, Calendar.getInstance().getTimeInMillis());
						
						if (TextUtils.isEmpty(mobileNumber)) {
							edtMobileNumber.setError("Please Enter Mobile Number");
						} else {
							
							CustomerLoginRequest objCustomerLoginRequest = new CustomerLoginRequest();
							objCustomerLoginRequest.setMobileNo(mobileNumber);
							
							if (!isFinishing()) {
								Utility.callApi(LoginScreen.this, LoginScreen.this,
										getString(R.string.progress_please_wait),
										Constants.ApiCalls.URL_CODE_CUSTOMER_LOGIN,
										"ClientUserLoginNew",
										"http://www.vendor.example/ClientUserLoginNew",
										objCustomerLoginRequest, true);
							}
							
						}

						
					}
					
				}
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so the menu stays empty.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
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
						// Months are zero-based here too, so the parsed month is reduced by one.
						calendar.set(Integer.parseInt(clientAccount[0]), Integer.parseInt(clientAccount[1]) - 1, Integer.parseInt(clientAccount[2]));
						
						Calendar calender2 = Calendar.getInstance();
						calender2.set(Integer.parseInt(clientUser[0]), Integer.parseInt(clientUser[1]) - 1, Integer.parseInt(clientUser[2]));
						
						
						Log.d("TAG", "today--> "+date+"   calendar --> "+calendar);
						Log.d("TAG", "today--> "+date+"   calendar2 --> "+calender2);
						
						if (date.after(calendar)){
							Utility.showDialog(LoginScreen.this, "Login Unsuccessful", "Client Account is expired", getString(R.string.btn_ok));
						}else if(date.after(calender2)){
							Utility.showDialog(LoginScreen.this, "Login Unsuccessful", "Client User Account is expired", getString(R.string.btn_ok));
						}else {
							
							ExpertApp
							.getSharedPreferenceEditor("login", MODE_PRIVATE).putInt("clientUserId", customerLoginResponse.getCustomerLogin().getClientUserID()).commit();
							
							Intent intent = new Intent(
									LoginScreen.this,
									SelectCompany.class);
							intent.putExtra("IS_DEMO", false);
							startActivity(intent);
							finish();
						}						 
						
					}else{
						// This happens whether the request came from the login button without a
						// code or from the dialog with one, so the dialog is where a code is
						// entered or entered again.
						showVerificationDialog();
					}
								
				 
				break;

			

			default:
				break;
			}
		} else {
			Toast.makeText(LoginScreen.this, "Null respose",Toast.LENGTH_LONG).show();
		}
		
	}

	@Override
	public void apiNoIntenet_ConnectionTimeout(SoapObject apiResponse,
			int apiUrlCode) {
		
	}
	
	/**
	 * Reuses the single dialog and does nothing while it is already showing, so repeated calls do
	 * not stack dialogs or attach listeners twice.
	 */
	private void showVerificationDialog() {

		if(dialog == null){
			dialog = new Dialog(LoginScreen.this);
		}
		
		if (dialog != null && !dialog.isShowing()) {

			// The layout is set again on each showing, so the views and listeners found below
			// belong to the current content.
			dialog.setContentView(R.layout.dialog_login);			
			dialog.setTitle("Verification");

			
			final EditText edtVerificationCode = (EditText) dialog.findViewById(R.id.edtVerificationCode);
			Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
			Button btnCancle = (Button) dialog.findViewById(R.id.btnCancle);
			
			btnOk.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The device id is sent with the code and saved below, so the automatic login
					// in DemoOrLoginScreen sends the same id.
					String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
										
					 if (TextUtils.isEmpty(edtVerificationCode.getText().toString())) {
						 
						 edtVerificationCode.setError("Please Enter Verification Code");
					 } else {
						 CustomerLoginRequest objCustomerLoginRequest = new CustomerLoginRequest();
						 objCustomerLoginRequest.setMobileNo(mobileNumber);
						 objCustomerLoginRequest.setAuthorisedCode(edtVerificationCode.getText().toString());
						 objCustomerLoginRequest.setDeviceId(deviceId);
						 
						 // The values are saved before any response arrives, whatever its outcome;
						 // DemoOrLoginScreen only uses them once a nonzero clientUserId has been
						 // stored.
						 pref.setLoginMobileNumber(mobileNumber);
						 pref.setLoginVerificationCode(edtVerificationCode.getText().toString());
						 pref.setLoginDeviceId(deviceId);
						 
						 if (!isFinishing()) {
						 Utility.callApi(LoginScreen.this, LoginScreen.this,
						 getString(R.string.progress_please_wait),
						 Constants.ApiCalls.URL_CODE_CUSTOMER_LOGIN,
						 "ClientUserLoginNew",
						 "http://www.vendor.example/ClientUserLoginNew",
						 objCustomerLoginRequest, true);
						 }
					 }
					
				}
			});
			
			btnCancle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Cancel only hides the dialog; the next call to showVerificationDialog sets
					// fresh content on the same object.
					dialog.dismiss();
					
				}
			});
												
			
			dialog.show();
		}

	}

}
