package com.renrarix.service.constants;

import java.util.ArrayList;
import java.util.List;

/**
 * Service API及相关模块的常量类。
 */
public class Constants {
	
	// XML声明
	public static final String XML_DECL = "<?xml version='1.0' encoding='utf-8'?>";
	
	// XML声明
	public static final String XML_DECL_Encoding_MODE_PREFIX = "<?xml version=\"1.0\" encoding=\"";
	// XML声明
	public static final String XML_DECL_Encoding_MODE_SUFFIX = "\"?>";
	
	// 标志
	public static final String LT_STR = "<";
	
	// 标志
	public static final String LT_END_STR = "</";
	
	// 标志
	public static final String XML_END = "/>";
	
	// 标志
	public static final String GT_STR = ">";
	
	// 回车换行符
	public static final String NEW_LINE = "\r\n";

	// SOAP Encoding标准
	public static final String DEFAULT_SOAP_ENCODING_STYLE = "http://schemas.xmlsoap.org/soap/encoding/";

	// SOAP服务接口平台分类：SAP平台
	public static final String INTERFACE_CATETGORY_BAPI = "BAPI"; //$NON-NLS-1$

	// SOAP服务接口平台分类：Web Service
	public static final String INTERFACE_CATETGORY_WEBSERVICE = "WebService"; //$NON-NLS-1$

	// SOAP服务接口平台分类：Socket
	public static final String INTERFACE_CATETGORY_SOCKET = "Socket"; //$NON-NLS-1$

	// SOAP服务接口平台分类：TRANSACTION
	public static final String INTERFACE_CATETGORY_TRANSACTION = "Transaction"; //$NON-NLS-1$

	// SOAP服务接口平台分类：其他
	public static final String INTERFACE_CATETGORY_OTHER = "Other"; //$NON-NLS-1$
	
	// SOAP服务接口平台分类列表
	public static final String[] INTERFACE_CATETGORYS = {INTERFACE_CATETGORY_OTHER
		, INTERFACE_CATETGORY_BAPI
		, INTERFACE_CATETGORY_WEBSERVICE
		, INTERFACE_CATETGORY_SOCKET
		, INTERFACE_CATETGORY_TRANSACTION}; //$NON-NLS-1$
	
	// SOAP接口Body
	public static final String BODY_LOCAL_NAME = "body"; //$NON-NLS-1$
	
	// SOAP接口Header
	public static final String HEAD_LOCAL_NAME = "header"; //$NON-NLS-1$

	// 输入参数
	public static final String PARAMETER_IN_FLAG = "in"; //$NON-NLS-1$
	
	// 输出参数
	public static final String PARAMETER_OUT_FLAG = "out"; //$NON-NLS-1$
	
	// 输入输出参数
	public static final String PARAMETER_IN_OUT_FLAG = "inOut"; //$NON-NLS-1$
	
	// 参数类型：TABLE
	public static final String PARAMETER_TYPE_TABLE = "table"; //$NON-NLS-1$
	
	// 参数种类：STRUCTURE
	public static final String PARAM_KIND_STRUC = "structure"; //$NON-NLS-1$

	// 参数种类：ARRAY
	public static final String PARAM_KIND_ARRAY = "array"; //$NON-NLS-1$
	
	// 参数种类：ANYTYPE
	public static final String PARAM_KIND_ANYTYPE = "anyType"; //$NON-NLS-1$
	
	// 参数种类：NUMBERIC
	public static final String PARAM_KIND_NUMBERIC = "numberic"; //$NON-NLS-1$
	
	// 参数种类：DATATIME
	public static final String PARAM_KIND_DATATIME = "datatime"; //$NON-NLS-1$
	
	// 参数种类：LIST
	public static final String PARAM_KIND_LIST = "list"; //$NON-NLS-1$
	
	// 参数种类：STRUCTURE
	public static final String PARAM_TYPE_STRUC = "structure"; //$NON-NLS-1$

	// 参数种类：ARRAY
	public static final String PARAM_TYPE_ARRAY = "array"; //$NON-NLS-1$
	
	// 参数种类：LIST
	public static final String PARAM_TYPE_LIST = "list"; //$NON-NLS-1$
	
	// 访问当前QNAME的KEY值
	public static final String QNAME_KEY = "QNameMapping.current"; //$NON-NLS-1$
	
