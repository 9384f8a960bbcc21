/*
 * Holds one process-wide directory, "config" until changed, under which the server and transaction
 * config managers look for their files. Set it before their first getInstance call, because each
 * of them reads its file only once.
 */
package com.renrarix.common.config;

/**
 * 配置文件根目录，各配置管理器在此目录下读取配置文件。
 */
public class ConfigManager {
	private static String rootPath = "config";

	public static String getRootPath() {
		return rootPath;
	}

	public static void setRootPath(String rootPath) {
		ConfigManager.rootPath = rootPath;
	}
}
