package com.example.expert.app;

import android.app.Application;
import android.content.SharedPreferences;

public class ExpertApp extends Application {

	private static ExpertApp expertApp;

	@Override
	public void onCreate() {
		super.onCreate();
		expertApp = this;
	}

	/**
	 * Returns the Instance of {@link ExpertApp}
	 * 
	 * @return instance ExpertApp
	 */
	public static ExpertApp getAppInstance() {
		checkInstance();
		return expertApp;
	}

	public static void checkInstance() {
		if (expertApp == null)
			throw new IllegalStateException("Application not created yet!");
	}

	/**
	 * Returns the SharedPreference
	 * 
	 * @param fileName
	 *            The name of the preference to retrieve.
	 * @param mode
	 *            Operating mode.
	 * @return instance SharedPreferences
	 */
	public static SharedPreferences getSharedPreference(String fileName,
			int mode) {
		return getAppInstance().getSharedPreferences(
				fileName, mode);
	}

	public static SharedPreferences.Editor getSharedPreferenceEditor(
			String fileName, int mode) {
		return getAppInstance().getSharedPreferences(
				fileName, mode).edit();
	}

	/**
	 * The web service's address; the system property expert.api.url points it elsewhere.
	 */
	public static String getApiBaseUrl() {
		return System.getProperty("expert.api.url",
				"https://www.acme-soft.example/ExpertWebService/ExpertFinalWebService.asmx");
	}

}
