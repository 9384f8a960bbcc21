/*
 * Encodes an interface description into a length-prefixed request message, sends it over a socket
 * and hands the reply to a decoder. execute calls toEUSPMessage(InterfaceInfo), which first reads
 * the three head parameters at the front of the input list through addCommonData2Head and removes
 * them, then encodes the remaining business parameters recursively and patches two length fields.
 * The charset chosen in the constructor is shared by request encoding and response decoding.
 * Because the head parameters are removed from the caller's InterfaceInfo, each InterfaceInfo can
 * be encoded only once; a second pass would read business parameters as heads.
 */
package com.renrarix.eusp;

import com.cmbc.corebank.exception.BusinessContext;
import com.cmbc.corebank.exception.socket.SocketCall;
import com.renrarix.common.config.ConfigManager;
import com.renrarix.common.log.CommonLogger;
import com.renrarix.common.util.ByteBuffer;
import com.renrarix.common.util.ClassUtil;
import com.renrarix.common.util.CodeUtil;
import com.renrarix.common.util.ExceptionUtil;
import com.renrarix.eusp.client.socket.SocketClient;
import com.renrarix.eusp.client.socket.server.ServerConfig;
import com.renrarix.eusp.client.socket.server.ServerConfigManager;
import com.renrarix.eusp.metadata.DDU;
import com.renrarix.eusp.vo.RequestCommonHead;
import com.renrarix.eusp.vo.ResponseCommonHead;
import com.renrarix.eusp.vo.SystemInfoHead;
import com.renrarix.eusp.vo.TransDataHead;
import com.renrarix.service.domain.InterfaceInfo;
import com.renrarix.service.domain.Parameter;

