/*
 * Robolectric tests of demo mode, with no service started. The launcher's Demo button leads
 * through SelectCompany straight into MainActivity, and the tests check the drawer menus, the
 * dashboard, a report, a graph and back navigation. The helpers here are also used by ReportTest:
 * groups reads the drawer's group names through its adapter, shown runs the main looper and
 * returns the fragment in the content frame, and configurationChange delivers a change to the live
 * activity. Each step runs the main looper rather than Host.settle, since no background calls are
 * waited on here.
 */
package com.example.expert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.example.expert.fragments.DashBoardFragment;
import com.example.expert.fragments.PerformanceGraphFragment;
import com.example.expert.fragments.SalesRegisterFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eazegraph.lib.charts.BarChart;
import org.eazegraph.lib.models.BarModel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DemoTest {

	@Test
	public void launcherShowsDemoAndLogin() {
		DemoOrLoginScreen launcher = Robolectric.setupActivity(DemoOrLoginScreen.class);
		// The whole content view is read, so any other visible text on the launcher would fail
		// this check.
		assertEquals(Arrays.asList("Demo", "Login"), Host.texts(launcher.findViewById(android.R.id.content)));
	}

	/** Demo -> SelectCompany -> MainActivity, the way the buttons and the company hand on. */
	static MainActivity openDemo() {
		DemoOrLoginScreen launcher = Robolectric.setupActivity(DemoOrLoginScreen.class);
		launcher.findViewById(R.id.btnDemo).performClick();
		// Each hop takes the intent that the previous activity tried to start and builds the next
		// activity from it, as the system would.
		Intent toCompany = shadowOf(launcher).getNextStartedActivity();
		SelectCompany company = Robolectric.buildActivity(SelectCompany.class, toCompany).setup().get();
		// In demo mode, SelectCompany hands on and finishes itself during setup, without a list to
		// tap.
		assertTrue(company.isFinishing());
		Intent toMain = shadowOf(company).getNextStartedActivity();
		assertTrue(toMain.getBooleanExtra("IS_DEMO", false));
		MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
		// Lets posted work, such as the first fragment transaction, run before the caller looks at
		// the screen.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	static Fragment shown(MainActivity main) {
		// Fragment commits are posted to the main looper, so it runs first; otherwise the previous
		// fragment could still be found.
		shadowOf(Looper.getMainLooper()).idle();
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** A configuration change that the activity takes without being rebuilt. */
	static void configurationChange(MainActivity main) {
		// Called on the same instance instead of recreating it, which is the path taken when the
		// activity handles configuration changes itself.
		main.onConfigurationChanged(main.getResources().getConfiguration());
		shadowOf(Looper.getMainLooper()).idle();
	}

	static List<String> groups(ExpandableListView drawer) {
		ExpandableListAdapter adapter = drawer.getExpandableListAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			// Each group view is built fresh with a null convertView and cast to TextView, which
			// the drawer's row layout must satisfy.
			names.add(((TextView) adapter.getGroupView(i, false, null, drawer)).getText().toString());
		}
		return names;
	}

	@Test
	public void demoShowsDashboardReportAndGraph() {
		MainActivity main = openDemo();
		ExpandableListView drawer = (ExpandableListView) main.findViewById(R.id.left_drawer);
		assertEquals(Arrays.asList("Dashboard", "Sales Register", "Debtors Outstanding", "Performance"), groups(drawer));

		Fragment dashboard = shown(main);
		assertTrue(dashboard instanceof DashBoardFragment);
		List<String> texts = Host.texts(dashboard.getView());
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("25400.50\nCash Balance", "182300.00\nBank Balance",
				"96750.00\nDebtors", "Sales", "20", "115500.00", "Purchase", "5", "38200.00")));
		configurationChange(main);

		// Flat positions count groups and visible children together. With no group expanded,
		// position 1 is the second group.
		drawer.performItemClick(null, 1, 1);
		Fragment report = shown(main);
		assertTrue(report instanceof SalesRegisterFragment);
		assertEquals("Sales Register", main.getSupportActionBar().getTitle());
		List<String> rows = Host.texts(report.getView());
		assertTrue(rows.toString(), rows.containsAll(Arrays.asList("Date", "Party", "Amount", "02/04/2014",
				"Shree Auto Parts", "15400.00", "8250.50", "4100.00", "27750.50")));
		assertFalse(rows.contains("D001"));
		configurationChange(main);

		// A group with child menus expands; its first child opens a graph.
		drawer.performItemClick(null, 3, 3);
		// Once the fourth group, at position 3, is expanded, its first child sits at flat position
		// 4, right after it.
		assertTrue(drawer.isGroupExpanded(3));
		drawer.performItemClick(null, 4, 0);
		Fragment graph = shown(main);
		assertTrue(graph instanceof PerformanceGraphFragment);
		List<BarModel> bars = ((BarChart) graph.getView().findViewById(R.id.barchart)).getData();
		assertEquals(4, bars.size());
		assertEquals("Apr", bars.get(0).getLegendLabel());
		// The check allows no delta, so the chart must hold exactly 42000.
		assertEquals(42000f, bars.get(0).getValue(), 0f);
		configurationChange(main);
		assertEquals(4, bars.size());
		// Demo mode asked no service on those changes: no progress dialog was ever shown.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void backPopsScreensAndFinishesOnTheLast() {
		MainActivity main = openDemo();
		ExpandableListView drawer = (ExpandableListView) main.findViewById(R.id.left_drawer);
		// With nothing expanded, position 2 is the third group, which opens the same report
		// fragment type.
		drawer.performItemClick(null, 2, 2);
		assertTrue(shown(main) instanceof SalesRegisterFragment);
		// The first back pops the report off the back stack. The second, with only the dashboard
		// left, finishes the activity.
		main.onBackPressed();
		assertTrue(shown(main) instanceof DashBoardFragment);
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}
}
