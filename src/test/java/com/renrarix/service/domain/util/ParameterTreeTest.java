/*
 * Tests how Interface2MapUtil moves data between Parameter trees and nested Maps, along with deep
 * cloning and InterfaceInfoUtil's XML and text dumps. template returns a CUSTOMER structure and
 * one LINES list template that holds ITEM and QTY. setData fills that template from the first data
 * line and adds one more LINES entry for each further line. getData folds the entries back into a
 * list and skips blank entries before the first filled one.
 */
package com.renrarix.service.domain.util;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.renrarix.service.domain.InterfaceInfo;
import com.renrarix.service.domain.Parameter;
import com.renrarix.service.util.InterfaceInfoUtil;

public class ParameterTreeTest {

	private static Parameter param(String name, String type, String value, Parameter... children) {
		Parameter p = new Parameter();
		p.setName(name);
		p.setInternalType(type);
		p.setValue(value);
		for (Parameter c : children) {
			p.addChildParameter(c);
		}
		return p;
	}

	/** A customer structure and a list "LINES" whose line holds ITEM and QTY. */
	private static List<Parameter> template() {
		List<Parameter> params = new ArrayList<Parameter>();
		params.add(param("CUSTOMER", "structure", null, param("ID", "string", null), param("NAME", "string", null)));
		params.add(param("LINES", "list", null, param("ITEM", "string", null), param("QTY", "int", null)));
		return params;
	}

	private static Map line(String item, String qty) {
		Map m = new LinkedHashMap();
		m.put("ITEM", item);
		m.put("QTY", qty);
		return m;
	}

	@Test
	public void setDataExpandsListLinesAndGetDataFoldsThemBack() {
		List<Parameter> params = template();
		Map data = new HashMap();
		Map customer = new HashMap();
		customer.put("ID", "7");
		data.put("CUSTOMER", customer);
		data.put("LINES", Arrays.asList(line("pen", "2"), line("ink", "5")));
		Interface2MapUtil.setData(params, data);

		// CUSTOMER plus two LINES entries makes 3: the template takes "pen" and the entry added
		// after it takes "ink".
		assertEquals(3, params.size());
		assertEquals("ink", params.get(2).getChildParameters().get(0).getValue());

		Map back = Interface2MapUtil.getData(params);
		// NAME is missing from the data and comes back as a null entry.
		assertEquals("{ID=7, NAME=null}", back.get("CUSTOMER").toString());
		assertEquals(Arrays.asList(line("pen", "2"), line("ink", "5")), back.get("LINES"));
	}

	@Test
	public void getDataDropsBlankLeadingLines() {
		List<Parameter> params = template();
		// The template's blank LINES entry is followed by a filled one, and only the filled line
		// is returned.
		params.add(param("LINES", "list", null, param("ITEM", "string", "cap"), param("QTY", "int", "1")));
		assertEquals(Arrays.asList(line("cap", "1")), Interface2MapUtil.getData(params).get("LINES"));
	}

	@Test(expected = RuntimeException.class)
	public void setDataRejectsANonListForAListKey() {
		Map data = new HashMap();
		// LINES is mapped to a Map where a List is expected, which makes setData throw.
		data.put("LINES", line("pen", "2"));
		Interface2MapUtil.setData(template(), data);
	}

	@Test
	public void clonesCopyDeeply() {
		InterfaceInfo info = new InterfaceInfo();
		info.setInputParameters(template());
		// InterfaceInfo.clone copies the parameters too, so a value set on the copy does not show
		// in the original.
		InterfaceInfo copy = info.clone();
		copy.getInputParameters().get(0).getChildParameters().get(0).setValue("changed");
		assertNull(info.getInputParameters().get(0).getChildParameters().get(0).getValue());

		Parameter tree = param("A", "structure", null, param("B", "structure", null, param("C", "string", "c")));
		// cloneDeep(1) keeps A's child B but none of B's children.
		Parameter one = tree.cloneDeep(1);
		assertEquals("B", one.getChildParameters().get(0).getName());
		assertEquals(0, one.getChildParameters().get(0).getChildParameters().size());
		assertNotSame(tree.getChildParameters().get(0), tree.clone().getChildParameters().get(0));
	}

	@Test
	public void printsAndWritesTheTree() {
		InterfaceInfo info = new InterfaceInfo();
		info.setName("ORDER");
		assertTrue(InterfaceInfoUtil.isInterfaceInfoHasNoParameter(info));
		List<Parameter> params = template();
		params.get(0).getChildParameters().get(0).setValue("7&8");
		info.setInputParameters(params);
		assertFalse(InterfaceInfoUtil.isInterfaceInfoHasNoParameter(info));

		// Values are XML-escaped, null values become empty elements, and the unfilled LINES
		// template is written as a single element.
		assertEquals("<CUSTOMER><ID>7&amp;8</ID><NAME/></CUSTOMER><LINES><ITEM/><QTY/></LINES>",
				InterfaceInfoUtil.parameterList2XML(params));
		String text = InterfaceInfoUtil.toString(info);
		assertTrue(text, text.contains("Input Parameters(2):"));
		assertTrue(text, text.contains("\t\tParameter:ID,description:null,inOutFlag:null,internalType:string"));

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Interface2MapUtil.printInterfaceInfo(info, out);
		// printInterfaceInfo marks list parameters with "[Array]".
		assertTrue(out.toString(), out.toString().contains("\"LINES\" = [Array]"));
	}
}
