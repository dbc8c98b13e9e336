/*
 * Robolectric tests of the company-selection screen in live mode, run against the local stub
 * service that Host starts before each test and stops after it. selectCompany puts things in the
 * state a login leaves: it stores a client user id, builds the activity, and waits with
 * Host.settle until the background calls have answered. The tests check the listed companies, what
 * a tap hands on to MainActivity and stores, both buttons of the logout question, and the retry
 * dialog when the service is down.
 */
package com.example.expert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.example.expert.app.ExpertApp;
import com.example.expert.stub.ExpertWebServiceStub;
import com.example.expert.utils.MyPreference;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CompanyTest {

	/**
	 * Stopped and set to null by a test that takes the service down early; the null check in
	 * stopService then skips a second stop.
	 */
	private ExpertWebServiceStub service;

	@Before
	public void startService() throws Exception {
		service = Host.startService();
	}

	@After
	public void stopService() throws Exception {
		if (service != null) {
			service.stop();
		}
	}

	/** SelectCompany as a login leaves it: a stored clientUserId, live mode. */
	static SelectCompany selectCompany(int clientUserId) throws Exception {
		// Stored before the activity is built, and commit writes it at once, so the id is there
		// from the screen's first step.
		ExpertApp.getSharedPreferenceEditor("login", Context.MODE_PRIVATE).putInt("clientUserId", clientUserId).commit();
		Intent intent = new Intent(ExpertApp.getAppInstance(), SelectCompany.class).putExtra("IS_DEMO", false);
		SelectCompany company = Robolectric.buildActivity(SelectCompany.class, intent).setup().get();
		// setup only starts the activity. The company list comes from a background call, so the
		// main looper runs until that call and its result are done.
		Host.settle();
		return company;
	}

	@Test
	public void listsTheUsersCompaniesAndATapOpensOne() throws Exception {
		SelectCompany company = selectCompany(1);
		ListView list = (ListView) company.findViewById(R.id.lstCompany);
		// Each company shows as two texts: its name with the year range, then its upload-date
		// line.
		assertEquals(Arrays.asList("Demo Auto Traders (24-25)", "UploadDate : 2025-04-02 18:30",
				"Kiran Textiles (23-24)", "UploadDate : 2024-04-05 10:15"), Host.texts(list));

		// A tap on the first company must start MainActivity in live mode, with the company's
		// details passed as JSON text.
		shadowOf(list).performItemClick(0);
		Intent toMain = shadowOf(company).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
		assertFalse(toMain.getBooleanExtra("IS_DEMO", true));
		assertTrue(toMain.getStringExtra("clientcompanydetails").contains("\"ClientUserCompanyId\":101"));
		MyPreference pref = new MyPreference(company);
		assertEquals("Demo Auto Traders (24-25)", pref.getComapnyName());
		assertEquals("2025-04-02 18:30", pref.getUploadedDate());
		// The login preferences keep the plain company name without the year range, while
		// MyPreference keeps the full shown text.
		assertEquals("Demo Auto Traders",
				ExpertApp.getSharedPreference("login", Context.MODE_PRIVATE).getString("CompanyName", null));
	}

	private static AlertDialog askLogout(SelectCompany company) {
		// Opens the logout question through the options menu and checks its wording before handing
		// the dialog back. Each button is therefore tested on a fresh dialog.
		shadowOf(company).clickMenuItem(R.id.action_logout);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want to logout ?", shadowOf(ask).getMessage().toString());
		return ask;
	}

	@Test
	public void logoutYesClearsAndOpensLoginNoKeepsAll() throws Exception {
		SelectCompany company = selectCompany(1);
		MyPreference pref = new MyPreference(company);
		pref.setLoginMobileNumber("9800000001");

		// No leaves the stored user id, the saved mobile number and the screen as they were, and
		// starts nothing.
		askLogout(company).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.settle();
		assertEquals(1, ExpertApp.getSharedPreference("login", Context.MODE_PRIVATE).getInt("clientUserId", 0));
		assertEquals("9800000001", pref.getLoginMobileNumber());
		assertEquals(null, shadowOf(company).getNextStartedActivity());

		// Yes clears the user id, which then reads back as the default 0, and the saved mobile
		// number. It then starts the login screen.
		askLogout(company).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.settle();
		assertEquals(0, ExpertApp.getSharedPreference("login", Context.MODE_PRIVATE).getInt("clientUserId", 0));
		assertEquals(null, pref.getLoginMobileNumber());
		assertEquals(LoginScreen.class.getName(),
				shadowOf(company).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void serviceDownShowsTheRetryDialog() throws Exception {
		// The service stops before the screen is built, so the first company request fails.
		service.stop();
		service = null;
		selectCompany(1);
		AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(retry.isShowing());
		assertEquals("Expert", shadowOf(retry).getTitle().toString());
		assertEquals(ExpertApp.getAppInstance().getString(R.string.try_again), shadowOf(retry).getMessage().toString());
		// The positive button only closes the dialog. settle lets any follow-up run before the
		// check.
		retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.settle();
		assertFalse(retry.isShowing());
	}
}