import java.nio.charset.Charset;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class OmnipotentTransaction extends Transaction {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Class name instantiated by reflection on every execute call, so each call gets its own
	 * client.
	 */
	private static String euspClientClass = "com.renrarix.eusp.client.socket.SocketClient";
	
	/**
	 * Starting level for the recursive encoder; each nested table level subtracts one, and a
	 * parameter reached below level 0 contributes no bytes.
	 */
	static final int DEFAULT_RECURSIVE_DEPTH = 255;

	SystemInfoHead systemInfoHead = new SystemInfoHead();

	/**
	 * Seeded by the constructor and then overwritten field by field by addCommonData2Head for each
	 * message. Values a message does not supply keep whatever the constructor or an earlier
	 * message left, because this one object is reused.
	 */
	RequestCommonHead requestCommonHead = new RequestCommonHead();

	TransDataHead transDataHead = new TransDataHead();

	/**
	 * Encodes scalar values using the charset set in the constructor.
	 */
	private OmnipotentVo instance = new OmnipotentVo();

	public static final String USID = "90010167";
	// 工作站编号
	public static final String WSNO = "1101";
	
	public static final String CTNO = "";
	
	public static final String SBNO = "9001";
	// 字符集编码
	public static final String CHARTSET = "GBK";
	
	/**
	 * Server id for the charset lookup; with the default constructor CHARTSET is non-empty, so the
	 * lookup does not run.
	 */
	public static final String SERVER = "EMU";
	
	/**
	 * Filled as a side effect of getChartSet.
	 */
	private ServerConfig localServerConfig;
	
	/**
	 * Used only in the debug timing log of execute.
	 */
	private String transactionId;

	// 请求与响应共用的字符集
	private String charsetName;

	public OmnipotentTransaction(String WSNO, String CTNO, String SBNO, String USID, String charset, String server) {

		requestCommonHead.setUSID(USID);
		requestCommonHead.setWSNO(WSNO);
		requestCommonHead.setCTNO(CTNO);
		requestCommonHead.setSBNO(SBNO);
		// The head's own check runs on the given values before any charset is resolved.
		requestCommonHead.validate();
		// A non-empty charset argument is used as given. Only a null or empty charset looks up the
		// server's configured charset, and that lookup throws if the server has no config.
		if(charset==null||"".equals(charset)){
			charset = getChartSet(server);
		}
		instance.setCharsetName(charset);
		charsetName = charset;
		
		// The logger is named after the runtime class, so a subclass logs under its own name.
		this.setLogger(Logger.getLogger(this.getClass().getName()));
	}

	public OmnipotentTransaction() {
		this(OmnipotentTransaction.WSNO, OmnipotentTransaction.CTNO, OmnipotentTransaction.SBNO, OmnipotentTransaction.USID, OmnipotentTransaction.CHARTSET, SERVER);
	}

	public String getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	/**
	 * The message is laid out as system info head, request common head, data head, business data.
	 * Two length fields are patched in big-endian order: the business data length at offsets 11
	 * and 12 of the data head, and the total message length at offsets 0 and 1. Only the low 16
	 * bits are kept. For example, 300 bytes are written as 0x01 0x2C, and 65,536 bytes as 0x00
	 * 0x00.
	 */
	public byte[] toEUSPMessage(InterfaceInfo interfaceInfo) {

		// These heads are fresh for every message, unlike the shared requestCommonHead field.
		SystemInfoHead systemInfoHead = new SystemInfoHead();
		TransDataHead transDataHead = new TransDataHead();
		// This is only a default. addCommonData2Head replaces TRCD if the third head parameter has
		// at least one child.
		transDataHead.setTRCD(interfaceInfo.getName());
		// This must run before the business data is encoded, because it strips the three head
		// parameters from the input list.
		addCommonData2Head(interfaceInfo, systemInfoHead, requestCommonHead, transDataHead);

		systemInfoHead.validate();
		requestCommonHead.validate();
		transDataHead.validate();

		byte[] pkgLen = new byte[2];

		ByteBuffer buf = new ByteBuffer();
		buf.append(systemInfoHead.toEUSPMessage());
		buf.append(requestCommonHead.toEUSPMessage());
		byte[] dataHead = transDataHead.toEUSPMessage();
		byte[] dataPkg = toEUSPMessage(interfaceInfo.getInputParameters());
		pkgLen[0] = (byte) ((dataPkg.length >> 8) & 0xFF);
		pkgLen[1] = (byte) (dataPkg.length & 0xFF);
		// The data head must be at least 13 bytes long, or System.arraycopy throws
		// IndexOutOfBoundsException.
		System.arraycopy(pkgLen, 0, dataHead, 11, pkgLen.length);
		buf.append(dataHead);
		buf.append(dataPkg);

		byte[] msg = buf.toBytes();
		pkgLen[0] = (byte) ((msg.length >> 8) & 0xFF);
		pkgLen[1] = (byte) (msg.length & 0xFF);
		// The total is taken from the finished buffer, so it counts the two length bytes
		// themselves and overwrites whatever the system info head put at offsets 0 and 1.
		System.arraycopy(pkgLen, 0, msg, 0, pkgLen.length);
		return msg;

	}

	public byte[] toEUSPMessage(List<Parameter> inputParameters) {
		ByteBuffer buf = new ByteBuffer();
		// Only the children of each top-level parameter are encoded; the top-level parameters
		// themselves add no bytes, and an empty list none at all. A null list is rejected with an
		// exception.
		if (inputParameters != null) {
			for (Parameter parameter : inputParameters) {
				if (parameter == null) {
					throw new RuntimeException("OmnipotentTransaction parse inputParameters error!");
				}
				// A top-level parameter whose child list is null makes the following loop throw
				// NullPointerException.
				List<Parameter> childrens = parameter.getChildParameters();
				for (Parameter subParameter : childrens) {
					byte[] pb = toEUSPMessage(subParameter, DEFAULT_RECURSIVE_DEPTH);
					if (pb == null) {
						throw new RuntimeException("OmnipotentTransaction parse inputParameters error!");
					}
					buf.append(pb);
				}
			}
			return buf.toBytes();
		} else {
			throw new RuntimeException("OmnipotentTransaction " + "toEUSPMessage(List<Parameter> inputParameters) parameter is null!");
		}
	}

	/*
	 * 数据表：表名长度、表名、记录数（空表为0）、数据域个数、0x1E，其后为各行数据；
	 * 非数据表：按类型、长度和精度编码的单个值
	 */
	public byte[] toEUSPMessage(Parameter parameter, int level) {
		if (parameter == null) {
			throw new RuntimeException("OmnipotentTransaction toEUSPMessage parameter is null!");
		}
		if (level < 0) {
			// Reached only after 256 nested levels from the default depth; the too-deep parameter
			// is skipped silently.
			return new byte[0];
		}
		List<Parameter> childrens = parameter.getChildParameters();
		ByteBuffer buf = new ByteBuffer();
		if (childrens != null && childrens.size() >= 1) {// 数据表
			String name = parameter.getName();
			if (name == null) {
				throw new RuntimeException("OmnipotentTransaction name parameter is null!");
			}
			// 表名，长度为其在报文字符集下的字节数
			byte[] nameBytes = name.getBytes(Charset.forName(charsetName));
			buf.append((byte) nameBytes.length);
			buf.append(nameBytes);
			Parameter firstParameter = childrens.get(0);
			// The column count is taken from the first row only. Every row is still written with
			// its own columns, so rows of other widths produce a body that does not match the
			// count.
			List<Parameter> columns = firstParameter.getChildParameters();

			// 检测是否为空表
			boolean isEmptyTable = true;
			// The scan checks all rows and does not stop at the first value found. One non-null
			// value anywhere marks the whole table non-empty.
			for (Parameter row : childrens) {
				for (Parameter column : row.getChildParameters()) {
					if (column != null && column.getValue() != null) {
						isEmptyTable = false;
					}
				}
			}
			int columnSize = columns.size();
			// A table counts as empty only when every column of every row is null or has a null
			// value. It then writes a record count of 0 and no row bytes.
			if (isEmptyTable) {
				buf.append((byte) 0);
			} else {
				// The (byte) cast keeps the low 8 bits, so 300 rows are written as 44.
				buf.append((byte) childrens.size());
			}

			buf.append((byte) columnSize);

			// 数据体开始
			buf.append((byte) 0x1E);

			if (!isEmptyTable) {
				for (Parameter row : childrens) {
					// A row is written as its columns in order, one level deeper.
					for (Parameter column : row.getChildParameters()) {
						buf.append(toEUSPMessage(column, level - 1));
					}
				}
			}
		} else {// 非数据表
			// The internal type may be a plain number or a name that DDU maps to a number.
			int type = transformTypeString(parameter.getInternalType());
			int length = 0, accuracy = 0;
			// A length such as "17,2" gives length 17 and accuracy 2, and the parameter's scale is
			// then ignored. A plain length such as "23" takes its accuracy from getScale(). A
			// length with more than one comma, such as "17,2,1", splits into three parts and is
			// rejected. A null length throws NullPointerException here.
			if (parameter.getLength().indexOf(",") > -1) {
				String[] len = parameter.getLength().split(",");
				if (len == null || len.length != 2) {
					throw new RuntimeException("OmnipotentTransaction toEUSPMessage parameter invalide length formate of Parameter!");
				}
				// transformTypeString is reused here as a number parser, because strings made only
				// of digits come back as their integer value.
				length = transformTypeString(len[0]);
				accuracy = transformTypeString(len[1]);
			} else {
				length = transformTypeString(parameter.getLength());
				accuracy = parameter.getScale();
			}
			buf.append(instance.encodeValue(parameter.getValue(), type, length, accuracy));
		}
		return buf.toBytes();
	}

	/**
	 * A string made only of digits is parsed directly: "17" gives 17. The empty string also
	 * matches \d*, but Integer.valueOf fails on it, and that failure is swallowed so DDU gets the
	 * string. A digit string too large for an int takes the same path. Any other string, such as
	 * "S", goes straight to DDU.
	 */
	public static final int transformTypeString(String typeString) {
		if (typeString == null) {
			throw new RuntimeException(new StringBuilder("DDU typeString[").append(typeString).append("] does not exists!").toString());
		}
		if (typeString != null && typeString.matches("\\d*")) {
			try {
				return Integer.valueOf(typeString);
			} catch (Exception e) {
			}
		}
		return DDU.transformTypeString(typeString);
	}

	/**
	 * Runs one request/response round trip: encode, log, send with the given server id, address,
	 * port and timeout, log, and decode into interfaceInfo's output parameters. isSuccess is
	 * cleared before anything is sent.
	 */
	@SuppressWarnings("unused")
	public void execute(InterfaceInfo interfaceInfo, String serverId, String ip, int port, int timeout) {

		if (ip == null) {
			throw new IllegalArgumentException("ip is NULL");
		}
		isSuccess = false;
		byte[] requestBytes = toEUSPMessage(interfaceInfo);

		if (CommonLogger.infoOn()) {
			CommonLogger.logInfo(new StringBuilder("\n").append(CodeUtil.Bytes2FormattedText(requestBytes)).toString(), this.getClass()
					.getName());
		}
		SocketClient euspClient = (SocketClient) ClassUtil.createClassInstance(euspClientClass);
		long startTime = 0;
		long endTime = 0;
		// Timing is recorded only when debug is on, and endTime - startTime is logged against the
		// transaction id.
		if (debug) {
			startTime = System.currentTimeMillis();
		}
		SocketCall socketCall = null;
		// The SocketCall is pushed into the business context before the call and completed
		// afterwards, so the context ends up holding the request, the response and both
		// timestamps.
		if (traceSocketCall) {
			socketCall = new SocketCall(ip, port);
			socketCall.setStartTime(new Date());
			socketCall.setRequestBytes(requestBytes);
			BusinessContext.push2context(socketCall);
		}

		byte[] responseBytes = null;
		try {
			responseBytes = euspClient.exec(serverId, ip, port, requestBytes, timeout);
		} catch (Exception ex) {
			// On a send failure the exception is also pushed into the context and handed to
			// ExceptionUtil. The SocketCall keeps no end time or response.
			if (traceSocketCall) {
				BusinessContext.push2context(ex);
			}
			ExceptionUtil.throwActualException(ex);
		}
		if (traceSocketCall) {
			socketCall.setEndTime(new Date());
			socketCall.setResponseBytes(responseBytes);
		}
		if (debug) {
			endTime = System.currentTimeMillis();
			if (this.getLogger() != null) {
				this.getLogger().debug(
						new StringBuilder("Transaction[").append(getTransactionId()).append("] execute spend ")
								.append(endTime - startTime).append("ms.").toString());
			}
		}
		if (CommonLogger.infoOn()) {
			CommonLogger.logInfo(new StringBuilder("\n").append(CodeUtil.Bytes2FormattedText(responseBytes)).toString(), this.getClass()
					.getName());
		}
		// The template's head and ERR000 entries give way to those the decoder adds; its business
		// objects stay, for the decoder to fill.
		OmnipotentResponseVo omnipotentResponseVo = new OmnipotentResponseVo();
		omnipotentResponseVo.setCharsetName(charsetName);
		if (interfaceInfo.getOutputParameters() != null && interfaceInfo.getOutputParameters().size() > 0) {
			for (Iterator<Parameter> it = interfaceInfo.getOutputParameters().iterator(); it.hasNext();) {
				String name = it.next().getName();
				if ("SystemInfoHead".equals(name) || "ResponseCommonHead".equals(name) || "ERR000".equals(name)) {
					// Removing through the iterator keeps the loop valid while the list shrinks.
					// Matching is by name only, so every entry with one of these three names is
					// dropped.
					it.remove();
				}
			}
		}
		// The decoder uses the same charset as the request, so text fields round-trip under one
		// encoding.
		omnipotentResponseVo.fromEUSPMessage(responseBytes, interfaceInfo);
	}

	/**
	 * The found config is stored in localServerConfig before its charset is returned. A null id or
	 * a server without config throws IllegalArgumentException, and nothing is stored on the
	 * null-id path.
	 */
	public String getChartSet(String serverId) {
		if (serverId == null) {
			throw new IllegalArgumentException("serverId is NULL");
		}
		this.localServerConfig = ServerConfigManager.getInstance().getServerConfig(serverId);
		if (this.localServerConfig == null) {
			throw new IllegalArgumentException("server[" + serverId + "] has no config!");
		}
		return localServerConfig.getCharsetName();
	}
	
	/**
	 * Reads the first three input parameters positionally as system info head, request common head
	 * and data head, and maps each one's children to head fields by index order. The get calls
	 * need at least three input parameters. Missing trailing children leave fields unset. For
	 * example, a system head with three children sets only MGLN, SCAD and DNAD.
	 */
	public void addCommonData2Head(InterfaceInfo interfaceInfo, SystemInfoHead systemInfoHead, RequestCommonHead requestCommonHead,
			TransDataHead transDataHead) {
		Parameter systemInfoHeadParameter = interfaceInfo.getInputParameters().get(0);
		List<Parameter> systemInfoHeadParameters = systemInfoHeadParameter.getChildParameters();
		int index = 0;
		if (systemInfoHeadParameters.size() > index) {
			systemInfoHead.setMGLN(systemInfoHeadParameters.get(index++).getValue());
		}
		if (systemInfoHeadParameters.size() > index) {
			systemInfoHead.setSCAD(systemInfoHeadParameters.get(index++).getValue());
		}
		if (systemInfoHeadParameters.size() > index) {
			systemInfoHead.setDNAD(systemInfoHeadParameters.get(index++).getValue());
		}
		if (systemInfoHeadParameters.size() > index) {
			systemInfoHead.setRSVB(systemInfoHeadParameters.get(index++).getValue());
		}
		if (systemInfoHeadParameters.size() > index) {
			systemInfoHead.setMGEF(systemInfoHeadParameters.get(index++).getValue());
		}
		if (systemInfoHeadParameters.size() > index) {
			systemInfoHead.setMGSQ(systemInfoHeadParameters.get(index++).getValue());
		}
		if (systemInfoHeadParameters.size() > index) {
			systemInfoHead.setIFCK(systemInfoHeadParameters.get(index++).getValue());
		}
		if (systemInfoHeadParameters.size() > index) {
			systemInfoHead.setCKVL(systemInfoHeadParameters.get(index++).getValue());
		}

		Parameter requestCommonHeadParameter = interfaceInfo.getInputParameters().get(1);
		List<Parameter> requestCommonHeadParameters = requestCommonHeadParameter.getChildParameters();
		index = 0;
		// Values set here land in the shared requestCommonHead and carry over to later messages
		// built by the same instance.
		if (requestCommonHeadParameters.size() > index) {
			requestCommonHead.setWSNO(requestCommonHeadParameters.get(index++).getValue());
		}
		if (requestCommonHeadParameters.size() > index) {
			requestCommonHead.setCTNO(requestCommonHeadParameters.get(index++).getValue());
		}
		if (requestCommonHeadParameters.size() > index) {
			requestCommonHead.setSBNO(requestCommonHeadParameters.get(index++).getValue());
		}
		if (requestCommonHeadParameters.size() > index) {
			requestCommonHead.setUSID(requestCommonHeadParameters.get(index++).getValue());
		}

		Parameter transDataHeadParameter = interfaceInfo.getInputParameters().get(2);
		List<Parameter> transDataHeadParameters = transDataHeadParameter.getChildParameters();
		index = 0;
		// This overrides the TRCD that toEUSPMessage set from the interface name.
		if (transDataHeadParameters.size() > index) {
			transDataHead.setTRCD(transDataHeadParameters.get(index++).getValue());
		}
		if (transDataHeadParameters.size() > index) {
			transDataHead.setTRSD(transDataHeadParameters.get(index++).getValue());
		}
		if (transDataHeadParameters.size() > index) {
			transDataHead.setTRMD(transDataHeadParameters.get(index++).getValue());
		}
		if (transDataHeadParameters.size() > index) {
			transDataHead.setTRSQ(transDataHeadParameters.get(index++).getValue());
		}
		if (transDataHeadParameters.size() > index) {
			transDataHead.setTRLN(transDataHeadParameters.get(index++).getValue());
		}
		if (transDataHeadParameters.size() > index) {
			transDataHead.setOFF1(transDataHeadParameters.get(index++).getValue());
		}
		if (transDataHeadParameters.size() > index) {
			transDataHead.setOFF2(transDataHeadParameters.get(index++).getValue());
		}
		if (transDataHeadParameters.size() > index) {
			transDataHead.setAUUS(transDataHeadParameters.get(index++).getValue());
		}
		if (transDataHeadParameters.size() > index) {
			transDataHead.setAUPS(transDataHeadParameters.get(index++).getValue());
		}
		// The three head parameters are removed once read, so they are not encoded again as
		// business data.
		if (interfaceInfo.getInputParameters().size() >= 3) {
			interfaceInfo.getInputParameters().remove(0);
			interfaceInfo.getInputParameters().remove(0);
			interfaceInfo.getInputParameters().remove(0);
		}

	}

	/**
	 * Inserts a SystemInfoHead parameter at index 0 and a ResponseCommonHead parameter at index 1,
	 * shifting existing outputs down by two, each with named children in a fixed order. These are
	 * the names execute strips from the template before decoding, so the template's entries do not
	 * stand beside the decoded ones.
	 */
	public static void addCommonData2Interface(InterfaceInfo interfaceInfo, SystemInfoHead systemInfoHead,
			ResponseCommonHead responseCommonHead) {

		Parameter systemInfoHeadParameter = new Parameter();
		systemInfoHeadParameter.setName("SystemInfoHead");
		interfaceInfo.getOutputParameters().add(0, systemInfoHeadParameter);
		List<Parameter> systemInfoHeadParameters = systemInfoHeadParameter.getChildParameters();
		Parameter MGLN = new Parameter();
		MGLN.setName("MGLN");
		MGLN.setValue(systemInfoHead.getMGLN());
		systemInfoHeadParameters.add(MGLN);
		Parameter SCAD = new Parameter();
		SCAD.setName("SCAD");
		SCAD.setValue(systemInfoHead.getSCAD());
		systemInfoHeadParameters.add(SCAD);
		Parameter DNAD = new Parameter();
		DNAD.setName("DNAD");
		DNAD.setValue(systemInfoHead.getDNAD());
		systemInfoHeadParameters.add(DNAD);
		Parameter RSVB = new Parameter();
		RSVB.setName("RSVB");
		RSVB.setValue(systemInfoHead.getRSVB());
		systemInfoHeadParameters.add(RSVB);
		Parameter MGEF = new Parameter();
		MGEF.setName("MGEF");
		MGEF.setValue(systemInfoHead.getMGEF());
		systemInfoHeadParameters.add(MGEF);
		Parameter MGSQ = new Parameter();
		MGSQ.setName("MGSQ");
		MGSQ.setValue(systemInfoHead.getMGSQ());
		systemInfoHeadParameters.add(MGSQ);
		Parameter IFCK = new Parameter();
		IFCK.setName("IFCK");
		IFCK.setValue(systemInfoHead.getIFCK());
		systemInfoHeadParameters.add(IFCK);
		Parameter CKVL = new Parameter();
		CKVL.setName("CKVL");
		CKVL.setValue(systemInfoHead.getCKVL());
		systemInfoHeadParameters.add(CKVL);

		Parameter responseCommonHeadParameter = new Parameter();
		responseCommonHeadParameter.setName("ResponseCommonHead");
		interfaceInfo.getOutputParameters().add(1, responseCommonHeadParameter);
		List<Parameter> responseCommonHeadParameters = responseCommonHeadParameter.getChildParameters();
		Parameter TRCD = new Parameter();
		TRCD.setName("TRCD");
		TRCD.setValue(responseCommonHead.getTRCD());
		responseCommonHeadParameters.add(TRCD);
		Parameter LDTC = new Parameter();
		LDTC.setName("LDTC");
		LDTC.setValue(responseCommonHead.getLDTC());
		responseCommonHeadParameters.add(LDTC);
		Parameter TRDT = new Parameter();
		TRDT.setName("TRDT");
		TRDT.setValue(responseCommonHead.getTRDT());
		responseCommonHeadParameters.add(TRDT);
		Parameter TRTM = new Parameter();
		TRTM.setName("TRTM");
		TRTM.setValue(responseCommonHead.getTRTM());
		responseCommonHeadParameters.add(TRTM);
		Parameter TLSQ = new Parameter();
		TLSQ.setName("TLSQ");
		TLSQ.setValue(responseCommonHead.getTLSQ());
		responseCommonHeadParameters.add(TLSQ);
		Parameter ERTR = new Parameter();
		ERTR.setName("ERTR");
		ERTR.setValue(responseCommonHead.getERTR());
		responseCommonHeadParameters.add(ERTR);
		Parameter MGID = new Parameter();
		MGID.setName("MGID");
		MGID.setValue(responseCommonHead.getMGID());
		responseCommonHeadParameters.add(MGID);

	}

	/**
	 * Demonstration run. It loads configuration from a local root path, describes interface 6672
	 * with three inputs, nine scalar outputs and one output table, then executes it against server
	 * EMU. The three inputs are the first three input parameters, so addCommonData2Head reads them
	 * as the head parameters.
	 */
	public static void main(String[] args) {
		ConfigManager.setRootPath("F:\\Project\\eclipse_3.6_workspace_gwt\\exception-handling-console\\WebContent\\WEB-INF\\config");
		InterfaceInfo interfaceInfo = new InterfaceInfo();
		// 设置交易名,也就是交易服务名
		interfaceInfo.setName("6672");

		// 填充输入参数，没有用数据表包含起来的
		List<Parameter> inputParameters = interfaceInfo.getInputParameters();
		Parameter PAPTSQ = new Parameter();
		PAPTSQ.setName("PAPTSQ");
		PAPTSQ.setValue("30601201106250000136588");
		PAPTSQ.setInternalType("S");
		PAPTSQ.setLength("23");
		inputParameters.add(PAPTSQ);
		Parameter PASTAR = new Parameter();
		PASTAR.setName("PASTAR");
		PASTAR.setInternalType("S");
		PASTAR.setLength("2");
		inputParameters.add(PASTAR);
		Parameter PARCNM = new Parameter();
		PARCNM.setName("PARCNM");
		PARCNM.setInternalType("S");
		PARCNM.setLength("2");
		inputParameters.add(PARCNM);

		// 填充输出参数，最后一个为表
		List<Parameter> responseParameters = interfaceInfo.getOutputParameters();
		Parameter PACHAN = new Parameter();
		PACHAN.setName("PACHAN");
		PACHAN.setInternalType("S");
		PACHAN.setLength("4");
		responseParameters.add(PACHAN);
		Parameter PACOUT = new Parameter();
		PACOUT.setName("PACOUT");
		PACOUT.setInternalType("S");
		PACOUT.setLength("7");
		responseParameters.add(PACOUT);
		Parameter PAPTSQ2 = new Parameter();
		PAPTSQ2.setName("PAPTSQ");
		PAPTSQ2.setInternalType("S");
		PAPTSQ2.setLength("23");
		responseParameters.add(PAPTSQ2);
		Parameter PAFOSQ = new Parameter();
		PAFOSQ.setName("PAFOSQ");
		PAFOSQ.setInternalType("S");
		PAFOSQ.setLength("32");
		responseParameters.add(PAFOSQ);
		Parameter PATRCD = new Parameter();
		PATRCD.setName("PATRCD");
		PATRCD.setInternalType("S");
		PATRCD.setLength("4");
		responseParameters.add(PATRCD);
		Parameter PATRAM = new Parameter();
		PATRAM.setName("PATRAM");
		PATRAM.setInternalType("D");
		// When encoded, "17,2" is split into length 17 and accuracy 2.
		PATRAM.setLength("17,2");
		responseParameters.add(PATRAM);
		Parameter PASTCD = new Parameter();
		PASTCD.setName("PASTCD");
		PASTCD.setInternalType("S");
		PASTCD.setLength("2");
		responseParameters.add(PASTCD);
		Parameter PAOTH1 = new Parameter();
		PAOTH1.setName("PAOTH1");
		PAOTH1.setInternalType("S");
		PAOTH1.setLength("10");
		responseParameters.add(PAOTH1);
		Parameter PAOTH2 = new Parameter();
		PAOTH2.setName("PAOTH2");
		PAOTH2.setInternalType("S");
		PAOTH2.setLength("30");
		responseParameters.add(PAOTH2);

		// ---------------- 第一个表 -----------------
		Parameter F66721 = new Parameter();
		F66721.setName("F66721");
		// An output table is described by a single template row whose columns give the layout of
		// each record.
		responseParameters.add(F66721);
		List<Parameter> rows = F66721.getChildParameters();
		Parameter item = new Parameter();
		rows.add(item);
		List<Parameter> columns = item.getChildParameters();
		Parameter PASTEP = new Parameter();
		PASTEP.setName("PASTEP");
		PASTEP.setInternalType("S");
		PASTEP.setLength("4");
		columns.add(PASTEP);
		Parameter PASTTP = new Parameter();
		PASTTP.setName("PASTTP");
		PASTTP.setInternalType("S");
		PASTTP.setLength("1");
		columns.add(PASTTP);
		Parameter PASTSQ = new Parameter();
		PASTSQ.setName("PASTSQ");
		PASTSQ.setInternalType("S");
		PASTSQ.setLength("32");
		columns.add(PASTSQ);
		Parameter PASSQ1 = new Parameter();
		PASSQ1.setName("PASSQ1");
		PASSQ1.setInternalType("S");
		PASSQ1.setLength("30");
		columns.add(PASSQ1);
		Parameter PASSQ2 = new Parameter();
		PASSQ2.setName("PASSQ2");
		PASSQ2.setInternalType("S");
		PASSQ2.setLength("30");
		columns.add(PASSQ2);
		Parameter PASENM = new Parameter();
		PASENM.setName("PASENM");
		PASENM.setInternalType("S");
		PASENM.setLength("30");
		columns.add(PASENM);
		Parameter PARENM = new Parameter();
		PARENM.setName("PARENM");
		PARENM.setInternalType("S");
		PARENM.setLength("30");
		columns.add(PARENM);
		Parameter PATRAM2 = new Parameter();
		PATRAM2.setName("PATRAM");
		PATRAM2.setInternalType("D");
		PATRAM2.setLength("17,2");
		columns.add(PATRAM2);
		Parameter PASTCD2 = new Parameter();
		PASTCD2.setName("PASTCD");
		PASTCD2.setInternalType("S");
		PASTCD2.setLength("2");
		columns.add(PASTCD2);
		Parameter PASMCD = new Parameter();
		PASMCD.setName("PASMCD");
		PASMCD.setInternalType("S");
		PASMCD.setLength("200");
		columns.add(PASMCD);
		Parameter PAOTH12 = new Parameter();
		PAOTH12.setName("PAOTH1");
		PAOTH12.setInternalType("S");
		PAOTH12.setLength("10");
		columns.add(PAOTH12);
		Parameter PAOTH22 = new Parameter();
		PAOTH22.setName("PAOTH2");
		PAOTH22.setInternalType("S");
		PAOTH22.setLength("20");
		columns.add(PAOTH22);

		// The default constructor passes GBK as the charset, so no server config is needed to
		// build the object.
		OmnipotentTransaction omnipotentTransaction = new OmnipotentTransaction();
		omnipotentTransaction.execute(interfaceInfo, "EMU", "203.0.113.16", 7667, 1000);
		System.out.println("done");
	}

}
