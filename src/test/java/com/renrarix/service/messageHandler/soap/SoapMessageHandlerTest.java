/*
 * Exercises SoapMessageHandler against the shop WSDL. pack builds request, response and fault
 * envelopes from nested maps, and parse reads them back into Header, Body or Fault maps whose
 * values are typed by the schema. The static helpers build input maps and inspect the DOM by
 * namespace and local name; WebServiceInvokerTest imports map and parse. Most checks parse packed
 * XML back, so a change to either side shows up in both.
 */
package com.renrarix.service.messageHandler.soap;

import static org.junit.Assert.*;

import com.renrarix.exception.PackSoapMessageException;
import com.renrarix.exception.ParseSoapMessageException;
import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class SoapMessageHandlerTest {
	static final String WSDL = "src/test/resources/soap/shop.wsdl";
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	/**
	 * %s sits at the end of OrderResult so a test can append an extra element. The empty token
	 * checks that an empty element parses as null.
	 */
	static final String RESPONSE = "<s:Envelope xmlns:s='" + ENV + "' xmlns:t='urn:shop'><s:Header><t:Auth><t:user>u</t:user><t:token/></t:Auth></s:Header>"
			+ "<s:Body><t:OrderResult><t:orderId>70</t:orderId><t:pay><t:cash>true</t:cash></t:pay><t:accepted>true</t:accepted>"
			+ "<t:total><t:amount>12.50</t:amount><t:currency>CNY</t:currency></t:total><t:tag>a</t:tag><t:tag>b</t:tag>%s</t:OrderResult></s:Body></s:Envelope>";
	final SoapMessageHandler handler = new SoapMessageHandler();

	/**
	 * Takes keys and values in turn. An odd count throws on the last key's missing value, and a
	 * repeated key keeps the later value. Since HashMap equality ignores order, expected maps
	 * compare by content alone.
	 */
	public static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new HashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	/**
	 * Without namespace awareness, getNamespaceURI and getLocalName return null and every name
	 * check here would fail.
	 */
	public static Element parse(String xml) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		return f.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
	}

	static List<Element> kids(Element e) {
		List<Element> l = new ArrayList<Element>();
		// Only elements are collected, so whitespace text nodes don't shift the indexes used
		// below.
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) l.add((Element) n);
		return l;
	}

	/** child elements as "ns|name", or "name" for urn:shop */
	static String names(Element e) {
		StringBuilder b = new StringBuilder();
		// An element with no namespace prints as null|name, because a null URI is concatenated.
		for (Element k : kids(e)) b.append("urn:shop".equals(k.getNamespaceURI()) ? "" : k.getNamespaceURI() + "|").append(k.getLocalName()).append(' ');
		return b.toString().trim();
	}

	@Test
	public void packsRequestAndResponse() throws Exception {
		Map<String, Object> body = map("id", 7, "line", Arrays.asList(
				map("sku", "A&B", "qty", 2, "price", map("amount", "1.50", "currency", "CNY"), "pay", map("card", "42")),
				map("sku", "C", "qty", 3, "pay", map("cash", true))), "delivery", map("days", 3));
		// With true the test expects a request (Auth header, Order body element). The Ping call
		// below passes false and gets PingResult.
		String xml = handler.pack(WSDL, "PlaceOrder", map("Auth", map("user", "u<1")), body, "UTF-8", true);
		Element env = parse(xml);
		assertEquals(ENV + "|Header " + ENV + "|Body", names(env));
		Element auth = kids(kids(env).get(0)).get(0);
		// token appears although the map gave only user, so optional header elements are written
		// out empty; the escaped u<1 must come back as text.
		assertEquals("Auth user token", auth.getLocalName() + " " + names(auth));
		assertEquals("u<1", auth.getTextContent());
		Element order = kids(kids(env).get(1)).get(0);
		assertEquals("urn:shop Order", order.getNamespaceURI() + " " + order.getLocalName());
		// Elements follow schema order, not map order: note is absent from the map yet written,
		// and line repeats once per list entry.
		assertEquals("id note line line delivery", names(order));
		assertEquals("days 3", names(kids(order).get(4)) + " " + kids(order).get(4).getTextContent().trim());
		Element line1 = kids(order).get(2), line2 = kids(order).get(3);
		assertEquals("sku qty price pay", names(line1));
		// A&B must survive escaping. Index 3 is pay, whose card branch holds 42.
		assertEquals("A&B 42", kids(line1).get(0).getTextContent() + " " + kids(line1).get(3).getTextContent());
		assertEquals("cash", names(kids(line2).get(3)));
		// The packed request is read back with false, while responses below are read with true, so
		// pack's flag and parse's flag do not mean the same thing.
		Map parsed = (Map) handler.parse(WSDL, "PlaceOrder", xml, "UTF-8", false).get("Body");
		assertEquals(map("days", 3), parsed.get("delivery"));
		List lines = (List) parsed.get("line");
		// Each choice comes back holding only the branch that was sent.
		assertEquals(Arrays.asList(map("card", "42"), map("cash", true)), Arrays.asList(((Map) lines.get(0)).get("pay"), ((Map) lines.get(1)).get("pay")));

		Element res = kids(kids(parse(handler.pack(WSDL, "Ping", null, map("echo", "hi"), "UTF-8", false))).get(0)).get(0);
		assertEquals("PingResult echo hi", res.getLocalName() + " " + names(res) + " " + res.getTextContent().trim());
		// the declaration names the charset the caller will encode in
		byte[] gbk = handler.pack(WSDL, "Ping", null, map("text", "张三"), "GBK", true).getBytes("GBK");
		assertEquals("张三", DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(gbk)).getDocumentElement().getTextContent().trim());
		// bytes go as one Base64 text
		Element ping = kids(kids(parse(handler.pack(WSDL, "Ping", map("text", "x", "data", new byte[] { 1, -2 }), true))).get(0)).get(0);
		assertEquals("text data Af4=", names(ping) + " " + kids(ping).get(1).getTextContent());
		// An empty map for delivery must fail with [delivery] in the message.
		body.put("delivery", map());
		assertTrue(assertThrows(PackSoapMessageException.class, () -> handler.pack(WSDL, "PlaceOrder", null, body, "UTF-8", true)).getMessage().contains("[delivery]"));
		// A pay holding both card and cash breaks the choice, so packing throws.
		body.put("line", Arrays.asList(map("pay", map("card", "1", "cash", false))));
		assertThrows(PackSoapMessageException.class, () -> handler.pack(WSDL, "PlaceOrder", null, body, "UTF-8", true));
	}

	@Test
	public void parsesResponseFaultAndOperation() throws Exception {
		// amount must come back as BigDecimal 12.50 with its scale, since BigDecimal.equals
		// compares scale too; orderId is 70 and the empty token is null.
		Map r = handler.parse(WSDL, "PlaceOrder", String.format(RESPONSE, ""), "UTF-8", true);
		assertEquals(map("Auth", map("user", "u", "token", null)), r.get("Header"));
		assertEquals(map("orderId", 70, "pay", map("cash", true), "accepted", true, "total", map("amount", new BigDecimal("12.50"),
				"currency", "CNY"), "tag", Arrays.asList("a", "b")), r.get("Body"));
		// An element the schema does not define inside OrderResult must fail rather than be
		// skipped.
		assertThrows(ParseSoapMessageException.class,
				() -> handler.parse(WSDL, "PlaceOrder", String.format(RESPONSE, "<t:bogus>1</t:bogus>"), "UTF-8", true));
		// a schema boolean may be 1; a SOAP message may hold no DTD
		Map one = (Map) handler.parse(WSDL, "PlaceOrder", String.format(RESPONSE, "").replace(">true</t:accepted>", ">1</t:accepted>"), "UTF-8", true).get("Body");
		assertEquals(true, one.get("accepted"));
		// Any DOCTYPE must be rejected, even one that names no external file.
		assertThrows(ParseSoapMessageException.class, () -> handler.parse(WSDL, "PlaceOrder", "<!DOCTYPE s:Envelope>" + String.format(RESPONSE, ""), "UTF-8", true));
		assertEquals("PlaceOrder", handler.parseOperateName(String.format(RESPONSE, ""), WSDL, true));
		assertEquals("Ping", handler.parseOperateName(handler.pack(WSDL, "Ping", map("text", "x"), true), WSDL, false));

		Map<String, Object> f = map("faultcode", "SOAP-ENV:Server", "faultstring", "a<b&c", "faultactor", "urn:actor", "details", "d");
		// Six overloads, with and without WSDL, operation, header and charset. Each must parse to
		// the same Fault map and put Fault in the SOAP envelope namespace.
		String[] faults = { handler.packFaultMessage(WSDL, "PlaceOrder", f, null, "UTF-8"), handler.packFaultMessage(WSDL, "PlaceOrder", f, (Map) null),
				handler.packFaultMessage(WSDL, "PlaceOrder", f), handler.packFaultMessage(WSDL, "Ping", f, "UTF-8"),
				handler.packFaultMessage(f, "UTF-8"), handler.packFaultMessage(f) };
		for (String xml : faults) {
			// Parsed against Ping even when packed for PlaceOrder, so a fault body reads the same
			// for any operation.
			assertEquals(xml, map("Fault", f), handler.parse(WSDL, "Ping", xml, "UTF-8", true));
			assertEquals(ENV, kids(kids(parse(xml)).get(0)).get(0).getNamespaceURI());
		}
		String withHeader = handler.packFaultMessage(WSDL, "PlaceOrder", f, map("Auth", map("user", "u")));
		// token comes back as null although only user was given, matching the optional header
		// element written empty on packing.
		assertEquals(map("Header", map("Auth", map("user", "u", "token", null)), "Fault", f), handler.parse(WSDL, "PlaceOrder", withHeader, "UTF-8", true));
	}
}
