/*
 * Runs an interface call by handing the InterfaceInfo to OmnipotentTransaction in "EUSP" mode,
 * using the inherited ip, port and timeout. initRequest prepares nothing and returns null.
 */
package com.renrarix.service.invoke.imp;

import com.renrarix.common.util.ExceptionUtil;
import com.renrarix.eusp.OmnipotentTransaction;
import com.renrarix.service.domain.InterfaceInfo;
import com.renrarix.service.invoke.SocketServiceInvoker;

public class EUSPServiceInvoker extends SocketServiceInvoker {

	/**
	 * 直接用EUSP方式通讯，通讯协议由EUSP实现
	 */
	@Override
	public void excute(InterfaceInfo interfaceInfo) {
		try	{
			OmnipotentTransaction omnipotentTransaction = new OmnipotentTransaction();
			omnipotentTransaction.execute(interfaceInfo, "EUSP", ip,port,timeout);			
		} catch ( Exception e ) {
			ExceptionUtil.throwActualException(e);
		}
	}

	@Override
	public String initRequest(InterfaceInfo interfaceInfo) {
		return null;
	}
}
