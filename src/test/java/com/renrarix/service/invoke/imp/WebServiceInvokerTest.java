/*
 * Runs WebServiceInvoker.invoke against a JDK HttpServer on a free loopback port. The /shop
 * handler parses the SOAP request and builds its reply from the request's values, and /fault
 * always answers with a SOAP Fault at status 500. The test checks the packed request, the raw
 * reply, and the Header, Body and Fault maps read from them. It then stops the server and expects
 * a call to the closed address to fail.
 */
package com.renrarix.service.invoke.imp;

import static com.renrarix.service.messageHandler.soap.SoapMessageHandlerTest.map;
import static org.junit.Assert.*;

import com.renrarix.service.InvokeResult;
import com.renrarix.service.messageHandler.soap.SoapMessageHandlerTest;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Map;
import java.util.Scanner;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class WebServiceInvokerTest {
	static final String WSDL = "src/test/resources/soap/shop.wsdl";
	/**
	 * Both handlers open their replies with this envelope, whose t prefix is bound to urn:shop,
	 * the namespace order looks elements up by.
	 */
	static final String HEAD = "<s:Envelope xmlns:s='http://schemas.xmlsoap.org/soap/envelope/' xmlns:t='urn:shop'>";

	/** Answers PlaceOrder: orderId = id * 10, one tag per line's sku, total = sum of qty, user echoed in the header. */
	static void order(HttpExchange ex) throws IOException {
		try {
			// The \A delimiter matches only at the start of input, so next() returns the whole
			// body as one token; an empty body makes next() throw, and the catch turns that into a
			// 400.
			Element req = SoapMessageHandlerTest.parse(new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A").next());
			NodeList skus = req.getElementsByTagNameNS("urn:shop", "sku"), qtys = req.getElementsByTagNameNS("urn:shop", "qty");
			StringBuilder tags = new StringBuilder();
			int total = 0;
			// skus and qtys are paired by index, so every line needs both. The test's lines A/2
			// and B/5 give tags A and B and a total of 7.
			for (int i = 0; i < skus.getLength(); i++) {
				tags.append("<t:tag>").append(skus.item(i).getTextContent()).append("</t:tag>");
				total += Integer.parseInt(qtys.item(i).getTextContent());
			}
			// orderId is id times ten, so id 4 comes back as 40; only the first id and user
			// elements are read.
			int id = Integer.parseInt(req.getElementsByTagNameNS("urn:shop", "id").item(0).getTextContent());
			String user = req.getElementsByTagNameNS("urn:shop", "user").item(0).getTextContent();
			reply(ex, 200, HEAD + "<s:Header><t:Auth><t:user>" + user + "</t:user></t:Auth></s:Header><s:Body><t:OrderResult><t:orderId>" + id * 10
					+ "</t:orderId><t:accepted>true</t:accepted><t:total><t:amount>" + total + "</t:amount></t:total>" + tags + "</t:OrderResult></s:Body></s:Envelope>");
		} catch (Exception e) {
			reply(ex, 400, e.toString());
		}
	}

	/**
	 * The length is sent up front, so the body must be exactly these bytes; close ends the
	 * exchange.
	 */
	static void reply(HttpExchange ex, int code, String text) throws IOException {
		byte[] b = text.getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		ex.sendResponseHeaders(code, b.length);
		ex.getResponseBody().write(b);
		ex.close();
	}

	@Test
	public void invokesOverHttp() throws Exception {
		// Port 0 lets the OS pick a free port, which is read back into base.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/shop", WebServiceInvokerTest::order);
		server.createContext("/fault", ex -> reply(ex, 500, HEAD + "<s:Body><s:Fault><faultcode>s:Server</faultcode><faultstring>no</faultstring></s:Fault></s:Body></s:Envelope>"));
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		// The two lines' pay use different choice branches (cash and card), so packing must write
		// either one.
		Map body = map("id", 4, "line", Arrays.asList(map("sku", "A", "qty", 2, "pay", map("cash", true)), map("sku", "B", "qty", 5, "pay", map("card", "9"))));
		try {
			InvokeResult r = WebServiceInvoker.invoke(WSDL, map("Auth", map("user", "bob")), body, base + "/shop", "PlaceOrder", "UTF-8");
			assertTrue(r.getReqSoapMessge().contains("<tns:id>4</tns:id>"));
			assertTrue(r.getRespSoapMessage().contains("<t:orderId>40</t:orderId>"));
			assertEquals(map("Auth", map("user", "bob")), r.getResultDataMap().get("Header"));
			Map res = (Map) r.getResultDataMap().get("Body");
			// Values come back typed: orderId as the number 40, accepted as a Boolean, and the
			// repeated tag elements as one list in document order.
			assertEquals(Arrays.asList(40, true, Arrays.asList("A", "B")), Arrays.asList(res.get("orderId"), res.get("accepted"), res.get("tag")));
			// 2 + 5 = 7, compared as text, so the check holds whatever numeric type amount is read
			// into.
			assertEquals("7", ((Map) res.get("total")).get("amount").toString());
			// The 500 reply is still read into a Fault map rather than thrown.
			r = WebServiceInvoker.invoke(WSDL, null, body, base + "/fault", "PlaceOrder", "UTF-8");
			assertEquals(map("faultcode", "s:Server", "faultstring", "no"), r.getResultDataMap().get("Fault"));
		} finally {
			server.stop(0);
		}
		// This runs after stop(0), so the connection fails; the invoker must wrap the failure in a
		// RuntimeException whose message names the endpoint and the operation.
		RuntimeException e = assertThrows(RuntimeException.class, () -> WebServiceInvoker.invoke(WSDL, null, body, base + "/shop", "PlaceOrder", "UTF-8"));
		assertTrue(e.getMessage(), e.getMessage().contains("Service[" + base + "/shop]operation[PlaceOrder]"));
	}
}
