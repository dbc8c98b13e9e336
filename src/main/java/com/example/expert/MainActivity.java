/*
 * Hosts an action-bar screen whose expandable side drawer lists a company's menus and swaps a
 * content fragment for each pick. onCreate reads the company (JSON, via Gson) and a demo flag from
 * the intent, then initDrawer builds the drawer and createDataList fills it, either from inline
 * sample JSON or through a SOAP call whose reply arrives in apiResponse. Group taps go to
 * selectItem and child taps to selectChildItem; both put the company's date range, a name, the
 * demo flag and, in demo mode, a sample reply into the fragment's arguments, then push a
 * back-stack transaction. dataList is shared by the adapter, the click listener and both select
 * methods, so its positions must match the drawer's rows.
 */
package com.example.expert;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.example.expert.adapters.CustomDrawerAdapter;
import com.example.expert.baseapi.IBaseApiResponse;
import com.example.expert.fragments.DashBoardFragment;
import com.example.expert.fragments.PerformanceGraphFragment;
import com.example.expert.fragments.SalesRegisterFragment;
import com.example.expert.http.model.ClientComapnyResponse;
import com.example.expert.http.model.ClientUserMenuRequest;
import com.example.expert.http.model.ClientUserMenuResponse;
import com.example.expert.utils.Constants;
import com.example.expert.utils.Utility;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * Implements IBaseApiResponse so Utility.callApi can hand the SOAP reply back through apiResponse
 * on this same object.
 */
