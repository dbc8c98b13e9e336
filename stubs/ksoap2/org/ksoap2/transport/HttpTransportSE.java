/*
 * Stand-in for the ksoap2 SOAP client, which no package registry serves (see SoapEnvelope).
 * Posts a SOAP 1.1 envelope over HTTP and parses the reply's Body into envelope.bodyIn.
 */
package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class HttpTransportSE {

	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		byte[] request = write(envelope);
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			OutputStream out = connection.getOutputStream();
			out.write(request);
			out.close();
			int status = connection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new HttpResponseException("HTTP request failed, HTTP status: " + status);
			}
			InputStream in = connection.getInputStream();
			try {
				envelope.bodyIn = read(in);
			} finally {
				in.close();
			}
		} finally {
			connection.disconnect();
		}
	}

	private static byte[] write(SoapEnvelope envelope) throws IOException, XmlPullParserException {
		SoapObject body = (SoapObject) envelope.bodyOut;
		boolean dotNet = envelope instanceof SoapSerializationEnvelope
				&& ((SoapSerializationEnvelope) envelope).dotNet;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		XmlSerializer xml = XmlPullParserFactory.newInstance().newSerializer();
		xml.setOutput(bytes, "UTF-8");
		xml.startDocument("UTF-8", null);
		xml.setPrefix("v", SoapEnvelope.ENV);
		xml.startTag(SoapEnvelope.ENV, "Envelope");
		xml.startTag(SoapEnvelope.ENV, "Body");
		// .NET reads the parameters in the method's namespace; otherwise they stay unqualified.
		String childNamespace = dotNet ? body.getNamespace() : "";
		xml.setPrefix(dotNet ? "" : "n0", body.getNamespace());
		xml.startTag(body.getNamespace(), body.getName());
		for (int i = 0; i < body.getPropertyCount(); i++) {
			// Elements carry no xsi:type attribute here, unlike ksoap2's own envelope, which by
			// default marks each property it writes with its type.
			xml.startTag(childNamespace, body.getPropertyName(i));
			Object value = body.getProperty(i);
			// A null property becomes an empty element in this stub, whereas ksoap2 writes the
			// element with a null attribute set to true.
			if (value != null) {
				xml.text(value.toString());
			}
			xml.endTag(childNamespace, body.getPropertyName(i));
		}
		xml.endTag(body.getNamespace(), body.getName());
		xml.endTag(SoapEnvelope.ENV, "Body");
		xml.endTag(SoapEnvelope.ENV, "Envelope");
		xml.endDocument();
		return bytes.toByteArray();
	}

	/** Returns the Body's first element as a SoapObject, or null when the Body is empty. */
	private static SoapObject read(InputStream in) throws IOException, XmlPullParserException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(in, null);
		int depthOfBody = -1;
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG) {
				if (depthOfBody < 0 && "Body".equals(parser.getName())
						&& SoapEnvelope.ENV.equals(parser.getNamespace())) {
					depthOfBody = parser.getDepth();
				} else if (depthOfBody > 0) {
					return (SoapObject) readElement(parser, true);
				}
			}
		}
		return null;
	}

	/** Reads the element the parser stands on: text only gives a SoapPrimitive, else a SoapObject. */
	private static Object readElement(XmlPullParser parser, boolean top) throws IOException, XmlPullParserException {
		String namespace = parser.getNamespace();
		String name = parser.getName();
		SoapObject object = null;
		StringBuilder text = new StringBuilder();
		for (int event = parser.next(); event != XmlPullParser.END_TAG; event = parser.next()) {
			if (event == XmlPullParser.START_TAG) {
				if (object == null) {
					object = new SoapObject(namespace, name);
				}
				String childName = parser.getName();
				object.addProperty(childName, readElement(parser, false));
			} else if (event == XmlPullParser.TEXT) {
				text.append(parser.getText());
			}
		}
		if (object == null) {
			return top ? new SoapObject(namespace, name) : new SoapPrimitive(text.toString());
		}
		return object;
	}
}
