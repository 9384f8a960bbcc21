/*
 * Lazily creates one shared instance that loads the MappingEngine_resource property bundle for the
 * default locale, and looks up texts by trimmed key. If the default language is Chinese, each
 * value is re-decoded as UTF-8, and then the placeholders {0}, {1} and so on are replaced by the
 * given parameters in index order.
 */
package com.renrarix.mapping.util.multilang;

import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.PropertyResourceBundle;

/**
 * 提供简单的多语言支持。当语言为中文时，提供UTF8编码支持。
 */
public class MultiLanguageResourceBundle {
	
	private static MultiLanguageResourceBundle instance = null;
	
	private PropertyResourceBundle resourceBundle = null;
	
	private MultiLanguageResourceBundle() {
        resourceBundle = (PropertyResourceBundle)PropertyResourceBundle.getBundle(
                "MappingEngine_resource", Locale.getDefault());
	}
	
	/**
	 * 获取当前唯一实例。
	 * @return MultiLanguageResourceBundle
	 */
	public static MultiLanguageResourceBundle getInstance() {
		if ( instance == null ) {
			// The bundle is loaded only on the first call; later calls reuse it.
			instance = new MultiLanguageResourceBundle();
		}
		return instance;
	}
	
	/**
	 * 根据键获取当前语言文本。
	 * @param name String 键
	 * @return String 语言文本
	 */
	public String getString(String name) {
		return getString(name, null);
	}
	
	/**
	 * 根据键获取当前语言文本。
	 * @param name String 键
	 * @param params String[] 参数占位符{n}中的替代值
	 * @return String 语言文本
	 */
	public String getString(String name, String[] params) {
		if ( name == null ) {
            throw new IllegalArgumentException(resourceBundle.getString("MultiLanguageResourceBundle.name.null"));
		}
		name = name.trim();
		if ( name.length() == 0 ) {
            throw new IllegalArgumentException(resourceBundle.getString("MultiLanguageResourceBundle.name.empty"));
		}
		// A key missing from the bundle makes getString throw MissingResourceException.
		String result = resourceBundle.getString(name);
		if ( Locale.CHINESE.getLanguage().equals(Locale.getDefault().getLanguage()) ) {
			try {
				// Each char is turned back into one ISO-8859-1 byte, and those bytes are decoded
				// as UTF-8; if the charset is unsupported, the value stays undecoded.
				result = new String(result.getBytes("ISO_8859_1"), "UTF-8");
			}
			catch(UnsupportedEncodingException uee) {
			}
		}
		
		if ( params != null ) {
			// 依次替换占位符{n}，null参数按"null"的长度跳过
			for(int i = 0; i < params.length; i++) {
				String tmp = new StringBuilder("{").append(i).append("}").toString();				
				// The next search starts after the inserted text. For example, "a {0} b {0}" with
				// "xy" gives "a xy b {0}", then the search resumes at 4 and gives "a xy b xy".
				for(int index = result.indexOf(tmp); -1 < index; 
					index = result.indexOf(tmp, index + (params[i] == null ? 4 : params[i].length()))) {
					result = new StringBuilder(result.substring(0, index))
							.append(params[i])
							.append(result.substring(index + tmp.length())).toString();
				}
			}
		}
		
		return result;
	}
}
