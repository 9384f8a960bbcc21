/*
 * Exposes the logger as static methods that forward every call unchanged to one shared
 * AbstractLogger delegate. The delegate starts as a StandardConsoleLogger, so logging works before
 * any setup. init replaces it with an instance of a named class built through
 * ClassUtil.createClassInstance. Calls made before init go to the console logger, and calls made
 * after go to the new one; there is no way to read the delegate back. Because the level flags live
 * in AbstractLogger's static table, flags turned on with set before init still apply to the new
 * delegate unless its class overrides isOn or set.
 */
package com.renrarix.common.log;

import com.renrarix.common.log.impl.StandardConsoleLogger;
import com.renrarix.common.util.ClassUtil;

public class CommonLogger {
	/**
	 * Default used until init runs; it is replaced wholesale, never wrapped or chained.
	 */
	private static AbstractLogger delegate = new StandardConsoleLogger();

	/**
	 * Rejects both null and an empty name with IllegalArgumentException. Any other name is handed
	 * to ClassUtil.createClassInstance and the result is cast, so a class that does not extend
	 * AbstractLogger fails here with ClassCastException and the old delegate stays in place.
	 */
	public static void init(String loggerClassName) {
		if (loggerClassName == null || loggerClassName.length() == 0) {
			throw new IllegalArgumentException("loggerClassName is null");
		} else {
			delegate = (AbstractLogger) ClassUtil.createClassInstance(loggerClassName);
		}
	}

	public static boolean errorMinorOn() {
		return delegate.errorMinorOn();
	}

	public static boolean errorOn() {
		return delegate.errorOn();
	}

	public static boolean fatalOn() {
		return delegate.fatalOn();
	}

	public static boolean funcOn() {
		return delegate.funcOn();
	}

	public static boolean importantOn() {
		return delegate.importantOn();
	}

	public static boolean infoOn() {
		return delegate.infoOn();
	}

	/**
	 * The valid range comes from the delegate; with the shown AbstractLogger, levels outside 0 to
	 * 11 throw ArrayIndexOutOfBoundsException.
	 */
	public static boolean isOn(int level) {
		return delegate.isOn(level);
	}

	/**
	 * The three log overloads record at INFO through the delegate's own convenience methods, so a
	 * delegate that overrides those methods can change the level.
	 */
	public static void log(String msg, String callerClassName) {
		delegate.log(msg, callerClassName);
	}

	public static void log(Throwable t, String msg, String callerClassName) {
		delegate.log(t, msg, callerClassName);
	}

	public static void log(Throwable t, String callerClassName) {
		delegate.log(t, callerClassName);
	}

	/**
	 * The logXxx facades keep the delegate's argument shapes: message only, throwable only, or
	 * throwable then message. None of them checks the level flag first.
	 */
	public static void logError(String msg, String callerClassName) {
		delegate.logError(msg, callerClassName);
	}

	public static void logError(Throwable t, String callerClassName) {
		delegate.logError(t, callerClassName);
	}

	public static void logError(Throwable t, String msg, String callerClassName) {
		delegate.logError(t, msg, callerClassName);
	}

	public static void logErrorMinor(String msg, String callerClassName) {
		delegate.logErrorMinor(msg, callerClassName);
	}

	public static void logErrorMinor(Throwable t, String callerClassName) {
		delegate.logErrorMinor(t, callerClassName);
	}

	public static void logErrorMinor(Throwable t, String msg, String callerClassName) {
		delegate.logErrorMinor(t, msg, callerClassName);
	}

	public static void logFatal(String msg, String callerClassName) {
		delegate.logFatal(msg, callerClassName);
	}

	public static void logFatal(Throwable t, String callerClassName) {
		delegate.logFatal(t, callerClassName);
	}

	public static void logFatal(Throwable t, String msg, String callerClassName) {
		delegate.logFatal(t, msg, callerClassName);
	}

	public static void logFunc(String msg, String callerClassName) {
		delegate.logFunc(msg, callerClassName);
	}

	public static void logFunc(Throwable t, String callerClassName) {
		delegate.logFunc(t, callerClassName);
	}

	public static void logFunc(Throwable t, String msg, String callerClassName) {
		delegate.logFunc(t, msg, callerClassName);
	}

	public static void logImportant(String msg, String callerClassName) {
		delegate.logImportant(msg, callerClassName);
	}

	public static void logImportant(Throwable t, String msg, String callerClassName) {
		delegate.logImportant(t, msg, callerClassName);
	}

	public static void logImportant(Throwable t, String callerClassName) {
		delegate.logImportant(t, callerClassName);
	}

	public static void logInfo(String msg, String callerClassName) {
		delegate.logInfo(msg, callerClassName);
	}

	public static void logInfo(Throwable t, String msg, String callerClassName) {
		delegate.logInfo(t, msg, callerClassName);
	}

	public static void logInfo(Throwable t, String callerClassName) {
		delegate.logInfo(t, callerClassName);
	}

	public static void logNotify(String msg, String callerClassName) {
		delegate.logNotify(msg, callerClassName);
	}

	public static void logNotify(Throwable t, String msg, String callerClassName) {
		delegate.logNotify(t, msg, callerClassName);
	}

	public static void logNotify(Throwable t, String callerClassName) {
		delegate.logNotify(t, callerClassName);
	}

	public static void logTiming(String msg, String callerClassName) {
		delegate.logTiming(msg, callerClassName);
	}

	public static void logTiming(Throwable t, String msg, String callerClassName) {
		delegate.logTiming(t, msg, callerClassName);
	}

	public static void logTiming(Throwable t, String callerClassName) {
		delegate.logTiming(t, callerClassName);
	}

	public static void logVerbose(String msg, String callerClassName) {
		delegate.logVerbose(msg, callerClassName);
	}

	public static void logVerbose(Throwable t, String msg, String callerClassName) {
		delegate.logVerbose(t, msg, callerClassName);
	}

	public static void logVerbose(Throwable t, String callerClassName) {
		delegate.logVerbose(t, callerClassName);
	}

	public static void logWarning(String msg, String callerClassName) {
		delegate.logWarning(msg, callerClassName);
	}

	public static void logWarning(Throwable t, String msg, String callerClassName) {
		delegate.logWarning(t, msg, callerClassName);
	}

	public static void logWarning(Throwable t, String callerClassName) {
		delegate.logWarning(t, callerClassName);
	}

	public static void logWarningMinor(String msg, String callerClassName) {
		delegate.logWarningMinor(msg, callerClassName);
	}

	public static void logWarningMinor(Throwable t, String msg, String callerClassName) {
		delegate.logWarningMinor(t, msg, callerClassName);
	}

	public static void logWarningMinor(Throwable t, String callerClassName) {
		delegate.logWarningMinor(t, callerClassName);
	}

	/**
	 * Must be called before any xxxOn check can return true, since the shown flag table starts all
	 * false.
	 */
	public static void set(int level, boolean onOff) {
		delegate.set(level, onOff);
	}

	public static boolean timingOn() {
		return delegate.timingOn();
	}

	public static boolean verboseOn() {
		return delegate.verboseOn();
	}

	public static boolean warningMinorOn() {
		return delegate.warningMinorOn();
	}

	public static boolean warningOn() {
		return delegate.warningOn();
	}
}
