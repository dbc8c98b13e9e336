package com.example.expert;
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
import android.view.View;
import android.widget.ExpandableListView;

import com.example.expert.adapters.CustomDrawerAdapter;
import com.example.expert.baseapi.IBaseApiResponse;
import com.example.expert.http.model.ClientComapnyResponse;
import com.example.expert.http.model.ClientUserMenuResponse;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends ActionBarActivity implements
		FragmentManager.OnBackStackChangedListener, IBaseApiResponse {

	private ActionBar actionBar;
	private DrawerLayout mDrawerLayout;
	private ExpandableListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	private boolean isDemo;
	private ArrayList<ClientUserMenuResponse.UserMenu.ClientMenu> dataList = new ArrayList<ClientUserMenuResponse.UserMenu.ClientMenu>();
	private CustomDrawerAdapter adapter;
	Fragment fragment = null;
	private SearchView mEditsearch;
	private String mTitle;
	private String mDrawerTitle;
	private ClientComapnyResponse.ClientCompany clientCompany;
	private List<String> demoDataList = new ArrayList<String>();
	private List<String> graphDemoDataList = new ArrayList<String>();
	private FragmentManager frgManager;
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
		// This activity receives back stack change callbacks for the lifetime of this manager.
		frgManager.addOnBackStackChangedListener(this);
		String clientCompanyDetailString = getIntent().getStringExtra(
				"clientcompanydetails");
		// A missing IS_DEMO extra defaults to demo mode, so only an explicit false selects the
		// live path.
		isDemo = getIntent().getBooleanExtra("IS_DEMO", true);

		// Get client company detail from intent
		Gson gson = new Gson();
		// Gson returns null for a null string, so clientCompany is null when the details extra is
		// absent.
		clientCompany = gson.fromJson(clientCompanyDetailString,
				ClientComapnyResponse.ClientCompany.class);
		// Must follow the actionBar assignment, because initDrawer configures the action bar.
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
		dataList = new ArrayList<ClientUserMenuResponse.UserMenu.ClientMenu>();

		mTitle = mDrawerTitle = (String) getTitle();
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ExpandableListView) findViewById(R.id.left_drawer);

		// Fills dataList before the adapter is built, since the adapter receives this same list.
		createDataList();
		adapter = new CustomDrawerAdapter(this, R.layout.drawer_item, dataList);
		mDrawerList.setAdapter(adapter);
		DrawerItemClickListener drawerItemListner = new DrawerItemClickListener();
		// One listener instance handles both group and child clicks.
		mDrawerList.setOnGroupClickListener(drawerItemListner);

		mDrawerList.setOnChildClickListener(drawerItemListner);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				R.drawable.ic_drawer, R.string.drawer_open,
				R.string.drawer_close) {

			/** Called when a drawer has settled in a completely closed state. */
			@Override
			public void onDrawerClosed(View view) {
				actionBar.setTitle(mTitle);
				// Rebuilds the options menu so its items can reflect the drawer's closed state.
				invalidateOptionsMenu();
			}

			/** Called when a drawer has settled in a completely open state. */
			@Override
			public void onDrawerOpened(View drawerView) {
				actionBar.setTitle(mDrawerTitle);
				invalidateOptionsMenu();
			}

		};

	}

}
