/*
 * Drives the app end to end against the club server started by AppTestSupport: logs in, taps parts
 * in Working and members in SelectWho, and checks the results gathered in the ResultPackage
 * singleton. Cards are found by their label text, and results are checked by member and part ids.
 * The tests cover a plain tap, which records one result and closes SelectWho, and a long press,
 * which keeps it open for several members. They also cover value dialogs, once-only parts, guests,
 * member shortcuts, hidden members and starting a new assessment.
 */
package de.velnorio.kegelnetzwerkapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import de.velnorio.kegelnetzwerkapp.activities.Main;
import de.velnorio.kegelnetzwerkapp.activities.SelectWho;
import de.velnorio.kegelnetzwerkapp.activities.Working;
import de.velnorio.kegelnetzwerkapp.result.Result;
import de.velnorio.kegelnetzwerkapp.result.ResultPackage;
import de.velnorio.kegelnetzwerkapp.storage.GameOrPenalty;
import de.velnorio.kegelnetzwerkapp.storage.StorageAdapter;
import de.velnorio.kegelnetzwerkapp.storage.XMLStorage;
import de.velnorio.kegelnetzwerkapp.sync.Synchronizer;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AssessmentTest extends AppTestSupport {
	/**
	 * The singleton's list, in entry order; last() is the newest result.
	 */
	private static List<Result> results() {
		return ResultPackage.getInstance().getResults();
	}

	private static Result last() {
		return results().get(results().size() - 1);
	}

	@Test
	public void tappingAPartAndAMemberRecordsOneResult() {
		final Main main = startMain();
		final Working loaded = loginToWorking(main);
		// A second Working is built from the first one's Intent through a controller, so the test
		// can drive pause and resume on it.
		final ActivityController<Working> controller = Robolectric.buildActivity(Working.class, loaded.getIntent()).setup();
		final Working working = controller.get();
		// card throws an AssertionError for a missing label, so this loop checks that every part
		// of every game or penalty has a card.
		for (final GameOrPenalty gameOrPenalty : StorageAdapter.getInstance().getXMLStorage().getGamesOrPenalties().getGamesOrPenalties()) {
			gameOrPenalty.getParts().forEach(part -> card(working, part.getName()));
		}
		assertNotNull(picture(card(working, "Pudel")));
		assertNull(picture(card(working, "Kranz")));

		// A plain tap on the part opens SelectWho, which finishes after one member is tapped.
		card(working, "Kranz").performClick();
		final SelectWho selectWho = open(SelectWho.class, nextStarted(working, SelectWho.class));
		assertEquals("Abraeumen: Kranz", selectWho.getActionBar().getSubtitle());
		card(selectWho, "Berni").performClick();
		assertEquals("Kranz for Berni", toast());
		assertTrue(selectWho.isFinishing());
		// Berni's member id is 12 and Kranz's part id is 102.
		assertEquals(12, last().getMember().getId());
		assertEquals(102, last().getPart().getId());
		// Pausing and resuming makes Working show the last entry in its subtitle.
		controller.pause().resume();
		assertEquals("Last entry: Kranz for Berni", working.getActionBar().getSubtitle());

		final SelectWho staying = enter(working, "Pudel", "Anni", "Chrissi");
		assertFalse(staying.isFinishing());
		// One result from Berni plus two from the long-press session gives 3.
		assertEquals(3, results().size());
		// enter() adds one more result, and its member is Chrissi, the member tapped last.
		ResultPackage.getInstance().enter();
		assertEquals(4, results().size());
		assertEquals("Chrissi", last().getMember().getSpitzname());
	}

	@Test
	public void variableAndOnceOnlyParts() {
		final Working working = loginToWorking(startMain());
		// Wurf asks for a value: "7" stores 7, an empty field stores 0, and "." also stores 0
		// instead of failing.
		final SelectWho selectWho = enter(working, "Wurf", "Anni");
		((EditText) dialog().findViewById(R.id.editValue)).setText("7");
		press("OK");
		assertEquals(7f, last().getValue(), 0f);
		card(selectWho, "Berni").performClick();
		press("OK");
		assertEquals(0f, last().getValue(), 0f);
		card(selectWho, "Chrissi").performClick();
		((EditText) dialog().findViewById(R.id.editValue)).setText(".");
		press("OK");
		assertEquals(0f, last().getValue(), 0f);
		assertEquals(3, results().size());

		// Zuspaet counts once per member: Anni's one entry shows her frame in style_4 while
		// Berni's stays style_1, and tapping Anni again adds no result.
		final SelectWho once = enter(working, "Zuspaet", "Anni");
		assertEquals(4, results().size());
		assertEquals(R.drawable.style_4, shadowOf(frame(card(once, "Anni")).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.style_1, shadowOf(frame(card(once, "Berni")).getBackground()).getCreatedFromResId());
		card(once, "Anni").performClick();
		assertEquals(4, results().size());
	}

	@Test
	public void guestsAreAddedGetResultsAndAreRemoved() {
		final Working working = loginToWorking(startMain());
		// SelectWho is opened without tapping anyone, so guests can be added first.
		final SelectWho selectWho = enter(working, "Kranz");
		selectWho.findViewById(R.id.btnGuest).performClick();
		// Add with an empty name adds no guest.
		press("Add");
		assertTrue(ResultPackage.getInstance().getGuests().isEmpty());
		selectWho.findViewById(R.id.btnGuest).performClick();
		((EditText) dialog().findViewById(R.id.editGuest)).setText("Gisela");
		press("Add");
		assertEquals(1, ResultPackage.getInstance().getGuests().size());

		card(selectWho, "Gisela").performClick();
		card(selectWho, "Anni").performClick();
		// Gisela was tapped first, and a guest's result carries member id -1.
		assertEquals(-1, results().get(0).getMember().getId());
		// Child 2 of the frame is the trash icon; after Yes, the guest and her result are removed,
		// and only Anni's result (id 11) remains.
		frame(card(selectWho, "Gisela")).getChildAt(2).performClick();
		press("Yes");
		assertTrue(ResultPackage.getInstance().getGuests().isEmpty());
		assertEquals(1, results().size());
		assertEquals(11, last().getMember().getId());
	}

	@Test
	public void memberShortcutsEnterTheirPart() {
		final Working working = loginToWorking(startMain());
		final XMLStorage storage = StorageAdapter.getInstance().getXMLStorage();
		final GameOrPenalty penalties = storage.getGameOrPenaltyById(2);
		storage.addFastAccess(penalties, penalties.getPartById(201));
		final SelectWho selectWho = enter(working, "Kranz");
		// With one shortcut stored, a long press on a member enters that part (201) at once.
		card(selectWho, "Berni").performLongClick();
		assertEquals(201, last().getPart().getId());
		assertEquals(12, last().getMember().getId());

		storage.addFastAccess(storage.getGameOrPenaltyById(1), storage.getGameOrPenaltyById(1).getPartById(101));
		// With two shortcuts, the long press shows a choice dialog, and tapping a part there
		// enters it and closes the dialog.
		card(selectWho, "Anni").performLongClick();
		final AlertDialog choice = dialog();
		card(choice.getWindow().getDecorView(), "Pudel").performClick();
		assertFalse(choice.isShowing());
		assertEquals(101, last().getPart().getId());
		assertEquals(11, last().getMember().getId());
	}

	@Test
	public void hiddenMembersAreLeftOutOfTheSelection() {
		final Working working = loginToWorking(startMain());
		// The hideMember menu item opens SelectWho for hiding; a tap toggles a member, and style_4
		// marks the hidden one.
		clickMenu(working, R.id.hideMember);
		final SelectWho hide = open(SelectWho.class, nextStarted(working, SelectWho.class));
		card(hide, "Berni").performClick();
		assertEquals(R.drawable.style_4, shadowOf(frame(card(hide, "Berni")).getBackground()).getCreatedFromResId());
		// A hidden member gets no card in the next part's selection, so card throws.
		assertThrows(AssertionError.class, () -> card(enter(working, "Kranz"), "Berni"));
		card(hide, "Berni").performClick();
		assertEquals(R.drawable.style_1, shadowOf(frame(card(hide, "Berni")).getBackground()).getCreatedFromResId());
		card(enter(working, "Kranz"), "Berni");
	}

	@Test
	public void newAssessmentBacksUpQueuesAndStartsEmpty() {
		// Main is built through a controller, so it can be paused and resumed to refresh its sync
		// button.
		final ActivityController<Main> main = Robolectric.buildActivity(Main.class).setup();
		final Working working = loginToWorking(main.get());
		enter(working, "Kranz", "Anni");
		// While results are open, Main's sync button is off.
		assertFalse(button(main.get(), R.id.btnSync).isEnabled());
		clickMenu(working, R.id.newResults);
		// After Yes, the results are backed up as one zip whose name ends in digits, the list is
		// cleared, and the Synchronizer reports ready.
		press("Yes");
		assertTrue(results().isEmpty());
		assertTrue(Synchronizer.getInstance().isReady());
		final File[] backups = new File(working.getExternalFilesDir(null), "Kegelnetzwerk/backup").listFiles();
		assertEquals(1, backups.length);
		assertTrue(backups[0].getName().matches("backup_before_build_\\d+\\.zip"));
		// Only after Main resumes does its sync button turn on.
		main.pause().resume();
		assertTrue(button(main.get(), R.id.btnSync).isEnabled());
	}
}
