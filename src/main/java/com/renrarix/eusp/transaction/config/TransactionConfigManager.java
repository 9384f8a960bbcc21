/*
 * On first use, loads eusp-transactions.xml from the configured root directory into a map from
 * transaction code to TransactionConfig. Each input and output metadata tree is built recursively
 * from the field and form elements. One instance is shared by the process, so the file is read
 * only once.
 */
package com.renrarix.eusp.transaction.config;

import com.renrarix.common.config.ConfigManager;
import com.renrarix.common.util.ExceptionUtil;
import com.renrarix.eusp.metadata.DDU;
import com.renrarix.eusp.metadata.FORM;
import com.renrarix.eusp.metadata.IMetadata;
import com.renrarix.eusp.metadata.OBJ;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * 读取配置根目录下的eusp-transactions.xml（首次使用时读取一次）：
 * transaction(code, name, requiredFields逗号分隔) 含 input 和 output 对象，
 * 对象含 field(name, type, length, scale) 和 form（数据表，其 field 为列）。
 */
public class TransactionConfigManager {

	public static final String CONFIG_FILE = "eusp-transactions.xml";

	private static TransactionConfigManager instance;

	private final Map<String, TransactionConfig> configs = new HashMap<String, TransactionConfig>();

	private TransactionConfigManager() {
		try {
			Document doc = new SAXReader().read(new File(ConfigManager.getRootPath(), CONFIG_FILE));
			for (Element t : doc.getRootElement().elements("transaction")) {
				// A missing attribute counts as empty, and a blank value gives an empty array.
				// Spaces around commas are dropped, so " A , B " becomes {"A", "B"}.
				String required = t.attributeValue("requiredFields", "").trim();
				// A repeated code keeps the last transaction element.
				configs.put(t.attributeValue("code"), new TransactionConfig(t.attributeValue("name"),
						required.length() == 0 ? new String[0] : required.split("\\s*,\\s*"),
						readOBJ(t.element("input"), false), readOBJ(t.element("output"), false)));
			}
		} catch (Exception e) {
			// Any failure leaves instance null, so the next getInstance call reads the file again.
			ExceptionUtil.throwActualException(e);
		}
	}

	public static synchronized TransactionConfigManager getInstance() {
		if (instance == null) {
			instance = new TransactionConfigManager();
		}
		return instance;
	}

	/**
	 * @return 交易配置，没有时为null
	 */
	public TransactionConfig getTransactionConfig(String transactionCode) {
		return configs.get(transactionCode);
	}

	/**
	 * The form flag only chooses between a FORM and an OBJ result. A nested form element is read
	 * as a FORM at any depth.
	 */
	private static OBJ readOBJ(Element e, boolean form) {
		if (e == null) {
			return null;
		}
		List<IMetadata> children = new ArrayList<IMetadata>();
		// Children keep file order. Elements other than form and field are skipped.
		for (Element c : e.elements()) {
			if ("form".equals(c.getName())) {
				children.add(readOBJ(c, true));
			} else if ("field".equals(c.getName())) {
				// An unknown type letter, or a missing or non-numeric length, throws and aborts
				// loading of the whole file. A missing scale counts as 0.
				children.add(new DDU(c.attributeValue("name"), DDU.transformTypeString(c.attributeValue("type")), Integer.parseInt(c
						.attributeValue("length")), Integer.parseInt(c.attributeValue("scale", "0"))));
			}
		}
		IMetadata[] array = children.toArray(new IMetadata[children.size()]);
		return form ? new FORM(e.attributeValue("name"), array) : new OBJ(e.attributeValue("name"), array);
	}
}
