/*
 * Stand-in for the ksoap2 SOAP client, which no package registry serves: a small SOAP 1.1 client
 * with only the members this app calls. The envelope holds the outgoing body and the parsed reply.
 */
package org.ksoap2;

public class SoapEnvelope {

	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public int version;
	/** The reply's first Body element, parsed by the transport. */
	public Object bodyIn;
	/** The request's Body element. */
	public Object bodyOut;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
