/*
 * Converts an interface's parameter tree into nested maps and back, and prints it as a text tree.
 * getStructure and getParametersStructure describe the layout: ParameterDefinition objects for
 * fields, nested maps for structures, and one-element lists for list or array rows. getData reads
 * filled values into the same shape, and setData writes such a map back into the parameters,
 * cloning the first row to add further rows. List rows are sibling parameters that share one name;
 * getParametersStructure, getData and printParameterList group them by that name, and setData
 * appends new siblings of that kind.
 */
package com.renrarix.service.domain.util;

import com.renrarix.service.domain.InterfaceInfo;
import com.renrarix.service.domain.Parameter;
import com.renrarix.service.domain.ParameterDefinition;
import com.renrarix.wsdl.domain.WebServiceInterfaceInfo;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Interface2MapUtil {
	public static final String REQUEST_SOAP_HEAD_PARAMETERS_KEY = "request_soap_head_params";
	public static final String RESPONSE_SOAP_HEAD_PARAMETERS_KEY = "response_soap_head_params";
	
	/**
	 * The result holds the four parameter groups and the request SOAP header parameters under
	 * REQUEST_SOAP_HEAD_PARAMETERS_KEY, in the insertion order shown. A null interfaceInfo is
	 * rejected before any group is read.
	 */
	public static Map getStructure(WebServiceInterfaceInfo interfaceInfo) {
		if (interfaceInfo == null) {
			throw new IllegalArgumentException("interfaceInfo is null");
		}
		
		Map result = new LinkedHashMap();
		result.put("inputParameters", getParametersStructure(interfaceInfo.getInputParameters()));
		result.put("outputParameters", getParametersStructure(interfaceInfo.getOutputParameters()));
		result.put("tableParameters", getParametersStructure(interfaceInfo.getTableParameters()));
		result.put("otherParameters", getParametersStructure(interfaceInfo.getOtherParameters()));
		
		//soap head parameter
		result.put(REQUEST_SOAP_HEAD_PARAMETERS_KEY, getParametersStructure(interfaceInfo.getInputSoapHeaderParams()));
		
		return result;
	}
	
	/**
	 * For complex type attribs: if the parameter has no own children but has a ref type,
	 * return the children of the ref type, else return its own children.
	 */
	private static List<Parameter> getChildrenParamsForComplex(Parameter p) {
		if (p.getChildParameters().size() == 0 && p.getRefTypeParameter()!=null) {
			return p.getRefTypeParameter().getChildParameters();
		} else {
			return p.getChildParameters();
		}
	}
	
	/**
	 * A list/array name seen twice yields one list holding only the first line's structure; later
	 * duplicates are skipped. Fields map to a ParameterDefinition, with blank length left unset
	 * and optional "0" (nillable or emptiable) treated as optional.
	 */
	private static Map getParametersStructure(List<Parameter> params) {
		// The LinkedHashMap keeps parameters in declaration order. listMap only records which list
		// names have already been emitted.
		Map parameterMap = new LinkedHashMap();
		Map listMap = new HashMap();
		for (Parameter param : params) {
			if ("list".equals(param.getInternalType()) || "array".equals(param.getInternalType())) {
				if (!listMap.containsKey(param.getName())) {
					List list = new ArrayList();
					listMap.put(param.getName(), list);
					parameterMap.put(param.getName(), list);
					
					// own children or ref type children exist, then store line structure
					if (param.getChildParameters().size() > 0 || (param.getRefTypeParameter()!=null && param.getRefTypeParameter().getChildParameters().size() > 0)) {	
						list.add(getParametersStructure(getChildrenParamsForComplex(param)));
					}
				}
			} else if ("structure".equals(param.getInternalType())) {
				// A structure becomes a nested map built recursively. Its ref type's children are
				// used when it has no children of its own.
				parameterMap.put(param.getName(), getParametersStructure(getChildrenParamsForComplex(param)));
			} else {
				ParameterDefinition pd = new ParameterDefinition();
				pd.setName(param.getName());
				pd.setDataType(param.getInternalType());
				// The scale is taken from the parameter first, and a length with a fractional part
				// overrides it. "10" sets length 10 and keeps this scale.
				pd.setScale(param.getScale());
				if (param.getLength() != null && !"".equals(param.getLength())) {
					// A WSDL decimal length reads "totalDigits.fractionDigits": "10.2" gives length 10, scale 2.
					String[] length = param.getLength().split("\\.");
					// Integer.parseInt throws NumberFormatException for a non-numeric part such as
					// "10a". Null and "" never reach it.
					pd.setLength(Integer.parseInt(length[0]));
					if (length.length > 1) pd.setScale(Integer.parseInt(length[1]));
				}
				// Optional is true only for the exact string "0"; null or any other value gives
				// false.
				pd.setOptional("0".equals(param.getOptional()));
				
				// A repeated non-list name replaces the earlier definition, and the LinkedHashMap
				// keeps the key at its first position.
				parameterMap.put(param.getName(), pd);
			}
		}
		
		return parameterMap;
	}

	/**
	 * Mirrors the getStructure shape with values: a leaf gives its String value, a parameter with
	 * children gives a nested map, and a list gives one element per row. Unlike
	 * getParametersStructure, ref types are not consulted and any parameter with children becomes
	 * a map whatever its type.
	 */
	public static Map getData(List<Parameter> parameters) {
		if (parameters == null) {
			throw new IllegalArgumentException("parameters is null");
		}

		Map parameterMap = new LinkedHashMap();
		Map listMap = new HashMap();

		for (Parameter param : parameters) {
			if ("list".equals(param.getInternalType()) || "array".equals(param.getInternalType())) {
				List alist = null;
				
				// not created ?
				if (!listMap.containsKey(param.getName())) {
					// A blank row is dropped only while its name is not yet registered. Rows
					// [blank, filled, blank] therefore give a two-element list (filled, blank),
					// and a list whose rows are all blank is absent from the map.
					if (isBlankParameter(param)) {
						continue;
					} else {
						alist = new ArrayList(); // create a new client list when first meet list parameter
						listMap.put(param.getName(), alist);
						parameterMap.put(param.getName(), alist);
					}
				} else {
					alist = (List)listMap.get(param.getName());
				}
				
				// build list parameters by children
				if (param.getChildParameters().size() > 0) {
					alist.add(getData(param.getChildParameters()));
				} else {
					// A row without children adds its raw value, which may be null.
					alist.add(param.getValue());
				}
			} else {
				if (param.getChildParameters().size() > 0) {
					parameterMap.put(param.getName(), getData(param.getChildParameters()));
				} else {
					// A repeated non-list name overwrites the earlier value.
					parameterMap.put(param.getName(), param.getValue());
				}
			}
		}

		return parameterMap;
	}

	/**
	 * check whether param and all its descendants have no value
	 * <br/>if no value exists, return true; else false
	 */
	private static boolean isBlankParameter(final Parameter param) {
		// Both branches apply one rule: a leaf is blank only when its value is null, and a parent
		// only when every child is blank. The scan stops at the first non-blank child.
		if ("list".equals(param.getInternalType()) || "array".equals(param.getInternalType())) {
			if (param.getChildParameters().size() == 0) {
				return param.getValue() == null;		//not blank if not null, even empty string
			} else {
				boolean b = true;
				for (Parameter p : param.getChildParameters()) {
					b = b & isBlankParameter(p);
					// if not blank, return false immediately
					if (!b) {
						return b;
					}
				}
				return b;
			}
		} else {
			// current param has child
			if (param.getChildParameters().size() > 0) {
				boolean b = true;
				for (Parameter p : param.getChildParameters()) {
					b = b & isBlankParameter(p);
					// if not blank, return false immediately
					if (!b) {
						return b;
					}
				}
				return b;
			} else {
				return param.getValue() == null;
			}
		}
	}

	/**
	 * set parameter values from the map by parameter names;
	 * additional list lines are appended to parameters
	 */
	public static void setData(List<Parameter> parameters, Map data) {
		if (parameters == null) {
			throw new IllegalArgumentException("parameters is null");
		}
		if (data == null) {
			throw new IllegalArgumentException("data is null");
		}

		// List names must map to a List, structures to a Map, and other fields to any object,
		// whose toString() is stored.
		Map parameterMap = data;
		// New rows are collected and appended only after the loop, because adding to parameters
		// while the for-each iterates it would throw ConcurrentModificationException.
		List<Parameter> addedLines = new ArrayList<Parameter>();	//record new added list node parameters
		for (Parameter param : parameters) {
			//array type
			if ("list".equals(param.getInternalType()) || "array".equals(param.getInternalType())) {
				Object o = parameterMap.get(param.getName());
				if (o == null) {
					// A missing key leaves the parameter's existing value untouched. Structures
					// and fields below follow the same rule.
					continue;
				} else if (o instanceof List) {
					List data2List = (List) o;
					// for preventing null list line
					if (data2List.size() == 0) {
						continue;
					}
					Parameter line1Clone = null;
					if (data2List.size() > 1) { //keep an unfilled copy of the line for further lines
						line1Clone = param.clone();
					}
					Object line = data2List.get(0);	//get 1st line of client data
					if (param.getChildParameters().size() > 0) {
						// When the template has children, the row must be a Map. A null row makes
						// the recursive call throw IllegalArgumentException("data is null").
						setData(param.getChildParameters(), (Map) line);
					} else {
						if (line != null) {
							param.setValue(line.toString());
						}
					}
					Parameter newline;
					// Three rows of data fill the template from the first row and add two clones.
					// The parameter list grows by two at its end, not beside the template.
					for (int i = 1; i < data2List.size(); i++) {
						
						// Each extra row starts from line1Clone, which was taken before the first
						// row was written.
						newline = line1Clone.clone();
						
						if (newline.getChildParameters().size() > 0) {
							setData(newline.getChildParameters(), (Map) data2List.get(i));
						} else {
							Object value = data2List.get(i);
							if (value != null) {
								newline.setValue(data2List.get(i).toString());
							}
						}
						// added list line of current paramter
						addedLines.add(newline);
					}
				} else {
					// Any non-List value under a list name is rejected, and the message includes
					// the whole map.
					throw new RuntimeException("key[" + param.getName() + "] is not a List! Map:" + parameterMap);
				}
			} else if ("structure".equals(param.getInternalType())) { //complex
				if (parameterMap.get(param.getName()) != null) {
					// The value under a structure name must be a Map, otherwise a
					// ClassCastException is thrown.
					setData(param.getChildParameters(), (Map) parameterMap.get(param.getName()));
				}
			} else {
				Object value = parameterMap.get(param.getName());
				if (value != null) {
					param.setValue(value.toString());
					
				}
			}
		}
		if (addedLines.size() > 0) {			// if exits, then added
			// This changes the caller's list in place, so that list must accept additions.
			parameters.addAll(addedLines);
		}
	}
	
	public static void printInterfaceInfo(InterfaceInfo interfaceInfo) {
		if (interfaceInfo == null) throw new IllegalArgumentException("input interfaceInfo is null!");
		printInterfaceInfo(interfaceInfo, System.out);
	}
	
	public static void printInterfaceInfo(InterfaceInfo interfaceInfo, OutputStream out) {
		if (interfaceInfo == null) throw new IllegalArgumentException("input interfaceInfo is null!");
		if (out == null) throw new IllegalArgumentException("input out is null!");
		
		// The caller's stream is wrapped but not closed.
		PrintStream o = new PrintStream(out);
		o.println("InterfaceInfo Struct:");
		// Layer 1 indents top-level parameters one step under the header.
		printInterfaceInfo(interfaceInfo, o, 1);
	}
	
	private static void printInterfaceInfo(InterfaceInfo interfaceInfo, PrintStream out, int layer) {
		out.println("========[InterfaceInfo]========");
		out.println("id = " + interfaceInfo.getId());
		out.println("name = " + interfaceInfo.getName());
		out.println("description = " + interfaceInfo.getDescription());
		out.println("categoryId = " + interfaceInfo.getCategoryId());
		out.println("wsdlUrl = " + interfaceInfo.getWsdlUrl());
		out.println("inputParameters = [List<Parameter>]");
		printParameterList(interfaceInfo.getInputParameters(), out, layer);
		out.print("outputParameters = [List<Parameter>]"); out.println();
		printParameterList(interfaceInfo.getOutputParameters(), out, layer);
		out.print("tableParameters = [List<Parameter>]"); out.println();
		printParameterList(interfaceInfo.getTableParameters(), out, layer);
		out.print("otherParameters = [List<Parameter>]"); out.println();
		printParameterList(interfaceInfo.getOtherParameters(), out, layer);
	}
	
	private static void printParameterList(List<Parameter> parameters, PrintStream out, int layer) {
		String key = null;
		String value = null;
		Parameter param = null;
		// Holds list names already printed, so later rows with the same name are not printed
		// again.
		Set printedTables = new HashSet();
		for (int i=0; i<parameters.size(); i++) {
			param = parameters.get(i);
			key = param.getName();
			value = param.getValue();
			if ("list".equals(param.getInternalType()) || "array".equals(param.getInternalType())) {
				if (printedTables.contains(param.getName())) {
					continue;
				}
			}
			printLayer(layer, out);
			out.print("\"" + key + "\" = ");
			if ("list".equals(param.getInternalType()) || "array".equals(param.getInternalType())) {
				printedTables.add(param.getName());
				List<Parameter> table = new ArrayList<Parameter>();
				table.add(param);
				// Rows are gathered by name from anywhere after position i, not only from adjacent
				// entries.
				for (int j=i+1; j<parameters.size(); j++) {
					Parameter p = parameters.get(j);
					if (p.getName().equals(param.getName())) {
						table.add(p);
					}
				}
				
				out.println("[Array]");
				printList(table, out, layer + 1);
			} else if ("structure".equals(param.getInternalType())) {
				out.println("[Structure]");
				printParameterList(param.getChildParameters(), out, layer + 1);
			}  else {
				if (value == null) {
					// A null value prints as nothing after "=".
					out.println();
				} else {
					out.println(value);
				}
			}
		}
	}
	
	private static void printList(List<Parameter> list, PrintStream out, int layer) {
		int i = 0;
		for (Parameter line : list) {
			printLayer(layer, out);
			out.print("[" + (i++) + "] = ");
			if (line.getChildParameters().size() == 0) {
				if (line.getValue() == null) {
					out.println();
				} else {
					out.println(line.getValue());
				}
			} else {
				out.println("[Line Structure]");
				printParameterList(line.getChildParameters(), out, layer + 1);
			}
		}
	}
	
	/**
	 * Layer 0 prints nothing. Layer 2 prints 8 spaces and "|" on one line, then 8 spaces and
	 * "+----", after which the caller prints the key on the same line.
	 */
	private static void printLayer(int layer, PrintStream out) {
		if (layer == 0) {
			return;
		}
		for (int i=0; i<layer; i++) {
			out.print("    ");
		}
		out.println("|");
		for (int i=0; i<layer; i++) {
			out.print("    ");
		}
		out.print("+----");
	}
}
