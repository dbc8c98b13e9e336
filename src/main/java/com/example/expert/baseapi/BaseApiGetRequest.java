/*
 * Builds a UTF-8 URL-encoded query string from the fields of a request object, using reflection.
 * Subclasses implement the abstract getter, and the helper reads the fields declared on the passed
 * instance's runtime class, keeping only those marked with FieldName.
 */
package com.example.expert.baseapi;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public abstract class BaseApiGetRequest {

	/**
	 * Output : Get the argument value in URL format
	 * [parameterName=parameterValue&parameterName=parameterValue]
	 */
	public abstract String getHttpGetEntity() throws UnsupportedEncodingException;

	private static final String TAG=BaseApiGetRequest.class.getSimpleName();
	
	public String getHttpGetEntity(BaseApiGetRequest requestInstance) throws UnsupportedEncodingException {

		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		String requestLogString = null;
		try {
			// getDeclaredFields covers only the runtime class itself, so annotated fields
			// inherited from a superclass are not included, and the parameter order follows
			// whatever order reflection returns.
			Field[] fields = requestInstance.getClass().getDeclaredFields();
			for (int i = 0; i < fields.length; i++) {
				Field currentField = fields[i];
				currentField.setAccessible(true);
					Object value = currentField.get(requestInstance);
					// A null field becomes an empty value, so a null field named "Id" yields
					// "Id=".
					String fieldValue = value == null ? "" : String.valueOf(value);
					// Get annotation
					FieldName fName = fields[i].getAnnotation(FieldName.class);
					if (fName != null) {

						String parameterName = fName.parameter();
						parameters.add(new BasicNameValuePair(parameterName,fieldValue));
					}
			}
			requestLogString = URLEncodedUtils.format(parameters,"utf-8");
			Log.i(TAG, "Request=>"+requestLogString);
		} catch (Exception ex) {
			Log.e(TAG, "getHttpEntity() Exception=>"+ex);
		}

		// Stays null if any exception is thrown before formatting completes.
		return requestLogString;
	}
}
