/*
 * Stand-in for ksoap2's org.ksoap2.transport.HttpTransportSE (ksoap2 is served by no registry):
 * posts the envelope to the service with its SOAP action, through URL.openConnection so that the
 * JVM's proxy settings apply, and reads the answer back into the envelope.
 */
package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class HttpTransportSE {
    String url;
    /**
     * Ignored in this stub; in ksoap2 it keeps the request and response text in requestDump and
     * responseDump.
     */
    public boolean debug;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        ByteArrayOutputStream request = new ByteArrayOutputStream();
        XmlSerializer writer = factory.newSerializer();
        writer.setOutput(request, "UTF-8");
        envelope.write(writer);

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        if (envelope.version == SoapEnvelope.VER12) {
            connection.setRequestProperty("Content-Type", "application/soap+xml;charset=utf-8;action=\"" + soapAction + "\"");
        } else {
            connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        }
        try (OutputStream out = connection.getOutputStream()) {
            request.writeTo(out);
        }
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP request failed, HTTP status: " + connection.getResponseCode());
        }
        try (InputStream in = connection.getInputStream()) {
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(in, "UTF-8");
            envelope.parse(parser);
        }
    }
}
