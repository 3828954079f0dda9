/*
 * Compares every int id in the aapt-generated R.java with the same field in the compiled
 * com.solmebex.R, one nested class at a time.
 */
package com.solmebex.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solmebex.R;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fails when aapt gives a shipped resource another id than the project's own R.java holds.
 */
public class ResourceIdTest {
	@Test
	public void testAaptIdsMatchProjectR() throws Exception {
		String generated = new String(Files.readAllBytes(Paths.get(System.getProperty("aapt.r.dir"), "R.java")));
		// Captures each nested class name and its body, which ends at a brace indented four
		// spaces.
		Matcher type = Pattern.compile("class (\\w+) \\{(.*?)\\n    \\}", Pattern.DOTALL).matcher(generated);
		int checked = 0;
		while (type.find()) {
			Matcher field = Pattern.compile("int (\\w+)=(0x[0-9a-f]+);").matcher(type.group(2));
			while (field.find()) {
				Class<?> inner = Class.forName("com.solmebex.R$" + type.group(1));
				// Decoding through Long keeps hex ids above 0x7fffffff from failing, and the cast
				// restores the int bit pattern.
				assertEquals(type.group(1) + "." + field.group(1), (int) Long.decode(field.group(2)).longValue(), inner.getField(field.group(1)).getInt(null));
				checked++;
			}
		}
		// Stops the test from passing when the patterns matched nothing.
		assertTrue(R.class.getName(), checked > 0);
	}
}
