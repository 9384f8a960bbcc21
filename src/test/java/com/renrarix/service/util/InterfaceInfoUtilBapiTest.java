/*
 * Round-trips a BAPIInfo through InterfaceInfoUtil. bapiInfo2InterfaceInfo turns import, export
 * and table parameters into input, output and table Parameters, and interfaceInfo2BapiInfo turns
 * them back. The forward checks cover name, category, a nested CHAR field and the direction flags.
 * The backward checks compare each parameter as one comma-joined string that ends with its child
 * count.
 */
package com.renrarix.service.util;

import static org.junit.Assert.*;

import com.renrarix.bapi.domain.BAPIInfo;
import com.renrarix.bapi.domain.BAPIParameterInfo;
import com.renrarix.service.domain.InterfaceInfo;
import com.renrarix.service.domain.Parameter;

import org.junit.Test;

public class InterfaceInfoUtilBapiTest {
	/**
	 * Every parameter gets java.lang.String as its Java type, so the round trip can check the type
	 * comes back unchanged.
	 */
	private static BAPIParameterInfo bp(String name, String type, int length, boolean optional, String value) {
		BAPIParameterInfo p = new BAPIParameterInfo();
		p.setName(name);
		p.setInternalType(type);
		p.setJavaType("java.lang.String");
		p.setLength(length);
		p.setOptional(optional);
		p.setValue(value);
		return p;
	}

	private static String text(BAPIParameterInfo p) {
		return p.getName() + "," + p.getInternalType() + "," + p.getJavaType() + "," + p.getLength() + ","
				+ p.isOptional() + "," + p.getValue() + "," + p.getChildsParameters().size();
	}

	@Test
	public void bapiInfoRoundTripKeepsParameters() {
		BAPIInfo bapi = new BAPIInfo();
		bapi.setFunctionName("Z_FN");
		bapi.setDescription("Add loan");
		BAPIParameterInfo addr = bp("ADDR", "structure", 0, true, null);
		addr.addChildParameterInfo(bp("CITY", "CHAR", 20, false, "Rome"));
		bapi.getImportParameters().add(addr);
		bapi.getExportParameters().add(bp("OK", "CHAR", 1, false, "Y"));
		BAPIParameterInfo items = bp("ITEMS", "table", 0, true, null);
		items.addChildParameterInfo(bp("item", "structure", 0, false, null));
		bapi.getTableParameters().add(items);

		InterfaceInfo info = InterfaceInfoUtil.bapiInfo2InterfaceInfo(bapi);
		Parameter city = info.getInputParameters().get(0).getChildParameters().get(0);
		// The boolean optional becomes a string with the sense flipped: CITY (false) reads 1 here,
		// and ADDR (true) reads 0 below.
		assertEquals("Z_FN BAPI CITY CHAR 20 1 Rome in", info.getName() + " " + info.getCategoryId() + " " + city.getName()
				+ " " + city.getInternalType() + " " + city.getLength() + " " + city.getOptional() + " " + city.getValue()
				+ " " + city.getInOutFlag());
		// Export parameters become out and table parameters become inOut.
		assertEquals("0 out inOut", info.getInputParameters().get(0).getOptional() + " "
				+ info.getOutputParameters().get(0).getInOutFlag() + " " + info.getTableParameters().get(0).getInOutFlag());

		BAPIInfo back = InterfaceInfoUtil.interfaceInfo2BapiInfo(info);
		// The description is never checked on the forward side but must survive the round trip.
		assertEquals("Z_FN Add loan", back.getFunctionName() + " " + back.getDescription());
		// The last field is the child count: ADDR keeps its one CITY and ITEMS its one item row.
		assertEquals("ADDR,structure,java.lang.String,0,true,null,1", text(back.getImportParameters().get(0)));
		assertEquals("CITY,CHAR,java.lang.String,20,false,Rome,0", text(back.getImportParameters().get(0).getChildsParameters().get(0)));
		assertEquals("OK,CHAR,java.lang.String,1,false,Y,0", text(back.getExportParameters().get(0)));
		assertEquals("ITEMS,table,java.lang.String,0,true,null,1", text(back.getTableParameters().get(0)));
	}
}
