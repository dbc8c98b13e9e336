/*
 * Robolectric tests of the login screen against the local stub service. A mobile number brings up
 * a verification-code dialog, and sending the code gets the answer that the account has expired.
 * Other tests cover the field errors on empty input, a reply that arrives after the screen has
 * finished, a second tap within five minutes that skips the service, and the launcher logging a
 * stored user in again. Each test waits for background calls with Host.settle and reads dialogs
 * from Robolectric's record of the latest one.
 */
package com.example.expert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.EditText;

import com.example.expert.app.ExpertApp;
import com.example.expert.stub.ExpertWebServiceStub;
import com.example.expert.utils.MyPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private ExpertWebServiceStub service;

	@Before
	public void startService() throws Exception {
		service = Host.startService();
	}

	@After
	public void stopService() throws Exception {
		// No test here stops the service itself, so it is stopped without a null check.
		service.stop();
	}

	private static String alertMessage() {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// Fails when the latest alert is not on screen, so an earlier alert that was already
		// dismissed is not read by mistake.
		assertTrue(alert.isShowing());
		return shadowOf(alert).getMessage().toString();
	}

	private static int storedClientUserId() {
		// 0 means no user is stored; it is the default when the key is absent.
		return ExpertApp.getSharedPreference("login", Context.MODE_PRIVATE).getInt("clientUserId", 0);
	}

	@Test
	public void mobileThenCodeIsRefusedAsExpired() throws Exception {
		LoginScreen login = Robolectric.setupActivity(LoginScreen.class);
		((EditText) login.findViewById(R.id.edtMobileNumber)).setText("9800000001");
		login.findViewById(R.id.btnLogin).performClick();
		// Waits for the service's answer to the number, since the code dialog appears only after
		// it.
		Host.settle();

		Dialog verification = ShadowDialog.getLatestDialog();
		assertTrue(verification.isShowing());
		((EditText) verification.findViewById(R.id.edtVerificationCode)).setText("4321");
		verification.findViewById(R.id.btnOk).performClick();
		Host.settle();

		// The refusal keeps the user logged out and on this screen, yet the entered code stays
		// saved in the preferences.
		assertEquals("Client Account is expired", alertMessage());
		assertEquals(0, storedClientUserId());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("4321", new MyPreference(login).getLoginVerificationCode());
	}

	@Test
	public void emptyMobileAndEmptyCodeGiveTheirErrors() throws Exception {
		LoginScreen login = Robolectric.setupActivity(LoginScreen.class);
		EditText mobile = (EditText) login.findViewById(R.id.edtMobileNumber);
		login.findViewById(R.id.btnLogin).performClick();
		Host.settle();
		// An empty number is stopped on the screen with a field error, and no progress or code
		// dialog opens.
		assertEquals("Please Enter Mobile Number", mobile.getError().toString());
		assertNull(ShadowDialog.getLatestDialog());

		mobile.setText("9800000001");
		login.findViewById(R.id.btnLogin).performClick();
		Host.settle();
		Dialog verification = ShadowDialog.getLatestDialog();
		verification.findViewById(R.id.btnOk).performClick();
		Host.settle();
		// An empty code leaves the dialog open with a field error and saves no code.
		assertEquals("Please Enter Verification Code",
				((EditText) verification.findViewById(R.id.edtVerificationCode)).getError().toString());
		assertTrue(verification.isShowing());
		assertNull(new MyPreference(login).getLoginVerificationCode());
	}

	@Test
	public void aReplyToAScreenThatIsGoingIsDropped() throws Exception {
		LoginScreen login = Robolectric.setupActivity(LoginScreen.class);
		((EditText) login.findViewById(R.id.edtMobileNumber)).setText("9800000001");
		login.findViewById(R.id.btnLogin).performClick();
		// The screen finishes while the call is still in flight, before settle lets the reply
		// through.
		login.finish();
		Host.settle();
		// No code dialog on top of the progress dialog.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
	}

	@Test
	public void secondTapWithinFiveMinutesOpensTheDialogAtOnce() {
		LoginScreen login = Robolectric.setupActivity(LoginScreen.class);
		// A login check for the same number saved 60000 ms (one minute) earlier falls within five
		// minutes, so the tap does not call the service.
		new MyPreference(login).setCheckLogin("9800000001", System.currentTimeMillis() - 60000);
		((EditText) login.findViewById(R.id.edtMobileNumber)).setText("9800000001");
		login.findViewById(R.id.btnLogin).performClick();
		// No call to the service (no progress dialog): the code dialog is there at once.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void launchWithStoredUserLogsInAgainAndShowsTheAnswer() throws Exception {
		// A stored user id plus the saved number, code and device id make up the state a finished
		// login leaves. Starting the launcher then logs in again with no input.
		ExpertApp.getSharedPreferenceEditor("login", Context.MODE_PRIVATE).putInt("clientUserId", 1).commit();
		MyPreference pref = new MyPreference(ExpertApp.getAppInstance());
		pref.setLoginMobileNumber("9800000001");
		pref.setLoginVerificationCode("4321");
		pref.setLoginDeviceId("device-1");
		Robolectric.setupActivity(DemoOrLoginScreen.class);
		Host.settle();
		// The service's answer to that automatic login is shown as an alert on the launcher.
		assertEquals("Client Account is expired", alertMessage());
	}
}
