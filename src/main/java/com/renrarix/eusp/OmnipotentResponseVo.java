/*
 * Decodes a binary response into the parameter tree of an InterfaceInfo, reading fields in order
 * from a running byte offset that each step returns to the next. It reads the two inherited
 * headers first and passes them to OmnipotentTransaction.addCommonData2Interface. It then either
 * records an error block or walks the output parameters as a template. A parameter with children
 * is a table whose first child is a row template, cloned once per record; a leaf is filled through
 * the inherited decodeValue. Any exception turns the raw bytes into readable text, which is passed
 * on in a new exception.
 */
package com.renrarix.eusp;

import com.renrarix.common.util.CodeUtil;
import com.renrarix.common.util.ExceptionUtil;
import com.renrarix.eusp.vo.ResponseVO;
import com.renrarix.service.domain.InterfaceInfo;
import com.renrarix.service.domain.Parameter;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.List;

public class OmnipotentResponseVo extends ResponseVO {
  private static final long serialVersionUID = 1L;

  public String responseString;

  public String responseStringUtf8;

  /**
   * Charset used only to turn the raw bytes into text for the failure message.
   */
  private static String EUSP_CHARSET = "GBK";

  public byte[] toEUSPMessage() {

    return null;
  }

  @Override
  public void setCharsetName(String charsetName) {
    super.setCharsetName(charsetName);
  }

  @Override
  public void validate() {

  }

  @Override
  public int fromEUSPMessage(byte[] euspMessage, InterfaceInfo interfaceInfo) {
    try {
      int startIndex = 0;
      startIndex = systemInfoHead.fromEUSPMessage(euspMessage, startIndex);
      startIndex = responseCommonHead.fromEUSPMessage(euspMessage, startIndex);

      OmnipotentTransaction.addCommonData2Interface(interfaceInfo, systemInfoHead, responseCommonHead);
      // Any message id other than "AAAAAAA" means the body holds an error block instead of output
      // data. Its three fields become children of one ERR000 output parameter, and parsing stops
      // there.
      if (!"AAAAAAA".equals(responseCommonHead.getMGID())) {
        startIndex = errInfo.fromEUSPMessage(euspMessage, startIndex);

        Parameter errInfoParameter = new Parameter();
        errInfoParameter.setName("ERR000");

        Parameter PA_ERNO = new Parameter();
        PA_ERNO.setName("PA_ERNO");
        PA_ERNO.setValue(errInfo.getPA_ERNO());
        errInfoParameter.getChildParameters().add(PA_ERNO);

        Parameter PA_ERID = new Parameter();
        PA_ERID.setName("PA_ERID");
        PA_ERID.setValue(errInfo.getPA_ERID());
        errInfoParameter.getChildParameters().add(PA_ERID);

        Parameter PA_ERTX = new Parameter();
        PA_ERTX.setName("PA_ERTX");
        PA_ERTX.setValue(errInfo.getPA_ERTX());
        errInfoParameter.getChildParameters().add(PA_ERTX);

        interfaceInfo.getOutputParameters().add(errInfoParameter);

        return startIndex;
      }
      startIndex = fromEUSPMessage0(euspMessage, startIndex, interfaceInfo);
      return startIndex;
    } catch (Exception e) {
      // Replaces control bytes 0 to 31 with '?' in the caller's array. Java bytes are signed, so
      // bytes 0x80 to 0xFF read as negative and are left alone, which keeps GBK double-byte
      // characters intact.
      for (int i = 0; i < euspMessage.length; i++) {
        if (euspMessage[i] >= 0 && euspMessage[i] < 32) {
          euspMessage[i] = '?';
        }
      }
      String responseStringGBK = new String(euspMessage, Charset.forName(EUSP_CHARSET));

      // The GBK text is encoded to UTF-8 and decoded back, so responseStringUtf8 holds the same
      // characters as responseStringGBK.
      try {
        byte arrayUTF[] = responseStringGBK.getBytes("UTF-8");
        responseStringUtf8 = new String(arrayUTF, "UTF-8");
      } catch (UnsupportedEncodingException e1) {
        e1.printStackTrace();
      }

      ExceptionUtil.throwActualException(new Exception("解析返回报文异常，请查看后台是否执行成功。返回报文：<br/>" + responseStringUtf8, e));
    }
    // Reached only if throwActualException returns normally.
    return 0;
  }

