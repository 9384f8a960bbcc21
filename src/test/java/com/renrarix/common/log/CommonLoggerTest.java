/*
 * Tests how CommonLogger switches delegates. The console delegate prints to System.out until init
 * installs another logger class by name, the on/off table for levels survives that switch, and
 * init rejects null, empty and non-logger class names. restore runs after every test, so each
 * later test starts with the console delegate and WARNING off.
 */
package com.renrarix.common.log;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import com.renrarix.common.log.impl.StandardConsoleLogger;

public class CommonLoggerTest {

	/**
	 * CommonLogger creates this class from its name, so the recorded lines live in a static list
	 * that the test can read and must clear.
	 */
	public static class RecordingLogger extends AbstractLogger {
		static List<String> lines = new ArrayList<String>();

		@Override
		public void log(int level, Throwable t, String msg, String callerClassName) {
			lines.add(levelProps[level] + ":" + msg);
		}

		/**
		 * Forwards here so that calls carrying a method name are recorded the same way.
		 */
		@Override
		public void log(int level, Throwable t, String msg, String callerClassName, String callerMethodName) {
			log(level, t, msg, callerClassName);
		}
	}

	@After
	public void restore() {
		CommonLogger.init(StandardConsoleLogger.class.getName());
		CommonLogger.set(AbstractLogger.WARNING, false);
	}

	/**
	 * Captures what r prints; System.out is restored in finally, even when r throws.
	 */
	private String console(Runnable r) {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			r.run();
		} finally {
			System.setOut(old);
		}
		return out.toString();
	}

	@Test
	public void consoleUntilInitSwapsTheDelegate() {
		String out = console(new Runnable() {
			public void run() {
				CommonLogger.logInfo("hello", "Caller");
			}
		});
		assertTrue(out, out.contains("[print.info][Caller]:hello"));

		CommonLogger.init(RecordingLogger.class.getName());
		RecordingLogger.lines.clear();
		out = console(new Runnable() {
			public void run() {
				CommonLogger.logWarning("careful", "Caller");
			}
		});
		// Nothing reaches the console once the recording delegate is in place.
		assertEquals("", out);
		assertEquals("[print.warning:careful]", RecordingLogger.lines.toString());
	}

	@Test
	public void levelTableIsSharedAcrossDelegates() {
		CommonLogger.set(AbstractLogger.WARNING, true);
		assertTrue(CommonLogger.warningOn());
		CommonLogger.init(RecordingLogger.class.getName());
		assertTrue(CommonLogger.isOn(AbstractLogger.WARNING));
		assertFalse(CommonLogger.isOn(AbstractLogger.FATAL));
	}

	@Test
	public void initRejectsBlankAndNonLoggerClasses() {
		for (String name : new String[] { null, "" }) {
			try {
				CommonLogger.init(name);
				fail();
			} catch (IllegalArgumentException expected) {
			}
		}
		try {
			CommonLogger.init(String.class.getName());
			fail();
		} catch (ClassCastException expected) {
		}
	}
}
