/*
 * Base for decoded responses. It owns the system information head, the response common head and
 * the error block, and keeps all of them on the same charset as the response itself. Subclasses
 * decode the message into an InterfaceInfo.
 */
package com.renrarix.eusp.vo;

import com.renrarix.service.domain.InterfaceInfo;

/**
 * 响应报文：系统信息头、响应公共头，MGID不为AAAAAAA时为错误信息块，否则为业务数据。
 */
public abstract class ResponseVO extends AbstractVO {

	private static final long serialVersionUID = 1L;

	protected SystemInfoHead systemInfoHead = new SystemInfoHead();

	protected ResponseCommonHead responseCommonHead = new ResponseCommonHead();

	protected ERR000 errInfo = new ERR000();

	/**
	 * 头、错误信息块与业务数据使用同一字符集。
	 */
	@Override
	protected void setCharsetName(String charsetName) {
		// Each part keeps its own charset field. Without these calls the heads and the error block
		// would still decode with GBK.
		super.setCharsetName(charsetName);
		systemInfoHead.setCharsetName(charsetName);
		responseCommonHead.setCharsetName(charsetName);
		errInfo.setCharsetName(charsetName);
	}

	/**
	 * 解码响应报文并写入interfaceInfo的输出参数，返回之后的偏移。
	 */
	public abstract int fromEUSPMessage(byte[] euspMessage, InterfaceInfo interfaceInfo);
}
