/*
 * Reads the shop WSDL through WebServiceInterfaceManager and checks the PlaceOrder and Ping
 * descriptions: part elements, SOAP action, style, header parameters, and a parameter tree with
 * types, lengths, named types and choices. It then expects the same tree from InterfaceInfoUtil
 * and exceptions for an unknown operation, and reads the Interface2MapUtil structure of
 * definitions. names flattens one level to name:type:length so a single string compares a whole
 * level.
 */
package com.renrarix.wsdl.domain;

import static org.junit.Assert.*;

import com.renrarix.service.domain.InterfaceInfo;
import com.renrarix.service.domain.Parameter;
import com.renrarix.service.domain.ParameterDefinition;
import com.renrarix.service.domain.util.Interface2MapUtil;
import com.renrarix.service.util.InterfaceInfoUtil;
import java.util.List;
import java.util.Map;
import org.junit.Test;

public class WebServiceInterfaceManagerTest {
	static final String WSDL = "src/test/resources/soap/shop.wsdl";

	static String names(List<Parameter> ps) {
		StringBuilder b = new StringBuilder();
		// A parameter with no length prints as id:int:, so expected strings end in a colon.
		for (Parameter p : ps) b.append(p.getName()).append(':').append(p.getInternalType()).append(':').append(p.getLength()).append(' ');
		return b.toString().trim();
	}

	@Test
	public void describesOperations() throws Exception {
		WebServiceInterfaceInfo info = WebServiceInterfaceManager.getInterfaceInfo(WSDL, "PlaceOrder");
		assertEquals("Order OrderResult urn:shop#PlaceOrder document literal tns:", info.getInputMessagePartElementName() + " "
				+ info.getOutputMessagePartElementName() + " " + info.getSoapAction() + " " + info.getStyle() + " " + info.getInputUse() + " " + info.getNamespacePrefix());
		assertEquals("xmlns:tns=\"urn:shop\"", info.getTypeNamesapceString());
		List<Parameter> in = info.getInputParameters();
		assertEquals("id:int: note:string: line:array: delivery:structure:", names(in));
		// Optional is a string: 1 for the required id and 0 for the optional note.
		assertEquals("1 0 qualified tns:", in.get(0).getOptional() + " " + in.get(1).getOptional() + " " + in.get(0).getElementFormDefault() + " " + in.get(0).getNamespacePrefix());
		assertEquals("sku:string: qty:int: price:structure: pay:structure:", names(in.get(2).getChildParameters()));
		// price refers to the named type Money, which is resolved into a parameter of its own.
		Parameter money = in.get(2).getChildParameters().get(2).getRefTypeParameter();
		assertEquals("Money", in.get(2).getChildParameters().get(2).getRefType());
		// Decimal length reads precision.scale (10.2); string length is a plain count (3).
		assertEquals("amount:decimal:10.2 currency:string:3", names(money.getChildParameters()));
		List<Parameter> out = info.getOutputParameters();
		assertEquals("orderId:int: pay:structure: accepted:boolean: total:structure: tag:array:", names(out));
		// Both uses of Money share one resolved Parameter, so a change to it shows in both places.
		assertSame(money, out.get(3).getRefTypeParameter());
		Parameter pay = out.get(1).getRefTypeParameter();
		// A choice keeps its branches in a map by name.
		assertEquals("choice", pay.getOrderType());
		assertEquals("boolean", pay.getChoiceParameters().get("cash").getInternalType());
		assertEquals("Auth:structure:", names(info.getInputSoapHeaderParams()));
		assertEquals("user:string: token:string:", names(info.getOutputSoapHeaderParams().get(0).getChildParameters()));
		// token is optional (0) in the request header.
		assertEquals("0", info.getInputSoapHeaderParams().get(0).getChildParameters().get(1).getOptional());
		assertTrue(WebServiceInterfaceManager.getInterfaceInfo(WSDL, "Ping").getInputSoapHeaderParams().isEmpty());

		InterfaceInfo plain = InterfaceInfoUtil.parseWSDL2IntefaceInfo("PlaceOrder", WSDL);
		assertEquals("id:int: note:string: line:array: delivery:structure:", names(plain.getInputParameters()));
		assertEquals(names(out), names(plain.getOutputParameters()));
		// named types and choices come through the full conversion
		assertEquals(names(money.getChildParameters()), names(plain.getOutputParameters().get(3).getRefTypeParameter().getChildParameters()));
		assertEquals("choice", plain.getOutputParameters().get(1).getRefTypeParameter().getOrderType());
		assertThrows(IllegalArgumentException.class, () -> InterfaceInfoUtil.parseWSDL2IntefaceInfo("Nope", WSDL));
		assertThrows(IllegalArgumentException.class, () -> WebServiceInterfaceManager.getInterfaceInfo(WSDL, "Nope"));
		String text = WebServiceInterfaceManager.getServiceInfoByWsdl(WSDL).toString();
		// The summary numbers the operations and names referenced types.
		assertTrue(text, text.contains("1 PlaceOrder") && text.contains("2 Ping") && text.contains("引用类型:Money"));
	}

	@Test
	public void structureOfGroupsAndRequestHeader() {
		// getStructure maps each name to a ParameterDefinition, to a nested Map for a structure,
		// or to a List for an array.
		Map s = Interface2MapUtil.getStructure(WebServiceInterfaceManager.getInterfaceInfo(WSDL, "PlaceOrder"));
		Map in = (Map) s.get("inputParameters");
		ParameterDefinition id = (ParameterDefinition) in.get("id");
		assertEquals("int", id.getDataType());
		assertFalse(id.isOptional());
		assertTrue(((ParameterDefinition) in.get("note")).isOptional());
		// line's list holds one template Map, through which the nested price definitions are
		// reached.
		Map price = (Map) ((Map) ((List) in.get("line")).get(0)).get("price");
		ParameterDefinition amount = (ParameterDefinition) price.get("amount");
		// amount's 10.2 splits into length 10 and scale 2.
		assertEquals("10 2 3", amount.getLength() + " " + amount.getScale() + " " + ((ParameterDefinition) price.get("currency")).getLength());
		// An array of plain strings gives an empty list, unlike line's one-entry list.
		assertEquals(0, ((List) ((Map) s.get("outputParameters")).get("tag")).size());
		Map auth = (Map) ((Map) s.get(Interface2MapUtil.REQUEST_SOAP_HEAD_PARAMETERS_KEY)).get("Auth");
		assertTrue(((ParameterDefinition) auth.get("token")).isOptional());
	}
}
