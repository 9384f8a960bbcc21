/*
 * Calls SAP function modules through JCo 3 and wraps them in stateful-session, commit and rollback
 * calls. initRequest looks up the function named by the InterfaceInfo, copies the input and table
 * parameters into its import and table lists, and caches the request XML. excute runs the
 * function, parses the resulting XML with BAPIXMLParser, copies the parsed fields back into the
 * caller's InterfaceInfo, and sets isSuccess from the RETURN messages. The current function, its
 * XML and the ready flag are instance state shared between these calls. begin, commit or rollback,
 * and end group several calls into one JCoContext session.
 */
package com.renrarix.service.invoke.imp;

import com.renrarix.common.util.ExceptionUtil;
import com.renrarix.service.domain.InterfaceInfo;
import com.renrarix.service.domain.Parameter;
import com.renrarix.service.invoke.IServiceInvoker;
import com.renrarix.service.messageHandler.bapi.BAPIXMLParser;
import com.sap.conn.jco.JCoContext;
import com.sap.conn.jco.JCoDestination;
import com.sap.conn.jco.JCoException;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoMetaData;
import com.sap.conn.jco.JCoParameterList;
import com.sap.conn.jco.JCoRecord;
import com.sap.conn.jco.JCoRepository;
import com.sap.conn.jco.JCoStructure;
import com.sap.conn.jco.JCoTable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;

public class JCO3InvokerImpl implements IServiceInvoker {
	
	/**
	 * Function names, compared case-insensitively, whose commit uses Z_BAPI_BP_RFCCOMMIT instead
	 * of BAPI_TRANSACTION_COMMIT.
	 */
	private static final String[] BP_SYN_BAPI = new String[]{"Z_BAPI_BP_ADD_LOAN_INFO","Z_BAPI_BP_SYN_TO_ECC"};	
	
	private JCoDestination jcoDestination = null;
	protected JCoRepository jcoRepository = null;

	protected JCoFunction function = null;
	protected boolean isSuccess = false;
	private String bapiXML;
	// initRequest 已为下一次 excute 准备好请求
	private boolean requestReady = false;

	public JCO3InvokerImpl(JCoDestination jcoDestination) {
		this.jcoDestination = jcoDestination;
		try {
			// The repository is fetched once here and used for every function lookup by this
			// instance. The static commit and rollback methods fetch their own.
			this.jcoRepository = jcoDestination.getRepository();
		} catch (JCoException e) {
			ExceptionUtil.throwActualException(e);
		}
	}
	
	/**
	 * init and return bapiXML
	 * @return bapiXML
	 */
	public String initRequest(InterfaceInfo interfaceInfo) {
		try {
			function = jcoRepository.getFunction(interfaceInfo.getName());
		} catch (JCoException e) {
			ExceptionUtil.throwActualException(e);
		}
		
		// Only the input and table groups are written into the request; output and other
		// parameters are not. For each table parameter, its children are treated as rows.
		this.setImportParams(function.getImportParameterList(), interfaceInfo.getInputParameters());
		this.setImportParams(function.getTableParameterList(), interfaceInfo.getTableParameters());
		
		bapiXML = function.toXML();
		requestReady = true;
		
		return bapiXML;
	}

