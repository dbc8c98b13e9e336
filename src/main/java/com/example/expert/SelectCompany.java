/*
 * Lists the companies of the logged-in user, or in demo mode skips the list and opens MainActivity
 * with a fixed sample company. For a real user, initView sends the stored clientUserId to the
 * company call. apiResponse parses the JSON result into companyList, the same list the adapter
 * holds, and refreshes the view. Tapping a company passes it to MainActivity as JSON and saves a
 * display name with shortened financial-year dates, plus its upload time, in MyPreference. The
 * logout menu item clears the stored user id and preferences and restarts at LoginScreen.
 */
package com.example.expert;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.expert.adapters.CompanyAdapter;
import com.example.expert.app.ExpertApp;
import com.example.expert.baseapi.IBaseApiResponse;
import com.example.expert.http.model.ClientComapnyRequest;
import com.example.expert.http.model.ClientComapnyResponse;
import com.example.expert.utils.Constants;
import com.example.expert.utils.MyPreference;
import com.example.expert.utils.Utility;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class SelectCompany extends ActionBarActivity implements IBaseApiResponse {
	private MyPreference pref;

	private ActionBar actionBar;
	private ListView lstCompany;
	private CompanyAdapter companyAdapter;
	/**
	 * Handed to CompanyAdapter once in initView, so it has to be changed in place; a new list
	 * assigned here later would not reach the adapter.
	 */
	private List<ClientComapnyResponse.ClientCompany> companyList = new ArrayList<ClientComapnyResponse.ClientCompany>();
    private Gson gson;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_select_company);

		actionBar = getSupportActionBar();
		Drawable d = new ColorDrawable(getResources().getColor(R.color.action_bar_color));
		actionBar.setBackgroundDrawable(d);

		initView();
		applyListners();
	}

	private void initView() {
		pref = new MyPreference(SelectCompany.this);
		lstCompany = (ListView) findViewById(R.id.lstCompany);
		companyAdapter = new CompanyAdapter(SelectCompany.this,
				R.layout.company_list_item, companyList);

		lstCompany.setAdapter(companyAdapter);
        gson = new Gson();

		// A missing extra counts as demo here.
		boolean isDemo = getIntent().getBooleanExtra("IS_DEMO", true);

		if (!isDemo) {
			int clientId = ExpertApp.getSharedPreference("login",
					MODE_PRIVATE).getInt("clientUserId", 0);

			ClientComapnyRequest objClientComapnyRequest = new ClientComapnyRequest();
			objClientComapnyRequest.setClientUserId(clientId);

			if (!isFinishing()) {
				Utility.callApi(SelectCompany.this, SelectCompany.this,
						getString(R.string.progress_please_wait),
						Constants.ApiCalls.URL_CODE_CLIENT_CUSTOMER_COMPANY,
						"ClientUserCompany",
						"", objClientComapnyRequest,
						true);
			}

		} else {

			// Demo mode opens a fixed sample company directly
			Intent intent = new Intent(getBaseContext(), MainActivity.class);
			intent.putExtra("IS_DEMO", isDemo);
            // The sample company uses the same JSON form and extra key that the item click builds
            // with Gson, so MainActivity reads both the same way.
            String jsonStringOfCompany = "{\"ClientUserCompanyId\":22,\"ClientCompanyId\":12,\"ClientId\":7,\"CompanyName\":\"Demo Motor Supplies\",\"CompanyFromDate\":\"2014-04-01T00:00:00\",\"CompanyToDate\":\"2015-03-31T00:00:00\",\"CompanyAdd1\":\"\",\"CompanyAdd2\":\"\",\"CompanyAdd3\":\"\",\"CompanyAdd4\":\"\",\"CompanyPhone\":\"\",\"CompanyMobileNo\":\"\",\"CompanyEmail\":\"\",\"CompanyWebsite\":\"\",\"CompanyVAT\":\"\",\"CompanyCST\":\"\",\"CompanyITNO\":\"\",\"CompanyLICNO\":\"\",\"CompanyTANNO\":\"\",\"CompanyAuthorised\":\"\",\"CompanyRemarks\":\"\",\"ExpertPath\":\"D:\\\\Expert\",\"CompanyCode\":5}";

            intent.putExtra("clientcompanydetails",jsonStringOfCompany);

			startActivity(intent);
			// Finishing here means back from MainActivity does not return to this screen in demo
			// mode.
			finish();
		}
	}

	private void applyListners() {
		lstCompany.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getBaseContext(), MainActivity.class);
				// Here a missing extra counts as non-demo, unlike the default used in initView.
				intent.putExtra("IS_DEMO", getIntent().getBooleanExtra("IS_DEMO", false));

				Gson gson = new Gson();
				String jsonStringOfCompany = gson.toJson(companyList.get(position));
				intent.putExtra("clientcompanydetails",jsonStringOfCompany);

				String strNewCompName = null;
				String frmDate = companyList.get(position).getCompanyFromDate();
				String toDate = companyList.get(position).getCompanyToDate();

				// Shorten the financial year dates to two-digit years
				final SimpleDateFormat sdf = new SimpleDateFormat("yy");

				try {
					frmDate = sdf.format(sdf.parse(frmDate.substring(0, frmDate.indexOf("T"))));
					toDate = sdf.format(sdf.parse(toDate.substring(0, toDate.indexOf("T"))));

				} catch (Exception p) {

					// If parsing fails, the full date part before "T", such as "2014-04-01", is
					// used instead.
					frmDate = frmDate.substring(0, frmDate.indexOf("T"));
					toDate = toDate.substring(0, toDate.indexOf("T"));
				}

				strNewCompName = companyList.get(position).getCompanyName();

				// Example: company "A" running from 2014-04-01 to 2015-03-31 is stored as "A
				// (14-15)".
				pref.setComapnyName(strNewCompName + " (" + frmDate + "-" + toDate+")");

				pref.setUploadedDate(companyList.get(position).getDataUploadDateTime());

				// The plain name without dates is also kept in the "login" preferences.
				ExpertApp.getSharedPreferenceEditor("login",
						MODE_PRIVATE).putString("CompanyName", companyList.get(position).getCompanyName()).commit();

				startActivity(intent);
			}
		});
	}

	@Override
	public void apiResponse(SoapObject apiResponse, int apiUrlCode) {
		if (apiResponse != null) {
			switch (apiUrlCode) {
			case Constants.ApiCalls.URL_CODE_CLIENT_CUSTOMER_COMPANY:

				Log.d("tag","cmp :"+apiResponse.getPropertyAsString(0));
				// Uses the gson field created in initView, which has run in onCreate before any
				// call was started.
				ClientComapnyResponse objClientComapnyResponse = gson.fromJson(apiResponse.getPropertyAsString(0), ClientComapnyResponse.class);

				if (companyList == null) {
					companyList = new ArrayList<ClientComapnyResponse.ClientCompany>();
				}
				// Clearing and refilling keeps the adapter's list instance, so
				// notifyDataSetChanged shows the new companies.
				companyList.clear();
				companyList.addAll(objClientComapnyResponse.getClientCompanies());

				companyAdapter.notifyDataSetChanged();

				break;


			default:
				break;
			}
		}
	}

	@Override
	public void apiNoIntenet_ConnectionTimeout(SoapObject apiResponse,
			int apiUrlCode) {

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.select_company, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.action_logout:

			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

			alertDialogBuilder.setTitle("Exit");

			alertDialogBuilder.setMessage("Are you sure you want to logout ?")
					.setCancelable(false)
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int id) {

									// Writing 0 makes DemoOrLoginScreen skip the automatic login
									// on its next start.
									ExpertApp.getSharedPreferenceEditor(
											"login",
											MODE_PRIVATE).putInt(
											"clientUserId", 0).commit();
									pref.clearPrefValues();

									Intent intent = new Intent(SelectCompany.this, LoginScreen.class);
									// Together these flags start LoginScreen in a fresh task, so
									// back cannot return to the company or main screens after
									// logout.
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
								}
							})
					.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});

			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();

			break;

		default:
			break;
		}

		// The super call runs after the switch for every item, including logout.
		return super.onOptionsItemSelected(item);
	}
}
