package com.renrarix.service.invoke;

import com.renrarix.service.domain.InterfaceInfo;

/**
 * Invoker contract: initRequest prepares the request, excute performs the call and writes results
 * back into interfaceInfo.
 */
public interface IServiceInvoker {
	/**
	 * 初始化调用接口方法请求
	 * return bapixml
	 */
	String initRequest(InterfaceInfo interfaceInfo);

	/**
	 * excute the interfaceInfo interface
	 */
	void excute(InterfaceInfo interfaceInfo);
}
