/*
 * Turns a BAPI description written in XML into an InterfaceInfo. The string and File overloads
 * find and open the file. The InputStream overload builds a dom4j Document with external entities
 * and DTDs switched off, and parse(Document) maps the root element's name and its INPUT, OUTPUT
 * and TABLES children onto the result. Each child tree becomes a list of Parameter objects through
 * the recursive loadChildParameters, which reads the filtEmptyParameter flag set on the instance.
 */
package com.renrarix.service.messageHandler.bapi;

import com.renrarix.service.domain.InterfaceInfo;
import com.renrarix.service.domain.Parameter;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class BAPIXMLParser { 
	
	//参数方向：输入
	public static final String INPUT = "INPUT";
	//参数方向：输出
	public static final String OUTPUT = "OUTPUT";
	//参数方向：table
	public static final String TABLES = "TABLES";
	
	//是否过滤空的、无子元素的参数（默认不过滤）
	private boolean filtEmptyParameter = false;
	
	public InterfaceInfo parse(String bapiXMlFileName) {
		if (bapiXMlFileName == null || bapiXMlFileName.length() == 0) {
			throw new IllegalArgumentException("bapiXMlFileName is null.");
		}
		
		// Only emptiness is checked here; a path to a file that does not exist is rejected by
		// parse(File).
		File bapiXMlFile = new File(bapiXMlFileName);
		return parse(bapiXMlFile);
	}
	
	public InterfaceInfo parse(File bapiXMlFile) {
		if(bapiXMlFile==null || !bapiXMlFile.exists()){
			throw new IllegalArgumentException("BAPI xml file is not exist.");
		}
		
		InterfaceInfo interInfo = null;
		InputStream is = null;
		// If the file cannot be opened, the IOException is printed and null is returned; the
		// finally block closes the stream on every path where it was opened.
		try {
			is = new BufferedInputStream(new FileInputStream(bapiXMlFile));
			interInfo = parse(is, null);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(is!=null){
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return interInfo;
	}

	public InterfaceInfo parse(InputStream messageInputStream, String direction) {
		if(messageInputStream==null){
			throw new IllegalArgumentException("messageInputStream is null");
		}
		
		InterfaceInfo interInfo = null;
		// Read and parse errors are printed and yield null rather than an exception, so callers
		// must check the result.
		try {
			SAXReader reader = new SAXReader();
			//不加载外部实体和外部DTD
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Document doc = reader.read(messageInputStream);
			interInfo = parse(doc);
		} catch (DocumentException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
		return interInfo;
		
	}
	
	/**
	 * 解析BAPIXML文件，得到BAPI接口描述信息
	 * @param messageDoc
	 * @return
	 */
	public InterfaceInfo parse(Document messageDoc) {
		if(messageDoc==null){
			//解析BAPI描述文档document为null
			throw new IllegalArgumentException("BAPI XML document is null");
		}
		Element rootElem = messageDoc.getRootElement();
		if(rootElem==null){
			//无效的BAPI描述文档document
			throw new IllegalArgumentException("BAPI XML has no root element");
		}
		
		InterfaceInfo interfaceInfo = new InterfaceInfo();
		//接口名称
		interfaceInfo.setName(rootElem.getName());
		//接口分类为BAPI
		interfaceInfo.setCategoryId("BAPI");
		
		//1、获得import参数
		Element inputElem = rootElem.element(INPUT);
		if(inputElem!=null) {
			List<Element> childElems = inputElem.elements();
			if(childElems!=null&&childElems.size()>0){
				interfaceInfo.setInputParameters(loadChildParameters(childElems, "in"));
			}
		}
		//2、获得export参数
		Element outElem = rootElem.element(OUTPUT);
		if(outElem!=null) {
			List<Element> childElems = outElem.elements();
			if(childElems!=null&&childElems.size()>0){
				interfaceInfo.setOutputParameters(loadChildParameters(childElems, "out"));
			}
		}

		//3、获得table参数
		Element tablesElem = rootElem.element(TABLES);
		if(tablesElem!=null) {
			List<Element> childElems = tablesElem.elements();
			if(childElems!=null&&childElems.size()>0){
				// Table parameters carry an empty in/out flag, and any whose internal type is
				// blank is then marked as "table".
				List<Parameter> tableParameters = loadChildParameters(childElems, "");
				
				if(tableParameters!=null && tableParameters.size()>0){
					for (Parameter tableParam : tableParameters) {
						if(tableParam.getInternalType() == null || tableParam.getInternalType().trim().length() == 0){
							tableParam.setInternalType("table");
						}
					}
					interfaceInfo.setTableParameters(tableParameters);
				}
			}
		}

		// elements() returns every direct child of the root, so the INPUT, OUTPUT and TABLES
		// elements are loaded here again, with their whole subtrees, as other parameters with an
		// empty flag.
		List<Element> otherElems = rootElem.elements();
		if(otherElems!=null && otherElems.size()>0) {
			interfaceInfo.setOtherParameters(loadChildParameters(otherElems, ""));
		}
		
		return interfaceInfo;
	}

    /**
     * 递归加载参数
     * @param childElems
     * @return
     */
    private List<Parameter> loadChildParameters(List<Element> childElems, String inOutFlag){
    	// Example with filtering on: <INPUT><A>1</A><B><C>x</C></B><D/></INPUT> yields A with
    	// value 1, and B with an empty value and child C, while D is skipped. Each level inherits
    	// the caller's inOutFlag.
    	List<Parameter> parameterList = new ArrayList<Parameter>(childElems.size());
		for (int i = 0; i < childElems.size(); i++) {
			Element childElem = childElems.get(i);
			String name = childElem.getName();
			String value = childElem.getTextTrim();
			List<Element> grandChildElems = childElem.elements();
			if(filtEmptyParameter && (value==null||value.length()==0) && (grandChildElems==null||grandChildElems.size()==0)){
				continue;
			}
			
			Parameter param = new Parameter();
			param.setName(name);
			param.setValue(value);
			param.setInOutFlag(inOutFlag);
			// The parameter is added before its children are loaded, so each list keeps document
			// order at its own level.
			parameterList.add(param);
			//如果存在子元素，继续递归
			if(grandChildElems!=null && grandChildElems.size()>0){
				param.setChildParameters(loadChildParameters(grandChildElems, inOutFlag));
			}
		}
		return parameterList;
    }
    
	public boolean isFiltEmptyParameter() {
		return filtEmptyParameter;
	}

	public void setFiltEmptyParameter(boolean filtEmptyParameter) {
		this.filtEmptyParameter = filtEmptyParameter;
	}


	/**
	 * 测试用例
	 * @param args
	 */
	public static void main(String[] args) {

		BAPIXMLParser parser = new BAPIXMLParser();
		parser.setFiltEmptyParameter(true);
		InterfaceInfo interInfo = parser.parse("C:/Test/Z_BAPI_ACCOUNT_INFO.xml");
		System.out.println(interInfo.toString());
	}
	
}
