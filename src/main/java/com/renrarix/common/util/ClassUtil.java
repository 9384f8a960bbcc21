/*
 * Creates an object from a fully qualified class name through reflection. It uses the thread's
 * context class loader and falls back to this class's own loader when none is set.
 */
package com.renrarix.common.util;

/**
 * 类加载相关功能
 */
public class ClassUtil {

	/**
	 * 根据完整类名创建实例，类须有公共无参构造函数。
	 * 
	 * @param className
	 *            完整类名
	 * @return 新建的实例
	 */
	public static Object createClassInstance(String className) {
		try {
			ClassLoader loader = Thread.currentThread().getContextClassLoader();
			if (loader == null) {
				loader = ClassUtil.class.getClassLoader();
			}
			return Class.forName(className, true, loader).newInstance();
		} catch (Exception e) {
			ExceptionUtil.throwActualException(e);
			// Never reached, because throwActualException always throws. Java cannot see that, so
			// the method still needs a return here.
			return null;
		}
	}
}
