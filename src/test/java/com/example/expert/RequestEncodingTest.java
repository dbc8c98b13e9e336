/*
 * Checks, under Robolectric, that the GET and POST request bases turn a request object into
 * form-URL-encoded name=value pairs. Only fields marked with FieldName are sent, under the
 * annotation's parameter name, in the order the expected strings give.
 */
package com.example.expert;

import static org.junit.Assert.assertEquals;

import com.example.expert.baseapi.BaseApiGetRequest;
import com.example.expert.baseapi.BaseApiPostRequest;
import com.example.expert.baseapi.FieldName;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestEncodingTest {

	static class LoginQuery extends BaseApiGetRequest {
		@FieldName(parameter = "MobileNo")
		String mobileNo = "98 00&01";
		@FieldName(parameter = "Attempt")
		int attempt = 2;
		/**
		 * Has no FieldName, so it must not appear in either expected string.
		 */
		String notSent = "hidden";

		@Override
		public String getHttpGetEntity() throws UnsupportedEncodingException {
			// Hands this object to the base class's encoder; the assertions below fix what that
			// encoder must produce from it.
			return getHttpGetEntity(this);
		}
	}

	static class LoginForm extends BaseApiPostRequest {
		@FieldName(parameter = "MobileNo")
		String mobileNo = "98 00&01";
		@FieldName(parameter = "Code")
		String code = null;
		@FieldName(parameter = "Name")
		String name = "\u0930\u093e\u092e";
		String notSent = "hidden";

		@Override
		public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
			return getHttpPostEntity(this);
		}
	}

	@Test
	public void getAndPostEncodeTheAnnotatedFieldsOnly() throws Exception {
		// GET yields the encoded text itself, so it is compared directly; the int 2 appears as its
		// decimal text.
		assertEquals("MobileNo=98+00%2601&Attempt=2", new LoginQuery().getHttpGetEntity());
		// POST yields an HttpEntity, whose content EntityUtils reads back as a string below.
		HttpEntity form = new LoginForm().getHttpPostEntity();
		// A null field is sent empty, and text outside Latin-1 goes as UTF-8.
		assertEquals("MobileNo=98+00%2601&Code=&Name=%E0%A4%B0%E0%A4%BE%E0%A4%AE", EntityUtils.toString(form));
	}
}
