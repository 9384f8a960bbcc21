/*
 * Tests MultiLanguageResourceBundle under an English default locale: substituting arguments into
 * placeholders, including a null argument, and the errors for null, blank and unknown resource
 * names.
 */
package com.renrarix.mapping.util.multilang;

import static org.junit.Assert.*;

import java.util.Locale;
import java.util.MissingResourceException;

import org.junit.BeforeClass;
import org.junit.Test;

public class MultiLanguageResourceBundleTest {

	@BeforeClass
	public static void english() {
		// Fixes the default locale before any lookup so the results do not depend on the machine's
		// locale.
		Locale.setDefault(Locale.ENGLISH);
	}

	@Test
	public void replacesEveryPlaceholder() {
		// "x" appears twice in the result, so a placeholder used twice is replaced both times, and
		// the null argument shows as "null".
		assertEquals("a[x]b-x-null",
				MultiLanguageResourceBundle.getInstance().getString("test.message", new String[] { "x", null }));
	}

	@Test
	public void rejectsBlankAndUnknownNames() {
		MultiLanguageResourceBundle bundle = MultiLanguageResourceBundle.getInstance();
		try {
			bundle.getString(null);
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("The resource name is null.", e.getMessage());
		}
		try {
			bundle.getString("  ");
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("The resource name is empty.", e.getMessage());
		}
		try {
			bundle.getString("no.such.key");
			fail();
		} catch (MissingResourceException expected) {
		}
	}
}
