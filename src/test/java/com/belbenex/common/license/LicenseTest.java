/*
 * Uses licence XML with a made-up key and signature. LicenseXMLReader rejects it. LicenseDigester
 * still builds a licence object from the same data, and LicenseDumper prints that object's flags
 * and fields.
 */
package com.belbenex.common.license;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * The licence data below carries a bogus key and signature: it is not a valid licence.
 */
public class LicenseTest {

	/**
	 * Only authServiceEnabled is true, and hasExpirationDate is false. The key and sig lists are
	 * not a real key pair.
	 */
	private static final String XML = "<license-data><license>"
		+ "<flags hasExpirationDate=\"false\" authServiceEnabled=\"true\"/>"
		+ "<companyName>Example Co</companyName><domainName>example.test</domainName><maxUsers>25</maxUsers>"
		+ "</license><verification key=\"1,2,3\" sig=\"4,5,6\"/></license-data>";

	@Test
	public void readerRefusesLicenceWhoseSignatureDoesNotVerify() {
		// The reader returns null instead of throwing when the signature does not verify.
		assertNull(new LicenseXMLReader(null, XML).getLicense());
	}

	@Test
	public void dumperPrintsReadLicenceData() throws Exception {
		// The digester returns a licence from data that the reader refused, so the dumper has
		// something to print.
		LicenseDigester digester = new LicenseDigester();
		digester.loadConfiguration(XML);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		LicenseDumper.dump(digester.getLicense(), new PrintStream(out, true));
		String text = out.toString();
		assertTrue(text.contains("[x] Auth service enabled."));
		// The web site flag is absent from the XML and prints unchecked.
		assertTrue(text.contains("[ ] Web site enabled."));
		assertTrue(text.contains("Company name: Example Co"));
		assertTrue(text.contains("Max. users: 25"));
		// With hasExpirationDate false, no expiration line is printed.
		assertFalse(text.contains("Expiration date"));
	}
}
