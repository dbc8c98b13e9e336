/*
 * Builds a UTF-8 URL-encoded form body from a request object's FieldName-annotated fields, using
 * reflection. Subclasses implement the abstract getter, and the helper reads the fields declared
 * on the passed instance's runtime class, so inherited fields are skipped. A null field is sent as
 * an empty value.
 */
package com.example.expert.baseapi;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public abstract class BaseApiPostRequest {

	/**
	 * Output : Get the argument values as a URL encoded form entity
	 * [parameterName=parameterValue&parameterName=parameterValue]
	 */
	public abstract HttpEntity getHttpPostEntity() throws UnsupportedEncodingException;

	private static final String TAG=BaseApiPostRequest.class.getSimpleName();
	
	public HttpEntity getHttpPostEntity(BaseApiPostRequest requestInstance) throws UnsupportedEncodingException {

		List<NameValuePair> parameters = new ArrayList<NameValuePair>();

		try {
			Field[] fields = requestInstance.getClass().getDeclaredFields();
			for (int i = 0; i < fields.length; i++) {
				Field currentField = fields[i];
				currentField.setAccessible(true);
					Object value = currentField.get(requestInstance);
					String fieldValue = value == null ? "" : String.valueOf(value);
					// Get annotation
					FieldName fName = fields[i].getAnnotation(FieldName.class);
					if (fName != null) {

						String parameterName = fName.parameter();
						parameters.add(new BasicNameValuePair(parameterName,fieldValue));
					}
			}
			// This string is built only for the log line. The body itself is built separately
			// below.
			String requestLogString = URLEncodedUtils.format(parameters,"utf-8");
			Log.i(TAG, "Request=>"+requestLogString);
		} catch (Exception ex) {
			Log.e(TAG, "getHttpEntity() Exception=>"+ex);
		}

		// Unlike the GET helper, the entity is still built after a caught exception, from whatever
		// parameters were collected before it. An empty list gives an empty body.
		return new UrlEncodedFormEntity(parameters, "utf-8");
	}
}
