package com.example.expert;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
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
import com.example.expert.http.model.ClientUserMenuResponse;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class MainActivity extends ActionBarActivity implements FragmentManager.OnBackStackChangedListener,IBaseApiResponse {

	private DrawerLayout mDrawerLayout;
	private ExpandableListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	private String mTitle;
	private ActionBar actionBar;
	private FragmentManager frgManager;
	private CustomDrawerAdapter adapter;
	private String nameOfFragment;
	private ClientComapnyResponse.ClientCompany clientCompany;
	private boolean isDemo;
	private ArrayList<ClientUserMenuResponse.UserMenu.ClientMenu> dataList = new ArrayList<ClientUserMenuResponse.UserMenu.ClientMenu>();
	Fragment fragment = null;
	private List<String> demoDataList = new ArrayList<>();
	private List<String> graphDemoDataList = new ArrayList<>();

	
	/**
	 * The fragment type comes from the name at dataList[position]. Only "Dashboard", in any case,
	 * gets the dashboard; every other name opens the sales register. clientCompany must be set
	 * first. In demo mode, demoDataList needs an entry at position.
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
			bundle.putString("demo_data",demoDataList.get(position));
		}
		fragment.setArguments(bundle);
		mDrawerList.setItemChecked(position, true);

		replaceFragment(fragment,nameOfFragment);

	}

	public void replaceFragment(Fragment frg,String nameOfFragment) {
		this.nameOfFragment=nameOfFragment;
		if (frg != null){
			
			frgManager
			.beginTransaction()
			.replace(R.id.content_frame, frg)
			.addToBackStack(nameOfFragment)
			.commit();
			mDrawerLayout.closeDrawers();

			// The title is changed only once the menu list holds entries.
			if (dataList!=null && !dataList.isEmpty()) {
				setTitle(nameOfFragment);
			}
		} 
	}

	@Override
	public void setTitle(CharSequence title) {
		// The cast means only String titles are accepted; any other CharSequence throws
		// ClassCastException.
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
		

		// Home is consumed here only when the drawer toggle did not already handle it.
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

	public void selectChildItem(int groupPosition,int childPosition ,ClientUserMenuResponse.UserMenu.ClientMenu.ChildMenu clientMenu,int clientUserMenuId ) {

		// In demo mode the graph data is picked by childPosition alone, so the same child index
		// shares data across groups.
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
			mDrawerList.setItemChecked(groupPosition, true);

			mDrawerLayout.closeDrawers();

		}

		}

	@Override
	public void onBackPressed() {
		// Every screen is added to the back stack, so the first screen shown is itself entry 1.
		// Below two entries the activity finishes rather than popping to an empty content frame.
		if(frgManager.getBackStackEntryCount()<2){
			finish();
		}else{
			frgManager.popBackStackImmediate();
		}
	}

	@Override
	public void apiResponse(SoapObject apiResponse, int apiUrlCode) {
		if(apiResponse!=null){
			switch (apiUrlCode) {
			// client companies and user menu
			case 3:
				Gson gson=new Gson();
				// Property 0 of the SOAP reply is read as a JSON string. Any null level or an
				// empty company list leaves the drawer unchanged.
				ClientUserMenuResponse clientUserMenuResponse=gson.fromJson(apiResponse.getPropertyAsString(0), ClientUserMenuResponse.class);
				if(clientUserMenuResponse!=null && clientUserMenuResponse.getUserMenu()!=null && clientUserMenuResponse.getUserMenu().getClientCompanies()!=null && !clientUserMenuResponse.getUserMenu().getClientCompanies().isEmpty()){
					// Companies are appended, so a repeated reply adds them again after the
					// existing entries, and index 0 still opens the first one.
					dataList.addAll(clientUserMenuResponse.getUserMenu().getClientCompanies());
					adapter = new CustomDrawerAdapter(this, R.layout.drawer_item, dataList);
					selectItem(0,dataList.get(0));
					mDrawerList.setAdapter(adapter);
				}
				break;
			default:
			    break;
			}
		}else{
			Toast.makeText(this, "Null respose", Toast.LENGTH_LONG).show();
		}
		
	}

	private class DrawerItemClickListener implements ExpandableListView.OnGroupClickListener ,ExpandableListView.OnChildClickListener  {

		@Override
		public boolean onGroupClick(ExpandableListView parent, View v,
				int groupPosition, long id) {
			boolean isClicked=false;
			// Returning true consumes the click, so groups without children open a screen and
			// never expand. Groups with children return false, which lets the list expand them.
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
			// A child with a null name is ignored and the click is not consumed.
			if(dataList.get(groupPosition).getChildMenuListss().get(childPosition).getChildMenuName()!=null){
			selectChildItem(groupPosition, childPosition, dataList.get(groupPosition).getChildMenuListss().get(childPosition), dataList.get(groupPosition).getClientUserMenuId());
			isClicked=true;
			}
			
			return isClicked;
		}
	}

	@Override
	public void apiNoIntenet_ConnectionTimeout(SoapObject apiResponse,
			int apiUrlCode) {
	}
	
}
