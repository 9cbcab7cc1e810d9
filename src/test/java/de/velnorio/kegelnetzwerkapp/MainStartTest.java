package de.velnorio.kegelnetzwerkapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import de.velnorio.kegelnetzwerkapp.activities.Main;

@RunWith(RobolectricTestRunner.class)
public class MainStartTest {
	@Test
	public void mainShowsItsButtonsAndVersion() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		assertEquals("Start", ((Button) main.findViewById(R.id.btnStart)).getText().toString());
		assertEquals("Settings", ((Button) main.findViewById(R.id.btnSettings)).getText().toString());
		assertEquals("Synchronize", ((Button) main.findViewById(R.id.btnSync)).getText().toString());
		assertEquals("Exit", ((Button) main.findViewById(R.id.btnExit)).getText().toString());
		assertTrue(((TextView) main.findViewById(R.id.textVersion)).getText().toString().startsWith("beta 3"));
	}
}
