/*
 * Tests JCO3InvokerImpl against a JCoDestination whose repository is given scripted functions:
 * import, export and table layouts and a handler that runs on each call. define sets up Z_TEST, a
 * BP-style loan function, and the commit and rollback functions before each test. The commit
 * handlers record their WAIT value in log and answer with types[0] or types[1], so a test controls
 * whether a commit passes by changing types. JUnit creates a new instance for each test, so dest,
 * log and types start fresh every time.
 */
package com.renrarix.service.invoke.imp;

import static org.junit.Assert.*;

import com.renrarix.service.domain.InterfaceInfo;
import com.renrarix.service.domain.Parameter;
import com.sap.conn.jco.JCoContext;
import com.sap.conn.jco.JCoDestination;
import com.sap.conn.jco.JCoMetaData;
import com.sap.conn.jco.JCoTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.junit.Before;
import org.junit.Test;

public class JCO3InvokerImplTest {
	private final JCoDestination dest = new JCoDestination();
	private final List<String> log = new ArrayList<String>();
	/**
	 * types[0] is the TYPE returned by BAPI_TRANSACTION_COMMIT and types[1] the TYPE returned by
	 * Z_BAPI_BP_RFCCOMMIT; both start empty.
	 */
	private final String[] types = {"", ""};

	private static JCoMetaData ret() {
		return new JCoMetaData().add("TYPE", JCoMetaData.TYPE_CHAR).add("MESSAGE", JCoMetaData.TYPE_CHAR);
	}

	/**
	 * Copies the children into an ArrayList because Arrays.asList has a fixed size, and the
	 * parameter lists must stay changeable.
	 */
	private static Parameter p(String name, String value, Parameter... children) {
		Parameter p = new Parameter();
		p.setName(name);
		p.setValue(value);
		p.setChildParameters(new ArrayList<Parameter>(Arrays.asList(children)));
		return p;
	}

	@Before
	public void define() throws Exception {
		// Z_TEST: RETURN structure; TYPE is E when NAME is "bad"
		dest.getRepository().define("Z_TEST",
				new JCoMetaData().add("NAME", JCoMetaData.TYPE_CHAR).add("AMOUNT", JCoMetaData.TYPE_BCD).add("PRIO", JCoMetaData.TYPE_INT1)
						.add("ADDR", JCoMetaData.TYPE_STRUCTURE, new JCoMetaData().add("CITY", JCoMetaData.TYPE_CHAR)),
				new JCoMetaData().add("GREETING", JCoMetaData.TYPE_STRING).add("RETURN", JCoMetaData.TYPE_STRUCTURE, ret()),
				new JCoMetaData().add("ITEMS", JCoMetaData.TYPE_TABLE, new JCoMetaData().add("QTY", JCoMetaData.TYPE_INT))
						.add("RETURN", JCoMetaData.TYPE_TABLE, ret()),
				f -> {
					String name = f.getImportParameterList().getString("NAME");
					f.getExportParameterList().setValue("GREETING", "Hello " + name);
					f.getExportParameterList().getStructure("RETURN").setValue("TYPE", "bad".equals(name) ? "E" : "S");
				});
		// a BP function: RETURN table rows, one per input row TYPE
		dest.getRepository().define("Z_BAPI_BP_ADD_LOAN_INFO", null, null,
				new JCoMetaData().add("IN", JCoMetaData.TYPE_TABLE, ret()).add("RETURN", JCoMetaData.TYPE_TABLE, ret()),
				f -> {
					JCoTable in = f.getTableParameterList().getTable("IN"), out = f.getTableParameterList().getTable("RETURN");
					for (int i = 0; i < in.getNumRows(); i++) {
						in.setRow(i);
						out.appendRow();
						out.setValue("TYPE", in.getString("TYPE"));
					}
				});
		// Records "COMMIT" with the WAIT value, then returns types[0] as the RETURN TYPE.
		dest.getRepository().define("BAPI_TRANSACTION_COMMIT", new JCoMetaData().add("WAIT", JCoMetaData.TYPE_CHAR),
				new JCoMetaData().add("RETURN", JCoMetaData.TYPE_STRUCTURE, ret()), null, f -> {
					log.add("COMMIT " + f.getImportParameterList().getString("WAIT"));
					f.getExportParameterList().getStructure("RETURN").setValue("TYPE", types[0]);
				});
		dest.getRepository().define("Z_BAPI_BP_RFCCOMMIT", new JCoMetaData().add("WAIT", JCoMetaData.TYPE_CHAR), null,
				new JCoMetaData().add("RETURN", JCoMetaData.TYPE_TABLE, ret()), f -> {
					log.add("RFCCOMMIT " + f.getImportParameterList().getString("WAIT"));
					f.getTableParameterList().getTable("RETURN").appendRow();
					f.getTableParameterList().getTable("RETURN").setValue("TYPE", types[1]);
				});
		dest.getRepository().define("BAPI_TRANSACTION_ROLLBACK", null, null, null, f -> log.add("ROLLBACK"));
	}

