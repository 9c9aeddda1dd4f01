/*
 * Stand-in for ksoap2's org.ksoap2.serialization.Marshal (ksoap2 is served by no registry): writes
 * values of a class that an envelope has mapped to it.
 */
package org.ksoap2.serialization;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

/**
 * Has no readInstance, unlike ksoap2's Marshal.
 */
public interface Marshal {
    void writeInstance(XmlSerializer writer, Object instance) throws IOException;

    void register(SoapSerializationEnvelope envelope);
}
