/*
 * Stand-in for the ksoap2 SOAP client, which no package registry serves (see SoapEnvelope).
 * Thrown when the service answers with an HTTP error status.
 */
package org.ksoap2.transport;

import java.io.IOException;

public class HttpResponseException extends IOException {

	public HttpResponseException(String message) {
		super(message);
	}
}
