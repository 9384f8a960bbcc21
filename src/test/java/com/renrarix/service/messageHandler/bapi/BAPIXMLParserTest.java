/*
 * Checks BAPIXMLParser on a small function XML written to a temporary file. Children of INPUT,
 * OUTPUT and TABLES become input, output and table parameters, with structures and table rows as
 * child parameters. The same result is expected from the path, File and stream overloads once
 * empty-parameter filtering is on. Bad input is also checked: a missing path throws, and malformed
 * XML gives null.
 */
package com.renrarix.service.messageHandler.bapi;

import static org.junit.Assert.*;

import com.renrarix.service.domain.InterfaceInfo;
import com.renrarix.service.domain.Parameter;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BAPIXMLParserTest {
	/**
	 * INPUT holds a value (NAME), an empty element (EMPTY) and a structure (ADDR), and the row's
	 * NOTE is empty too, so filtering has something to drop.
	 */
	private static final String XML = "<Z_FN><INPUT><NAME>Ann</NAME><EMPTY/><ADDR><CITY>Rome</CITY></ADDR></INPUT>"
			+ "<OUTPUT><OK>Y</OK></OUTPUT><TABLES><ITEMS><item><QTY>3</QTY><NOTE/></item></ITEMS></TABLES></Z_FN>";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void parseReadsDirectionsStructuresAndRows() throws Exception {
		File file = tmp.newFile("z.xml");
		Files.write(file.toPath(), XML.getBytes("UTF-8"));
		BAPIXMLParser parser = new BAPIXMLParser();
		// Filtering is off by default, so EMPTY is kept and INPUT yields three parameters. With
		// filtering on, INPUT yields two and the row keeps only QTY.
		assertEquals(3, parser.parse(file).getInputParameters().size());
		parser.setFiltEmptyParameter(true);
		for (InterfaceInfo info : new InterfaceInfo[] {parser.parse(file.getPath()), parser.parse(file),
				parser.parse(new ByteArrayInputStream(XML.getBytes("UTF-8")), null)}) {
			assertEquals("Z_FN BAPI", info.getName() + " " + info.getCategoryId());
			Parameter name = info.getInputParameters().get(0), addr = info.getInputParameters().get(1);
			assertEquals("NAME Ann in ADDR in CITY Rome in", name.getName() + " " + name.getValue() + " " + name.getInOutFlag()
					+ " " + addr.getName() + " " + addr.getInOutFlag() + " " + addr.getChildParameters().get(0).getName()
					+ " " + addr.getChildParameters().get(0).getValue() + " " + addr.getChildParameters().get(0).getInOutFlag());
			assertEquals(2, info.getInputParameters().size());
			assertEquals("OK Y out", info.getOutputParameters().get(0).getName() + " "
					+ info.getOutputParameters().get(0).getValue() + " " + info.getOutputParameters().get(0).getInOutFlag());
			Parameter items = info.getTableParameters().get(0);
			assertEquals("ITEMS table", items.getName() + " " + items.getInternalType());
			Parameter row = items.getChildParameters().get(0);
			assertEquals("item QTY 3 1", row.getName() + " " + row.getChildParameters().get(0).getName() + " "
					+ row.getChildParameters().get(0).getValue() + " " + row.getChildParameters().size());
			assertEquals(3, info.getOtherParameters().size());
		}
	}

	@Test
	public void missingFileThrowsAndMalformedXmlGivesNull() throws Exception {
		try {
			new BAPIXMLParser().parse(new File(tmp.getRoot(), "none.xml").getPath());
			fail();
		} catch (IllegalArgumentException expected) {
		}
		File bad = tmp.newFile("bad.xml");
		Files.write(bad.toPath(), "<Z_FN><INPUT>".getBytes("UTF-8"));
		// Malformed XML is reported by a null result, while a missing file throws.
		assertNull(new BAPIXMLParser().parse(bad));
	}
}
