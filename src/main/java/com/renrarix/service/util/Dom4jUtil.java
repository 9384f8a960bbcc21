/*
 * Offers one dom4j helper that returns an element's first child element.
 */
package com.renrarix.service.util;

import java.util.List;

import org.dom4j.Element;

/**
 * DOM4J xml工具类
 * 
 */
public class Dom4jUtil {

	public static Element getFirstChildElement(Element elem) {
		Element retElem = null;
		// Only element children are counted, so text or comments before the first child are
		// skipped; no child elements gives null.
		List<Element> childElems = elem.elements();
		if (childElems != null && childElems.size() > 0)
			retElem = childElems.get(0);
		return retElem;
	}
}
