/*
 * Robolectric tests of the settings, the photo screen, synchronizing, reset, exit and the debug
 * copy, all driven through Main and the activities it starts. Settings are checked through their
 * effect elsewhere: the language on Main's buttons after a pause and resume, icon sizes on card
 * picture widths, and display names on member cards. The photo tests fake the camera or gallery
 * answer and check the scaled bitmap, the stored file and the sync queue file. The sync test runs
 * offline, with the server down and online, and compares the uploaded files. The last test clears
 * the singletons so the app starts again from its saved files alone.
 */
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
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import de.velnorio.framework.Config;
import de.velnorio.framework.Language;
import de.velnorio.framework.Serializer;
import de.velnorio.framework.views.AutoResizeTextView;
import de.velnorio.kegelnetzwerkapp.activities.Main;
import de.velnorio.kegelnetzwerkapp.activities.SelectWho;
import de.velnorio.kegelnetzwerkapp.activities.Settings;
import de.velnorio.kegelnetzwerkapp.activities.Working;
import de.velnorio.kegelnetzwerkapp.misc.AppValues;
import de.velnorio.kegelnetzwerkapp.result.ResultPackage;
import de.velnorio.kegelnetzwerkapp.storage.StorageAdapter;
import de.velnorio.kegelnetzwerkapp.sync.SyncEvent;
import de.velnorio.kegelnetzwerkapp.sync.Synchronizer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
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

	/**
	 * Collects the text of every AutoResizeTextView in the window in layout order. The tests take
	 * these as the member name labels, so any other view of that type would add to the list.
	 */
	private static List<String> memberCards(final Activity activity) {
		final List<String> names = new ArrayList<>();
		descendants(activity.getWindow().getDecorView(), AutoResizeTextView.class)
				.forEach(view -> names.add(((TextView) view).getText().toString()));
		return names;
	}

	/**
	 * Returns the layout-params width, in pixels, of the first child in the label's frame; the
	 * tests compare it with a dp size times the display density.
	 */
	private static int pictureWidth(final View label) {
		return frame(label).getChildAt(0).getLayoutParams().width;
	}

	@Test
	public void settingsChangeLanguageSizesAndDisplayName() {
		final ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
		final Main main = controller.get();
		final Working working = loginToWorking(main);
		Settings settings = openSettings(main);
		settings.findViewById(R.id.radioBtnDE).performClick();
		// Pausing and resuming Main lets it show the chosen language on its buttons.
		controller.pause().resume();
		assertEquals("Einstellungen", text(main, R.id.btnSettings));
		settings = openSettings(main);
		assertEquals("Sprache", text(settings, R.id.textLanguage));
		settings.findViewById(R.id.radioBtnEN).performClick();
		controller.pause().resume();
		assertEquals("Settings", text(main, R.id.btnSettings));
		settings = openSettings(main);
		settings.findViewById(R.id.cbAutologin).performClick();
		assertEquals("true", Config.getInstance().getData(AppValues.AUTOLOGIN));

		((SeekBar) settings.findViewById(R.id.seekBarMemberSize)).setProgress(10);
		((SeekBar) settings.findViewById(R.id.seekBarGOPSize)).setProgress(20);
		assertEquals("Member icon size: 50%", text(settings, R.id.textMemberSize));
		assertEquals("Game or penalty icon size: 100%", text(settings, R.id.textGOPSize));
		final float density = Resources.getSystem().getDisplayMetrics().density;
		// Working is opened again from its intent so its cards are built at the new size. At 100%
		// the game picture is 125 dp wide and at 50% the member picture is 75 dp, each cast to int
		// after multiplying by the density.
		assertEquals((int) (125 * density), pictureWidth(card(open(Working.class, working.getIntent()), "Pudel")));
		final SelectWho selectWho = enter(working, "Kranz");
		assertEquals((int) (75 * density), pictureWidth(card(selectWho, "Anni")));

		final Spinner displayItem = settings.findViewById(R.id.spinnerDisplayItem);
		// The spinner writes the chosen mode to Config at once, and each newly entered SelectWho
		// shows names in that mode: surnames alone, or the first name with the surname's initial.
		choose(displayItem, "Surname");
		assertEquals(AppValues.DISPLAY_MODE_SURNAME, Config.getInstance().getData(AppValues.DISPLAY_ITEM, true));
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
		// The subtitle lists the shortcuts in the order they were tapped.
		assertEquals("Shortcuts: Pudel, Zuspaet", shortcuts.getActionBar().getSubtitle().toString());
		assertEquals(2, StorageAdapter.getInstance().getXMLStorage().getFastAccess().size());
		shortcuts.findViewById(R.id.btnResetShortcuts).performClick();
		// Reset leaves no list at all, null rather than empty, and the subtitle keeps its label
		// with a trailing space.
		assertNull(StorageAdapter.getInstance().getXMLStorage().getFastAccess());
		assertEquals("Shortcuts: ", shortcuts.getActionBar().getSubtitle().toString());
	}

	private static SelectWho openPhotos(final Main main) {
		final Settings settings = openSettings(main);
		settings.findViewById(R.id.btnPhotos).performClick();
		return open(SelectWho.class, nextStarted(settings, SelectWho.class));
	}

	/** Taps the member, and the camera offered by the chooser returns a 600 x 800 picture. */
	private static void takePhoto(final SelectWho photos, final String member) throws Exception {
		card(photos, member).performClick();
		final Intent chooser = shadowOf(photos).getNextStartedActivityForResult().intent;
		// Index 1 of the chooser's initial intents is the camera intent here. Its output URI names
		// the file to fill, so the picture is written there first, with its folder created if
		// missing.
		final Intent camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[1];
		final File file = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(600, 800, BufferedImage.TYPE_INT_RGB), "jpg", file);
		// The result intent sent back is null, so the picture can reach the app only through that
		// file.
		shadowOf(photos).receiveResult(chooser, Activity.RESULT_OK, null);
	}

	@Test
	public void memberPhotosAreScaledStoredShownAndQueuedOncePerMember() throws Exception {
		final Main main = startMain();
		loginToWorking(main);
		final SelectWho photos = openPhotos(main);
		takePhoto(photos, "Berni");
		// Berni gets two photos and Chrissi one, yet the queue holds two events, because a second
		// photo of the same member adds none.
		takePhoto(photos, "Berni");
		takePhoto(photos, "Chrissi");
		final Bitmap shown = picture(card(photos, "Berni"));
		// A 600 x 800 picture is shown as 300 x 400, half size with the aspect ratio kept.
		assertEquals(300, shown.getWidth());
		assertEquals(400, shown.getHeight());
		assertTrue(new File(StorageAdapter.getInstance().getImageStorage().getPathToImageFile(main, 0, 12)).exists());
		// The queue is read from the file the app saved, not from memory.
		final List<SyncEvent> queue = new Serializer<List<SyncEvent>>().deserialze(main.openFileInput("syncQueue.ser"));
		assertEquals(2, queue.size());
		assertTrue(Synchronizer.getInstance().isReady());
	}

	/** Taps the member, and the gallery offered by the chooser returns this content, whose row holds the path. */
	private static void pickPhoto(final SelectWho photos, final String member, final Uri content, final String path) {
		// The cursor answers the lookup of the content URI with the given path; the picker's
		// result then carries that URI as its data.
		shadowOf(photos.getContentResolver()).setCursor(content, galleryRow(path));
		card(photos, member).performClick();
		shadowOf(photos).receiveResult(shadowOf(photos).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(content));
	}

	@Test
	public void galleryPicksAreStoredAndTheGalleryKeepsItsFile() throws Exception {
		final Main main = startMain();
		loginToWorking(main);
		final SelectWho photos = openPhotos(main);
		final File picked = new File(main.getCacheDir(), "DCIM/picked.jpg");
		picked.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(600, 800, BufferedImage.TYPE_INT_RGB), "jpg", picked);
		pickPhoto(photos, "Berni", Uri.parse("content://gallery.test/images/1"), picked.getPath());
		// The gallery's own file must still exist after the pick.
		assertTrue(picked.exists());
		assertEquals(300, picture(card(photos, "Berni")).getWidth());

		// This URI's row has no path, so the picture can come only from the input stream
		// registered for it. It is still scaled to 300 wide and stored for member 13.
		final Uri withoutPath = Uri.parse("content://gallery.test/images/2");
		shadowOf(photos.getContentResolver()).registerInputStream(withoutPath, new FileInputStream(picked));
		pickPhoto(photos, "Chrissi", withoutPath, null);
		assertEquals(300, picture(card(photos, "Chrissi")).getWidth());
		assertTrue(new File(StorageAdapter.getInstance().getImageStorage().getPathToImageFile(main, 0, 13)).exists());
	}

	@Test
	public void synchronizeUploadsTheQueueOrKeepsIt() throws Exception {
		final ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
		final Main main = controller.get();
		final Working working = loginToWorking(main);
		enter(working, "Kranz", "Anni");
		// The result's date is kept to rebuild the expected upload line below.
		final long date = ResultPackage.getInstance().getResults().get(0).getDate();
		clickMenu(working, R.id.newResults);
		press("Yes");
		takePhoto(openPhotos(main), "Anni");
		// After new results are confirmed and a photo is taken, Main is paused and resumed so that
		// its sync button reflects the waiting uploads.
		controller.pause().resume();
		final Button sync = button(main, R.id.btnSync);
		assertTrue(sync.isEnabled());
		// Files from an earlier run are removed so the checks below see only this upload.
		final File results = new File(UPLOADS, "results-1.txt");
		final File photo = new File(UPLOADS, "photo-11.jpg");
		results.delete();
		photo.delete();

		setOnline(false);
		// Offline, the button only shows a toast. With the server down the error toast comes
		// later, the Synchronizer stays ready and no results file is written.
		sync.performClick();
		assertEquals("No connection to the internet", toast());
		setOnline(true);

		withServerDown(() -> {
			sync.performClick();
			waitFor(() -> "Error while uploading - Try again".equals(toast()));
		});
		assertTrue(Synchronizer.getInstance().isReady());
		assertFalse(results.exists());

		sync.performClick();
		waitFor(() -> "Done".equals(toast()));
		assertFalse(sync.isEnabled());
		assertFalse(Synchronizer.getInstance().isReady());
		// The line is ended|member#game#part#value#club#date: member 11, game 1, part 102, value
		// 1.0 and club 1, then the saved date and a newline.
		assertTrue(read(results), read(results).matches("\\d+\\|11#1#102#1\\.0#1#" + date + "\n"));
		// The uploaded photo must match the stored picture of member 11 byte for byte.
		assertArrayEquals(Files.readAllBytes(new File(StorageAdapter.getInstance().getImageStorage()
				.getPathToImageFile(main, 0, 11)).toPath()), Files.readAllBytes(photo.toPath()));
	}

	@Test
	public void appResetBacksUpDeletesTheDataAndRestarts() {
		final Main main = startMain();
		loginToWorking(main);
		final String[] files = {"config.cfg", "xmlstorage.ser", "imgstorage.ser", "syncQueue.ser", "resultPackage.ser"};
		// A backup save makes all five files exist before the reset, so their deletion can be
		// checked.
		Synchronizer.getInstance().saveBackUp();
		waitFor(() -> List.of(files).stream().allMatch(name -> main.getFileStreamPath(name).exists()));
		final Settings settings = openSettings(main);
		settings.findViewById(R.id.btnReset).performClick();
		press("Yes");
		// Robolectric does not hand the Settings result back to Main by itself, so it is passed on
		// here before the files are checked.
		shadowOf(main).receiveResult(settings.getIntent(), shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
		for (final String name : files) {
			assertFalse(name, main.getFileStreamPath(name).exists());
		}
		// The reset leaves exactly one backup zip named with digits, and Main finishes and starts
		// again.
		final File[] backups = new File(main.getExternalFilesDir(null), "Kegelnetzwerk/backup").listFiles();
		assertEquals(1, backups.length);
		assertTrue(backups[0].getName().matches("backup_\\d+\\.zip"));
		assertTrue(main.isFinishing());
		nextStarted(main, Main.class);
	}

	@Test
	public void exitAndBackAskFirst() {
		final Main main = startMain();
		main.findViewById(R.id.btnExit).performClick();
		assertEquals("Are you sure?", shadowOf(dialog()).getMessage().toString());
		press("Cancel");
		assertFalse(main.isFinishing());
		// Both down and up events are sent because an Activity acts on the back key when it is
		// released.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		press("Yes");
		assertTrue(main.isFinishing());
	}

	@Test
	public void sevenTapsOnTheVersionCopyTheDataAsDebugZip() throws Exception {
		final Main main = startMain();
		loginToWorking(main);
		final File zip = new File(main.getExternalFilesDir(null), "Kegelnetzwerk/backup/debug.zip");
		// Six taps are not enough, and the zip exists right after the seventh, with no waiting.
		for (int i = 0; i < 6; i++) {
			main.findViewById(R.id.textVersion).performClick();
		}
		assertFalse(zip.exists());
		main.findViewById(R.id.textVersion).performClick();
		try (ZipFile entries = new ZipFile(zip)) {
			assertNotNull(entries.getEntry("config.cfg"));
			assertNotNull(entries.getEntry("xmlstorage.ser"));
		}
	}

	@Test
	public void aNewStartKeepsWhatWasSaved() {
		final Main main = startMain();
		final Working working = loginToWorking(main);
		enter(working, "Kranz", "Anni");
		clickMenu(working, R.id.newResults);
		press("Yes");
		// One more result is entered after confirming new results, so the restart should find both
		// a waiting upload and one current result.
		enter(working, "Pudel", "Berni");
		open(Working.class, working.getIntent());
		// The test polls until both files are written before clearing memory, so the restart has
		// them to load.
		waitFor(() -> main.getFileStreamPath("imgstorage.ser").exists() && main.getFileStreamPath("config.cfg").length() > 20);

		// A new process: nothing in memory but what the app loads from its files.
		Config.getInstance().reset();
		Language.setLanguageConfigItem(0);
		StorageAdapter.getInstance().setXMLStorage(null);
		StorageAdapter.getInstance().setImageStorage(null);
		final Main restarted = startMain();
		// Sync is still enabled for the confirmed results, club 1 is loaded, and the one current
		// result is the Pudel entry of member 12.
		assertTrue(button(restarted, R.id.btnSync).isEnabled());
		assertEquals("1", Config.getInstance().getData(AppValues.CLUBID));
		assertEquals(1, ResultPackage.getInstance().getResults().size());
		assertEquals(12, ResultPackage.getInstance().getResults().get(0).getMember().getId());
		openSettings(restarted);
		assertEquals(3, StorageAdapter.getInstance().getXMLStorage().getMembers().getMembers().size());
		assertNotNull(StorageAdapter.getInstance().getImageStorage().getImage(restarted, StorageAdapter.CATEGORY_MEMBER, 11));
	}
}
