/*
 * Static helpers shared across screens: starting a SOAP call on a background task, one-button
 * alert dialogs, a single app-wide progress dialog, and handing an SMS or e-mail text to another
 * app. The progress dialog lives in one static field. Showing a new one first dismisses whichever
 * is up, and hiding it always clears the field.
 */
package com.example.expert.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.example.expert.baseapi.IBaseApiResponse;
import com.example.expert.html.BackgroupSOAPAsyncTask;

public class Utility {

	/**
	 * At most one progress dialog is held at a time across the app. The field is null when none
	 * has been shown or after hideProgressDialog.
	 */
	private static ProgressDialog progressDialog;

	/**
	 * Runs one SOAP call in the background; the reply reaches listener with urlCode.
	 */
	public static void callApi(Context context, IBaseApiResponse listener, String loadingMessage,
			int urlCode, String methodName, String soapAction, Object request, boolean showProgress) {
		// The task receives its three execute arguments in this order: method name, SOAP action,
		// request object.
		new BackgroupSOAPAsyncTask(context, loadingMessage, urlCode, listener, showProgress)
				.execute(methodName, soapAction, request);
	}

	public static void showDialog(Context context, String title, String message, String buttonText) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	public static void showDialogRetry(Context context, String title, String message, String buttonText) {
		// Shows the same single-button dialog as showDialog. Its button only closes the dialog and
		// retries nothing by itself.
		showDialog(context, title, message, buttonText);
	}

	public static void showProgressDialog(Context context, String message) {
		// Dismisses any earlier dialog first, so a second call does not leave a dialog on screen
		// that the field no longer points at.
		hideProgressDialog();
		progressDialog = ProgressDialog.show(context, null, message);
	}

	public static void hideProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Cleared even when the dialog was not showing, so a later hide does nothing.
		progressDialog = null;
	}

	public static void sendMessage(Activity activity, String number, String text) {
		// The smsto: URI carries the number, and the text goes in the sms_body extra.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
		intent.putExtra("sms_body", text);
		activity.startActivity(intent);
	}

	public static void sendEmail(Activity activity, String[] addresses, String text) {
		// A bare mailto: URI with ACTION_SENDTO targets e-mail apps. The recipients travel in
		// EXTRA_EMAIL rather than in the URI.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		intent.putExtra(Intent.EXTRA_EMAIL, addresses);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivity(intent);
	}
}