	@Override
	public void excute(InterfaceInfo interfaceInfo) {
		// isSuccess is reset so it reflects only this call. Only checkReturn can set it true.
		isSuccess = false;
		// A request prepared by initRequest and not yet executed skips initRequest; each call
		// after that prepares its own.
		if (!requestReady) {
			this.initRequest(interfaceInfo);
		}
		// The flag is cleared before execution, so even a failed call makes the next excute
		// rebuild its request.
		requestReady = false;
		
		try {
			function.execute(jcoDestination);
		} catch (JCoException e) {
			ExceptionUtil.throwActualException(e);
		} finally {
			// This runs in finally, so bapiXML holds the function's state even when execution
			// throws.
			bapiXML = function.toXML();
		}
		
		try {
			BAPIXMLParser bapiParser = new BAPIXMLParser();
			// The XML read after execution includes exports and tables. The parsed InterfaceInfo's
			// fields replace the caller's fields, including whole parameter lists, rather than
			// being merged into them.
			InterfaceInfo info = bapiParser.parse(DocumentHelper.parseText(bapiXML));
			interfaceInfo.setCategoryId(info.getCategoryId());
			interfaceInfo.setCreateTime(info.getCreateTime());
			interfaceInfo.setDeploymentId(info.getDeploymentId());
			interfaceInfo.setId(info.getId());
			interfaceInfo.setTableParameters(info.getTableParameters());
			interfaceInfo.setInputParameters(info.getInputParameters());
			interfaceInfo.setName(info.getName());
			interfaceInfo.setOtherParameters(info.getOtherParameters());
			interfaceInfo.setOutputParameters(info.getOutputParameters());
			interfaceInfo.setUpdateTime(info.getUpdateTime());
			interfaceInfo.setVersion(info.getVersion());
			interfaceInfo.setWsdlUrl(info.getWsdlUrl());
		} catch (DocumentException e) {
			ExceptionUtil.throwActualException(e);
		} catch (Exception e) {
			ExceptionUtil.throwActualException(e);
		}
		
		this.checkReturn();
	}
	
	protected void setImportParams(JCoRecord input, List<Parameter> importParams) {
		if (input == null || importParams == null) {
			return;
		}
		
		for (Parameter p : importParams) {
			// Field names are upper-cased to match the JCo metadata, so "matnr" maps to "MATNR".
			String fieldName = p.getName().toUpperCase();
			int type = input.getMetaData().getType(fieldName);
			switch (type) {
				case JCoMetaData.TYPE_STRUCTURE:
					this.setImportParams(input.getStructure(fieldName), p.getChildParameters());
					break;
				case JCoMetaData.TYPE_TABLE:
					// A table named RETURN is never filled from the request.
					if (!"RETURN".equals(fieldName)) {
						this.setTables(input.getTable(fieldName), p.getChildParameters());
					}
					break;
				default:
					String value = p.getValue();
					if (value != null) {
						// A null value leaves the field at its JCo default. Any other value is
						// converted to the field's ABAP type first.
						input.setValue(fieldName, convertValueType(type, value));
					}
			}
		}
	}
	
	protected void parseExportParams(JCoRecord output, List<Parameter> exportParams) {
		if (output == null || exportParams == null) {
			return;
		}
		
		for (Parameter p : exportParams) {
			String fieldName = p.getName().toUpperCase();
			int type = output.getMetaData().getType(fieldName);
			switch (type) {
				case JCoMetaData.TYPE_STRUCTURE:
					this.parseExportParams(output.getStructure(fieldName), p.getChildParameters());
					break;
				case JCoMetaData.TYPE_TABLE:
					// The table parameter's children are replaced by one filled clone of the
					// parameter per table row.
					p.setChildParameters(
							this.parseTables(output.getTable(fieldName), p));
					break;
				default:
					p.setValue(output.getString(fieldName));
			}
		}
	}
	
	protected void setTables(JCoTable table, List<Parameter> rows) {
		if (table == null || rows == null) {
			return;
		}
		for (Parameter r : rows) {
			// appendRow makes the new row current, so the following setImportParams writes into
			// it. Three row parameters give three appended rows.
			table.appendRow();
			this.setImportParams(table, r.getChildParameters());
		}
	}

	protected List<Parameter> parseTables(JCoTable table, Parameter tableParameter) {
		if (table == null) {
			return new ArrayList<Parameter>();
		}
		List<Parameter> childParameters = new ArrayList<Parameter>();
		for (int i=0; i<table.getNumRows(); i++) {
			// setRow moves the table cursor, so parseExportParams reads row i through the
			// JCoRecord interface.
			table.setRow(i);
			Parameter cp = tableParameter.clone();
			this.parseExportParams(table, cp.getChildParameters());
			childParameters.add(cp);
		}
		return childParameters;
	}

