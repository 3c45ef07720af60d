/*
 * Builds a small DOM with a root element holding an empty item element. It serializes the DOM with
 * SimpleSerializer once with the XML header switched on and once with it off.
 */
package com.belbenex.common.xml;

import static org.junit.Assert.*;

import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xml.serialize.OutputFormat;
import org.junit.Test;
import org.w3c.dom.Document;

public class XmlTest {

	private static String serialize(boolean header) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		doc.appendChild(doc.createElement("root")).appendChild(doc.createElement("item"));
		StringWriter out = new StringWriter();
		SimpleSerializer s = new SimpleSerializer(out, new OutputFormat(doc));
		s.setIncludeXMLHeader(header);
		s.serialize(doc);
		// Trimming removes any whitespace or line end around the output, so the comparisons can be
		// exact.
		return out.toString().trim();
	}

	@Test
	public void simpleSerializerWritesHeaderOnlyWhenAsked() throws Exception {
		String withHeader = serialize(true);
		// Only the prefix of the header is checked, so its version and encoding attributes may
		// vary.
		assertTrue(withHeader.startsWith("<?xml") && withHeader.endsWith("<root><item/></root>"));
		assertEquals("<root><item/></root>", serialize(false));
	}
}
