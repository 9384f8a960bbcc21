/*
 * Caches parsed WSDLs in a static map and serves operation lookups from that map.
 * getServiceInfoByWsdl is synchronized, so concurrent first requests for one WSDL parse it only
 * once. The other two methods go through it and then only read the cached ServiceInfo.
 */
package com.renrarix.wsdl.domain;

import com.renrarix.common.util.ExceptionUtil;
import com.renrarix.wsdl.util.ValidateUtil;
import com.renrarix.wsdl.util.WsInterfaceInfoUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 按WSDL取服务及操作的接口信息；每个WSDL（按绝对路径）只解析一次。
 */
public class WebServiceInterfaceManager {

	/**
	 * Entries are never removed.
	 */
	private static final Map<String, ServiceInfo> SERVICES = new HashMap<String, ServiceInfo>();

	public static synchronized ServiceInfo getServiceInfoByWsdl(String wsdl) {
		ValidateUtil.notNullOREmpty(wsdl, "wsdl");
		File file = new File(wsdl);
		// An existing file is keyed by its absolute path, so "a.wsdl" and its full path share one
		// entry; anything else, such as a URL, is keyed as given.
		String key = file.exists() ? file.getAbsolutePath() : wsdl;
		ServiceInfo serviceInfo = SERVICES.get(key);
		if (serviceInfo == null) {
			try {
				serviceInfo = new WSDLElementBuilder().buildServiceInfo(key);
			} catch (Exception e) {
				ExceptionUtil.throwActualException(e);
			}
			SERVICES.put(key, serviceInfo);
		}
		return serviceInfo;
	}

	/**
	 * 操作的接口信息，每次调用新建；WSDL中没有该操作时抛出IllegalArgumentException。
	 */
	public static WebServiceInterfaceInfo getInterfaceInfo(String wsdl, String operation) {
		ServiceInfo serviceInfo = getServiceInfoByWsdl(wsdl);
		for (OperationInfo oper : serviceInfo.getOperations()) {
			// The first operation of that name in binding order wins.
			if (oper.getTargetMethodName().equals(operation)) {
				WebServiceInterfaceInfo info = WsInterfaceInfoUtil.wsOperationInfo2InterfaceInfo(oper);
				info.setWsdlUrl(serviceInfo.getWsdllocation());
				info.setTypeNamesapceString(serviceInfo.getExtendedTypeNamspaceString());
				return info;
			}
		}
		throw new IllegalArgumentException("wsdl [" + wsdl + "] does not contain operation [" + operation + "].");
	}

	/**
	 * body中元素名为bodyElementName时对应的操作名（应答按输出part元素，请求按输入part元素），没有时返回null。
	 */
	public static String getAppropriateOperationName(String bodyElementName, String wsdl, boolean isResponse) {
		for (OperationInfo oper : getServiceInfoByWsdl(wsdl).getOperations()) {
			String partElementName = isResponse ? oper.getOutputMessagePartElementName()
					: oper.getInputMessagePartElementName();
			// A null body element name never matches, so the method then returns null.
			if (bodyElementName != null && bodyElementName.equals(partElementName)) {
				return oper.getTargetMethodName();
			}
		}
		return null;
	}
}
