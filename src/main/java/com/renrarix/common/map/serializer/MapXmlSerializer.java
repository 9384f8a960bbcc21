/*
 * Parses an XML string with dom4j and turns the direct children of its root element into a map
 * from element name to element text, kept in document order.
 */
package com.renrarix.common.map.serializer;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * Map与XML的转换：根元素的每个子元素为一项，元素名为键，文本为值。
 */
public class MapXmlSerializer {

	/**
	 * 把XML转为Map（保持子元素顺序）。
	 * 
	 * @param xml
	 *            形如 &lt;root&gt;&lt;key&gt;value&lt;/key&gt;...&lt;/root&gt; 的XML
	 * @return 键为子元素名、值为其文本的Map
	 */
	public static Map<String, Object> deserialize(String xml) {
		Document document;
		try {
			document = DocumentHelper.parseText(xml);
		} catch (DocumentException e) {
			// The checked parse error is rethrown unchecked, with the cause kept, so callers need
			// no throws clause.
			throw new IllegalArgumentException("invalid xml: " + e.getMessage(), e);
		}
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (Iterator<Element> it = document.getRootElement().elementIterator(); it.hasNext();) {
			Element element = it.next();
			// Only direct children are read, and each contributes only its own text. A repeated
			// element name keeps the last text but stays at the position where it first appeared.
			map.put(element.getName(), element.getText());
		}
		return map;
	}
}