public class MainActivity extends ActionBarActivity implements
		FragmentManager.OnBackStackChangedListener, IBaseApiResponse {

	private ActionBar actionBar;
	private DrawerLayout mDrawerLayout;
	private ExpandableListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	/**
	 * Read from the IS_DEMO extra and true when that extra is absent; it picks inline samples over
	 * the service and is passed on to every fragment.
	 */
	private boolean isDemo;
	/**
	 * Drawer groups in display order; a group position indexes this list and, in demo mode,
	 * demoDataList, so the two stay aligned.
	 */
	private ArrayList<ClientUserMenuResponse.UserMenu.ClientMenu> dataList = new ArrayList<ClientUserMenuResponse.UserMenu.ClientMenu>();
	private CustomDrawerAdapter adapter;
	Fragment fragment = null;
	private SearchView mEditsearch;
	/**
	 * Title shown while the drawer is closed; setTitle keeps it current.
	 */
	private String mTitle;
	/**
	 * Activity title captured once in initDrawer and shown while the drawer is open.
	 */
	private String mDrawerTitle;
	private ClientComapnyResponse.ClientCompany clientCompany;
	/**
	 * Demo replies indexed by group position; filled only in demo mode.
	 */
	private List<String> demoDataList = new ArrayList<String>();
	/**
	 * Demo graph replies indexed by child position alone, whatever the group.
	 */
	private List<String> graphDemoDataList = new ArrayList<String>();
	private FragmentManager frgManager;
	/**
	 * Last name given to replaceFragment or selectItem; used as both title and back-stack entry
	 * name.
	 */
	private String nameOfFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);
		actionBar = getSupportActionBar();
		Drawable drawable = new ColorDrawable(getResources().getColor(
				R.color.action_bar_color));
		// set bg color
		actionBar.setBackgroundDrawable(drawable);
		frgManager = getSupportFragmentManager();
		// Registers this activity for back-stack changes on the manager that every transaction
		// below uses.
		frgManager.addOnBackStackChangedListener(this);
		String clientCompanyDetailString = getIntent().getStringExtra(
				"clientcompanydetails");
		isDemo = getIntent().getBooleanExtra("IS_DEMO", true);

		// Get client company detail from intent
		Gson gson = new Gson();
		// Parsed before initDrawer because the live menu request and every selection read the
		// company's id and dates.
		clientCompany = gson.fromJson(clientCompanyDetailString,
				ClientComapnyResponse.ClientCompany.class);
		initDrawer(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * This function initialize drawer layout for list of items
	 */
	private void initDrawer(Bundle savedInstanceState) {
		// Starts from an empty list, so a second call does not keep old menus.
		dataList = new ArrayList<ClientUserMenuResponse.UserMenu.ClientMenu>();

		mTitle = mDrawerTitle = (String) getTitle();
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// Must be found before createDataList, since demo mode calls selectItem, which checks a
		// row on this view.
		mDrawerList = (ExpandableListView) findViewById(R.id.left_drawer);

		// In demo mode this fills dataList synchronously, so the adapter built next already sees
		// the menus; in live mode the list is still empty here.
		createDataList();
		adapter = new CustomDrawerAdapter(this, R.layout.drawer_item, dataList);
		mDrawerList.setAdapter(adapter);
		DrawerItemClickListener drawerItemListner = new DrawerItemClickListener();
		mDrawerList.setOnGroupClickListener(drawerItemListner);

		mDrawerList.setOnChildClickListener(drawerItemListner);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		// The toggle draws the drawer icon and uses the two strings as open and close descriptions
		// for accessibility.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				R.drawable.ic_drawer, R.string.drawer_open,
				R.string.drawer_close) {

			/** Called when a drawer has settled in a completely closed state. */
			@Override
			public void onDrawerClosed(View view) {
				actionBar.setTitle(mTitle);
				// Rebuilds the options menu so it can reflect the drawer's new state.
				invalidateOptionsMenu();
			}

			/** Called when a drawer has settled in a completely open state. */
			@Override
			public void onDrawerOpened(View drawerView) {
				actionBar.setTitle(mDrawerTitle);
				invalidateOptionsMenu();
			}

		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);

	}

	/**
	 * Fills dataList with the drawer's menus. Demo mode uses the sample menus and replies below
	 * and opens the first menu; live mode asks the service for the company's menus, and
	 * apiResponse fills the list.
	 */
	private void createDataList() {
		if (isDemo) {
			// Sample menu reply with four groups; only the fourth has child menus, two of them,
			// each with a graph.
			String jsonStringOfMenus = "{\"Response\":{\"MenuListss\":["
					+ "{\"ClientUserMenuId\":1,\"MenuName\":\"Dashboard\",\"SrNo\":\"1\",\"HasChildData\":false,\"IsDashboard\":true,\"HasChildMenu\":false,\"HasGraph\":false},"
					+ "{\"ClientUserMenuId\":2,\"MenuName\":\"Sales Register\",\"SrNo\":\"2\",\"HasChildData\":true,\"IsDashboard\":false,\"HasChildMenu\":false,\"HasGraph\":false},"
					+ "{\"ClientUserMenuId\":3,\"MenuName\":\"Debtors Outstanding\",\"SrNo\":\"3\",\"HasChildData\":true,\"IsDashboard\":false,\"HasChildMenu\":false,\"HasGraph\":false},"
					+ "{\"ClientUserMenuId\":4,\"MenuName\":\"Performance\",\"SrNo\":\"4\",\"HasChildData\":false,\"IsDashboard\":false,\"HasChildMenu\":true,\"HasGraph\":true,"
					+ "\"ChildMenuListss\":[{\"ClientUserChildMenuId\":1,\"ChildMenuName\":\"Monthly Sales\",\"HasGraph\":true},"
					+ "{\"ClientUserChildMenuId\":2,\"ChildMenuName\":\"Monthly Receipts\",\"HasGraph\":true}]}]}}";
			// One reply a menu position
			demoDataList.add("{\"Response\":["
					+ "{\"DashboardName\":\"Cash Balance\",\"Type\":\"Balance\",\"TotalRecord\":0,\"TotalAmount\":25400.50},"
					+ "{\"DashboardName\":\"Bank Balance\",\"Type\":\"Balance\",\"TotalRecord\":0,\"TotalAmount\":182300.00},"
					+ "{\"DashboardName\":\"Debtors\",\"Type\":\"Balance\",\"TotalRecord\":0,\"TotalAmount\":96750.00},"
					+ "{\"DashboardName\":\"Sales\",\"Type\":\"Transaction\",\"AccountName\":\"Cash Sales\",\"TotalRecord\":12,\"TotalAmount\":54000.00},"
					+ "{\"DashboardName\":\"Sales\",\"Type\":\"Transaction\",\"AccountName\":\"Credit Sales\",\"TotalRecord\":8,\"TotalAmount\":61500.00},"
					+ "{\"DashboardName\":\"Purchase\",\"Type\":\"Transaction\",\"AccountName\":\"Local Purchase\",\"TotalRecord\":5,\"TotalAmount\":38200.00}]}");
			demoDataList.add("{\"Response\":["
					+ "{\"0 Code\":\"D001\",\"1L Date\":\"02/04/2014\",\"2L Party\":\"Shree Auto Parts\",\"3RY Amount\":\"15400.00\"},"
					+ "{\"0 Code\":\"D002\",\"1L Date\":\"05/04/2014\",\"2L Party\":\"City Motors\",\"3RY Amount\":\"8250.50\"},"
					+ "{\"0 Code\":\"D003\",\"1L Date\":\"09/04/2014\",\"2L Party\":\"Highway Garage\",\"3RY Amount\":\"4100.00\"}]}");
			demoDataList.add("{\"Response\":["
					+ "{\"0 Code\":\"D001\",\"1L Party\":\"Shree Auto Parts\",\"2RY Balance\":\"12500.00 C\"},"
					+ "{\"0 Code\":\"D002\",\"1L Party\":\"City Motors\",\"2RY Balance\":\"-3200.00 D\"},"
					+ "{\"0 Code\":\"D003\",\"1L Party\":\"Highway Garage\",\"2RY Balance\":\"-15000.00 D\"}]}");
			// Empty reply for the fourth group, which has child menus, so tapping it expands
			// rather than opening a fragment.
			demoDataList.add("{\"Response\":[]}");
			// One reply a child menu position
			graphDemoDataList.add("{\"Response\":["
					+ "{\"1 Month\":\"Apr 2014\",\"2 Amount\":\"42000\"},{\"1 Month\":\"May 2014\",\"2 Amount\":\"38500\"},"
					+ "{\"1 Month\":\"Jun 2014\",\"2 Amount\":\"51200\"},{\"1 Month\":\"Jul 2014\",\"2 Amount\":\"47800\"}]}");
			graphDemoDataList.add("{\"Response\":["
					+ "{\"1 Month\":\"Apr 2014\",\"2 Amount\":\"30500\"},{\"1 Month\":\"May 2014\",\"2 Amount\":\"36100\"},"
					+ "{\"1 Month\":\"Jun 2014\",\"2 Amount\":\"29900\"},{\"1 Month\":\"Jul 2014\",\"2 Amount\":\"44300\"}]}");

			// Opens group 0 at once so the content area is never blank after start-up in demo
			// mode.
			ClientUserMenuResponse demoMenus = new Gson().fromJson(jsonStringOfMenus, ClientUserMenuResponse.class);
			dataList.addAll(demoMenus.getUserMenu().getClientMenus());
			selectItem(0, dataList.get(0));
		} else {
			ClientUserMenuRequest objClientUserMenuRequest = new ClientUserMenuRequest();
			objClientUserMenuRequest.setClientUserCompanyId(clientCompany.getClientUserCompanyId());
			// The URL code passed here is the one apiResponse switches on to route the reply.
			Utility.callApi(this, this, getString(R.string.progress_please_wait),
					Constants.ApiCalls.URL_CODE_CLIENT_USER_MENU,
					"ClientUserMenu", "http://www.vendor.example/ClientUserMenu",
					objClientUserMenuRequest, true);
		}
	}
	
	/**
	 * A group whose name equals Dashboard in any case gets DashBoardFragment, any other
	 * SalesRegisterFragment; the name is read from dataList at position, the fragment built from
	 * clientMenu. For example position 1, Sales Register, gets SalesRegisterFragment with the
	 * three-row sales sample.
	 */
	public void selectItem(int position,ClientUserMenuResponse.UserMenu.ClientMenu clientMenu) {

		if (dataList.get(position).getMenuName().equalsIgnoreCase("Dashboard")) {
			fragment = new DashBoardFragment(clientMenu);
			nameOfFragment=clientMenu.getMenuName();
		} else {
			fragment = new SalesRegisterFragment(clientMenu);
			nameOfFragment=clientMenu.getMenuName();
		}

		// update the main content by replacing fragments
		Bundle bundle=new Bundle();
		bundle.putString("FromDate",clientCompany.getCompanyFromDate());
		bundle.putString("ToDate",clientCompany.getCompanyToDate());
		bundle.putString("Name",nameOfFragment);
		bundle.putBoolean("IS_DEMO",isDemo);
		if(isDemo) {
			// Only the four demo groups exist, matching the four entries in demoDataList.
			bundle.putString("demo_data",demoDataList.get(position));
		}
		fragment.setArguments(bundle);
		mDrawerList.setItemChecked(position, true);

		replaceFragment(fragment,nameOfFragment);

	}

	/**
	 * Records the name, replaces the content frame, pushes one back-stack entry under that name
	 * and closes the drawer; a null fragment changes only the recorded name.
	 */
	public void replaceFragment(Fragment frg,String nameOfFragment) {
		this.nameOfFragment=nameOfFragment;
		if (frg != null){
			
			frgManager
			.beginTransaction()
			.replace(R.id.content_frame, frg)
			.addToBackStack(nameOfFragment)
			.commit();
			mDrawerLayout.closeDrawers();

			// The title is set only once menus exist, so the start-up screen before the menus
			// arrive keeps its title.
			if (dataList!=null && !dataList.isEmpty()) {
				setTitle(nameOfFragment);
			}
		} 
	}

	@Override
	public void setTitle(CharSequence title) {
		// The cast requires a String title; another CharSequence type would throw here.
		mTitle = (String) title;
		actionBar.setTitle(mTitle);
	}


	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);	
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Pass the event to ActionBarDrawerToggle, if it returns
		// true, then it has handled the app icon touch event
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		// Handle your other action bar items...	  
		switch(item.getItemId()) {
		

		// Home taps the toggle did not claim are consumed here without any action.
		case android.R.id.home:  
			return true;

		default:
			return super.onOptionsItemSelected(item);

		}

	}

	@Override
	//Back stack Management
	public void onBackStackChanged() {
	}

	/**
	 * Builds the graph fragment from the child menu and its parent's menu id. In demo mode the
	 * child position alone picks the sample, so Monthly Sales gets the first graph reply and
	 * Monthly Receipts the second. Unlike replaceFragment it leaves the title and the field
	 * nameOfFragment unchanged.
	 */
	public void selectChildItem(int groupPosition,int childPosition ,ClientUserMenuResponse.UserMenu.ClientMenu.ChildMenu clientMenu,int clientUserMenuId ) {

		Fragment frg= new PerformanceGraphFragment(clientMenu, clientUserMenuId);
		String nameOfFragment=clientMenu.getChildMenuName();
		if(frg!= null){

			Bundle bundle=new Bundle();
			bundle.putString("FromDate",clientCompany.getCompanyFromDate());
			bundle.putString("ToDate",clientCompany.getCompanyToDate());
			bundle.putString("Name",nameOfFragment);
			bundle.putBoolean("IS_DEMO",isDemo);
			if(isDemo) {
				bundle.putString("demo_data",graphDemoDataList.get(childPosition));
			}
			frg.setArguments(bundle);

			frgManager
			.beginTransaction()
			.replace(R.id.content_frame, frg)
			.addToBackStack(nameOfFragment)
			.commit();
			// Highlights the parent group, not the child row.
			mDrawerList.setItemChecked(groupPosition, true);

			mDrawerLayout.closeDrawers();

		}

		}

	@Override
	public void onBackPressed() {
		// Each selection adds one entry, so with fewer than two entries back closes the screen
		// instead of leaving the content frame empty. For example Dashboard then Sales Register
		// gives two entries, and back pops to Dashboard.
		if(frgManager.getBackStackEntryCount()<2){
			finish();
		}else{
			// Pops at once so the count is current if back is pressed again.
			frgManager.popBackStackImmediate();
		}
	}

	@Override
	public void apiResponse(SoapObject apiResponse, int apiUrlCode) {
		if(apiResponse!=null){
			switch (apiUrlCode) {
			// user menu
			case Constants.ApiCalls.URL_CODE_CLIENT_USER_MENU:
				Gson gson=new Gson();
				// Property 0 of the SOAP reply is read as a JSON string. Any null level or an
				// empty menu list leaves the drawer unchanged.
				ClientUserMenuResponse clientUserMenuResponse=gson.fromJson(apiResponse.getPropertyAsString(0), ClientUserMenuResponse.class);
				if(clientUserMenuResponse!=null && clientUserMenuResponse.getUserMenu()!=null && clientUserMenuResponse.getUserMenu().getClientMenus()!=null && !clientUserMenuResponse.getUserMenu().getClientMenus().isEmpty()){
					// Menus are appended, so a repeated reply adds them again after the
					// existing entries, and index 0 still opens the first one.
					dataList.addAll(clientUserMenuResponse.getUserMenu().getClientMenus());
					// The adapter is rebuilt over the grown list and set after the first menu is
					// opened.
					adapter = new CustomDrawerAdapter(this, R.layout.drawer_item, dataList);
					selectItem(0,dataList.get(0));
					mDrawerList.setAdapter(adapter);
				}
				break;
			default:
			    break;
			}
		}else{
			// A null reply only shows a message; the drawer stays as it was.
			Toast.makeText(this, "Null respose", Toast.LENGTH_LONG).show();
		}
		
	}

	/**
	 * One instance serves both group and child taps, reading rows from dataList by position.
	 */
	private class DrawerItemClickListener implements ExpandableListView.OnGroupClickListener ,ExpandableListView.OnChildClickListener  {

		@Override
		public boolean onGroupClick(ExpandableListView parent, View v,
				int groupPosition, long id) {
			boolean isClicked=false;
			// Groups with child menus return false, letting the list expand or collapse them
			// itself.
			if(!dataList.get(groupPosition).getHasChildMenu()){
							
				selectItem(groupPosition,(dataList.get(groupPosition)));
				isClicked=true;
			}
			return isClicked;
		}

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			
			boolean isClicked=false;
			// A child with a null name is ignored and the tap is left unhandled.
			if(dataList.get(groupPosition).getChildMenuListss().get(childPosition).getChildMenuName()!=null){
			selectChildItem(groupPosition, childPosition, dataList.get(groupPosition).getChildMenuListss().get(childPosition), dataList.get(groupPosition).getClientUserMenuId());
			isClicked=true;
			}
			
			return isClicked;
		}
	}

	/**
	 * Anything reported through this callback is ignored here.
	 */
	@Override
	public void apiNoIntenet_ConnectionTimeout(SoapObject apiResponse,
			int apiUrlCode) {
	}
	
}
