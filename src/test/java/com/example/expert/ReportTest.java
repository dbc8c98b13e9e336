/*
 * Robolectric tests of MainActivity's live screens. Before each test, Host starts the stub
 * service, CompanyTest.selectCompany lists the companies, the first one is tapped, and
 * MainActivity is built from the intent that tap started, with settle waiting for its first calls.
 * The tests drive the drawer, the dashboard, report lists, the From-To date dialog, search, party
 * detail with SMS and e-mail, the graph, CSV export, and a rebuild from saved state. Helpers
 * settle and return the fragment in the content frame, open a drawer entry by flat position, and
 * collect a report's header, row and footer texts.
 */
package com.example.expert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SearchView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.expert.adapters.SalesRegisterAdapter;
import com.example.expert.fragments.DashBoardFragment;
import com.example.expert.fragments.DetailFragment;
import com.example.expert.fragments.PerformanceGraphFragment;
import com.example.expert.fragments.SalesRegisterFragment;
import com.example.expert.stub.ExpertWebServiceStub;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.eazegraph.lib.charts.BarChart;
import org.eazegraph.lib.models.BarModel;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The live screens of MainActivity, against the web-service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

	/**
	 * Set to null by a test that stops the service early, so stopService skips it.
	 */
	private ExpertWebServiceStub service;
	/**
	 * Kept so a test can pause, save state for and stop the very activity it opened.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;
	private ExpandableListView drawer;

	@Before
	public void openCompany() throws Exception {
		service = Host.startService();
		SelectCompany company = CompanyTest.selectCompany(1);
		shadowOf((ListView) company.findViewById(R.id.lstCompany)).performItemClick(0);
		Intent toMain = shadowOf(company).getNextStartedActivity();
		// setup runs create, start and resume. The dashboard's data only arrives after settle.
		controller = Robolectric.buildActivity(MainActivity.class, toMain).setup();
		main = controller.get();
		Host.settle();
		// Looked up once, on the activity built here.
		drawer = (ExpandableListView) main.findViewById(R.id.left_drawer);
	}

	@After
	public void stopService() throws Exception {
		if (service != null) {
			service.stop();
		}
	}


	private Fragment shown() throws Exception {
		// Waits for background calls and their results first, so the fragment returned is the one
		// the last action leads to.
		Host.settle();
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	private Fragment openMenu(int flatPosition) throws Exception {
		// Flat positions count groups and any expanded children together, and the same number is
		// passed as the id. With nothing expanded, position n is group n.
		drawer.performItemClick(null, flatPosition, flatPosition);
		return shown();
	}

	/** Lets the drawer's slide run: it moves as the window is drawn. */
	private void animate() {
		// The slide only moves when frames are drawn. Each of the 20 steps advances the clock 50
		// ms and draws the window, one second in all.
		View window = main.getWindow().getDecorView();
		for (int frame = 0; frame < 20; frame++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
		}
	}

	private static List<String> texts(Fragment fragment, int id) {
		return Host.texts(fragment.getView().findViewById(id));
	}

	@Test
	public void drawerListsTheCompanysMenusAndTheToggleSetsTitles() throws Exception {
		assertEquals(Arrays.asList("Dashboard", "Sales Register", "Debtors Outstanding", "Performance"),
				DemoTest.groups(drawer));
		assertTrue(shown() instanceof DashBoardFragment);
		assertEquals("Dashboard", main.getSupportActionBar().getTitle());

		// The home button toggles the drawer; the drawer's listener sets the titles.
		DrawerLayout layout = (DrawerLayout) main.findViewById(R.id.drawer_layout);
		shadowOf(main).clickMenuItem(android.R.id.home);
		animate();
		assertTrue(layout.isDrawerOpen(GravityCompat.START));
		// While the drawer is open the title is the app's name. After closing, it is the current
		// screen's title again.
		assertEquals("Expert", main.getSupportActionBar().getTitle());
		shadowOf(main).clickMenuItem(android.R.id.home);
		animate();
		// isDrawerVisible, unlike isDrawerOpen, is still true while the drawer is partly slid in,
		// so this proves the close has finished.
		assertFalse(layout.isDrawerVisible(GravityCompat.START));
		assertEquals("Dashboard", main.getSupportActionBar().getTitle());
	}

	@Test
	public void dashboardShowsTilesAndGroupsPicksADateAndOpensReports() throws Exception {
		Fragment dashboard = shown();
		// The first text joins the company name and upload date. Each tile joins an amount and its
		// label with a newline.
		assertEquals(Arrays.asList("Demo Auto Traders (24-25)\n UploadDate : 2025-04-02 18:30", "As on 2025-03-31",
				"49100.50\nDebtors", "82100.50\nSales To Date", "33000.00\nReceipts To Date",
				"Sales", "3", "11850.50", "Receipts", "1", "5000.00"), Host.texts(dashboard.getView()));
		ExpandableListView groups = (ExpandableListView) dashboard.getView().findViewById(R.id.lstTransactionSummary);
		// The list's layout height is read before expanding, so the check can show that collapsing
		// returns it to this value.
		int height = groups.getLayoutParams().height;
		groups.expandGroup(0);
		// Called only to settle the looper and any call the expansion starts.
		shown();
		assertTrue(Host.texts(groups).containsAll(Arrays.asList("Cash Sales", "2", "4600.00", "Credit Sales", "7250.50")));
		groups.collapseGroup(0);
		assertEquals(height, groups.getLayoutParams().height);

		dashboard.getView().findViewById(R.id.txtAsOn).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so 2 is March and the picked date is 2025-03-15.
		picker.updateDate(2025, 2, 15);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(Arrays.asList("As on 2025-03-15", "42250.00\nDebtors", "70250.00\nSales To Date",
				"28000.00\nReceipts To Date", "Sales", "1", "4750.00", "Receipts", "1", "6000.00"),
				Host.texts(shown().getView()).subList(1, 11));

		// A tile and a transaction row each open the report of their menu.
		dashboard.getView().findViewById(R.id.txtBalance1).performClick();
		assertTrue(shown() instanceof SalesRegisterFragment);
		assertEquals("Debtors Outstanding", main.getSupportActionBar().getTitle());
		main.onBackPressed();
		// Back shows the dashboard again, so its list is looked up anew instead of reusing the
		// earlier reference.
		groups = (ExpandableListView) shown().getView().findViewById(R.id.lstTransactionSummary);
		groups.expandGroup(0);
		// With group 0 expanded, flat position 1 is its first child row.
		groups.performItemClick(null, 1, 0);
		assertTrue(shown() instanceof SalesRegisterFragment);
		assertEquals("Sales Register", main.getSupportActionBar().getTitle());
	}

	@Test
	public void reportShowsRowsWithHeaderAlignmentAndTotals() throws Exception {
		Fragment report = openMenu(1);
		assertEquals(Arrays.asList("Date", "Party", "Amount"), texts(report, R.id.lstDataHeader));
		ListView rows = rows(report);
		assertEquals(3, rows.getAdapter().getCount());
		// Row views are built straight from the adapter with no convertView, so they do not depend
		// on the ListView having been laid out.
		ViewGroup row = (ViewGroup) rows.getAdapter().getView(0, null, rows);
		assertEquals(Arrays.asList("31/03/2025", "Shree Auto Parts", "7250.50"), Host.texts(row));
		// Masking with HORIZONTAL_GRAVITY_MASK drops the vertical part, leaving only the column's
		// left or right alignment.
		assertEquals(Gravity.LEFT, ((TextView) row.getChildAt(0)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
		assertEquals(Gravity.RIGHT, ((TextView) row.getChildAt(2)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
		// The footer holds one cell per column. Only the amount column gets a total; the others
		// stay empty.
		assertEquals(Arrays.asList("", "", "11850.50"), footer(report));

		// Balances carry C or D: a negative total is shown as a D amount.
		Fragment outstanding = openMenu(2);
		assertEquals(Arrays.asList("Shree Auto Parts", "-26150.50 D"),
				Host.texts(rows(outstanding).getAdapter().getView(0, null, rows(outstanding))));
		assertEquals(Arrays.asList("", "49100.50 D"), footer(outstanding));
	}

	private static ListView rows(Fragment report) {
		return (ListView) report.getView().findViewById(R.id.lstData);
	}

	private static List<String> footer(Fragment report) {
		// Footer cells are read directly, empty ones included, which Host.texts would skip.
		LinearLayout footer = (LinearLayout) report.getView().findViewById(R.id.lstDataFooter);
		List<String> totals = new java.util.ArrayList<String>();
		for (int i = 0; i < footer.getChildCount(); i++) {
			totals.add(((TextView) footer.getChildAt(i)).getText().toString());
		}
		return totals;
	}

	private static String fromTo(Dialog dialog, String from, String to) throws Exception {
		EditText fromDate = (EditText) dialog.findViewById(R.id.edtFromDate);
		EditText toDate = (EditText) dialog.findViewById(R.id.edtToDate);
		fromDate.setText(from);
		// Errors from the previous attempt are cleared first, so the message returned belongs to
		// this click.
		fromDate.setError(null);
		toDate.setText(to);
		toDate.setError(null);
		dialog.findViewById(R.id.btnOk).performClick();
		Host.settle();
		// The from-date error wins when both are set. With neither set, String.valueOf gives the
		// text "null".
		return String.valueOf(fromDate.getError() != null ? fromDate.getError() : toDate.getError());
	}

	@Test
	public void fromToDialogChecksItsDatesAndCancelKeepsTheRows() throws Exception {
		Fragment report = openMenu(1);
		RadioButton fromTo = (RadioButton) report.getView().findViewById(R.id.rbFromTO);
		fromTo.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Please Select From Date", fromTo(dialog, "", ""));
		assertEquals("Please Select To Date", fromTo(dialog, "2025-03-01", ""));
		// 2024-04-01 is the earliest date the dialog accepts here. A from date before it, or a to
		// date before the from date, each gets its own message.
		assertEquals("Please Select From Date from 2024-04-01", fromTo(dialog, "2024-03-01", "2025-03-31"));
		assertEquals("Please Select ToDate from 2024-04-01", fromTo(dialog, "2025-03-15", "2025-03-01"));
		assertTrue(dialog.isShowing());
		assertEquals(3, rows(report).getAdapter().getCount());

		// A valid range closes the dialog and reloads: four rows whose amounts total 16600.50.
		assertEquals("null", fromTo(dialog, "2025-03-01", "2025-03-31"));
		assertFalse(dialog.isShowing());
		assertEquals(4, rows(report).getAdapter().getCount());
		assertEquals(Arrays.asList("", "", "16600.50"), footer(report));
		// A configuration change on the same instance keeps the From-To rows rather than going
		// back to the three default ones.
		DemoTest.configurationChange(main);
		Host.settle();
		assertEquals(4, rows(report).getAdapter().getCount());

		// Cancel goes back to As On and asks for nothing: the rows stay.
		fromTo.performClick();
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btnCancle).performClick();
		Host.settle();
		assertFalse(dialog.isShowing());
		assertTrue(((RadioButton) report.getView().findViewById(R.id.rbAsOn)).isChecked());
		assertEquals(4, rows(report).getAdapter().getCount());

		// A range without rows shows the screen's own message.
		fromTo.performClick();
		fromTo(ShadowDialog.getLatestDialog(), "2024-07-01", "2024-07-31");
		assertEquals(0, rows(report).getAdapter().getCount());
		assertEquals(View.VISIBLE, report.getView().findViewById(R.id.lstDataEmptyView).getVisibility());
	}

	private SearchView searchView(View view) {
		// Depth-first search for the first SearchView in the tree, or null if there is none. The
		// action bar sits under the decor view, not under the fragment.
		if (view instanceof SearchView) {
			return (SearchView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				SearchView found = searchView(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void searchInTheActionBarFiltersTheRows() throws Exception {
		Fragment report = openMenu(1);
		SearchView search = searchView(main.getWindow().getDecorView());
		// The query is applied without submitting. A lower-case query still matches a capitalized
		// party name, leaving one row.
		search.setQuery("city", false);
		assertEquals(1, rows(report).getAdapter().getCount());
		assertTrue(Host.texts(rows(report).getAdapter().getView(0, null, rows(report))).contains("City Motors"));
		search.setQuery("", false);
		// An empty query brings all three rows back.
		assertEquals(3, rows(report).getAdapter().getCount());
	}

	@Test
	public void partyDetailShowsItsRowsAndHandsMessagesToSmsAndEmail() throws Exception {
		Fragment report = openMenu(1);
		// Tapping a report row opens that party's detail, titled with the party's name.
		shadowOf(rows(report)).performItemClick(0);
		Fragment detail = shown();
		assertTrue(detail instanceof DetailFragment);
		assertEquals("Shree Auto Parts", main.getSupportActionBar().getTitle());
		assertEquals(Arrays.asList("Date", "Type", "Amount"), texts(detail, R.id.lstDataHeader));
		assertEquals(2, rows(detail).getAdapter().getCount());
		// The detail has its own header, and its amounts carry the same C or D suffix as the
		// report.
		assertEquals(Arrays.asList("31/03/2025", "Sales", "-7250.50 D"),
				Host.texts(rows(detail).getAdapter().getView(0, null, rows(detail))));
		assertEquals(Arrays.asList("", "", "8750.50 D"), footer(detail));

		// Cancel on the From-To dialog leaves Message and E-mail working.
		detail.getView().findViewById(R.id.rbFromTO).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnCancle).performClick();
		Host.settle();

		// The started intent has the shape Utility.sendMessage builds: ACTION_SENDTO, an smsto:
		// URI with the number, and the text in sms_body.
		shadowOf(main).clickMenuItem(R.id.action_message);
		Host.settle();
		Intent sms = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:9811111111", sms.getDataString());
		assertEquals("Dear Shree Auto Parts, your balance with us as on 31/03/2025 is Rs. 26150.50.",
				sms.getStringExtra("sms_body"));

		shadowOf(main).clickMenuItem(R.id.action_email);
		Host.settle();
		Intent email = shadowOf(main).getNextStartedActivity();
		// A bare mailto: URI with the address in EXTRA_EMAIL, the same shape as Utility.sendEmail.
		assertEquals("mailto:", email.getDataString());
		assertEquals(Arrays.asList("accounts@shreeauto.example"), Arrays.asList(email.getStringArrayExtra(Intent.EXTRA_EMAIL)));
		assertEquals("Dear Shree Auto Parts, from 01/04/2024 to 31/03/2025 we billed you Rs. 38150.50 and received Rs. 12000.00.",
				email.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void graphDrawsOneBarARow() throws Exception {
		// Position 3 expands the fourth group. Its first child is then at flat position 4.
		openMenu(3);
		assertTrue(drawer.isGroupExpanded(3));
		Fragment graph = openMenu(4);
		assertTrue(graph instanceof PerformanceGraphFragment);
		assertEquals("Monthly Sales", main.getSupportActionBar().getTitle());
		List<BarModel> bars = ((BarChart) graph.getView().findViewById(R.id.barchart)).getData();
		// Six bars, the first labelled Apr and the last Mar, with values checked exactly.
		assertEquals(6, bars.size());
		assertEquals("Apr", bars.get(0).getLegendLabel());
		assertEquals(20000f, bars.get(0).getValue(), 0f);
		assertEquals("Mar", bars.get(5).getLegendLabel());
		assertEquals(16600.5f, bars.get(5).getValue(), 0f);
		DemoTest.configurationChange(main);
		Host.settle();
		// The chart keeps exactly 6 bars across a configuration change on the same instance.
		assertEquals(6, ((BarChart) graph.getView().findViewById(R.id.barchart)).getData().size());
	}

	@Test
	public void aDetailWithoutItsRowsSendsNothing() throws Exception {
		Fragment report = openMenu(1);
		// With the service stopped after the report has loaded, the detail's own request fails.
		// The message and e-mail items then start nothing.
		service.stop();
		service = null;
		shadowOf(rows(report)).performItemClick(0);
		assertTrue(shown() instanceof DetailFragment);
		shadowOf(main).clickMenuItem(R.id.action_message);
		shadowOf(main).clickMenuItem(R.id.action_email);
		Host.settle();
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	/**
	 * Builds a row keyed by column index from 0 upward, the shape of the report adapter's data
	 * rows.
	 */
	private static HashMap<Integer, Object> row(Object... cells) {
		HashMap<Integer, Object> row = new HashMap<Integer, Object>();
		for (int i = 0; i < cells.length; i++) {
			row.put(i, cells[i]);
		}
		return row;
	}

	@Test
	public void totalsAreExactATextCellClearsItsColumnAndEachAdapterKeepsItsWidths() {
		HashMap<Integer, String> header = new HashMap<Integer, String>();
		header.put(0, "1L Party");
		header.put(1, "2RY Amount");
		header.put(2, "3RY Balance");
		List<HashMap<Integer, Object>> data = new java.util.ArrayList<HashMap<Integer, Object>>(Arrays.asList(
				row("A", "0.10", "1.00 C"), row("B", "0.20", "n/a"), row("C", "0.30", "2.00 D")));
		SalesRegisterAdapter adapter = new SalesRegisterAdapter(main, null, data, header);
		assertEquals(Arrays.asList("", "0.60", ""), new java.util.ArrayList<String>(adapter.getTotalMap().values()));

		HashMap<Integer, String> otherHeader = new HashMap<Integer, String>();
		otherHeader.put(0, "1L Party");
		List<HashMap<Integer, Object>> otherData = new java.util.ArrayList<HashMap<Integer, Object>>();
		otherData.add(row("Z"));
		// A second adapter is built with a one-column header. Afterwards the first adapter must
		// still render all three of its cells.
		new SalesRegisterAdapter(main, null, otherData, otherHeader);
		ListView list = new ListView(main);
		assertEquals(Arrays.asList("A", "0.10", "1.00 C"), Host.texts(adapter.getView(0, null, list)));
	}

	@Test
	public void screensThatTheSystemRebuildsGetTheirMenusBack() throws Exception {
		openMenu(3);
		Fragment graph = openMenu(4);
		Fragment report = openMenu(1);
		shadowOf(rows(report)).performItemClick(0);
		shown();

		// The process ends with the screens' state kept; the activity is built anew from it.
		Bundle state = new Bundle();
		// Pausing, saving state and stopping is how the system puts the activity away. The new
		// instance is built from that Bundle, as after the process ends.
		controller.pause().saveInstanceState(state).stop();
		main = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup(state).get();
		// The rebuilt activity starts on the dashboard, with the screens opened earlier still on
		// the back stack.
		assertTrue(shown() instanceof DashBoardFragment);

		// Back pops the screens in reverse order: detail, then report, then graph. Each must show
		// its data again.
		main.onBackPressed();
		Fragment detail = shown();
		assertTrue(detail instanceof DetailFragment);
		assertEquals(2, rows(detail).getAdapter().getCount());
		shadowOf(main).clickMenuItem(R.id.action_export);
		// Export works on the restored detail; the toast names the report's CSV file.
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("Sales Register.csv"));

		main.onBackPressed();
		report = shown();
		assertTrue(report instanceof SalesRegisterFragment);
		assertEquals(3, rows(report).getAdapter().getCount());

		main.onBackPressed();
		graph = shown();
		assertEquals(6, ((BarChart) graph.getView().findViewById(R.id.barchart)).getData().size());
		((PerformanceGraphFragment) graph).onKey(graph.getView(), KeyEvent.KEYCODE_BACK,
				new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// The graph's own back-key handling leads to the dashboard, whose data shows again.
		Fragment dashboard = shown();
		assertTrue(dashboard instanceof DashBoardFragment);
		assertTrue(Host.texts(dashboard.getView()).contains("49100.50\nDebtors"));
	}

	@Test
	public void exportWritesTheReportAndTheDetailRows() throws Exception {
		// Export writes under the external storage directory, in Expert/CSV Data, into a file
		// named after the report's title.
		File csv = new File(Environment.getExternalStorageDirectory(), "Expert/CSV Data/Sales Register.csv");
		Fragment report = openMenu(1);
		shadowOf(main).clickMenuItem(R.id.action_export);
		assertEquals("Your data exported at " + csv.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
		List<String> lines = Files.readAllLines(csv.toPath());
		// Report export writes a header line and quotes every cell, including the code column that
		// the screen does not show.
		assertEquals(Arrays.asList("\"Code\",\"Date\",\"Party\",\"Amount\"",
				"\"D001\",\"31/03/2025\",\"Shree Auto Parts\",\"7250.50\""), lines.subList(0, 2));
		// Four lines: the header plus the three report rows.
		assertEquals(4, lines.size());

		shadowOf(rows(report)).performItemClick(0);
		shown();
		shadowOf(main).clickMenuItem(R.id.action_export);
		lines = Files.readAllLines(csv.toPath());
		// Detail export overwrites the same file with one line per detail row, two here, and no
		// header line. Cells are quoted, end in a tab and are separated by semicolons. The first
		// line's first cell joins the party's name, number and e-mail with ###.
		assertEquals(2, lines.size());
		assertEquals("\"Shree Auto Parts###9811111111###accounts@shreeauto.example\t\";\"31/03/2025\t\";\"Sales\t\";\"-7250.50 D\t\"",
				lines.get(0));
	}
}