	protected void checkReturn() {
		//根据检查BAPI调用结果EISBAPI检查返回信息
		isSuccess = true;
		
		String messageType = null;
		// A RETURN structure among the exports is checked first. The table list is used only when
		// the exports have no RETURN field.
		if (function.getExportParameterList() != null
				&& function.getExportParameterList().getMetaData().hasField("RETURN")) { //有“RETURN” Structure 输出，并且有TYPE字段
			JCoStructure returnStructure = function.getExportParameterList().getStructure("RETURN");
			messageType = returnStructure.getString("TYPE");
			if ("E".equalsIgnoreCase(messageType) || "A".equalsIgnoreCase(messageType)) {
				isSuccess = false;
			}
		} else if (function.getTableParameterList() != null
				&& function.getTableParameterList().getMetaData().hasField("RETURN")) { //有“RETURN” Table 输出，并且有TYPE字段
			JCoTable returnTable = function.getTableParameterList().getTable("RETURN");
			if (returnTable == null) {
				return;
			}
			// One E or A row is enough to fail. An empty table leaves success true.
			for (int i = 0; i < returnTable.getNumRows(); i++) {
				returnTable.setRow(i);
				messageType = returnTable.getString("TYPE");
				if ("E".equalsIgnoreCase(messageType) || "A".equalsIgnoreCase(messageType)) {
					isSuccess = false;
					break;
				}
			}
		}
	}

