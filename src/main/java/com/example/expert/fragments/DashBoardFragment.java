/*
 * Shows one client menu's dashboard: balance tiles laid out two per row, and transaction totals
 * grouped in an expandable list. When the activity is created, it reads the dates and a demo flag
 * from the arguments. It then either requests the data through Utility.callApi, with this fragment
 * as the callback, or parses demo JSON taken from the arguments. Both paths go through
 * parseJsonData, which splits the items into two lists that feed setTransportAdapter and
 * changeBalanceUI. Tapping the as-on label picks a new date and refetches that single day. Tapping
 * a tile or a transaction child opens SalesRegisterFragment through MainActivity.
 */
package com.example.expert.fragments;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.expert.MainActivity;
import com.example.expert.R;
import com.example.expert.adapters.TransportAdapter;
import com.example.expert.baseapi.IBaseApiResponse;
import com.example.expert.http.model.ClientDataFromMenuId;
import com.example.expert.http.model.ClientUserMenuResponse;
import com.example.expert.http.model.DashboardItem;
import com.example.expert.http.model.DashboardResponse;
import com.example.expert.utils.Constants;
import com.example.expert.utils.MyPreference;
import com.example.expert.utils.Utility;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class DashBoardFragment extends Fragment implements View.OnClickListener, IBaseApiResponse,
		ExpandableListView.OnGroupExpandListener, ExpandableListView.OnGroupCollapseListener,
		ExpandableListView.OnChildClickListener {

	private LinearLayout mllBalanceFields;
	private MyPreference pref;
	private TextView txtCompanyName;
	private TextView txtAsOn;
	private SimpleDateFormat sdf;
	/**
	 * Both lists are cleared and refilled on every parse, so they always hold only the latest
	 * response.
	 */
	private List<DashboardItem> balanceItems = new ArrayList<DashboardItem>();
	private List<DashboardItem> transportItems = new ArrayList<DashboardItem>();
	private ExpandableListView lstTransationSummary;
	private ScrollView scrollView;
	private Calendar cal;
	private TransportAdapter transportAdapter;
	/**
	 * Set by listner and the date picker. onActivityCreated uses a local variable with the same
	 * name instead.
	 */
	private Date toDateObj = null;
	/**
	 * When this is null, callApiForDashboard sends nothing.
	 */
	private ClientUserMenuResponse.UserMenu.ClientMenu mClientMenu;
	/**
	 * Holds only the yyyy-MM-dd part once onActivityCreated has trimmed the time from the
	 * argument.
	 */
	private String toDate;
	private String fromDate;
	private boolean isDemo;

	public DashBoardFragment() {
	}

	/**
	 * The framework recreates a fragment through the no-arg constructor, so after recreation
	 * mClientMenu comes only from the saved state restored in onCreate.
	 */
	public DashBoardFragment(ClientUserMenuResponse.UserMenu.ClientMenu aClientMenu) {
		mClientMenu = aClientMenu;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(false);
		if (savedInstanceState != null) {
			// The key must match the one written in onSaveInstanceState.
			mClientMenu = new Gson().fromJson(savedInstanceState.getString("ClientMenu"),
					ClientUserMenuResponse.UserMenu.ClientMenu.class);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("ClientMenu", new Gson().toJson(mClientMenu));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_dashboard, container, false);

		lstTransationSummary = (ExpandableListView) rootView.findViewById(R.id.lstTransactionSummary);

		lstTransationSummary.setOnGroupExpandListener(this);
		lstTransationSummary.setOnGroupCollapseListener(this);
		lstTransationSummary.setOnChildClickListener(this);

		pref = new MyPreference(getActivity());

		scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);

		txtAsOn = (TextView) rootView.findViewById(R.id.txtAsOn);
		txtCompanyName = (TextView) rootView.findViewById(R.id.txtCompanyNames);
		mllBalanceFields = (LinearLayout) rootView.findViewById(R.id.llBalanceFields);
		return rootView;
	}

	/**
	 * Parses toDate into cal so the picker opens on the current as-on date. This requires toDate
	 * to be set already, which is why onActivityCreated calls it last.
	 */
	private void listner() {
		try {
			sdf = new SimpleDateFormat("yyyy-MM-dd");
			toDateObj = sdf.parse(toDate);
			cal = Calendar.getInstance();
			cal.setTime(toDateObj);
			// Calendar.MONTH is zero-based, so a March date logs month 2.
			Log.d("TAG","To Date : "+cal.get(Calendar.YEAR)+" : "+cal.get(Calendar.MONTH)+" : "+cal.get(Calendar.DAY_OF_MONTH)+" toDate : "+toDate);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}

		// toDate controls
		txtAsOn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						Log.d("TAG","Date Set :"+year+" - "+monthOfYear+" - "+dayOfMonth);
						try {
							// The picker's month is zero-based, hence the +1. The parse accepts
							// single-digit parts like "7", and formatting the result back pads
							// them to the yyyy-MM-dd shape that callApiForDashboard parses.
							toDateObj = sdf.parse(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
							toDate = sdf.format(toDateObj);
							cal.setTime(toDateObj);
							txtAsOn.setText(getString(R.string.as_on_text,toDate));
							// The chosen day is sent as both the from and the to date.
							callApiForDashboard(toDate, toDate);
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
			}

		});

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {

			// Set action bar text
			Bundle bundle = this.getArguments();
			((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(bundle.getString("Name"));
			isDemo = bundle.getBoolean("IS_DEMO");

			fromDate = bundle.getString("FromDate");
			// Keeps only the date before "T", so the argument must contain a "T".
			fromDate = fromDate.substring(0, fromDate.indexOf("T"));

			toDate = bundle.getString("ToDate");
			toDate = toDate.substring(0, toDate.indexOf("T"));
			SimpleDateFormat sdd = new SimpleDateFormat("yyyy-MM-dd");

			Date currentTime = new Date();
			currentTime.setTime(System.currentTimeMillis());
			Date toDateObj = sdd.parse(toDate);
			// A to-date later than now is replaced by today. Today's own date parses to midnight,
			// which is before the current time, so it is kept unchanged.
			if (toDateObj.before(currentTime)) {
				txtAsOn.setText(getString(R.string.as_on_text,toDate));
			} else {
				toDate = sdd.format(currentTime);
				txtAsOn.setText(getString(R.string.as_on_text,toDate));
			}

			txtCompanyName.setText(new StringBuilder(String.valueOf(pref.getComapnyName())).append("\n UploadDate : ").append(pref.getUploadedDate()).toString());
			if (!isDemo) {
				callApiForDashboard(toDate, toDate);
			} else {
				// The demo path needs no network: it parses JSON passed in the arguments instead.
				String jsonDemoData = bundle.getString("demo_data");
				parseJsonData(jsonDemoData);
			}
			listner();

		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		try {
			// Demo data is never refetched. A real dashboard is requested again for the same day.
			if (!isDemo)
				callApiForDashboard(toDate, toDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("SimpleDateFormat")
	private void callApiForDashboard(String fromDate, String toDate) throws ParseException {
		if (mClientMenu != null) {
			ClientDataFromMenuId clientDataRequest = new ClientDataFromMenuId();
			clientDataRequest.setClientUserMenuId(mClientMenu.getClientUserMenuId());
			// Dashboard and child ids are always sent as 0. Only the client user menu id and the
			// dates vary.
			clientDataRequest.setDashboardId(0);
			clientDataRequest.setChildMenuId(0);

			// Converts the yyyy-MM-dd input into the yyyy/MM/dd form sent to the service, so a 4
			// July date becomes "…/07/04".
			SimpleDateFormat destinationFormat = new SimpleDateFormat("yyyy/MM/dd");
			SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd");

			Date fromDateObj = sourceFormat.parse(fromDate);
			Date toDateObj = sourceFormat.parse(toDate);

			clientDataRequest.setFromDate(destinationFormat.format(fromDateObj));
			clientDataRequest.setToDate(destinationFormat.format(toDateObj));

			if (!getActivity().isFinishing()) {
				// The URL code passed here comes back in apiResponse, where the switch uses it to
				// pick the handler.
				Utility.callApi(getActivity(), this, getString(R.string.progress_please_wait),
						Constants.ApiCalls.URL_CODE_CLIENT_USER_DASHBOARD,
						"ClientUserDataFromMenuId", "http://www.acme-soft.example/ClientUserDataFromMenuId",
						clientDataRequest, true);
			}
		}

	}

	@Override
	public void onClick(View view) {
		view.getId();

	}

	@Override
	public void apiResponse(SoapObject result, int apiUrlCode) {
		if (result != null) {
			switch (apiUrlCode) {
			case Constants.ApiCalls.URL_CODE_CLIENT_USER_DASHBOARD:
				// The dashboard JSON is read from the result's first property as a string.
				String jsonData = result.getPropertyAsString(0);
				parseJsonData(jsonData);
				break;
			}

		} else {
			// A null result leaves the dashboard entirely: a toast is shown and the back stack is
			// popped immediately.
			Toast.makeText(getActivity(), "Something went wrong!!!\nPlease Try again", Toast.LENGTH_LONG).show();
			getFragmentManager().popBackStackImmediate();
		}
	}

	/**
	 * Both the network path and the demo path end here. The split fills both lists, builds the
	 * transaction list along the way, and only then draws the balance tiles.
	 */
	private void parseJsonData(String jsonData) {
		Gson gson = new Gson();
		DashboardResponse response = gson.fromJson(jsonData, DashboardResponse.class);
		differentiateBalanceAndTransaction(response.getDashboardItems());
		changeBalanceUI();
	}

	/**
	 * No-internet and timeout callbacks are ignored here, so the screen keeps whatever it last
	 * showed.
	 */
	@Override
	public void apiNoIntenet_ConnectionTimeout(SoapObject apiResponse, int apiUrlCode) {

	}

	private void differentiateBalanceAndTransaction(List<DashboardItem> dashboardItems) {
		balanceItems.clear();
		transportItems.clear();
		for (DashboardItem dashboardItem : dashboardItems) {
			// Types are matched case-insensitively, and items of any other type are dropped.
			if (dashboardItem.getDashboardType().equalsIgnoreCase("balance")) {
				balanceItems.add(dashboardItem);
			} else if (dashboardItem.getDashboardType().equalsIgnoreCase("transaction")) {
				transportItems.add(dashboardItem);
			}
		}
		setTransportAdapter();
	}

	/**
	 * Merges transaction items into one parent per dashboard name, compared case-insensitively, in
	 * order of first appearance. Each parent sums its children's record counts and amounts. For
	 * items A(2, 10.00), B(1, 5.00) and a(3, 2.50), it builds A with 5 records and 12.50 from two
	 * children, then B with 1 record and 5.00. This work is skipped when the activity is gone.
	 */
	private void setTransportAdapter() {
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		List<DashboardItem> tempTransportItems = new ArrayList<DashboardItem>();
		for (int i = 0; i < transportItems.size(); i++) {
			DashboardItem tempItem = transportItems.get(i);
			boolean isItemAlreadyAdded = false;
			// Searches the groups built so far. Finding a match breaks out with the flag left
			// true, so that name is not grouped twice.
			for (int k = 0; k < tempTransportItems.size(); k++) {
				DashboardItem item = tempTransportItems.get(k);
				if (item.getDashboardName().equalsIgnoreCase(tempItem.getDashboardName())) {
					isItemAlreadyAdded = true;
					break;
				} else {
					isItemAlreadyAdded = false;
				}
			}
			if (!isItemAlreadyAdded) {
				DashboardItem parent = new DashboardItem();
				parent.setAccountName(null);
				parent.setDashboardName(tempItem.getDashboardName());
				parent.setDashboardType(tempItem.getDashboardType());

				int totalNo = 0;
				BigDecimal totalAmount = BigDecimal.ZERO;
				List<DashboardItem> childs = new ArrayList<DashboardItem>();
				// The scan can start at i because an earlier item with the same name would already
				// have created this group.
				for (int j = i; j < transportItems.size(); j++) {
					DashboardItem item = transportItems.get(j);
					if (item.getDashboardName().equalsIgnoreCase(tempItem.getDashboardName())) {
						totalNo += item.getTotalRecord();
						totalAmount = totalAmount.add(item.getTotalAmount());
						childs.add(item);
					}
				}
				parent.setChilds(childs);
				parent.setTotalAmount(totalAmount);
				parent.setTotalRecord(totalNo);
				tempTransportItems.add(parent);
			}
		}
		transportAdapter = new TransportAdapter(getActivity(), tempTransportItems);
		lstTransationSummary.setAdapter(transportAdapter);
		// Measures the collapsed groups and fixes the list's height to that total.
		setListViewHeight(lstTransationSummary);
	}

	private void setListViewHeight(ExpandableListView expandableListView) {
		if (transportAdapter != null) {
			int totalHeight = 0;
			for (int i = 0; i < transportAdapter.getGroupCount(); i++) {
				View listItem = transportAdapter.getGroupView(i, false, null, expandableListView);
				listItem.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
				totalHeight += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = expandableListView.getLayoutParams();
			// Dividers sit between groups, so n groups add n-1 dividers. Three 40px groups with a
			// 2px divider give 124px.
			params.height = totalHeight + (expandableListView.getDividerHeight() * (transportAdapter.getGroupCount() - 1));
			expandableListView.setLayoutParams(params);
		}

	}

	/**
	 * Lays out balance items two per row. When the count is odd, the last row's second cell is
	 * hidden, so five items make three rows.
	 */
	private void changeBalanceUI() {
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		// Clears the old tiles first, so a refetch does not stack new rows under the previous
		// ones.
		mllBalanceFields.removeAllViewsInLayout();
		for (int i = 0; i < balanceItems.size(); i += 2) {
			// The click handlers index balanceItems when tapped, so they read the list as it
			// stands then, not as it was when the tile was built.
			final int position = i;
			LinearLayout ll = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.balance_text, null);
			TextView txtBalance1 = (TextView) ll.findViewById(R.id.txtBalance1);
			TextView txtBalance2 = (TextView) ll.findViewById(R.id.txtBalance2);
			DashboardItem balanceItem = balanceItems.get(i);
			txtBalance1.setText(balanceItem.getTotalAmount() + "\n" + balanceItem.getDashboardName());
			txtBalance1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ClientUserMenuResponse.UserMenu.ClientMenu clientMenu = new ClientUserMenuResponse.UserMenu.ClientMenu();
					clientMenu.setClientUserMenuId(balanceItems.get(position).getClientUserMenuId());
					clientMenu.setMenuName(balanceItems.get(position).getMenuName());
					onClickPerform(clientMenu);
				}
			});
			if ((i + 1) < balanceItems.size()) {
				DashboardItem balanceItem1 = balanceItems.get(i + 1);
				txtBalance2.setText(balanceItem1.getTotalAmount() + "\n" + balanceItem1.getDashboardName());
				txtBalance2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ClientUserMenuResponse.UserMenu.ClientMenu clientMenu = new ClientUserMenuResponse.UserMenu.ClientMenu();
						clientMenu.setClientUserMenuId(balanceItems.get(position + 1).getClientUserMenuId());
						clientMenu.setMenuName(balanceItems.get(position + 1).getMenuName());
						onClickPerform(clientMenu);
					}
				});
			} else {
				txtBalance2.setVisibility(View.GONE);
			}
			mllBalanceFields.addView(ll);
		}
	}

	protected void onClickPerform(ClientUserMenuResponse.UserMenu.ClientMenu clientMenu) {
		// Only a positive menu id opens the register screen; zero or negative ids do nothing.
		if (clientMenu.getClientUserMenuId() > 0) {
			Fragment fragment = new SalesRegisterFragment(clientMenu);
			String nameOfFragment = clientMenu.getMenuName();
			Bundle arguments = new Bundle();
			// Passes the fragment's current dates, including any as-on date the user picked.
			arguments.putString("FromDate", fromDate);
			arguments.putString("ToDate", toDate);
			arguments.putString("Name", nameOfFragment);
			fragment.setArguments(arguments);
			((MainActivity) getActivity()).replaceFragment(fragment, nameOfFragment);
		}
	}

	@Override
	public void onGroupExpand(int groupPosition) {
		// Adds the measured heights of the expanded group's children, plus one divider per child,
		// to the current height. Three 30px children with a 2px divider add 96px. onGroupCollapse
		// subtracts exactly the same amount, so the two must stay symmetric or the height drifts.
		int totalHeight = lstTransationSummary.getLayoutParams().height;
		for (int i = 0; i < transportAdapter.getChildrenCount(groupPosition); i++) {
			View listItem = transportAdapter.getChildView(groupPosition, i, false, null, lstTransationSummary);
			listItem.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = lstTransationSummary.getLayoutParams();
		params.height = totalHeight
				+ (lstTransationSummary.getDividerHeight() * transportAdapter.getChildrenCount(groupPosition));
		lstTransationSummary.setLayoutParams(params);
		lstTransationSummary.refreshDrawableState();
		scrollView.refreshDrawableState();
	}

	@Override
	public void onGroupCollapse(int groupPosition) {
		// This reverses onGroupExpand's measurement, so the list returns to its previous height.
		int totalHeight = lstTransationSummary.getLayoutParams().height;
		for (int i = 0; i < transportAdapter.getChildrenCount(groupPosition); i++) {
			View listItem = transportAdapter.getChildView(groupPosition, i, false, null, lstTransationSummary);
			listItem.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			totalHeight -= listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = lstTransationSummary.getLayoutParams();
		params.height = totalHeight
				- (lstTransationSummary.getDividerHeight() * transportAdapter.getChildrenCount(groupPosition));
		lstTransationSummary.setLayoutParams(params);
		lstTransationSummary.refreshDrawableState();
		scrollView.refreshDrawableState();
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// Builds a menu from the tapped child and navigates. Returning true marks the click as
		// handled.
		DashboardItem item = transportAdapter.getChild(groupPosition, childPosition);
		ClientUserMenuResponse.UserMenu.ClientMenu clientMenu = new ClientUserMenuResponse.UserMenu.ClientMenu();
		clientMenu.setClientUserMenuId(item.getClientUserMenuId());
		clientMenu.setMenuName(item.getMenuName());
		onClickPerform(clientMenu);
		return true;
	}
}
