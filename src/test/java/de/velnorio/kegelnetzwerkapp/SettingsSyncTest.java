package de.velnorio.kegelnetzwerkapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import de.velnorio.framework.Config;
import de.velnorio.framework.Language;
import de.velnorio.kegelnetzwerkapp.activities.Main;
import de.velnorio.kegelnetzwerkapp.activities.SelectWho;
import de.velnorio.kegelnetzwerkapp.activities.Settings;
import de.velnorio.kegelnetzwerkapp.activities.Working;
import de.velnorio.kegelnetzwerkapp.result.ResultPackage;
import de.velnorio.kegelnetzwerkapp.storage.StorageAdapter;
import de.velnorio.kegelnetzwerkapp.sync.Synchronizer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class SettingsSyncTest extends AppTestSupport {
	private static Settings openSettings(final Main main) {
		main.findViewById(R.id.btnSettings).performClick();
		return open(Settings.class, nextStarted(main, Settings.class));
	}

	private static List<String> memberCards(final Activity activity) {
		final List<String> names = new ArrayList<>();
		descendants(activity.getWindow().getDecorView(), de.velnorio.framework.views.AutoResizeTextView.class)
				.forEach(view -> names.add(((android.widget.TextView) view).getText().toString()));
		return names;
	}

	private static int pictureWidth(final View label) {
		return ((ViewGroup) label.getParent().getParent().getParent()).getChildAt(0).getLayoutParams().width;
	}

	@Test
	public void settingsChangeLanguageSizesAndDisplayName() {
		final ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
		final Main main = controller.get();
		final Working working = loginToWorking(main);
		Settings settings = openSettings(main);
		settings.findViewById(R.id.radioBtnDE).performClick();
		controller.pause().resume();
		assertEquals("Einstellungen", text(main, R.id.btnSettings));
		settings = openSettings(main);
		assertEquals("Sprache", text(settings, R.id.textLanguage));
		settings.findViewById(R.id.radioBtnEN).performClick();
		controller.pause().resume();
		assertEquals("Settings", text(main, R.id.btnSettings));
		settings = openSettings(main);
		settings.findViewById(R.id.cbAutologin).performClick();
		assertEquals("true", Config.getInstance().getData(3));

		((SeekBar) settings.findViewById(R.id.seekBarMemberSize)).setProgress(10);
		((SeekBar) settings.findViewById(R.id.seekBarGOPSize)).setProgress(20);
		assertEquals("Member icon size: 50%", text(settings, R.id.textMemberSize));
		assertEquals("Game or penalty icon size: 100%", text(settings, R.id.textGOPSize));
		final float density = android.content.res.Resources.getSystem().getDisplayMetrics().density;
		assertEquals((int) (125 * density), pictureWidth(card(open(Working.class, working.getIntent()), "Pudel")));
		final SelectWho selectWho = enter(working, "Kranz");
		assertEquals((int) (75 * density), pictureWidth(card(selectWho, "Anni")));

		final Spinner displayItem = settings.findViewById(R.id.spinnerDisplayItem);
		choose(displayItem, "Surname");
		assertEquals(1, Config.getInstance().getData(8, true));
		assertEquals(List.of("Meier", "Schmidt", "Weber"), memberCards(enter(working, "Kranz")));
		choose(displayItem, "First and surname");
		assertEquals(List.of("Anna S.", "Bernd M.", "Christian W."), memberCards(enter(working, "Kranz")));
	}

	@Test
	public void shortcutsAreChosenInWorkingAndReset() {
		final Main main = startMain();
		loginToWorking(main);
		final Settings settings = openSettings(main);
		settings.findViewById(R.id.btnShortcut).performClick();
		final Working shortcuts = open(Working.class, nextStarted(settings, Working.class));
		assertEquals(View.VISIBLE, shortcuts.findViewById(R.id.btnResetShortcuts).getVisibility());
		card(shortcuts, "Pudel").performClick();
		assertEquals("Shortcut added: Pudel (Abraeumen)", toast());
		card(shortcuts, "Zuspaet").performClick();
		assertEquals("Shortcuts: Pudel, Zuspaet", shortcuts.getActionBar().getSubtitle().toString());
		assertEquals(2, StorageAdapter.getInstance().getXMLStorage().getFastAccess().size());
		shortcuts.findViewById(R.id.btnResetShortcuts).performClick();
		assertNull(StorageAdapter.getInstance().getXMLStorage().getFastAccess());
		assertEquals("Shortcuts: ", shortcuts.getActionBar().getSubtitle().toString());
	}
}
