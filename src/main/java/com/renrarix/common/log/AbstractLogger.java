/*
 * Defines twelve numbered log levels with their property names and lowercase text names, a
 * process-wide on/off table for them, and per-level convenience methods that all funnel into the
 * abstract four-argument log. Subclasses decide how a record is written. The convenience methods
 * pass level, throwable, message and caller class straight through without consulting isOn, so any
 * filtering belongs to the subclass or the caller. The on/off flags and the name map are static,
 * so every instance and subclass reads and writes the same state. Each level number doubles as an
 * index into levelOnCache and levelProps.
 */
package com.renrarix.common.log;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractLogger {
  /**
   * Level numbers run 0 to 11 with no gaps and are used directly as array indexes, so a new level
   * needs a matching slot in levelOnCache, levelProps and levelStringMap.
   */
  public static final int ALWAYS = 0;
  public static final int VERBOSE = 1;
  public static final int TIMING = 2;
  public static final int INFO = 3;
  public static final int IMPORTANT = 4;
  public static final int WARNING = 5;
  public static final int ERROR = 6;
  public static final int FATAL = 7;
  public static final int NOTIFY = 8;
  public static final int ERROR_MINOR = 9;
  public static final int FUNC = 10;
  public static final int WARNING_MINOR = 11;

  /**
   * One flag per level, indexed by level number; Java initialises every slot to false, so isOn
   * reports every level off until set turns it on.
   */
  protected static boolean[] levelOnCache;

  /**
   * Keys are lowercase level names; getLevelFromString lowercases its input before the lookup, so
   * the keys must stay lowercase.
   */
  protected static Map<String, Integer> levelStringMap = new HashMap<String, Integer>();

  /**
   * Indexed by level number, so the order must match the constants; ALWAYS at index 0 has an empty
   * name.
   */
  public static final String[] levelProps = { "", "print.verbose",
      "print.timing", "print.info", "print.important", "print.warning",
      "print.error", "print.fatal", "print.notify", "print.error_minor", "print.func", // FUNC
      "print.warning_minor" };

  static {
    // Sized 12 to cover levels 0 through 11; any level outside that range makes isOn and set throw
    // ArrayIndexOutOfBoundsException.
    levelOnCache = new boolean[12];
    // Map level names to level numbers:
    levelStringMap.put("verbose", VERBOSE);
    levelStringMap.put("timing", TIMING);
    levelStringMap.put("info", INFO);
    levelStringMap.put("important", IMPORTANT);
    levelStringMap.put("warning", WARNING);
    levelStringMap.put("error", ERROR);
    levelStringMap.put("fatal", FATAL);
    levelStringMap.put("always", ALWAYS);
    levelStringMap.put("notify", NOTIFY);
    levelStringMap.put("error_minor", ERROR_MINOR);
    levelStringMap.put("func", FUNC);
    levelStringMap.put("warning_minor", WARNING_MINOR);
  }

  /**
   * Case-insensitive lookup: "Warning" and "WARNING" both give 5. Returns null for a null string
   * or an unknown name rather than throwing.
   */
  public Integer getLevelFromString(String levelString) {
    if (levelString == null)
      return null;

    return levelStringMap.get(levelString.toLowerCase());
  }

  /**
   * Falls back to INFO (3) for null or unrecognised names, so "debug" gives 3 while "fatal" gives
   * 7.
   */
  public int getLevelFromStringWithDefault(String levelString) {
    Integer level = getLevelFromString(levelString);
    if (level == null)
      return INFO;

    return level.intValue();
  }

  /**
   * Every convenience method reaches this single entry point; implementations receive a null
   * message when only a throwable is logged, and a null throwable when only a message is.
   */
  public abstract void log(int level, Throwable causeByThrowable,
      String message, String callerClassName);

  /**
   * None of the convenience methods here call this overload; callers that want to pass a method
   * name call it directly.
   */
  public abstract void log(int level, Throwable causeByThrowable,
      String message, String callerClassName, String callerMethodName);

  /**
   * Plain array read with no range check of its own.
   */
  public boolean isOn(int level) {
    return levelOnCache[level];
  }

  /**
   * The unqualified log overloads all record at INFO, the same as logInfo.
   */
  public void log(String msg, String callerClassName) {
    log(INFO, null, msg, callerClassName);
  }

  public void log(Throwable causeByThrowable, String callerClassName) {
    log(INFO, causeByThrowable, null, callerClassName);
  }

  public void log(Throwable causeByThrowable, String msg, String callerClassName) {
    log(INFO, causeByThrowable, msg, callerClassName);
  }

  /**
   * Each xxxOn method is isOn with a fixed level; because the logXxx methods do not check the flag
   * themselves, a caller that wants filtering tests this first.
   */
  public boolean verboseOn() {
    return isOn(VERBOSE);
  }

  public void logVerbose(String msg, String callerClassName) {
    log(VERBOSE, null, msg, callerClassName);
  }

  public void logVerbose(Throwable causeByThrowable, String callerClassName) {
    log(VERBOSE, causeByThrowable, null, callerClassName);
  }

  public void logVerbose(Throwable causeByThrowable, String msg,
      String callerClassName) {
    log(VERBOSE, causeByThrowable, msg, callerClassName);
  }

  public boolean timingOn() {
    return isOn(TIMING);
  }

  public void logTiming(String msg, String callerClassName) {
    log(TIMING, null, msg, callerClassName);
  }

  public void logTiming(Throwable causeByThrowable, String callerClassName) {
    log(TIMING, causeByThrowable, null, callerClassName);
  }

  public void logTiming(Throwable causeByThrowable, String msg,
      String callerClassName) {
    log(TIMING, causeByThrowable, msg, callerClassName);
  }

  public boolean infoOn() {
    return isOn(INFO);
  }

  public void logInfo(String msg, String callerClassName) {
    log(INFO, null, msg, callerClassName);
  }

  public void logInfo(Throwable causeByThrowable, String callerClassName) {
    log(INFO, causeByThrowable, null, callerClassName);
  }

  public void logInfo(Throwable causeByThrowable, String msg,
      String callerClassName) {
    log(INFO, causeByThrowable, msg, callerClassName);
  }

  public boolean importantOn() {
    return isOn(IMPORTANT);
  }

  public void logImportant(String msg, String callerClassName) {
    log(IMPORTANT, null, msg, callerClassName);
  }

  public void logImportant(Throwable causeByThrowable, String callerClassName) {
    log(IMPORTANT, causeByThrowable, null, callerClassName);
  }

  public void logImportant(Throwable causeByThrowable, String msg,
      String callerClassName) {
    log(IMPORTANT, causeByThrowable, msg, callerClassName);
  }

  public boolean warningOn() {
    return isOn(WARNING);
  }

  public void logWarning(String msg, String callerClassName) {
    log(WARNING, null, msg, callerClassName);
  }

  public void logWarning(Throwable causeByThrowable, String callerClassName) {
    log(WARNING, causeByThrowable, null, callerClassName);
  }

  public void logWarning(Throwable causeByThrowable, String msg,
      String callerClassName) {
    log(WARNING, causeByThrowable, msg, callerClassName);
  }

  public boolean errorOn() {
    return isOn(ERROR);
  }

  public void logError(String msg, String callerClassName) {
    log(ERROR, null, msg, callerClassName);
  }

  public void logError(Throwable causeByThrowable, String callerClassName) {
    log(ERROR, causeByThrowable, null, callerClassName);
  }

  public void logError(Throwable causeByThrowable, String msg,
      String callerClassName) {
    log(ERROR, causeByThrowable, msg, callerClassName);
  }

  public boolean fatalOn() {
    return isOn(FATAL);
  }

  public void logFatal(String msg, String callerClassName) {
    log(FATAL, null, msg, callerClassName);
  }

  public void logFatal(Throwable causeByThrowable, String callerClassName) {
    log(FATAL, causeByThrowable, null, callerClassName);
  }

  public void logFatal(Throwable causeByThrowable, String msg,
      String callerClassName) {
    log(FATAL, causeByThrowable, msg, callerClassName);
  }

  /**
   * NOTIFY has logging methods but no notifyOn check, so callers use isOn(NOTIFY).
   */
  public void logNotify(String msg, String callerClassName) {
    log(NOTIFY, null, msg, callerClassName);
  }

  public void logNotify(Throwable causeByThrowable, String callerClassName) {
    log(NOTIFY, causeByThrowable, null, callerClassName);
  }

  public void logNotify(Throwable causeByThrowable, String msg,
      String callerClassName) {
    log(NOTIFY, causeByThrowable, msg, callerClassName);
  }

  /**
   * Writes the shared static table, so switching a level on through any logger instance switches
   * it on for all of them.
   */
  public void set(int level, boolean on) {
    levelOnCache[level] = on;
  }

  public boolean errorMinorOn() {
    return isOn(ERROR_MINOR);
  }

  public void logErrorMinor(String msg, String callerClassName) {
    log(ERROR_MINOR, null, msg, callerClassName);
  }

  public void logErrorMinor(Throwable causeByThrowable, String callerClassName) {
    log(ERROR_MINOR, causeByThrowable, null, callerClassName);
  }

  public void logErrorMinor(Throwable causeByThrowable, String msg,
      String callerClassName) {
    log(ERROR_MINOR, causeByThrowable, msg, callerClassName);
  }

  // FUNC
  public boolean funcOn() {
    return isOn(FUNC);
  }

  public void logFunc(String msg, String callerClassName) {
    log(FUNC, null, msg, callerClassName);
  }

  public void logFunc(Throwable causeByThrowable, String callerClassName) {
    log(FUNC, causeByThrowable, null, callerClassName);
  }

  public void logFunc(Throwable causeByThrowable, String msg,
      String callerClassName) {
    log(FUNC, causeByThrowable, msg, callerClassName);
  }

  // Minor warning
  public boolean warningMinorOn() {
    return isOn(WARNING_MINOR);
  }

  public void logWarningMinor(String msg, String callerClassName) {
    log(WARNING_MINOR, null, msg, callerClassName);
  }

  public void logWarningMinor(Throwable causeByThrowable, String callerClassName) {
    log(WARNING_MINOR, causeByThrowable, null, callerClassName);
  }

  public void logWarningMinor(Throwable causeByThrowable, String msg,
      String callerClassName) {
    log(WARNING_MINOR, causeByThrowable, msg, callerClassName);
  }
}
