/*
 * Tests the 7642 template loaded from the config root, its encoding by OmnipotentTransaction into
 * a fixed-width EUSP byte message, and round trips to LoopbackEUSPHost that fill the output
 * parameters. One host is started before all tests, and its server is closed after them, so every
 * test talks to the same port. request builds a filled 7642 request, put builds the expected
 * padded fields, and get and names read parameter lists. The charset test changes the host's
 * static charset and restores GBK in finally so later tests still see GBK replies.
 */
package com.renrarix.eusp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.renrarix.common.config.ConfigManager;
import com.renrarix.eusp.domain.SOPInterfaceInfoManager;
import com.renrarix.service.domain.InterfaceInfo;
import com.renrarix.service.domain.Parameter;
import com.renrarix.service.invoke.imp.EUSPServiceInvoker;
import com.renrarix.service.util.InterfaceInfoUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class OmnipotentTransactionTest {
	static LoopbackEUSPHost host;

	@BeforeClass
	public static void start() throws Exception {
		// Runs before the host is created and before any test asks SOPInterfaceInfoManager for a
		// template.
		ConfigManager.setRootPath("config");
		host = new LoopbackEUSPHost();
	}

	@AfterClass
	public static void stop() throws Exception {
		// Closes the shared host's server socket once every test in the class has run.
		host.server.close();
	}

	/**
	 * Returns the first parameter with this name, or null when none matches, so callers that chain
	 * a setter on a missing name fail with a NullPointerException.
	 */
	static Parameter get(List<Parameter> list, String name) {
		for (Parameter p : list) {
			if (name.equals(p.getName())) {
				return p;
			}
		}
		return null;
	}

	/**
	 * Joins the names with single spaces and trims the trailing one, for example "PAACNO PACUNM";
	 * an empty list gives an empty string.
	 */
	static String names(List<Parameter> list) {
		StringBuilder sb = new StringBuilder();
		for (Parameter p : list) {
			sb.append(p.getName()).append(' ');
		}
		return sb.toString().trim();
	}

	/** The 7642 template with account acno, name 张三, date, page 3, minimum 12.5 and two table rows. */
	static InterfaceInfo request(String acno) {
		InterfaceInfo info = SOPInterfaceInfoManager.getInterfaceInfo("7642");
		// Index 3 of the input list is the I7642 business group, after the three heads.
		List<Parameter> in = info.getInputParameters().get(3).getChildParameters();
		String[][] values = { { "PAACNO", acno }, { "PACUNM", "张三" }, { "PASTDT", "20240131" }, { "PAPGNO", "3" }, { "PAMINA", "12.5" } };
		for (String[] v : values) {
			get(in, v[0]).setValue(v[1]);
		}
		List<Parameter> rows = get(in, "F7642I").getChildParameters();
		rows.get(0).getChildParameters().get(0).setValue("T001");
		rows.get(0).getChildParameters().get(1).setValue("100");
		// Adds a second row as a deep copy of the first, so setting T002 and 23.45 below leaves
		// row one unchanged; depth 255 reaches well past the row's column level.
		rows.add(rows.get(0).cloneDeep(255));
		rows.get(1).getChildParameters().get(0).setValue("T002");
		rows.get(1).getChildParameters().get(1).setValue("23.45");
		return info;
	}

	/**
	 * Encodes text in the charset and right-pads it with spaces to exactly width bytes, so "张三" in
	 * GBK is 4 bytes followed by 16 spaces; text longer than width makes arraycopy throw.
	 */
	static void put(ByteArrayOutputStream out, String text, int width, String charset) {
		byte[] v = text.getBytes(Charset.forName(charset)), b = new byte[width];
		Arrays.fill(b, (byte) ' ');
		System.arraycopy(v, 0, b, 0, v.length);
		out.write(b, 0, width);
	}

	@Test
	public void templateFromConfig() throws Exception {
		InterfaceInfo info = SOPInterfaceInfoManager.getInterfaceInfo("7642");
		assertEquals("SystemInfoHead RequestCommonHead TransDataHead I7642", names(info.getInputParameters()));
		assertEquals("SystemInfoHead ResponseCommonHead ERR000 O7642", names(info.getOutputParameters()));
		// TRCD in the TransDataHead, index 2, is already set to the transaction code by the
		// template.
		assertEquals("7642", get(info.getInputParameters().get(2).getChildParameters(), "TRCD").getValue());
		List<Parameter> in = info.getInputParameters().get(3).getChildParameters();
		assertEquals("PAACNO PACUNM PASTDT PAPGNO PAMINA F7642I", names(in));
		assertEquals("1", get(in, "PAACNO").getOptional());
		assertNull(get(in, "PACUNM").getOptional());
		assertEquals("D", get(in, "PAMINA").getInternalType());
		assertEquals(2, get(in, "PAMINA").getScale());
		// a table holds one template row that holds the columns
		List<Parameter> form = get(info.getOutputParameters().get(3).getChildParameters(), "F76421").getChildParameters();
		assertEquals(1, form.size());
		assertEquals("PATRDT PATRCD PATRAM", names(form.get(0).getChildParameters()));
		// a fresh clone per call
		get(in, "PAACNO").setValue("changed");
		// Proves that each lookup returns its own copy, because the change made above does not
		// show in a new lookup.
		assertNull(get(SOPInterfaceInfoManager.getInterfaceInfo("7642").getInputParameters().get(3).getChildParameters(), "PAACNO").getValue());
		try {
			SOPInterfaceInfoManager.getInterfaceInfo("9999");
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().endsWith("config does not exist!"));
		}
		try {
			SOPInterfaceInfoManager.getInterfaceInfo("");
			fail();
		} catch (IllegalArgumentException e) {
		}
		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Captures what InterfaceInfoUtil.main prints; System.out is restored in finally so a
		// failure cannot leave it redirected for other tests.
		System.setOut(new PrintStream(printed, true));
		try {
			InterfaceInfoUtil.main(new String[0]);
		} finally {
			System.setOut(stdout);
		}
		assertTrue(printed.toString().contains("name = 7642"));
	}

	@Test
	public void encoding() throws Exception {
		byte[] msg = new OmnipotentTransaction().toEUSPMessage(request("6222020200112233445"));
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		put(data, "6222020200112233445", 23, "GBK");
		put(data, "张三", 20, "GBK");
		put(data, "20240131", 8, "GBK");
		// The page number 3 is written as two big-endian bytes, not as text.
		data.write(new byte[] { 0, 3 }, 0, 2);
		// With scale 2, the value 12.5 becomes "12.50", zero-filled on the left to the field's 17
		// characters.
		put(data, "00000000000012.50", 17, "GBK");
		// A single byte 6, the length of the table name "F7642I" that follows.
		data.write(6);
		put(data, "F7642I", 6, "GBK");
		data.write(new byte[] { 2, 2, 0x1E }, 0, 3);
		// Each row is 16 bytes: the 4-character code and a 12-character zero-filled amount with
		// two decimals, such as "T001" and "000000100.00".
		put(data, "T001000000100.00T002000000023.45", 32, "GBK");
		byte[] business = data.toByteArray();

		// The three heads take 23, 21 and 33 bytes, so business data starts at offset 77.
		assertEquals(23 + 21 + 33 + business.length, msg.length);
		// The first two bytes hold the whole message length as a big-endian number.
		assertEquals(msg.length, ((msg[0] & 255) << 8) | (msg[1] & 255));
		assertEquals("00TTY0000900190010074", new String(msg, 23, 21, "GBK"));
		assertEquals("7642", new String(msg, 44, 4, "GBK"));
		// Bytes 55 and 56 inside the TransDataHead hold the business data length.
		assertEquals(business.length, ((msg[55] & 255) << 8) | (msg[56] & 255));
		assertArrayEquals(business, Arrays.copyOfRange(msg, 77, msg.length));
		// the three heads alone are sent once, with no business data
		InterfaceInfo heads = SOPInterfaceInfoManager.getInterfaceInfo("7642");
		// Removing index 3 drops the I7642 group and leaves only the 77 bytes of heads.
		heads.getInputParameters().remove(3);
		assertEquals(77, new OmnipotentTransaction().toEUSPMessage(heads).length);

		// a "length,scale" length carries the scale
		Parameter amount = new Parameter();
		amount.setInternalType("D");
		amount.setLength("10,2");
		amount.setValue("1234.5");
		// Width 10 with two decimals turns 1234.5 into "1234.50" and then zero-fills it to
		// "0001234.50".
		assertEquals("0001234.50", new String(new OmnipotentTransaction().toEUSPMessage(amount, 255), "GBK"));
	}

	@Test
	public void callOverSocket() throws Exception {
		InterfaceInfo info = request("6222020200112233445");
		new OmnipotentTransaction().execute(info, "EUSP", "127.0.0.1", host.port(), 5000);
		// The success reply replaces the output list, so ERR000 from the template is absent.
		assertEquals("SystemInfoHead ResponseCommonHead O7642", names(info.getOutputParameters()));
		List<Parameter> head = info.getOutputParameters().get(1).getChildParameters();
		assertEquals("7642", get(head, "TRCD").getValue());
		assertEquals("20240131", get(head, "TRDT").getValue());
		assertEquals("1", get(head, "TRTM").getValue());
		assertEquals("AAAAAAA", get(head, "MGID").getValue());
		List<Parameter> out = info.getOutputParameters().get(2).getChildParameters();
		assertEquals("6222020200112233445", get(out, "PAACNO").getValue());
		assertEquals("张三", get(out, "PACUNM").getValue());
		assertEquals("123.45", get(out, "PABALN").getValue());
		assertEquals("2", get(out, "PARCNM").getValue());
		List<Parameter> rows = get(out, "F76421").getChildParameters();
		assertEquals(2, rows.size());
		assertEquals("20240131 T002 23.45", rows.get(1).getChildParameters().get(0).getValue() + " "
				+ rows.get(1).getChildParameters().get(1).getValue() + " " + rows.get(1).getChildParameters().get(2).getValue());

		EUSPServiceInvoker invoker = new EUSPServiceInvoker();
		invoker.setIp("127.0.0.1");
		invoker.setPort(host.port());
		invoker.setTimeout(5000);
		info = request("ERR");
		// The "ERR" account makes the host answer with an error, which fills ERR000 and puts the
		// error id into the MGID field of the ResponseCommonHead.
		invoker.excute(info);
		List<Parameter> err = get(info.getOutputParameters(), "ERR000").getChildParameters();
		assertEquals("PA_ERNO PA_ERID PA_ERTX", names(err));
		assertEquals("42 E764201 账户不存在", err.get(0).getValue() + " " + err.get(1).getValue() + " " + err.get(2).getValue());
		assertEquals("E764201", get(info.getOutputParameters().get(1).getChildParameters(), "MGID").getValue());

		try {
			// A reply to the "BAD" account cannot be parsed; the failure is wrapped, and its cause
			// carries the parse-error text.
			new OmnipotentTransaction().execute(request("BAD"), "EUSP", "127.0.0.1", host.port(), 5000);
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getCause().getMessage().startsWith("解析返回报文异常"));
		}

		// Binding to port 0 and closing the socket gives a port where nothing listens, so
		// connecting fails with a ConnectException as the cause.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		try {
			new OmnipotentTransaction().execute(request("1"), "EUSP", "127.0.0.1", closed.getLocalPort(), 2000);
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getCause() instanceof ConnectException);
		}
	}

	static byte[] encodedName(String charset, String server) {
		// Uses the six-argument constructor to choose the charset and server type, then returns
		// the 20-byte PACUNM field, which starts at 100 because the 77 head bytes and the 23-byte
		// account come first.
		byte[] msg = new OmnipotentTransaction("1101", "", "9001", "90010167", charset, server).toEUSPMessage(request("1"));
		return Arrays.copyOfRange(msg, 100, 120);
	}

	@Test
	public void charset() throws Exception {
		ByteArrayOutputStream gbk = new ByteArrayOutputStream(), utf8 = new ByteArrayOutputStream();
		put(gbk, "张三", 20, "GBK");
		put(utf8, "张三", 20, "UTF-8");
		assertArrayEquals(utf8.toByteArray(), encodedName("UTF-8", "EMU"));
		assertArrayEquals(gbk.toByteArray(), encodedName("", "EMU"));
		assertArrayEquals(utf8.toByteArray(), encodedName(null, "EUSP"));
		try {
			encodedName(null, "NOPE");
			fail();
		} catch (IllegalArgumentException e) {
		}

		// the reply is read in the request's charset, given or the server's
		LoopbackEUSPHost.charset = Charset.forName("UTF-8");
		try {
			InterfaceInfo info = request("6222020200112233445");
			new OmnipotentTransaction("1101", "", "9001", "90010167", "UTF-8", "EMU").execute(info, "EUSP", "127.0.0.1", host.port(), 5000);
			assertEquals("张三", get(info.getOutputParameters().get(2).getChildParameters(), "PACUNM").getValue());
			info = request("ERR");
			new OmnipotentTransaction("1101", "", "9001", "90010167", null, "EUSP").execute(info, "EUSP", "127.0.0.1", host.port(), 5000);
			assertEquals("账户不存在", get(info.getOutputParameters(), "ERR000").getChildParameters().get(2).getValue());
		} finally {
			LoopbackEUSPHost.charset = LoopbackEUSPHost.GBK;
		}
	}
}
