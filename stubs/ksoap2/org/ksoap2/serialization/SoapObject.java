/*
 * Stand-in for ksoap2's org.ksoap2.serialization.SoapObject (ksoap2 is served by no registry): a
 * named element with its properties in order, a request to send or an answer that holds elements.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
    String namespace;
    String name;
    List<PropertyInfo> properties = new ArrayList<PropertyInfo>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        PropertyInfo propertyInfo = new PropertyInfo();
        propertyInfo.name = name;
        propertyInfo.type = value == null ? null : value.getClass();
        return addProperty(propertyInfo, value);
    }

    public SoapObject addProperty(PropertyInfo propertyInfo, Object value) {
        propertyInfo.value = value;
        properties.add(propertyInfo);
        return this;
    }

    public Object getProperty(int index) {
        return properties.get(index).value;
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder(name + "{");
        for (PropertyInfo property : properties) {
            buf.append(property.name).append("=").append(property.value).append("; ");
        }
        return buf.append("}").toString();
    }
}
