/*
 * Shows one party's report for a chosen date range as a list sized to its widest row. It adds a
 * header row and a totals footer, can text or email the party a message built on the server, and
 * can export the rows to CSV. onActivityCreated reads the arguments and works out the as-on date,
 * then either fetches at once or checks the from-to radio, which fetches through onCheckedChanged.
 * Each reply reaches apiResponse, which fills listItems and headerMap and takes the party's name,
 * phone and email from the first cell. createListAndSetAdapter then rebuilds the adapter, header
 * and footer. The date fields, loadApi and the parsed rows are shared by all handlers.
 */
package com.example.expert.fragments;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.example.expert.R;
import com.example.expert.adapters.SalesRegisterAdapter;
import com.example.expert.adapters.SalesRegisterAdapter.FooterListner;
import com.example.expert.baseapi.IBaseApiResponse;
import com.example.expert.http.model.ClientDataFromItemCode;
import com.example.expert.http.model.ClientUserMenuResponse;
import com.example.expert.utils.Constants;
import com.example.expert.utils.Utility;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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

/**
 * Acts as its own key, SOAP reply, radio, footer-refresh and click listener, so each callback
 * below is wired by passing this.
 */
public class DetailFragment extends Fragment implements OnKeyListener, IBaseApiResponse, OnCheckedChangeListener, FooterListner, OnClickListener
{
	private View view;
	private ClientUserMenuResponse.UserMenu.ClientMenu mClientMenu; 
	/**
	 * Only set by the constructor; nothing here saves or restores it.
	 */
	private HashMap<Integer,String> mClientHeaderMap;
	private SearchView mEditsearch;
	private ListView lstData;
	private View rootView;
	private TextView lstDataEmptyView;
	private ExpandableListView lstSalesData;
	private SalesRegisterAdapter mDataAdapter;
	private LinearLayout lstDataHeader,lstDataFooter;
	private RadioGroup rgDates;
	private RadioButton rbAsOn,rbFromTo;
	/**
	 * callApi and callTemplateApi send nothing while this is null, so it must be set by the
	 * constructor or by onCreate's restore.
	 */
	private HashMap<Integer,Object> mChildItem;
	private Dialog dialog;
	/**
	 * Rows of the last dashboard reply: each map goes from a column index to that row's value
	 * under the key headerMap gives for the index.
	 */
	private ArrayList<HashMap<Integer,Object>> listItems;
	/**
	 * Column index to JSON key, with keys sorted alphabetically, so the sort order fixes the
	 * on-screen column order.
	 */
	private HashMap<Integer,String> headerMap;
	/**
	 * Starts at 0, so setListViewWidth resizes the list for any measured width above zero.
	 */
	private int menuId,maxWidth = 0;
	/**
	 * toDate keeps the company end date exactly as passed in and is the upper bound for picked
	 * dates; companyToDate may be lowered to today.
	 */
	private String toDate,name,mobileNumber,emailAddress;
	/**
	 * isFromBundle is set when the arguments ask for a from-to range, so the first from-to check
	 * fetches that range without opening the dialog.
	 */
	private boolean containsCode,isFromBundle;
	private SimpleDateFormat dateFormatter;
	private Date fromDateObj,toDateObj,date;
	/**
	 * While false, neither request method sends anything; the cancel button clears it around
	 * rbAsOn.setChecked so that check does not trigger a fetch.
	 */
	private Boolean loadApi = true;
	/**
	 * First cell of the first row, expected as name, mobile and email joined by "###".
	 */
	private String companyFromDate,companyToDate,partyCode,personalDetail;
	/**
	 * Values passed here live only in fields, which is why onSaveInstanceState writes the row and
	 * menu into the Bundle.
	 */
	public DetailFragment(
			HashMap<Integer, Object> item,
			HashMap<Integer, String> mapHeader,
			ClientUserMenuResponse.UserMenu.ClientMenu clientMenu) 
	{
		mChildItem = item;
		mClientHeaderMap = mapHeader;
		mClientMenu = clientMenu;
	}
	/**
	 * Used when the system re-creates the fragment; the row and menu then come from onCreate's
	 * restore.
	 */
	public DetailFragment() {
		super();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked for
		// this fragment.
		setHasOptionsMenu(true);
		// An instance that the system rebuilds through the no-argument constructor gets the row
		// and the menu from the saved state.
		if (savedInstanceState != null) {
			mChildItem = new Gson().fromJson(savedInstanceState.getString("ChildItem"),
					new TypeToken<HashMap<Integer, Object>>() {}.getType());
			mClientMenu = new Gson().fromJson(savedInstanceState.getString("ClientMenu"),
					ClientUserMenuResponse.UserMenu.ClientMenu.class);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// A Bundle cannot hold these objects directly, so both are stored as Gson JSON strings;
		// numeric values come back from Gson as Double.
		outState.putString("ChildItem", new Gson().toJson(mChildItem));
		outState.putString("ClientMenu", new Gson().toJson(mClientMenu));
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View rootView = inflater.inflate(
				R.layout.fragment_sales_register, container, false);
		// Making the root view focusable and focused lets key events reach onKey.
		rootView.setFocusableInTouchMode(true);
		rootView.requestFocus();
		rootView.setOnKeyListener(this);
		rgDates = (RadioGroup) rootView.findViewById(R.id.rgDates);
		// Registered before onActivityCreated may call rbFromTo.setChecked, so that programmatic
		// check runs onCheckedChanged.
		rgDates.setOnCheckedChangeListener(this);
		rbAsOn = (RadioButton) rootView.findViewById(R.id.rbAsOn);
		rbFromTo = (RadioButton) rootView.findViewById(R.id.rbFromTO);
		// A click listener as well, because tapping the already-checked from-to button fires no
		// checked change yet must reopen the date dialog.
		rbFromTo.setOnClickListener(this);
		lstDataHeader = (LinearLayout) rootView.findViewById(R.id.lstDataHeader);
		lstDataFooter = (LinearLayout) rootView.findViewById(R.id.lstDataFooter);
		lstData = (ListView) rootView.findViewById(R.id.lstData);
		lstDataEmptyView = (TextView) rootView.findViewById(R.id.lstDataEmptyView);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {
			// Arguments must carry PartyCode, MenuId, fromDate, toDate and RadioAsOn.
			Bundle bundle = getArguments();
			partyCode = bundle.getString("PartyCode");
			menuId = bundle.getInt("MenuId");
			companyFromDate = bundle.getString("fromDate");
			toDate = bundle.getString("toDate");
			companyToDate = toDate;
			// Every date string in this class, including those built by the pickers, uses this
			// yyyy-MM-dd pattern.
			dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
			date = new Date();
			date.setTime(System.currentTimeMillis());
			// The end date parses to midnight, so an end date of today counts as before now and is
			// kept; only an end date after now is replaced by today's date.
			toDateObj = dateFormatter.parse(companyToDate);
			if(toDateObj.before(date)){
				rbAsOn.setText(getString(R.string.as_on_text, companyToDate));
			}else{
				companyToDate = dateFormatter.format(date);
				rbAsOn.setText(getString(R.string.as_on_text, companyToDate));
			}
			// As-on fetches the single day companyToDate to companyToDate; otherwise checking
			// rbFromTo runs onCheckedChanged, which fetches companyFromDate to toDate.
			if (bundle.getBoolean("RadioAsOn")) {
				callApi(companyToDate,companyToDate);
			} else {
				isFromBundle = true;
				rbFromTo.setChecked(true);
			}
		} catch (ParseException e) {
			// On a parse failure no request is sent and the list stays empty.
			e.printStackTrace();
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		try {
			callApi(companyFromDate,companyToDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Sends the dashboard request for the given range; the reply arrives later in apiResponse
	 * under URL_CODE_CLIENT_USER_DASHBOARD. Nothing is sent while loadApi is false, mChildItem is
	 * null or the activity is finishing.
	 */
	private void callApi(String fromDate,String toDate) throws ParseException {

		if (mChildItem != null && loadApi) {

			ClientDataFromItemCode clientData = new ClientDataFromItemCode();
			clientData.setClientUserMenuId(menuId);
			clientData.setPartyCode(partyCode);
			clientData.setFromDate(fromDate);
			clientData.setToDate(toDate);
			// Dashboard and child menu ids are always sent as 0.
			clientData.setDashboardId(0);
			clientData.setChildMenuId(0);
			if (!getActivity().isFinishing()) {
				Utility.callApi(
						this.getActivity(),
						this,
						getString(R.string.progress_please_wait),
						Constants.ApiCalls.URL_CODE_CLIENT_USER_DASHBOARD,
						"ClientUserDataFromMenuId",
						"http://www.vendor.example/ClientUserDataFromMenuId",
						clientData, true);
			}
		}
	}
	
	/**
	 * Same request as callApi plus a message type, "T" or "E" from the options menu; its reply is
	 * routed to apiResponse under URL_CODE_GET_MESSAGE_STRING.
	 */
	private void callTemplateApi(String fromDate,String toDate, String flag) throws ParseException {

		if (mChildItem != null && loadApi) {

			ClientDataFromItemCode clientData = new ClientDataFromItemCode();
			clientData.setClientUserMenuId(menuId);
			clientData.setPartyCode(partyCode);
			clientData.setFromDate(fromDate);
			clientData.setToDate(toDate);
			clientData.setDashboardId(0);
			clientData.setChildMenuId(0);
			clientData.setMsgType(flag);
			if (!getActivity().isFinishing()) {
				Utility.callApi(
						this.getActivity(),
						this,
						getString(R.string.progress_please_wait),
						Constants.ApiCalls.URL_CODE_GET_MESSAGE_STRING,
						"GetMessageString",
						"http://www.vendor.example/GetMessageString",
						clientData, true);
			}
		}
	}
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Returning false leaves every key, back included, to the default handling.
		return false;
	}

	@Override
	public void apiResponse(SoapObject apiResponse, int apiUrlCode) 
	{
		// A null reply for either request shows a toast and pops this fragment off the back stack.
		if (apiResponse != null) 
		{
		switch (apiUrlCode) 
		{
			case Constants.ApiCalls.URL_CODE_CLIENT_USER_DASHBOARD:
				// The reply's first property is a primitive whose value is a JSON text with a
				// "Response" node.
				SoapPrimitive jsonResponse = (SoapPrimitive) apiResponse.getProperty(0);
				String jsonData = (String) jsonResponse.getValue();

				try
				{

					JSONObject obj = new JSONObject(jsonData);
					// Getting JSON Array node
					JSONArray jsonArray = obj.getJSONArray("Response");

					if (jsonArray != null
		
							&& jsonArray.length() != 0)
					{
						JSONObject mJsonObject = jsonArray.getJSONObject(0);
						// Column order is the first row's keys sorted as strings; for keys "bR
						// Total" and "aL Name", index 0 is "aL Name" and index 1 is "bR Total".
						Iterator<String> keysIterator = mJsonObject.keys();
						List<String> keysList = new ArrayList<String>();
						while (keysIterator.hasNext()) {
							keysList.add(keysIterator.next());
						}
						Collections.sort(keysList);
						headerMap = new HashMap<Integer, String>();
						for (int i = 0; i < keysList.size(); i++) {
							headerMap.put(i, keysList.get(i));
						}
						// Storing the jsonArrayList into HashMap
						listItems = new ArrayList<HashMap<Integer, Object>>();
						HashMap<Integer, Object> map;

						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObjectItem = jsonArray.getJSONObject(i);
							map = new HashMap<Integer, Object>();
							// Each row is read through the first row's keys, and org.json's get
							// throws JSONException when a row lacks one, which drops the whole
							// reply.
							for (int j = 0; j < headerMap.size(); j++) {
								map.put(j,
										jsonObjectItem.get(headerMap.get(j)));
							}
							listItems.add(map);
						}
						if (!listItems.isEmpty()) {
							try {
								// Splitting "Ann###555###a@b" gives the name for the action bar
								// title, then mobile and email; with fewer parts the title is
								// still set and the later fields keep their old values.
								personalDetail = listItems.get(0).get(0).toString();
								String[] details = personalDetail.split("###");
								name = details[0];
								((ActionBarActivity) getActivity())
								.getSupportActionBar().setTitle(name);
								mobileNumber = details[1];
								emailAddress = details[2];
							} catch (ArrayIndexOutOfBoundsException e) {
								e.printStackTrace();
							}

						}
						// Rebuilds the list, header and footer, then widens the list to fit its
						// widest row.
						createListAndSetAdapter(listItems,headerMap);

						setListViewWidth(lstData);
					} else {
						// Empty reply: the shared collections are created if needed and cleared,
						// so the adapter shows lstDataEmptyView and the header and footer lose
						// their columns.
						if (listItems == null)
							listItems = new ArrayList<HashMap<Integer, Object>>();
						if (headerMap == null)
							headerMap = new HashMap<Integer, String>();
						headerMap.clear();
						listItems.clear();
						createListAndSetAdapter(listItems, headerMap);
						setListViewWidth(lstData);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
				
			case Constants.ApiCalls.URL_CODE_GET_MESSAGE_STRING:
				SoapPrimitive messageResponse = (SoapPrimitive) apiResponse.getProperty(0);
				String messageData = (String) messageResponse.getValue();
				
				try {
					// "Response" is an object with MessageType and MessageBody; "T" texts the body
					// to mobileNumber, "E" emails it to emailAddress, and other types do nothing.
					JSONObject obj = new JSONObject(messageData);
					JSONObject message = obj.getJSONObject("Response");

					if(message.getString("MessageType").equals("T"))
					{
						Log.d("TAG", String.valueOf(mobileNumber));
						Log.d("TAG", message.getString("MessageBody"));
						Utility.sendMessage(getActivity(), mobileNumber, message.getString("MessageBody"));
					}
					else if(message.getString("MessageType").equals("E"))
					{
						Utility.sendEmail(getActivity(), new String[]{emailAddress}, message.getString("MessageBody"));
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
					
				break;
			}
		} else {

			Toast.makeText(getActivity(), "Something went wrong!!!\nPlease Try again", Toast.LENGTH_LONG).show();
			getFragmentManager().popBackStackImmediate();
		}
	}
	

	/**
	 * Builds a fresh view for every adapter row with unspecified measure specs and keeps the
	 * widest; the cost grows with row count since no view is reused.
	 */
	private void setListViewWidth(ListView list) {
		if (mDataAdapter != null) {
			int width = 0;
			for (int i = 0; i < mDataAdapter.getCount(); i++) 
			{
		        View listItem = mDataAdapter.getView(i, null, list);
		        listItem.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		        width = Math.max(width, listItem.getMeasuredWidth());
			}
			if(maxWidth < width){
				LayoutParams params = list.getLayoutParams(); 
				params.width =  width;   
				list.setLayoutParams(params);  

			}
				
		}
	}

	/**
	 * The old adapter is detached first. The header is built before the footer because both read
	 * and may raise the adapter's per-column maxWidth.
	 */
	private void createListAndSetAdapter(List<HashMap<Integer, Object>> rows, HashMap<Integer, String> headerSet) {
		lstData.setAdapter(null);
		mDataAdapter = new SalesRegisterAdapter(getActivity(),this,rows, headerSet);
		lstData.setEmptyView(lstDataEmptyView);
		lstData.setAdapter(mDataAdapter);
		createListDataHeader(headerSet);
		createListDataFooter(mDataAdapter.getTotalMap());
	}
	/**
	 * Keys containing "0" get no header cell and only set containsCode. Every other column shows
	 * its key minus the first three characters; "bR Total" shows "Total".
	 */
	private void createListDataHeader(HashMap<Integer, String> headerMap) {
		if (getActivity() != null && !getActivity().isFinishing()) {
			lstDataHeader.removeAllViews();
			for (int i = 0; i < headerMap.size(); i++) {
				if(headerMap.get(i).contains("0")){
					containsCode = true;
				}else{
					
					TextView textView = new TextView(getActivity());
					textView.setLayoutParams(new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT));
					
					// The adapter's maxWidth needs an entry for every column index; it is raised
					// to the header length so the title fits.
					if (mDataAdapter.maxWidth.get(i) < headerMap.get(i).length()) 
						mDataAdapter.maxWidth.put(i, headerMap.get(i).length());
					// Width in ems is half the longest text plus one; 9 characters give 4 + 1 = 5
					// ems.
					textView.setEms(mDataAdapter.maxWidth.get(i)/2+1);
					textView.setMaxEms(mDataAdapter.maxWidth.get(i)/2+1);
					textView.setPadding(6, 6, 6, 6);
					textView.setTextSize(16);
					textView.setTextColor(Color.WHITE);
					textView.setText(headerMap.get(i).substring(3).trim());
					textView.setGravity(Gravity.CENTER);
					lstDataHeader.addView(textView);
				}
				
			}

		}

	}

	/**
	 * Totals map indices follow headerMap's column indices, so a footer cell lines up under its
	 * header cell, with the same skipping of keys containing "0".
	 */
	private void createListDataFooter(HashMap<Integer, String> hashMap) {
		if (getActivity() != null && !getActivity().isFinishing()) {
			lstDataFooter.removeAllViews();
			for (int i = 0; i < hashMap.size(); i++) {
				if(headerMap.get(i).contains("0")){
					containsCode = true;
				}else{
				TextView textView = new TextView(getActivity());
				textView.setLayoutParams(new LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT));
				
				
				if (mDataAdapter.maxWidth.get(i) < headerMap.get(i)
						.length()) {
					mDataAdapter.maxWidth.put(i, headerMap.get(i)
							.length());
				}
				
				String text = hashMap.get(i);
				
				textView.setEms(mDataAdapter.maxWidth.get(i)/2+1);
				textView.setMaxEms(mDataAdapter.maxWidth.get(i)/2+1);
				textView.setPadding(6, 6, 6, 6);
				textView.setTextSize(16);
				textView.setTextColor(Color.WHITE);
				try {
					// When the first row's value in this column contains "C" or "D", the total
					// gets a suffix: "-150.5" becomes "150.5 D" and "20" becomes "20 C". A
					// non-numeric total or a missing value falls back to the plain trimmed text.
					if (listItems.get(0).get(i).toString().contains("C") || listItems.get(0).get(i).toString().contains("D")) {
						if (Float.parseFloat(text.trim()) < 0)
						{
							textView.setText(text.substring(1).trim() + " D");
						}
						else
						{
							textView.setText(text.trim() + " C");
						}
						
					} else {
						textView.setText(text.trim());
					}
				} catch (Throwable e) {
					textView.setText(text.trim());
				}
				// The second character of the key's first word picks alignment: "bR Total" gives
				// 'R' and right alignment, anything else is left-aligned.
				if (headerMap.get(i).split(" ")[0].toUpperCase().charAt(1) == 'R') {
					textView.setGravity(Gravity.RIGHT);
				} else {
					textView.setGravity(Gravity.LEFT);
				}
				
					lstDataFooter.addView(textView);
			
				}
				}
			}

	}
	/**
	 * No action is taken for a timeout or missing connection.
	 */
	@Override
	public void apiNoIntenet_ConnectionTimeout(SoapObject apiResponse,
			int apiUrlCode) {

	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rbAsOn:
			try {
				callApi(companyFromDate,companyToDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			break;
		case R.id.rbFromTO:
			// isFromBundle is never cleared, so every later from-to check fetches the argument
			// range; a tap also opens the dialog through onClick.
			if (isFromBundle) {
				try {
					callApi(companyFromDate,toDate);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			} else {
				callFromTo();
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rbFromTO:
			callFromTo();
			break;

		default:
			break;
		}
	}
	/**
	 * One Dialog is reused; its content is rebuilt whenever it is not showing, so both date fields
	 * start empty each time.
	 */
	private void callFromTo() {
		if (dialog == null)
			dialog = new Dialog(getActivity());
		if (dialog != null && !dialog.isShowing()) {
			dialog.setContentView(R.layout.dialog_select_dates);
			dialog.setTitle("Select Dates");
			final EditText edtFromDate = (EditText) dialog.findViewById(R.id.edtFromDate);
			final EditText edtToDate = (EditText) dialog.findViewById(R.id.edtToDate);
			Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
			Button btnCancle = (Button) dialog.findViewById(R.id.btnCancle);
			try {
				fromDateObj = dateFormatter.parse(companyFromDate);
				toDateObj = dateFormatter.parse(companyToDate);
				final Calendar calFromDate = Calendar.getInstance(), calToDate = Calendar.getInstance();
				// Pickers open at today when the end date is after the moment the fragment was set
				// up, and otherwise at the company range.
				if (toDateObj.after(date)) {
					calFromDate.setTime(date);
					calToDate.setTime(date);
				} else {
					calFromDate.setTime(fromDateObj);
					calToDate.setTime(toDateObj);
				}
				edtFromDate.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						new DatePickerDialog(getActivity(),
								new OnDateSetListener() {

									@Override
									public void onDateSet(DatePicker view,
											int year, int monthOfYear,
											int dayOfMonth) {
										try {
											// monthOfYear is zero-based and both parts are
											// zero-padded, so month 2 and day 5 give "-03-05".
											edtFromDate.setText(year + "-"
													+ ((monthOfYear + 1) < 10 ? ("0" + (monthOfYear + 1))
													: (monthOfYear + 1)) + "-"
													+ (dayOfMonth < 10 ? ("0" + dayOfMonth)
													: dayOfMonth));
											if (dateFormatter
													.parse(edtFromDate.getText().toString())
													.before(dateFormatter.parse(companyFromDate))) {
												// A date before the company start is kept but
												// flagged; setError needs focusable-in-touch mode to
												// show, so it is turned on only for that call.
												edtFromDate.setFocusableInTouchMode(true);
												edtFromDate.setError("Please Select From Date from " + companyFromDate);
												edtFromDate.setFocusableInTouchMode(false);
											}else{
												edtFromDate.setFocusableInTouchMode(true);
												edtFromDate.setError(null);
												edtFromDate.setFocusableInTouchMode(false);
											}
										} catch (Throwable throwable) {
											throwable.printStackTrace();
										}
									}
								}, calFromDate.get(Calendar.YEAR), calFromDate.get(Calendar.MONTH),
								calFromDate.get(Calendar.DAY_OF_MONTH)).show();
					}
				});
				edtToDate.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						new DatePickerDialog(getActivity(),
								new OnDateSetListener() {

									@Override
									public void onDateSet(DatePicker view,
											int year, int monthOfYear,
											int dayOfMonth) {
										edtToDate.setText(year + "-"
												+ (((monthOfYear + 1) < 10) ? ("0" + (monthOfYear + 1))
												: (monthOfYear + 1)) + "-"
												+ ((dayOfMonth < 10) ? "0" + dayOfMonth : dayOfMonth));
										try {
											if (dateFormatter
													.parse(edtToDate.getText().toString())
													.after(dateFormatter.parse(toDate))) {
												edtToDate.setFocusableInTouchMode(true);
												edtToDate.setError("Please Select ToDate to " + toDate);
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
								}, calToDate.get(Calendar.YEAR), calToDate.get(Calendar.MONTH),
								calToDate.get(Calendar.DAY_OF_MONTH)).show();
					}
				});
				// Checks run in order: empty from, empty to, from before company start, to after
				// the original end date. The first failure is flagged and stops the rest;
				// otherwise the range is fetched and the dialog closes.
				btnOk.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						try {
							String fromDate = edtFromDate.getText().toString();
							String toDate = edtToDate.getText().toString();
							
							if (TextUtils.isEmpty(fromDate)) {
								edtFromDate.setFocusableInTouchMode(true);
								edtFromDate.setError("Please Select From Date");
								edtFromDate.setFocusableInTouchMode(false);
							} else 
							if(TextUtils.isEmpty(toDate)){
								edtToDate.setFocusableInTouchMode(true);
								edtToDate.setError("Please Select To Date");
								edtToDate.setFocusableInTouchMode(false);
							}
							else if (dateFormatter
									.parse(fromDate)
									.before(dateFormatter.parse(companyFromDate))) {
								edtFromDate.setFocusableInTouchMode(true);
								edtFromDate.setError("Please Select FromDate from " + companyFromDate);
								edtFromDate.setFocusableInTouchMode(false);
							} else if (dateFormatter.parse(toDate).after(
									dateFormatter.parse(DetailFragment.this.toDate))) {
								edtToDate.setFocusableInTouchMode(true);
								edtToDate.setError("Please Select ToDate to " + companyToDate);
								edtToDate.setFocusableInTouchMode(false);
							} else {
									loadApi = true;
									callApi(edtFromDate.getText().toString(),edtToDate.getText().toString());
									dialog.dismiss();
								}
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				});
				btnCancle.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The as-on check happens while loadApi is false, so switching the radio
						// back does not fetch; the flag is then restored.
						dialog.dismiss();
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
	/**
	 * Filtering is delegated to the adapter and does nothing before the first reply has built it.
	 */
	public void filter(String searchText) 
	{
		if (mDataAdapter != null)
		{
			mDataAdapter.doFilter(searchText);
		}
	}
	/**
	 * Callback from SalesRegisterAdapter to rebuild the footer from the adapter's current totals.
	 */
	@Override
	public void setFooter() 
	{
		createListDataFooter(mDataAdapter.getTotalMap());
	}
	
	/**
	 * Writes listItems to a ';'-separated file named after the menu, under a "CSV Data" folder
	 * inside an app-named folder on external storage. Each cell has a tab appended, and FileWriter
	 * replaces any earlier content. The finally block closes the writer, dismisses the progress
	 * dialog and shows the path even if writing fails.
	 */
	public void exportData() throws IOException
	{
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setTitle("Please Wait...");
		dialog.show();
        File sdcard = Environment.getExternalStorageDirectory(); 
        
        File exportDirectory = new File(sdcard.getAbsolutePath()+"/"+getString(R.string.app_name));
        // mkdir makes one level only, so the app folder is created before its CSV subfolder.
        if(!exportDirectory.exists())
        exportDirectory.mkdir();
        
        File csvDirectory = new File(exportDirectory.getAbsolutePath() + "/CSV Data");
        if(!csvDirectory.exists())
        	csvDirectory.mkdir();
        
        File file = new File(csvDirectory.getAbsolutePath(), mClientMenu.getMenuName() + ".csv");
        if(!file.exists())
        	file.createNewFile();
        
        CSVWriter writer = new CSVWriter(new FileWriter(file),';');
        String[] data = null;
        try
        {
        	//Write The CSV file
	       for(HashMap<Integer, Object> map: listItems)
	       {
	    	   data = new String[map.size()];
	    	   for (int i = 0; i < map.size(); i++) 
	    		data[i] = map.get(i).toString() + "\t";
	    	   
	    	   writer.writeNext(data);
	       }
        }finally{
        	dialog.dismiss();
        	writer.close();
        	Toast.makeText(getActivity(), "Your data exported at " + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
        }
	}
	
	/**
	 * Same row-to-strings conversion as exportData but without the appended tab; cells follow
	 * column index order.
	 */
	private List<String[]> getListDataInStringArray() 
	{
		ArrayList<String[]> data = new ArrayList<String[]>();
		data.clear();
		String[] stringArr;
		for(HashMap<Integer, Object> map: listItems)
		{
			stringArr = new String[map.size()];
			for (int i = 0; i < map.size(); i++) 
				stringArr[i] = map.get(i).toString();
			data.add(stringArr);
		}
		return data;
	}
	
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.detail_fragment, menu);
		final MenuItem searchViewItem = menu.findItem(R.id.action_search);
		mEditsearch = (SearchView) MenuItemCompat.getActionView(searchViewItem);
		// Filters on every keystroke and again on submit, where clearing focus takes the search
		// view out of editing.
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
		switch (item.getItemId()) 
		{
			case R.id.action_message: 
				// Message and email need rows on screen; the template request covers the company
				// range and is sent to the contact parsed from the last reply.
				if(mDataAdapter != null && !mDataAdapter.isEmpty())
				{
					try {
						callTemplateApi(companyFromDate,companyToDate,"T");
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				break;
			case R.id.action_email: 
				if(mDataAdapter != null && !mDataAdapter.isEmpty())
				{
					try {
						callTemplateApi(companyFromDate,companyToDate,"E");
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			break;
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

}
