/*
 * Stand-in for the ksoap2 SOAP client, which no package registry serves (see SoapEnvelope).
 * An element that holds only text.
 */
package org.ksoap2.serialization;

public class SoapPrimitive {

	private final String value;

	public SoapPrimitive(String value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	@Override
	public String toString() {
		return value;
	}
}
