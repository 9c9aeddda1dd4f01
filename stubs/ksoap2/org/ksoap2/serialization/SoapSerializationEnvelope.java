/*
 * Stand-in for ksoap2's org.ksoap2.serialization.SoapSerializationEnvelope (ksoap2 is served by no
 * registry): writes a SoapObject request as the body, with the values of mapped classes written by
 * their Marshal, and reads the answer's body into SoapObject and SoapPrimitive properties.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /** .NET services want the properties in the request's namespace. */
    public boolean dotNet;
    private final Map<Class<?>, Object[]> mappings = new HashMap<Class<?>, Object[]>();

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    public void addMapping(String namespace, String name, Class<?> clazz, Marshal marshal) {
        mappings.put(clazz, new Object[] {namespace, name, marshal});
    }

    /** The first property of the answer, or null when it has none. */
    public Object getResponse() {
        // Gives only the first property; ksoap2 returns a Vector of all of them when there are
        // several and throws a SoapFault for a fault answer.
        SoapObject answer = (SoapObject) bodyIn;
        return answer.properties.isEmpty() ? null : answer.getProperty(0);
    }

    @Override
    protected void writeBody(XmlSerializer writer) throws IOException {
        SoapObject request = (SoapObject) bodyOut;
        writer.setPrefix(dotNet ? "" : "n0", request.namespace);
        writer.startTag(request.namespace, request.name);
        String propertyNamespace = dotNet ? request.namespace : "";
        for (PropertyInfo property : request.properties) {
            writer.startTag(propertyNamespace, property.name);
            Object[] mapping = property.value == null ? null : mappings.get(property.value.getClass());
            if (mapping != null) {
                writer.attribute(xsi, "type", writer.getPrefix((String) mapping[0], false) + ":" + mapping[1]);
                ((Marshal) mapping[2]).writeInstance(writer, property.value);
            } else if (property.value != null) {
                writer.text(property.value.toString());
            }
            writer.endTag(propertyNamespace, property.name);
        }
        writer.endTag(request.namespace, request.name);
    }

    @Override
    protected void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        SoapObject answer = new SoapObject(parser.getNamespace(), parser.getName());
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            answer.addProperty(parser.getName(), readValue(parser));
        }
        bodyIn = answer;
    }

    /** From an element's start to its end: text alone gives a SoapPrimitive, elements a SoapObject. */
    private Object readValue(XmlPullParser parser) throws IOException, XmlPullParserException {
        String namespace = parser.getNamespace();
        String name = parser.getName();
        StringBuilder text = new StringBuilder();
        while (parser.next() == XmlPullParser.TEXT) {
            text.append(parser.getText());
        }
        if (parser.getEventType() == XmlPullParser.END_TAG) {
            return new SoapPrimitive(namespace, name, text.toString());
        }
        SoapObject object = new SoapObject(namespace, name);
        do {
            object.addProperty(parser.getName(), readValue(parser));
        } while (parser.nextTag() == XmlPullParser.START_TAG);
        return object;
    }
}
