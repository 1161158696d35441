/*
 * Turns JAXB-bound objects into XML text and back, building a new JAXBContext for the class on
 * every call. A failed marshal is logged and returns null, while a failed unmarshal throws
 * IllegalArgumentException, so callers must handle the two failures differently.
 */
package com.garvalor.hap.webservice.soap.util;

import com.garvalor.hap.core.logging.HapAppLogFactory;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import org.slf4j.Logger;

/**
 * XML text of JAXB-bound objects, UTF-8.
 */
public class JaxbUtil {

	private static final Logger LOGGER = HapAppLogFactory.getLogger(JaxbUtil.class);

	/** The XML of the object; null when it cannot be written. */
	public static String marshal(Object object) {
		try {
			// The context comes from the runtime class, which must be JAXB-bound; a null object
			// throws NullPointerException, which the catch below does not handle.
			Marshaller marshaller = JAXBContext.newInstance(object.getClass()).createMarshaller();
			marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
			StringWriter writer = new StringWriter();
			marshaller.marshal(object, writer);
			return writer.toString();
		} catch (JAXBException e) {
			LOGGER.error("marshal error", e);
			return null;
		}
	}

	/**
	 * The cast is unchecked, so a root element bound to another class fails at the caller with
	 * ClassCastException.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T unmarshal(String xml, Class<T> type) {
		try {
			return (T) JAXBContext.newInstance(type).createUnmarshaller().unmarshal(new StringReader(xml));
		} catch (JAXBException e) {
			throw new IllegalArgumentException("unmarshal error: " + e.getMessage(), e);
		}
	}
}
