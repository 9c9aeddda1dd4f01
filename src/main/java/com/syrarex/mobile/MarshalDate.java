package com.syrarex.mobile;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.ksoap2.serialization.Marshal;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlSerializer;

/**
 * Lets a SOAP request carry a Date property: registered on the envelope for Date, it writes the
 * date as xsd:dateTime in UTC, e.g. 2026-12-12T06:30:00.000Z.
 */
public class MarshalDate implements Marshal {

	@Override
	public void writeInstance(XmlSerializer writer, Object instance) throws IOException {
		// A new formatter on each call, since SimpleDateFormat is not thread-safe. The trailing
		// 'Z' is literal text, so it is right only because the zone is set to UTC on the next
		// line.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		writer.text(format.format((Date) instance));
	}

	@Override
	public void register(SoapSerializationEnvelope envelope) {
		// Binds Date to xsd:dateTime on this envelope, so Date properties are written by
		// writeInstance.
		envelope.addMapping(envelope.xsd, "dateTime", Date.class, this);
	}
}