	// 访问当前OPERATION_NAME的KEY值
	public static final String OPERATION_NAME = "OperationName.current"; //$NON-NLS-1$
	
	// 访问当前WsInterface的KEY值
	public static final String WS_INTERFACE_INFO_KEY = "WsInterfaceInfo.current"; //$NON-NLS-1$
	
	// WSDL当中Request的类名后缀
	public static final String SOAP_REQUEST_SUFFIX = "Request"; //$NON-NLS-1$
	
	// WSDL当中Response的类名后缀
	public static final String SOAP_RESPONSE_SUFFIX = "Response"; //$NON-NLS-1$

	// 顺序：ALL
	public static final String ORDER_TYPE_ALL = "all"; //$NON-NLS-1$

	// 顺序：CHOICE
	public static final String ORDER_TYPE_CHOICE = "choice"; //$NON-NLS-1$

	// 顺序：SQUENCE
	public static final String ORDER_TYPE_SQUENCE = "squence"; //$NON-NLS-1$
	
	// elementFormDefault限定：限定
	public static final String PARAM_ELEMENT_FORM_DEFAULT_QUALIFIED = "qualified"; //$NON-NLS-1$ 
	
	// elementFormDefault限定：不限定
	public static final String PARAM_ELEMENT_FORM_DEFAULT_UNQUALIFIED = "unqualified"; //$NON-NLS-1$
	
	// 默认编码
	public static final String DEFAULT_CHARSET = "UTF-8"; //$NON-NLS-1$
	
	// 输入一类参数
	public static List<String> inputParamType = new ArrayList<String>(2);
	
	static {
		// 输入参数
		inputParamType.add(PARAMETER_IN_FLAG);
		// 输入输出参数
		inputParamType.add(PARAMETER_IN_OUT_FLAG);
	}
	
	// SCHEMA
	public static final String SCHEMA_LOCAL_NAME = "schema"; //$NON-NLS-1$
	
	// ADDRESS
	public static final String ADDRESS_LOCAL_NAME = "address"; //$NON-NLS-1$
	
	// BINDING
	public static final String BINDING_LOCAL_NAME = "binding"; //$NON-NLS-1$
	
	// OPERATION
	public static final String OPERATION_LOCAL_NAME = "operation"; //$NON-NLS-1$
	
	// WSDL style：document
	public static final String WSDL_STYLE_DOCUMENT = "document"; //$NON-NLS-1$
	
	// SOAP Header
	public static final String SOAP_HEADER = "Header"; //$NON-NLS-1$
	
	// SOAP Fault
	public static final String SOAP_FAULT = "Fault"; //$NON-NLS-1$
	
	// SOAP BODY
	public static final String SOAP_BODY = "Body"; //$NON-NLS-1$
	
	// 参数种类：STRING
	public static final String PARAM_KIND_STRING = "string"; //$NON-NLS-1$
	
	// 参数种类：BOOLEAN
	public static final String PARAM_KIND_BOOLEAN = "boolean"; //$NON-NLS-1$
	
	// 参数种类：FLOAT
	public static final String PARAM_KIND_FLOAT = "float"; //$NON-NLS-1$
	
	// 参数种类：DOUBLE
	public static final String PARAM_KIND_DOUBLE = "double"; //$NON-NLS-1$
	
	// 参数种类：DECIMAL
	public static final String PARAM_KIND_DECIMAL = "decimal"; //$NON-NLS-1$
	
	// 参数种类：INTEGER
	public static final String PARAM_KIND_INTEGER  = "integer"; //$NON-NLS-1$
	
	// 参数种类：LONG
	public static final String PARAM_KIND_LONG = "long"; //$NON-NLS-1$
	
	// 参数种类：INT
	public static final String PARAM_KIND_INT = "int"; //$NON-NLS-1$
	
	// 参数种类：SHORT
	public static final String PARAM_KIND_SHORT = "short"; //$NON-NLS-1$
	
	// 参数种类：BYTE
	public static final String PARAM_KIND_BYTE = "byte"; //$NON-NLS-1$
	
	// WSDL文件的扩展名
	public static final String FILE_EXTNAME_WSDL = ".wsdl"; //$NON-NLS-1$

	// 文件分隔符号
	public static final String FILE_SEPARATOR = System.getProperty("file.separator"); //$NON-NLS-1$
	
}
