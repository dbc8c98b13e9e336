/*
 * Shows a bar chart of one child menu's figures for a date range. onActivityCreated reads the
 * title, demo flag and dates from the fragment arguments. It then either sends a SOAP request
 * through Utility.callApi with this fragment as the callback, or parses demo JSON carried in the
 * arguments. A server reply reaches apiResponse, which takes the JSON text from the first SOAP
 * property. parseJsonData turns its "Response" array into rows of values indexed by sorted column
 * name, and loadData draws one bar per row. mBarChart is set in onCreateView, so onResume and
 * loadData rely on the view having been created first.
 */
package com.example.expert.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.example.expert.R;
import com.example.expert.baseapi.IBaseApiResponse;
import com.example.expert.http.model.ClientDataFromMenuId;
import com.example.expert.http.model.ClientUserMenuResponse;
import com.example.expert.utils.Constants;
import com.example.expert.utils.Utility;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eazegraph.lib.charts.BarChart;
import org.eazegraph.lib.communication.IOnBarClickedListener;
import org.eazegraph.lib.models.BarModel;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class PerformanceGraphFragment extends Fragment implements View.OnKeyListener, IBaseApiResponse {

	private ExpandableListView lstSalesData;
	private View rootView;
	/**
	 * Sent as ClientUserMenuId in the data request.
	 */
	private int mClientUserMenuId;
	/**
	 * Supplies the child menu id for the request and the back-stack entry name used by onKey.
	 * While it is null, callApi sends nothing and the chart stays empty.
	 */
	private ClientUserMenuResponse.UserMenu.ClientMenu.ChildMenu mChildMenu;
	private BarChart mBarChart;

	public PerformanceGraphFragment() {

	}

	/**
	 * These three are set in onActivityCreated and read again by onConfigurationChanged to repeat
	 * the same request.
	 */
	private boolean isDemo;
	private String fromDate;
	private String toDate;

	/**
	 * The menu and its id are kept in fields and in the saved state, so an instance that the system
	 * rebuilds through the no-argument constructor gets them back in onCreate.
	 */
	public PerformanceGraphFragment(
			ClientUserMenuResponse.UserMenu.ClientMenu.ChildMenu mChildMenu,
			int clientUserMenuId) {
		this.mChildMenu = mChildMenu;
		this.mClientUserMenuId = clientUserMenuId;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The bundle is non-null only when the fragment is being rebuilt. The keys must match
		// those written in onSaveInstanceState.
		if (savedInstanceState != null) {
			mChildMenu = new Gson().fromJson(savedInstanceState.getString("ChildMenu"),
					ClientUserMenuResponse.UserMenu.ClientMenu.ChildMenu.class);
			mClientUserMenuId = savedInstanceState.getInt("ClientUserMenuId");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The menu is stored as Gson JSON text, which onCreate turns back into a ChildMenu with
		// the same key.
		outState.putString("ChildMenu", new Gson().toJson(mChildMenu));
		outState.putInt("ClientUserMenuId", mClientUserMenuId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout must contain a BarChart with id barchart, or the cast below fails.
		View view = inflater.inflate(R.layout.fragment_debtors_outstanding,
				container, false);
		// The view must be focusable and focused to receive key events, so that Back reaches
		// onKey.
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.setOnKeyListener(this);

		//initialize your UI
		mBarChart = (BarChart) view.findViewById(R.id.barchart);

		// Taps on a bar are only logged and change nothing.
		mBarChart.setOnBarClickedListener(new IOnBarClickedListener() {
			@Override
			public void onBarClicked(int _Position)
			{
				Log.d("BarChart", "Position: " + _Position);
			}
		});




		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The arguments must carry "Name", "FromDate" and "ToDate". "IS_DEMO" defaults to false,
		// and demo mode also needs "demo_data".
		Bundle bundle = this.getArguments();

		((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(bundle.getString("Name"));

		isDemo = bundle.getBoolean("IS_DEMO", false);

		fromDate = bundle.getString("FromDate");
		// Each date string must contain a "T". Only the part before it is kept, so a value of the
		// form yyyy-MM-ddTHH:mm:ss becomes yyyy-MM-dd, the form callApi parses.
		fromDate = fromDate.substring(0,fromDate.indexOf("T"));

		toDate = bundle.getString("ToDate");
		toDate = toDate.substring(0,toDate.indexOf("T"));

		// Demo mode never touches the network and draws from JSON passed in the arguments.
		if (!isDemo) {
			try {
				callApi(fromDate, toDate);
			} catch (ParseException e) {
				// A date that does not parse is only printed, and no request is sent.
				e.printStackTrace();
			}
		} else {
			String jsonDemoData = bundle.getString("demo_data");
			parseJsonData(jsonDemoData);
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		try {
			// In live mode a configuration change fetches the data again. Demo data is not
			// reloaded here.
			if (!isDemo)
				callApi(fromDate, toDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	private void callApi(String fromDate, String toDate) throws ParseException {


		if(mChildMenu != null){
			ClientDataFromMenuId clientDataRequest = new ClientDataFromMenuId();
			clientDataRequest.setClientUserMenuId(mClientUserMenuId);
			// The dashboard id is always sent as 0 from this screen.
			clientDataRequest.setDashboardId(0);
			clientDataRequest.setChildMenuId(mChildMenu.getClientChildMenuId());

			// The dates are rewritten from dashes to slashes: yyyy-MM-dd text is parsed with sdd
			// and formatted with sdf as yyyy/MM/dd.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
			SimpleDateFormat sdd = new SimpleDateFormat("yyyy-MM-dd");

			Date dVoucherDate = sdd.parse(fromDate);
			Date toVoucherDate = sdd.parse(toDate);

			clientDataRequest.setFromDate(sdf.format(dVoucherDate));
			clientDataRequest.setToDate(sdf.format(toVoucherDate));
			// No request starts while the host activity is finishing. The URL code passed here is
			// the one apiResponse switches on.
			if(!getActivity().isFinishing())
				Utility.callApi(getActivity(), this, getString(R.string.progress_please_wait),
						Constants.ApiCalls.URL_CODE_CLIENT_USER_DASHBOARD,
						"ClientUserDataFromMenuId",
						"http://www.vendor.example/ClientUserDataFromMenuId",
						clientDataRequest, true);
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		// The bars animate again on every resume, including after returning from another screen.
		mBarChart.startAnimation();
	}

	public void restartAnimation() {
		mBarChart.startAnimation();
	}

	public void onReset() {

	}

	/**
	 * Back pops the back stack up to and including the entry named after the child menu, and
	 * returns true so the key is consumed. Other keys return false and keep their default
	 * handling.
	 */
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if( keyCode == KeyEvent.KEYCODE_BACK)
		{
			getFragmentManager().popBackStack(mChildMenu.getChildMenuName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
			return true;
		}
		else{
			return false;
		}
	}

	@Override
	public void apiResponse(SoapObject response, int URL_CODE) {
		// A null reply shows a toast and leaves the screen at once.
		if(response != null)
		{
			switch (URL_CODE) {
			// Only the dashboard URL code is handled, and other codes are ignored.
			case Constants.ApiCalls.URL_CODE_CLIENT_USER_DASHBOARD:
				// The first property of the SOAP body holds the JSON text as a primitive.
				SoapPrimitive jsonResponse = (SoapPrimitive) response
						.getProperty(0);
				String jsonData = (String) jsonResponse.getValue();

				parseJsonData(jsonData);
				break;
			}
		}
		else{
			Toast.makeText(getActivity(),
					"Something went wrong!!!\nPlease Try again",
					Toast.LENGTH_LONG).show();
			getFragmentManager().popBackStackImmediate();
		}


	}

	/**
	 * The root must be a JSON object with a "Response" array. If it is missing, getJSONArray
	 * throws, and the exception is only printed. An empty array leaves the chart as it was.
	 */
	private void parseJsonData(String jsonData) {
		try {
			JSONObject jObjRoot = new JSONObject(jsonData);
			JSONArray jArrayResponse = jObjRoot.getJSONArray("Response");

			if (jArrayResponse == null || jArrayResponse.length() == 0) {


			} else {


				// Column names come from the first row only and are sorted, because JSONObject key
				// order is not fixed. For example, keys Value and Label give index 0 Label and 1
				// Value.
				JSONObject jObjTemp = jArrayResponse.getJSONObject(0);

				List<String> keysList = new ArrayList<>();
				Iterator<String> keys = jObjTemp.keys();
				while (keys.hasNext()) {
					keysList.add(keys.next());
				}

				Collections.sort(keysList);

				HashMap<Integer, String> mHeadMap = new HashMap<>();

				for (int i = 0; i < keysList.size(); i++) {

					mHeadMap.put(i, keysList.get(i));

				}



				JSONObject jObjItem;
				List<HashMap<Integer, Object>> mListItems = new ArrayList<>();

				// Every row is read by those names, so a row lacking one of them throws
				// JSONException and nothing is drawn.
				for (int i = 0; i < jArrayResponse.length(); i++) {

					jObjItem = jArrayResponse.getJSONObject(i);

					HashMap<Integer, Object> mListChild = new HashMap<>();

					for (int j = 0; j < mHeadMap.size(); j++) {

						mListChild.put(j, jObjItem.get(mHeadMap.get(j)));
					}

					mListItems.add(mListChild);

				}


				// loadData uses only columns 0 and 1 of each row.
				loadData(mListItems, mHeadMap);




			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each row becomes one bar, in place of the bars shown before. Column 0 gives the label, cut at
	 * its first space, and column 1 must parse as a float. For example,
	 * {"Label":"Apr 2015","Value":"120.5"} gives a bar "Apr" of height 120.5.
	 */
	private void loadData(List<HashMap<Integer, Object>> mListItems, HashMap<Integer, String> mHeadMap) {

		mBarChart.clearChart();
		for(HashMap<Integer, Object> graphItem : mListItems){
			// split(" ")[0] keeps the text before the first space, and a label without spaces is
			// kept whole.
			String sName = graphItem.get(0).toString().split(" ")[0];
			BarModel barModel = new BarModel(sName,
					Float.parseFloat(graphItem.get(1).toString()),
					0xFF1BA4E6);
			mBarChart.addBar(barModel);
		}

	}

	@Override
	public void apiNoIntenet_ConnectionTimeout(SoapObject response, int URL_CODE) {

	}
}
