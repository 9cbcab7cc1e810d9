/*
 * Robolectric tests of the start screen: the English button labels and version text, and German
 * labels when the default locale is German before the first start.
 */
package de.velnorio.kegelnetzwerkapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.velnorio.kegelnetzwerkapp.activities.Main;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainStartTest extends AppTestSupport {
	@Test
	public void mainShowsItsButtonsAndVersion() {
		final Main main = startMain();
		assertEquals("Start", text(main, R.id.btnStart));
		assertEquals("Settings", text(main, R.id.btnSettings));
		assertEquals("Synchronize", text(main, R.id.btnSync));
		assertEquals("Exit", text(main, R.id.btnExit));
		assertTrue(text(main, R.id.textVersion).startsWith("beta 3"));
	}

	@Test
	public void firstStartOnAGermanDeviceSpeaksGerman() {
		// The locale is set before startMain so that it is in place when Main first starts.
		Locale.setDefault(Locale.GERMANY);
		final Main main = startMain();
		assertEquals("Einstellungen", text(main, R.id.btnSettings));
		assertEquals("Synchronisieren", text(main, R.id.btnSync));
		assertEquals("Beenden", text(main, R.id.btnExit));
	}
}
