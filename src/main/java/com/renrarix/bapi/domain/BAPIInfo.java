/*
 * Holds the description of one BAPI function: its name, a text description and three parameter
 * lists for import, export and table parameters. The lists are created with the object and have no
 * setters, so callers fill them through the lists the getters return, and a getter never returns
 * null.
 */
package com.renrarix.bapi.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * BAPI接口描述信息：函数名、描述及输入、输出、表参数（列表从不为null）。
 */
public class BAPIInfo {
	private String functionName;
	private String description;
	/**
	 * All three getters return these same live lists, not copies, so adding to a returned list
	 * changes this object.
	 */
	private List<BAPIParameterInfo> importParameters = new ArrayList<BAPIParameterInfo>();
	private List<BAPIParameterInfo> exportParameters = new ArrayList<BAPIParameterInfo>();
	private List<BAPIParameterInfo> tableParameters = new ArrayList<BAPIParameterInfo>();

	public String getFunctionName() {
		return functionName;
	}

	public void setFunctionName(String functionName) {
		this.functionName = functionName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<BAPIParameterInfo> getImportParameters() {
		return importParameters;
	}

	public List<BAPIParameterInfo> getExportParameters() {
		return exportParameters;
	}

	public List<BAPIParameterInfo> getTableParameters() {
		return tableParameters;
	}
}
