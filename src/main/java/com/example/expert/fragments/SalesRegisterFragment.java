/*
 * Shows a sales register report for one client menu as a scrollable table, taking its data either
 * from a SOAP service through Utility.callApi or from demo JSON passed in the arguments.
 * parseJsonData turns the "Response" array into headerMap, which holds sorted key names by column
 * index, and listItems, which holds one map per record under the same indexes.
 * createListAndSetAdapter then builds the SalesRegisterAdapter, the header row and the totals
 * footer, and setListViewWidth sizes the list to its widest row. A radio group switches between an
 * As On date and a From-To range picked in a dialog; both paths end in callApi, which records the
 * requested dates in fromDate and toDate. The options menu filters rows through the adapter and
 * exports the table to a CSV file.
 */
package com.example.expert.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.expert.MainActivity;
import com.example.expert.R;
import com.example.expert.adapters.SalesRegisterAdapter;
import com.example.expert.baseapi.IBaseApiResponse;
import com.example.expert.http.model.ClientDataFromMenuId;
import com.example.expert.http.model.ClientUserMenuResponse;
import com.example.expert.utils.Constants;
import com.example.expert.utils.Utility;
import com.google.gson.Gson;
import com.opencsv.CSVWriter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class SalesRegisterFragment extends Fragment implements View.OnKeyListener, IBaseApiResponse, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, SalesRegisterAdapter.FooterListner, View.OnClickListener {

	private ListView lstData;
	private TextView lstDataEmptyView;

	private ClientUserMenuResponse.UserMenu.ClientMenu mClientMenu;

	/**
	 * Column index to raw key name; indexes follow the sorted key order, and every row map in
	 * listItems uses the same indexes.
	 */
	private HashMap<Integer, String> headerMap;
	/**
	 * One map per record, keyed by column index; the list object is cleared and refilled on each
	 * load, so the adapter receives the same instance each time.
	 */
	private ArrayList<HashMap<Integer, Object>> listItems;

	private LinearLayout lstDataHeader;
	private LinearLayout lstDataFooter;

	private SalesRegisterAdapter mDataAdapter;
	private SearchView mEditsearch;

	private int maxWidth = 0;
	/**
	 * Set once a key starting with "0" is seen while building the header; only then do row clicks
	 * open a detail view.
	 */
	private boolean containsCode = false;

	/**
	 * End date of the latest request in yyyy-MM-dd; it also serves as the As On date and the upper
	 * bound shown in the To date picker.
	 */
	private String toDate;
	
	private RadioGroup rgDates;
	private RadioButton rbAsOn, rbFromTo;
	private Dialog dialog;
	/**
	 * Gate checked by callApi; Cancel in the date dialog lowers it briefly so that re-checking As
	 * On sends no request.
	 */
	protected boolean loadApi = true;

	private SimpleDateFormat dateFormatter;
	private Date fromDateObj, toDateObj, date;
	/**
	 * Bounds of the company period from the arguments, with any time part after "T" removed.
	 */
	private String companyFromDate, companyToDate;

	private boolean isDemo;

	/**
	 * Start date of the latest request; it stays null until callApi stores a value.
	 */
	private String fromDate;

	public SalesRegisterFragment() {
	}

	/**
	 * Used when the fragment is first opened; a rebuilt instance goes through the no-argument
	 * constructor and restores the menu from saved state.
	 */
	public SalesRegisterFragment(ClientUserMenuResponse.UserMenu.ClientMenu aClientMenu) {
		mClientMenu = aClientMenu;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// Retaining the instance keeps mClientMenu across configuration changes; an instance that
		// the system rebuilds through the no-argument constructor gets it from the saved state.
		setRetainInstance(true);
		if (savedInstanceState != null) {
			mClientMenu = new Gson().fromJson(savedInstanceState.getString("ClientMenu"),
					ClientUserMenuResponse.UserMenu.ClientMenu.class);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(R.layout.fragment_sales_register,
				container, false);

		// The root view must be focusable and hold focus so that onKey receives the back key.
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.setOnKeyListener(this);

		rgDates = (RadioGroup) view.findViewById(R.id.rgDates);
		rgDates.setOnCheckedChangeListener(this);

		rbAsOn = (RadioButton) view.findViewById(R.id.rbAsOn);
		rbFromTo = (RadioButton) view.findViewById(R.id.rbFromTO);
		rbFromTo.setOnClickListener(this);

		// Header Container
		lstDataHeader = (LinearLayout) view.findViewById(R.id.lstDataHeader);
		// Footer Container
		lstDataFooter = (LinearLayout) view.findViewById(R.id.lstDataFooter);
		// List Container
		lstData = (ListView) view.findViewById(R.id.lstData);
		// Empty Container
		lstDataEmptyView = (TextView) view.findViewById(R.id.lstDataEmptyView);
		lstData.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Serialized as JSON so that onCreate can rebuild the menu with Gson after the process
		// recreates the fragment.
		outState.putString("ClientMenu", new Gson().toJson(mClientMenu));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Load Data
		try {
			Bundle bundle = getArguments();
			isDemo = bundle.getBoolean("IS_DEMO");
			((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(
					bundle.getString("Name"));
			companyFromDate = bundle.getString("FromDate");
			// Service dates can carry a time part, as in yyyy-MM-ddThh:mm:ss; only the text before
			// "T" is kept, so yyyy-MM-dd parsing works.
			if (companyFromDate.contains("T")) {
				companyFromDate = companyFromDate.substring(0,
						companyFromDate.indexOf("T"));
			}

			toDate = bundle.getString("ToDate");
			if (toDate.contains("T")) {
				toDate = toDate.substring(0, toDate.indexOf("T"));
			}
			companyToDate = toDate;

			dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
			date = new Date();
			date.setTime(System.currentTimeMillis());

			// The As On date is the company end date when that date has already passed; otherwise
			// it is capped at today.
			Date toDateObj = dateFormatter.parse(toDate);
			if (toDateObj.before(date)) {
				rbAsOn.setText(getString(R.string.as_on_text, toDate));
			} else {
				toDate = dateFormatter.format(date);
				rbAsOn.setText(getString(R.string.as_on_text, toDate));
			}

			// The first load requests a single day, from toDate to toDate; demo mode parses the
			// JSON shipped in the arguments instead.
			if (!isDemo) {
				callApi(toDate, toDate);
			} else {
				String jsonDemoData = bundle.getString("demo_data");
				parseJsonData(jsonDemoData);
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		try {
			// This requests the range that was last requested, As On or From-To. Demo mode has no
			// service to ask.
			if (!isDemo)
				callApi(fromDate, toDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Converts both yyyy-MM-dd inputs to yyyy/MM/dd for the request, so dashes become slashes. A
	 * ParseException is thrown before any field changes, and the dates are stored even when the
	 * activity is finishing and nothing is sent.
	 */
	private void callApi(String fromDate, String toDate) throws ParseException {

		// Nothing is sent without a menu, or while Cancel has cleared loadApi.
		if (mClientMenu != null && loadApi) {

			ClientDataFromMenuId clientDataRequest = new ClientDataFromMenuId();
			clientDataRequest.setClientUserMenuId(mClientMenu
					.getClientUserMenuId());
			clientDataRequest.setDashboardId(0);
			clientDataRequest.setChildMenuId(0);

			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

			Date from = sdf.parse(fromDate);
			Date to = sdf.parse(toDate);
			clientDataRequest.setFromDate(dateFormat.format(from));
			clientDataRequest.setToDate(dateFormat.format(to));

			// Save Dates for future
			this.fromDate = fromDate;
			this.toDate = toDate;

			if (!getActivity().isFinishing()) {
				Utility.callApi(getActivity(), this,
						getString(R.string.progress_please_wait),
						Constants.ApiCalls.URL_CODE_CLIENT_USER_DASHBOARD,
						"ClientUserDataFromMenuId", "http://www.vendor.example/ClientUserDataFromMenuId",
						clientDataRequest, true);
			}
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean lCheck = true;
		// Back pops every back-stack entry down to and including the one named after this menu;
		// returning true consumes the key, and any other key returns false so it passes on.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			FragmentManager fm = getFragmentManager();
			fm.popBackStack(mClientMenu.getMenuName(),
					FragmentManager.POP_BACK_STACK_INCLUSIVE);
		} else {
			lCheck = false;
		}
		return lCheck;
	}

	@Override
	public void apiResponse(SoapObject apiResponse, int apiUrlCode) {

		if (apiResponse != null) {
			switch (apiUrlCode) {
			case Constants.ApiCalls.URL_CODE_CLIENT_USER_DASHBOARD:
				// The JSON report arrives as the value of the first property, a SoapPrimitive.
				SoapPrimitive jsonResponse = (SoapPrimitive) apiResponse
						.getProperty(0);
				String jsonData = (String) jsonResponse.getValue();

				parseJsonData(jsonData);

				break;

			default:
				break;
			}
		} else {

			// A null response means the call failed, so the user is told and this fragment is
			// popped at once.
			Toast.makeText(getActivity(),
					"Something went wrong!!!\nPlease Try again",
					Toast.LENGTH_LONG).show();
			getFragmentManager().popBackStackImmediate();

		}
	}

	private void parseJsonData(String jsonData) {

		try {

			JSONObject fullReponse = new JSONObject(jsonData);
			JSONArray response = fullReponse.getJSONArray("Response");

			if (response != null && response.length() != 0) {

				// Fetch keys from one record to create header
				JSONObject headers = response.getJSONObject(0);

				// Columns come from the keys of the first record only. A later record missing one
				// of them makes get throw a JSONException, which the catch below prints, and the
				// parse stops before the adapter is rebuilt.
				Iterator<String> keysIterator = headers.keys();
				List<String> keysList = new ArrayList<String>();
				while (keysIterator.hasNext()) {
					keysList.add(keysIterator.next());
				}

				// Sort the keys for proper alignment
				Collections.sort(keysList);


				// Rebuild the header for every new data set
				headerMap = new HashMap<Integer, String>();
				for (int i = 0; i < keysList.size(); i++) {
					headerMap.put(i, keysList.get(i));
				}

				if (listItems == null) {
					listItems = new ArrayList<HashMap<Integer, Object>>();
				}

				listItems.clear();

				for (int i = 0; i < response.length(); i++) {

					JSONObject temp = response.getJSONObject(i);
					// Create a Hashmap Temp to carry record
					HashMap<Integer, Object> tempMap = new HashMap<Integer, Object>();
					for (int j = 0; j < headerMap.size(); j++) {
						tempMap.put(j, temp.get(headerMap.get(j)));
					}
					listItems.add(tempMap);

				}

				createListAndSetAdapter(listItems);
				setListViewWidth(lstData);
			} else {
				// if response is null or empty

				if (listItems == null) {
					listItems = new ArrayList<HashMap<Integer, Object>>();
				}
				if (headerMap == null) {
					headerMap = new HashMap<Integer, String>();
				}
				headerMap.clear();
				listItems.clear();

				createListAndSetAdapter(listItems);
				setListViewWidth(lstData);
			}

		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	private void setListViewWidth(ListView list) {

		if (mDataAdapter != null && lstData != null) {

			int totalWidth = 0;

			for (int i = 0; i < mDataAdapter.getCount(); i++) {
				View listItem = mDataAdapter.getView(i, null, list);
				if (listItem != null) {
					listItem.measure(View.MeasureSpec.UNSPECIFIED,
							View.MeasureSpec.UNSPECIFIED);
					// The list takes the measured width of its widest row. getView gets no
					// convertView, so every row is built again just to be measured. maxWidth stays
					// 0 here, so any positive width is applied.
					totalWidth = Math.max(totalWidth, listItem.getMeasuredWidth());
				}
			}

			// The list width is only ever raised here; a width of 0 leaves the current layout as
			// it is.
			if (maxWidth < totalWidth) {
				ViewGroup.LayoutParams params = list.getLayoutParams();
				params.width = totalWidth;
				list.setLayoutParams(params);
			}
		}

	}

	private void createListAndSetAdapter(List<HashMap<Integer, Object>> parsedata) {

		if (lstData != null) {
			// The old adapter is detached before the new one is built from the refreshed listItems
			// and headerMap.
			lstData.setAdapter(null);

			mDataAdapter = new SalesRegisterAdapter(this.getActivity(), this,
					parsedata, headerMap);
			lstData.setEmptyView(lstDataEmptyView);
			lstData.setAdapter(mDataAdapter);

			// The header is built before the footer because both raise the adapter's per-column
			// widths, and the footer reads those widths.
			createListDataHeader(headerMap);
			createListDataFooter(mDataAdapter.getTotalMap(), headerMap);
		}

	}

	private void createListDataHeader(HashMap<Integer, String> headerSet) {

		if (getActivity() != null && !getActivity().isFinishing()) {
			// Old views are removed first so that repeated loads do not stack header rows.
			lstDataHeader.removeAllViews();
			for (int i = 0; i < headerSet.size(); i++) {

				/*
				 * 0 - Code, 1 - DataType, 2 - Columnname(Purchase, Sale)
				 */

				// Data starts with Zero
				if (headerSet.get(i).startsWith("0")) {
					// Code column is not shown, but rows become clickable
					containsCode = true;
				} else {
					TextView headerView = new TextView(this.getActivity());
					headerView.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
					// The adapter's width table is raised to the title
					// length, so a long title widens its column. Width in ems is half the
					// character count plus one: 11 characters gives 6 ems.
					if (mDataAdapter.maxWidth.get(i) < (headerSet.get(i)
							.length())) {
						mDataAdapter.maxWidth.put(i, headerSet.get(i)
								.length());
					}
					// Header Data Set
					String data = headerSet.get(i);
					// Set column width in ems
					headerView.setEms(mDataAdapter.maxWidth.get(i) / 2 + 1);
					headerView.setMaxEms(mDataAdapter.maxWidth.get(i) / 2 + 1);

					// Adjust the Header Font and Size
					headerView.setPadding(8, 8, 8, 8);
					headerView.setTextSize(16);
					headerView.setTextColor(Color.WHITE);
					// The title is the text after the first space of the key, so each displayed
					// key needs a space. For a key such as "1R Amount", the title is "Amount".
					headerView.setText(data
							.substring(data.indexOf(' '), data.length())
							.trim());
					headerView.setGravity(Gravity.CENTER);

					lstDataHeader.addView(headerView);
				}

			}
		}
	}

	private void createListDataFooter(HashMap<Integer, String> totalMap,
			HashMap<Integer, String> headerSet) {
		if (getActivity() != null && !getActivity().isFinishing()) {
			// The footer is rebuilt in full on each call, from totalMap indexes matching headerSet
			// indexes.
			lstDataFooter.removeAllViews();
			for (int i = 0; i < totalMap.size(); i++) {
				// Data starts with Zero
				if (headerSet.get(i).startsWith("0")) {
					// Do Nothing
				} else {

					TextView summaryView = new TextView(this.getActivity());
					summaryView.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));

					if (mDataAdapter.maxWidth.get(i) < (headerSet.get(i)
							.length())) {
						mDataAdapter.maxWidth.put(i, headerSet.get(i)
								.length());
					}

					// Column total
					String data = totalMap.get(i);

					// Set column width in ems
					summaryView.setEms(mDataAdapter.maxWidth.get(i) / 2 + 1);
					summaryView.setMaxEms(mDataAdapter.maxWidth.get(i) / 2 + 1);

					// Adjust the Footer Font and Size
					summaryView.setPadding(8, 8, 8, 8);
					summaryView.setTextSize(16);
					summaryView.setTextColor(Color.WHITE);
					
					try {
						// Credit/debit columns get a C or D suffix
						if (listItems.get(0).get(i).toString().contains("C")
								|| listItems.get(0).get(i).toString()
										.contains("D")) {
							if (Float.parseFloat(data.trim()) < 0) {
								summaryView.setText((data.substring(1).trim())
										+ " D");
							} else {
								summaryView.setText((data.trim()) + " C");
							}
						} else {
							summaryView.setText((data.trim()));
						}

					} catch (Throwable t) {
						summaryView.setText((data.trim()));
					}

					// The second character of the key's first word selects alignment, ignoring
					// case: for "1R Amount" it is 'R', so the total is right-aligned, and any
					// other letter gives left alignment.
					char dataTypeCode = headerSet.get(i)
							.split(" ")[0].toUpperCase().charAt(1);

					if (dataTypeCode == 'R') {
						summaryView.setGravity(Gravity.RIGHT);
					} else {
						summaryView.setGravity(Gravity.LEFT);
					}
					lstDataFooter.addView(summaryView);
				}
			}
		}

	}

	@Override
	public void apiNoIntenet_ConnectionTimeout(SoapObject apiResponse, int requestCode) {
		
		
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rbAsOn:
			try {
				// toDate holds the end of the latest request, so after a From-To range, As On asks
				// for that range's end day.
				callApi(toDate, toDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			break;

		case R.id.rbFromTO:
			// Tapping From-To can reach callFromTo through this listener and through onClick; the
			// isShowing check stops the second call from rebuilding an open dialog. When From-To
			// is already checked, only onClick fires, so the dialog can reopen.
			callFromTo();
			break;

		default:
			break;
		}
	}

	/**
	 * Builds and shows the range dialog. The date pickers start at the company period bounds, the
	 * fields are checked as each date is picked, and OK checks them again before requesting the
	 * range.
	 */
	private void callFromTo() {

		// One Dialog is reused, but setContentView inflates the layout again on every call, so
		// both fields start empty.
		if (dialog == null) {
			dialog = new Dialog(getActivity());
		}

		if (dialog != null && !dialog.isShowing()) {

			dialog.setContentView(R.layout.dialog_select_dates);
			dialog.setTitle("Select Dates");
			final EditText edtFromDate = (EditText) dialog
					.findViewById(R.id.edtFromDate);
			final EditText edtToDate = (EditText) dialog
					.findViewById(R.id.edtToDate);
			Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
			Button btnCancle = (Button) dialog.findViewById(R.id.btnCancle);

			try {
				fromDateObj = dateFormatter.parse(companyFromDate);
				toDateObj = dateFormatter.parse(companyToDate);
				final Calendar calFromDate = Calendar.getInstance();
				final Calendar calToDate = Calendar.getInstance();
				calFromDate.setTime(fromDateObj);
				calToDate.setTime(toDateObj);

				edtFromDate.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new DatePickerDialog(getActivity(),
								new DatePickerDialog.OnDateSetListener() {

							@Override
											public void onDateSet(
													DatePicker view,
													int year,
													int monthOfYear,
													int dayOfMonth) {
								try {
									// DatePicker months count from 0, hence the +1, and values
									// below 10 get a leading zero to match yyyy-MM-dd: month index
									// 2 and day 5 become "-03-05".
									edtFromDate
											.setText(year
													+ "-"
													+ ((monthOfYear + 1 < 10) ? "0"+ (monthOfYear + 1): (monthOfYear + 1))
													+ "-"
													+ ((dayOfMonth < 10) ? "0"+ dayOfMonth: dayOfMonth));

								// A From date earlier than the company start only gets an error
								// hint here; OK repeats the check and blocks the request.
								if(dateFormatter.parse(edtFromDate.getText().toString()).before(dateFormatter.parse(companyFromDate))){
									edtFromDate
										.setFocusableInTouchMode(true);
									
									edtFromDate.setError("Please Select FromDate from "+companyFromDate);
									edtFromDate
											.setFocusableInTouchMode(false);
										
								}else{
									edtFromDate
									.setFocusableInTouchMode(true);
								edtFromDate.setError(null);
								edtFromDate
										.setFocusableInTouchMode(false);   
								}

							} catch (Throwable e) {
									e.printStackTrace();
								}
							}

										}, calFromDate.get(Calendar.YEAR),
												calFromDate.get(Calendar.MONTH),
												calFromDate
														.get(Calendar.DAY_OF_MONTH))
										.show();
							}
						});

				edtToDate.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new DatePickerDialog(getActivity(),
								new DatePickerDialog.OnDateSetListener() {

									@Override
								public void onDateSet(
										DatePicker view,
										int year,
										int monthOfYear,
										int dayOfMonth) {
											edtToDate.setText(year
													+ "-"
													+ ((monthOfYear + 1 < 10) ? "0"
															+ (monthOfYear + 1)
															: (monthOfYear + 1))
													+ "-"
													+ ((dayOfMonth < 10) ? "0"
															+ dayOfMonth
															: dayOfMonth));
									try {
										// The To date is flagged when it falls after toDate, the
										// current As On or latest end date.
										if(dateFormatter.parse(edtToDate.getText().toString()).after(dateFormatter.parse(toDate))){
											edtToDate.setFocusableInTouchMode(true);
											
											edtToDate.setError("Please Select ToDate to "+toDate);
											edtToDate.setFocusableInTouchMode(false);
												
										}else{
											edtToDate.setFocusableInTouchMode(true);
											edtToDate.setError(null);
											edtToDate.setFocusableInTouchMode(false);   
										}
									} catch (ParseException e) {
										e.printStackTrace();
									}   
									
								}
										}, calToDate.get(Calendar.YEAR),
										calToDate.get(Calendar.MONTH),
										calToDate.get(Calendar.DAY_OF_MONTH))
										.show();
							}
						});

				btnOk.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						try {
							String fromDate = edtFromDate.getText().toString();
							String toDate = edtToDate.getText().toString();

							// Checks run in order and stop at the first failure: both fields must
							// be filled, From must not precede the company start, and To must not
							// precede From.
							if (TextUtils.isEmpty(fromDate)) {
								edtFromDate.setFocusableInTouchMode(true);

								edtFromDate.setError("Please Select From Date");
								edtFromDate.setFocusableInTouchMode(false);
								
							} else if (TextUtils.isEmpty(toDate)) {
								edtToDate.setFocusableInTouchMode(true);

								edtToDate.setError("Please Select To Date");
								edtToDate.setFocusableInTouchMode(false);
									
							} else if (dateFormatter.parse(fromDate).before(
									dateFormatter.parse(companyFromDate))) {
								
								
								Log.e("companyFromDate", companyFromDate);
								edtFromDate.setFocusableInTouchMode(true);	
								
								edtFromDate.setError("Please Select From Date from "+companyFromDate);
								edtFromDate.setFocusableInTouchMode(false);
								
							
							} else if (dateFormatter.parse(toDate).before(
									dateFormatter.parse(fromDate))) {

								Log.e("companyToDate", SalesRegisterFragment.this.toDate);
								edtToDate.setFocusableInTouchMode(true);
								edtToDate.setError("Please Select ToDate from "+ companyFromDate);
								edtToDate.setFocusableInTouchMode(false);	
								
							} else {
								// The range is stored on the fragment before the request, so in
								// demo mode the dates still change even though no call is made.
								SalesRegisterFragment.this.fromDate = fromDate;
								SalesRegisterFragment.this.toDate = toDate;
								loadApi = true;
								if(!isDemo){
									callApi(edtFromDate.getText().toString(),
											edtToDate.getText().toString());
								}
								dialog.dismiss();
								
							}

						} catch (ParseException e) {
							e.printStackTrace();
						}

					}
				});

				btnCancle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// Cancel clears loadApi before checking As On. setChecked fires
						// onCheckedChanged, and with loadApi false its callApi sends nothing, so
						// the list keeps its current data. Later requests are sent again.
						loadApi = false;
						rbAsOn.setChecked(true);
						loadApi = true;
					}
				});

				dialog.show();

			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rbFromTO:
			callFromTo();
			break;
		default:
			break;
		}

	}

	/**
	 * Delegates to the adapter; calls made before the first load do nothing because no adapter
	 * exists yet.
	 */
	public void filter(String text) {
		if (mDataAdapter != null) {
			mDataAdapter.doFilter(text);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		if (containsCode) {

			// The row comes from the adapter, and its index-0 value is the code column because of
			// the sorted key order.
			HashMap<Integer, Object> item = mDataAdapter.getItem(position);
			String nameOfFragment = mClientMenu.getMenuName();

			Fragment fragment = new DetailFragment(item, headerMap, mClientMenu);

			Bundle bundle = new Bundle();
			bundle.putString("PartyCode", item.get(0).toString());
			bundle.putInt("MenuId", mClientMenu.getClientUserMenuId());
			bundle.putString("fromDate", companyFromDate);
			bundle.putString("toDate", toDate);
			// The detail view receives the company start date, the current end date and which
			// radio mode is active.
			bundle.putBoolean("RadioAsOn", rbAsOn.isChecked());
			fragment.setArguments(bundle);
			((MainActivity) getActivity()).replaceFragment(fragment, nameOfFragment);

		}

	}

	@Override
	public void setFooter() {
		// just call to get fresh data from listAdapter
		createListDataFooter(mDataAdapter.getTotalMap(), headerMap);
		
	}

	public void exportData() throws IOException {

		final ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setTitle("Please Wait...");
		dialog.show();

		// The file goes to <external storage>/<app name>/CSV Data/<menu name>.csv, and FileWriter
		// replaces any earlier content.
		File sdcard = Environment.getExternalStorageDirectory();

		// create a directory on external media if it doesnt exists
		File ExportDirectory = new File(sdcard.getAbsolutePath() + "/"
				+ getString(R.string.app_name));
		if (!ExportDirectory.exists())
			ExportDirectory.mkdir();
		
		//create another directory
		File csvDir = new File(ExportDirectory.getAbsolutePath() + "/CSV Data");
		if(!csvDir.exists()){
			csvDir.mkdir();
		}
		
		File file = new File(csvDir.getAbsolutePath() + "/"
				+ mClientMenu.getMenuName() + ".csv");
		if (!file.exists()) {
			file.createNewFile();
		}
		CSVWriter csvWrite = new CSVWriter(new FileWriter(file), ',');

		try {

			// Header cells use the text after the first space, including for the code column, so
			// the CSV keeps every column, unlike the on-screen header.
			String[] csvRow = new String[headerMap.size()];
			for (int i = 0; i < csvRow.length; i++) {

				csvRow[i] = headerMap
						.get(i)
						.substring(headerMap.get(i).indexOf(" "),
								headerMap.get(i).length()).trim();
			}

			// Write Header
			csvWrite.writeNext(csvRow);

			for (HashMap<Integer, Object> map : listItems) {

				csvRow = new String[map.size()];

				// Values are written in column-index order, matching the header row.
				for (int i = 0; i < map.size(); i++) {
					csvRow[i] = map.get(i).toString();
				}

				csvWrite.writeNext(csvRow);
			}

		} finally {
			// The writer is closed and the path is shown even when writing failed; the exception
			// still reaches onOptionsItemSelected, which only prints it.
			dialog.dismiss();
			csvWrite.close();
			Toast.makeText(getActivity(), "Your data exported at " + file.getAbsolutePath(),
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.main, menu);

		final MenuItem item = menu.findItem(R.id.action_search);
		mEditsearch = (SearchView) MenuItemCompat.getActionView(item);

		// Both submit and each typed change filter the rows; submit also hides the keyboard by
		// clearing focus.
		mEditsearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				filter(query);
				mEditsearch.clearFocus();
				
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				filter(newText);
				return true;
			}

		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_export:
			try {
				exportData();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onDestroy() {
		// Drops the references to the list view and rows so that a retained instance does not hold
		// them after destruction.
		lstData = null;
		listItems = null;
		super.onDestroy();
	}

}
