/*
 * Reindents an XML string: it parses the text with dom4j and writes the document back through the
 * pretty-print format into a string.
 */
package com.renrarix.common.util;

import java.io.StringWriter;

import org.dom4j.DocumentHelper;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

/**
 * 字符串相关功能
 */
public class StringUtil {

	/**
	 * 把XML字符串格式化为缩进的文本。
	 * 
	 * @param xml
	 *            XML字符串
	 * @return 缩进后的XML字符串
	 * @throws Exception
	 *             XML不合法时
	 */
	public static String formatXmlString(String xml) throws Exception {
		StringWriter out = new StringWriter();
		XMLWriter writer = new XMLWriter(out, OutputFormat.createPrettyPrint());
		writer.write(DocumentHelper.parseText(xml));
		// Closing flushes the writer into the StringWriter, so the result must be read only after
		// this call.
		writer.close();
		return out.toString();
	}
}
