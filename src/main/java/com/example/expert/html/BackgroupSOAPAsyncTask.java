/*
 * Runs one SOAP 1.1 call off the main thread. doInBackground takes the method name from params[0],
 * serializes params[2] with Gson into the single property "jSonSupplyString", posts it to the API
 * base URL and returns the reply body with the URL code. With the flag set, onPreExecute shows a
 * progress dialog that onPostExecute hides. A SoapObject body goes to apiResponse and any other
 * body to apiNoIntenet_ConnectionTimeout with null, while a caught exception leads to a retry
 * dialog. The context is cast to Activity, so it must be one.
 */
package com.example.expert.html;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.example.expert.R;
import com.example.expert.app.ExpertApp;
import com.example.expert.baseapi.IBaseApiResponse;
import com.example.expert.utils.Utility;
import com.google.gson.Gson;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class BackgroupSOAPAsyncTask extends AsyncTask<Object, Void, Object[]> {
	
	private Context context;
	private String mStrLoadingMsg;
	private int iUrlCode;
	private IBaseApiResponse objIBaseApiResponse;
	private String soap_namespace = "http://www.vendor.example";
	/**
	 * The base URL is read once, when the task is constructed.
	 */
	private String url = ExpertApp.getApiBaseUrl();
	private String methodName = "ClientUserLogin";
	/**
	 * The method name is appended to this prefix in doInBackground to form the SOAP action.
	 */
	private String soapAction = "http://www.vendor.example/";
	private boolean mbFlag;
	private static final String TAG = BackgroupSOAPAsyncTask.class.getName();
	
	public BackgroupSOAPAsyncTask(Context context,String strLoadinMsg,
			int urlCode, IBaseApiResponse objIBaseApiResponse, boolean flag) {
		this.context = context;
		this.mStrLoadingMsg = strLoadinMsg;
		this.iUrlCode = urlCode;
		this.objIBaseApiResponse = objIBaseApiResponse;
		this.mbFlag = flag;
	}
	@Override
	protected void onPreExecute() {
		if(mbFlag)
			Utility.showProgressDialog(context, mStrLoadingMsg);
	}

	@Override
	protected Object[] doInBackground(
			Object... params) {
		try {
			
			// params[0] must be the method name and params[2] the request object. params[1] is not
			// read here.
			methodName = (String) params[0];
			soapAction = soapAction + methodName;
			
			Gson gson = new Gson();
			String strJson = gson.toJson(params[2]);
			
			SoapObject request = new SoapObject(soap_namespace, methodName);
			request.addProperty("jSonSupplyString", strJson);
			
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			// The dotNet flag makes ksoap2 encode the envelope in the style .NET services expect.
			envelope.dotNet = true;

			HttpTransportSE androidHttpTransport = new HttpTransportSE(url);

			androidHttpTransport.call(soapAction, envelope);

			// A body that is not a SoapObject, such as a SoapFault, is returned as a null response
			// with the URL code.
			if (envelope.bodyIn instanceof SoapObject) {
				SoapObject soapObject = (SoapObject) envelope.bodyIn;
				return new Object[] { soapObject, iUrlCode };
			} else {
				return new Object[] { null, iUrlCode };
			}
		} catch (HttpResponseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		// Any of the caught exceptions returns null, which onPostExecute turns into the retry
		// dialog.
		return null;
	}

	@Override
	protected void onPostExecute(Object[] result) {
		
		if(context != null && !((Activity) context).isFinishing()){
			if(mbFlag)
				Utility.hideProgressDialog();
   		} else {
   			// The screen is gone or going: nothing is handed on and no dialog is shown.
   			Log.e(TAG,context + " context null.");
   			cancel(true);
   			return;
   		}
		
		// A null result means the call threw. A result holding a null response means the reply
		// body was not a SoapObject.
		if (result != null) {
			SoapObject response = (SoapObject) result[0];
			int iurlCode = (Integer) result[1];
			if (response == null) {
				objIBaseApiResponse
						.apiNoIntenet_ConnectionTimeout(response, iurlCode);
			} else {
				objIBaseApiResponse.apiResponse(response, iurlCode);
			}
		} else {
			Utility.showDialogRetry(context,
					context.getString(R.string.app_name),
					context.getString(R.string.try_again),
					context.getString(R.string.btn_ok));
		}
	}
}