	/**
	 * Converts the string to the Java type JCo expects for the ABAP field type; character,
	 * numeric-text, date, time and unknown types stay strings. For example, "12.50" with TYPE_BCD
	 * gives a BigDecimal, while "abc" with TYPE_INT fails to parse, prints the stack trace and
	 * returns "abc" unchanged. Byte types use getBytes() with the platform default charset.
	 */
	public static Object convertValueType(int ABAPType, String value) {
		if (value != null) {
			try {
				switch (ABAPType) {
					case JCoMetaData.TYPE_CHAR:
					case JCoMetaData.TYPE_NUM:
					case JCoMetaData.TYPE_STRING:
						return value;
					case JCoMetaData.TYPE_DATE:
					case JCoMetaData.TYPE_TIME:
						return value;
					case JCoMetaData.TYPE_BCD:
					case JCoMetaData.TYPE_DECF16:
					case JCoMetaData.TYPE_DECF34:
						return new BigDecimal(value);
					case JCoMetaData.TYPE_BYTE:
					case JCoMetaData.TYPE_XSTRING:
						return value.getBytes();
					case JCoMetaData.TYPE_FLOAT:
						return Double.parseDouble(value);
					case JCoMetaData.TYPE_INT:
					case JCoMetaData.TYPE_INT1:
						return Integer.parseInt(value);
					case JCoMetaData.TYPE_INT2:
						return Short.parseShort(value);
					default:
						return value;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return value;
	}
	
	
	/*********************************
	 * 以下为 事务 - 接口 实现
	 ********************************/

	/**
	 * 开启状态性事务，通过 #commit 提交事务，通过 #rollback 回滚事务
	 */
	public void begin() {
		// A session is started only if none is active, so repeated begin calls share one stateful
		// session.
		if (!JCoContext.isStateful(jcoDestination)) {
			JCoContext.begin(jcoDestination);
		}
	}
	
	/**
	 * 提交事务
	 * @param isSynchronize - true false
	 */
	public void commit(boolean isSynchronize) {
		// The commit function is chosen from the function most recently prepared by this instance.
		// With no function yet, the standard commit is used.
		if (function != null && isBpSyncBapi(function.getName())) {
			JCO3InvokerImpl.commitBP(jcoDestination, isSynchronize);
		} else {
			JCO3InvokerImpl.commit(jcoDestination, isSynchronize);
		}
	}
	
	/**
	 * 检查是否BP同步BAPI
	 */
	private static boolean isBpSyncBapi(String functionName){
		// A null or empty name is never a BP sync function.
		if (functionName != null && functionName.length() > 0) {
			for (String bpSyncBapiName: BP_SYN_BAPI) {
				if (bpSyncBapiName.equalsIgnoreCase(functionName)) {
					return true;
				}
			}
			return false;
		} else {
			return false;
		}
	}
	
	
	/**
	 * 提交事务
	 * @param jcoDestination - jco destination
	 * @param isSynchronize - true false
	 */
	public static void commit(JCoDestination jcoDestination, boolean isSynchronize) {
		if (jcoDestination == null) {
			throw new IllegalArgumentException("jcoDestination is null");
		}
		JCoFunction commit = null;
		JCoRepository jcoRepository = null;
		try {
			jcoRepository = jcoDestination.getRepository();
			//仅适用于BAPI调用，提交事务
			commit = jcoRepository.getFunction("BAPI_TRANSACTION_COMMIT");
			if (isSynchronize) {
				commit.getImportParameterList().setValue("WAIT", "X");		// 关键
			}
			commit.execute(jcoDestination);
		} catch (JCoException e) {
			ExceptionUtil.throwActualException(e);
		}

		// Any non-empty TYPE in the RETURN structure, including S or W, raises a RuntimeException
		// carrying the MESSAGE text.
		JCoParameterList export = commit.getExportParameterList();
		
		//RETURN 为结构类型
		if (export != null && export.getMetaData().hasField("RETURN")) {	//as structure
			JCoStructure ret = export.getStructure("RETURN");
			String type = ret.getString("TYPE");
			if (type!=null && type.length() > 0) {
				throw new RuntimeException("BAPI_TRANSACTION_COMMIT failed! Type["+type+"] "+ret.getString("MESSAGE"));
			}
		}
		
	}
	
	
	/**
	 * 提交BP事务
	 * @param jcoDestination - jco destination
	 * @param isSynchronize - true false
	 */
	public static void commitBP(JCoDestination jcoDestination, boolean isSynchronize) {
		if (jcoDestination == null) {
			throw new IllegalArgumentException("jcoDestination is null");
		}
		JCoFunction commit = null;
		JCoRepository jcoRepository = null;
		try {
			jcoRepository = jcoDestination.getRepository();
			commit = jcoRepository.getFunction("Z_BAPI_BP_RFCCOMMIT");
			if (isSynchronize) {
				commit.getImportParameterList().setValue("WAIT", "X");		// 关键
			}
			commit.execute(jcoDestination);
		} catch (JCoException e) {
			ExceptionUtil.throwActualException(e);
		}

		// The BP commit reports through a RETURN table. Any row with a non-empty TYPE throws, and
		// an empty table passes.
		JCoParameterList export = commit.getTableParameterList();
		
		if (export != null ) {	//as table
			
			JCoTable ret = export.getTable("RETURN");
			
			// if exist date
			if (ret != null && ret.getNumRows() > 0) {
				for (int i=0; i<ret.getNumRows(); i++) {
					ret.setRow(i);
					String type = ret.getString("TYPE");
					if (type!=null && type.length() > 0) {
						throw new RuntimeException("Z_BAPI_BP_RFCCOMMIT failed! Type["+type+"] "+ret.getString("MESSAGE"));
					}
				}
			}
		}
		
	}

	
	/**
	 * 回退事务
	 */
	public void rollback() {
		JCO3InvokerImpl.rollback(jcoDestination);
	}
	
	/**
	 * 回退事务
	 * @param jcoDestination - jco destination
	 */
	public static void rollback(JCoDestination jcoDestination) {
		if (jcoDestination == null) {
			throw new IllegalArgumentException("jcoDestination is null");
		}
		JCoFunction rollback = null;
		JCoRepository jcoRepository = null;
		try {
			jcoRepository = jcoDestination.getRepository();
			rollback = jcoRepository.getFunction("BAPI_TRANSACTION_ROLLBACK");
			// The rollback result is not inspected.
			rollback.execute(jcoDestination);
		} catch (JCoException e) {
			ExceptionUtil.throwActualException(e);
		}
	}
	
	/**
	 * 结束状态性事务
	 * @throws JCoException 
	 */
	public void end() throws JCoException {
		// Closes the stateful session opened by begin, after commit or rollback.
		JCoContext.end(jcoDestination);
	}

	/**
	 * Returns the XML from the last initRequest or excute, or the value passed to setBapiXML.
	 */
	public String getBapiXML() {
		return bapiXML;
	}

	public void setBapiXML(String bapiXML) {
		this.bapiXML = bapiXML;
	}
}