  /**
   * Requires at least one output parameter. Each top-level parameter other than the two header
   * entries is preceded by a name-length byte and the name itself, and both are skipped: a length
   * byte of 3 followed by three name bytes moves the offset by 4. Its children are then read in
   * list order, so the list order must match the byte order.
   */
  public int fromEUSPMessage0(final byte[] euspMessage, int startIndex, final InterfaceInfo interfaceInfo) {
    List<Parameter> responseParameters = interfaceInfo.getOutputParameters();
    if (responseParameters == null || responseParameters.size() < 1) {
      throw new RuntimeException("OmnipotentTransaction fromEUSPMessage(List<Parameter> responseParameters) parameter is null!");
    }
    for (Parameter objectParameter : responseParameters) {
      if ("SystemInfoHead".equals(objectParameter.getName()) || "ResponseCommonHead".equals(objectParameter.getName())) {
        continue;
      }

      int objNameLen = CodeUtil.ByteToInt(euspMessage[startIndex++]);
      startIndex += objNameLen;
      for (Parameter subParameter : objectParameter.getChildParameters()) {
        startIndex = fromEUSPMessage(euspMessage, startIndex, subParameter);
      }
    }
    return startIndex;
  }

  public int fromEUSPMessage(byte[] euspMessage, int startIndex, Parameter parameter) {
    if (parameter == null) {
      throw new RuntimeException("OmnipotentTransaction toEUSPMessage parameter is null!");
    }
    List<Parameter> childrens = parameter.getChildParameters();
    // A parameter with children is a table: a name-length byte and the name, then a record-count
    // byte, then a column-count byte, then the rows.
    if (childrens != null && childrens.size() >= 1) {
      String name = parameter.getName();
      if (name == null) {
        throw new RuntimeException("OmnipotentTransaction name parameter is null!");
      }
      int n = CodeUtil.ByteToInt(euspMessage[startIndex++]);
      startIndex += n;
      // 名称之后的字节为记录条数
      int recordCount = CodeUtil.ByteToInt(euspMessage[startIndex++]);
      // 再下一个字节为数据个数（列数）
      n = CodeUtil.ByteToInt(euspMessage[startIndex++]);

      // 多行参数处理：按模板行逐行解析
      Parameter row = childrens.get(0);
      // Each record gets a deep clone of the first child, filled column by column and appended;
      // with recordCount 2 the list goes from [T] to [T, R1, R2].
      for (int i = 0; i < recordCount; i++) {
        // 拷贝
        Parameter cpRow = row.cloneDeep(OmnipotentTransaction.DEFAULT_RECURSIVE_DEPTH);
        List<Parameter> columns = cpRow.getChildParameters();
        for (Parameter column : columns) {
          startIndex = fromEUSPMessage(euspMessage, startIndex, column);
        }

        // Rows are appended after the template, so removing index 0 afterwards leaves exactly
        // recordCount rows; with a count of 0 the list ends empty.
        childrens.add(cpRow);
      }

      // 多行移除模板数据行
      childrens.remove(0);
      return startIndex;
    }

    int type = OmnipotentTransaction.transformTypeString(parameter.getInternalType());
    int length = 0, accuracy = 0;
    // A length such as "12,2" splits into length 12 and accuracy 2 through transformTypeString;
    // without a comma, accuracy stays 0.
    if (parameter.getLength().indexOf(",") > -1) {
      String[] len = parameter.getLength().split(",");
      // temp validate
      if (len == null || len.length != 2) {
        throw new RuntimeException("OmnipotentTransaction toEUSPMessage parameter invalide length formate of Parameter!");
      }
      length = OmnipotentTransaction.transformTypeString(len[0]);
      accuracy = OmnipotentTransaction.transformTypeString(len[1]);
    } else {
      length = OmnipotentTransaction.transformTypeString(parameter.getLength());
    }

    // The one-element array lets decodeValue hand back the decoded text, while its return value
    // carries the next offset.
    String[] retValue = new String[1];
    startIndex = this.decodeValue(euspMessage, startIndex, retValue, type, length, accuracy, false);
    parameter.setValue(retValue[0]);

    return startIndex;
  }

  /**
   * Debug dump to standard output: each input parameter tree, a separator line, then each output
   * parameter tree.
   */
  private void printInterfaceInfo(InterfaceInfo interfaceInfo) {
    // 打印接口信息
    List<Parameter> input = interfaceInfo.getInputParameters();
    for (Parameter ip : input) {
      printParameter(ip);
    }
    System.out.println("############################################");
    List<Parameter> output = interfaceInfo.getOutputParameters();
    for (Parameter op : output) {
      printParameter(op);
    }
  }

  /**
   * Prints depth-first, parent before children, with no indentation to show depth.
   */
  private void printParameter(Parameter p) {
    System.out.println("P@name:" + p.getName() + "|value:" + p.getValue());
    List<Parameter> cps = p.getChildParameters();
    for (Parameter cp : cps) {
      printParameter(cp);
    }
  }

  @Override
  public int fromEUSPMessage(byte[] euspMessage, int startIndex) {
    return 0;
  }

}