	/**
	 * Uses lower-case names that the invoker maps to the upper-case function fields; it also adds
	 * a RETURN table with an "E" row.
	 */
	private InterfaceInfo request(String name) {
		InterfaceInfo info = new InterfaceInfo();
		info.setName("Z_TEST");
		info.getInputParameters().add(p("name", name));
		info.getInputParameters().add(p("amount", "12.50"));
		info.getInputParameters().add(p("prio", "7"));
		info.getInputParameters().add(p("addr", null, p("city", "Rome")));
		info.getTableParameters().add(p("items", null, p("item", null, p("qty", "3")), p("item", null, p("qty", "4"))));
		info.getTableParameters().add(p("RETURN", null, p("item", null, p("TYPE", "E"))));
		return info;
	}

	@Test
	public void initRequestSetsInputsAndTablesButNotReturn() throws Exception {
		// initRequest returns the request as XML text, with the fields in upper case under INPUT
		// and TABLES.
		Element root = DocumentHelper.parseText(new JCO3InvokerImpl(dest).initRequest(request("Ann"))).getRootElement();
		Element input = root.element("INPUT"), tables = root.element("TABLES");
		assertEquals("Z_TEST Ann 12.50 7 Rome", root.getName() + " " + input.elementText("NAME") + " "
				+ input.elementText("AMOUNT") + " " + input.elementText("PRIO") + " " + input.element("ADDR").elementText("CITY"));
		List<Element> items = tables.element("ITEMS").elements();
		assertEquals("3 4", items.get(0).elementText("QTY") + " " + items.get(1).elementText("QTY"));
		// The preset "E" row in RETURN is not copied into the request, so it cannot make the call
		// fail.
		assertEquals(0, tables.element("RETURN").elements().size());
	}

	@Test
	public void excuteReadsResultsBackAndChecksReturn() {
		InterfaceInfo info = request("Ann");
		JCO3InvokerImpl inv = new JCO3InvokerImpl(dest);
		inv.excute(info);
		// Z_TEST sets RETURN TYPE to "S" for any name except "bad", so this call succeeds.
		assertTrue(inv.isSuccess);
		Parameter greeting = info.getOutputParameters().get(0);
		// Export fields come back as output parameters flagged "out", and the tables are marked
		// "table".
		assertEquals("GREETING Hello Ann out", greeting.getName() + " " + greeting.getValue() + " " + greeting.getInOutFlag());
		assertEquals("table", info.getTableParameters().get(0).getInternalType());
		assertEquals("4", info.getTableParameters().get(0).getChildParameters().get(1).getChildParameters().get(0).getValue());

		// the same instance runs the next request
		inv.excute(request("bad"));
		// "bad" makes the handler return TYPE "E", so the same instance now reports failure.
		assertFalse(inv.isSuccess);

		for (String type : new String[] {"W", "A"}) {
			info = new InterfaceInfo();
			info.setName("Z_BAPI_BP_ADD_LOAN_INFO");
			info.getTableParameters().add(p("IN", null, p("item", null, p("TYPE", "S")), p("item", null, p("TYPE", type))));
			inv = new JCO3InvokerImpl(dest);
			inv.excute(info);
			// The function echoes the TYPE of each IN row into RETURN: rows S and W give success,
			// while rows S and A do not.
			assertEquals(type, "W".equals(type), inv.isSuccess);
		}
	}

	@Test
	public void transactions() throws Exception {
		JCO3InvokerImpl inv = new JCO3InvokerImpl(dest);
		// commit(true) sends WAIT "X" and commit(false) sends an empty value; with types[0] empty
		// both pass.
		inv.commit(true);
		inv.commit(false);
		types[0] = "S";
		try {
			inv.commit(true);
			fail();
		} catch (RuntimeException e) {
			// With TYPE "S" the commit fails, and the message contains "Type[S]".
			assertTrue(e.getMessage().contains("Type[S]"));
		}
		InterfaceInfo info = new InterfaceInfo();
		info.setName("Z_BAPI_BP_ADD_LOAN_INFO");
		// After this BP function has run on the instance, commits go through Z_BAPI_BP_RFCCOMMIT,
		// as the log below shows.
		inv.excute(info);
		inv.commit(true);
		types[1] = "E";
		try {
			inv.commit(false);
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().contains("Z_BAPI_BP_RFCCOMMIT"));
		}
		inv.rollback();
		// The log shows every call in order, including the commits that failed.
		assertEquals(Arrays.asList("COMMIT X", "COMMIT ", "COMMIT X", "RFCCOMMIT X", "RFCCOMMIT ", "ROLLBACK"), log);

		inv.begin();
		// Calling begin twice and end once leaves the destination stateless, so begin calls are
		// not counted.
		inv.begin();
		assertTrue(JCoContext.isStateful(dest));
		inv.end();
		assertFalse(JCoContext.isStateful(dest));
	}
}
