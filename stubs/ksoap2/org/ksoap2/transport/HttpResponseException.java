/*
 * Stand-in for the ksoap2 SOAP client, which no package registry serves (see SoapEnvelope).
 * Thrown when the service answers with an HTTP error status.
 */
package org.ksoap2.transport;

import java.io.IOException;

public class HttpResponseException extends IOException {

	private final int statusCode;

	public HttpResponseException(String message, int statusCode) {
		super(message);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
