/*
 * Checks the WS-Security UsernameToken that SoapMessagePackager.generateSOAPMessage writes into
 * the envelope header. token packs a Ping with user bob and password p&w, checks that a single
 * Header also keeps the application Auth, and returns the token element. The test recomputes the
 * password digest and expects a plain-text password for PasswordText and for a null type.
 */
package com.renrarix.service.messageHandler.soap.packager;

import static org.junit.Assert.*;

import com.renrarix.service.messageHandler.soap.SoapMessageHandlerTest;
import java.security.MessageDigest;
import java.time.Instant;
import java.util.TimeZone;
import org.apache.commons.codec.binary.Base64;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SoapMessagePackagerTest {
	static final String WSSE = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";

	static Element token(String type) throws Exception {
		String xml = SoapMessagePackager.generateSOAPMessage("Ping", "xmlns:tns=\"urn:shop\"", "tns:", null, "<tns:Auth/>",
				"<tns:text>x</tns:text>", "bob", "p&w", type, null);
		// one Header holds both the security element and the application header
		NodeList headers = SoapMessageHandlerTest.parse(xml).getElementsByTagNameNS(SoapMessageHandlerTest.ENV, "Header");
		assertEquals(1, headers.getLength());
		Element header = (Element) headers.item(0);
		assertEquals(1, header.getElementsByTagNameNS("urn:shop", "Auth").getLength());
		return (Element) header.getElementsByTagNameNS(WSSE, "UsernameToken").item(0);
	}

	static String text(Element e, String ns, String name) {
		return e.getElementsByTagNameNS(ns, name).item(0).getTextContent();
	}

	@Test
	public void usernameToken() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		// With the default zone moved to GMT+8, a Created stamp written in local time rather than
		// UTC would miss the 60-second window below. The finally block restores the zone for other
		// tests.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
		try {
			Element t = token("PasswordDigest");
			String created = text(t, "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd", "Created");
			MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
			// The digest is Base64(SHA-1(nonce bytes + Created + password)), with the nonce first
			// decoded from Base64.
			sha1.update(Base64.decodeBase64(text(t, WSSE, "Nonce")));
			sha1.update((created + "p&w").getBytes("UTF-8"));
			assertEquals(Base64.encodeBase64String(sha1.digest()), text(t, WSSE, "Password"));
			assertTrue(created, Math.abs(Instant.parse(created).toEpochMilli() - System.currentTimeMillis()) < 60000);
		} finally {
			TimeZone.setDefault(zone);
		}
		// A null type falls back to the text form, and the & must come through unescaped after
		// parsing.
		for (String type : new String[] { "PasswordText", null }) {
			Element p = (Element) token(type).getElementsByTagNameNS(WSSE, "Password").item(0);
			assertEquals("p&w", p.getTextContent());
			assertTrue(p.getAttribute("Type").endsWith("#PasswordText"));
		}
	}
}
