/*
 * Robolectric tests of the log and overview screens. Each test logs in, records results by tapping
 * game and member cards, opens the screen from the working screen's menu and reads the shown
 * entries back as text rows. The log test covers the ten-entry window, the member and game
 * filters, the full-log button and deletion. The overview test covers ranking by score and by
 * money, one part at a time, and the separate guest list. The last test shows that deleting a
 * result lets the member get that part again after a second tap had added nothing.
 */
package de.velnorio.kegelnetzwerkapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.velnorio.kegelnetzwerkapp.activities.Log;
import de.velnorio.kegelnetzwerkapp.activities.Overview;
import de.velnorio.kegelnetzwerkapp.activities.SelectWho;
import de.velnorio.kegelnetzwerkapp.activities.Working;
import de.velnorio.kegelnetzwerkapp.result.ResultPackage;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogOverviewTest extends AppTestSupport {
	/** Each entry of a list as its card labels and texts, joined by "|". */
	private static List<String> rows(final ViewGroup list) {
		final List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			final StringBuilder row = new StringBuilder();
			for (final View view : descendants(list.getChildAt(i), TextView.class)) {
				// Only visible text views count, and a view reading exactly "for" is dropped. So a
				// log entry reads as date and time|game|member|(value), which is the form the
				// regexes below expect; the trim keeps padding out of the compared strings.
				if (view.getVisibility() == View.VISIBLE && !((TextView) view).getText().toString().equals("for")) {
					row.append(row.length() > 0 ? "|" : "").append(((TextView) view).getText().toString().trim());
				}
			}
			rows.add(row.toString());
		}
		return rows;
	}

	/** The delete icon of the log's entry at this position. */
	private static View deleteIcon(final ViewGroup entries, final int position) {
		// The index path follows the entry layout: child 1 of the entry is a group whose first
		// child is the delete icon. If that layout changes, these casts fail or the click lands on
		// another view.
		return ((ViewGroup) ((ViewGroup) entries.getChildAt(position)).getChildAt(1)).getChildAt(0);
	}

	private static void value(final SelectWho selectWho, final String member, final String value) {
		// The member card is tapped first because that tap opens the dialog whose value field is
		// then filled; OK confirms the entered value.
		card(selectWho, member).performClick();
		((EditText) dialog().findViewById(R.id.editValue)).setText(value);
		press("OK");
	}

	@Test
	public void logShowsTheNewestTenFiltersAndDeletes() {
		final Working working = loginToWorking(startMain());
		enter(working, "Kranz", "Berni", "Berni", "Berni", "Berni", "Berni", "Berni", "Berni", "Berni");
		enter(working, "Pudel", "Anni", "Anni", "Anni");
		enter(working, "Zuspaet", "Anni");
		clickMenu(working, R.id.log);
		final Log log = open(Log.class, nextStarted(working, Log.class));
		final ViewGroup entries = log.findViewById(R.id.layoutRoot);
		// Eight Kranz, three Pudel and one Zuspaet make twelve results, and ten are shown newest
		// first. Index 0 is Zuspaet, 1 to 3 are Pudel, and 4 to 9 are six of the eight Kranz
		// entries.
		assertEquals(10, entries.getChildCount());
		final List<String> shown = rows(entries);
		assertTrue(shown.get(0), shown.get(0).matches("\\d\\d\\.\\d\\d\\.\\d{4} - \\d\\d:\\d\\d:\\d\\d\\|Zuspaet\\|Anni\\|\\(1\\.0\\)"));
		assertTrue(shown.get(1).endsWith("|Pudel|Anni|(1.0)"));
		assertTrue(shown.get(9).endsWith("|Kranz|Berni|(1.0)"));

		// Four newer entries of Anni are filtered out, so the window reaches back to all eight of Berni's.
		choose(log.findViewById(R.id.spinnerMember), "Berni (12)");
		log.findViewById(R.id.btnFilter).performClick();
		assertEquals(8, entries.getChildCount());
		// Setting "-" clears the member filter before the game filter is chosen, so the count of
		// one below comes from the game filter alone.
		choose(log.findViewById(R.id.spinnerMember), "-");
		choose(log.findViewById(R.id.spinnerGOP), "Strafen (2)");
		log.findViewById(R.id.btnFilter).performClick();
		assertEquals(1, entries.getChildCount());
		choose(log.findViewById(R.id.spinnerGOP), "-");
		// Clearing the game filter and filtering again returns to the windowed view; the full-log
		// button then shows all twelve.
		log.findViewById(R.id.btnFilter).performClick();
		log.findViewById(R.id.btnLoadFullLog).performClick();
		assertEquals(12, entries.getChildCount());

		// After the confirmation, deleting index 0 removes the newest result, Zuspaet. The package
		// drops to eleven, and the window of ten now starts at the newest Pudel entry.
		deleteIcon(entries, 0).performClick();
		press("Yes");
		assertEquals(11, ResultPackage.getInstance().getResults().size());
		assertEquals(10, entries.getChildCount());
		assertTrue(rows(entries).get(0).endsWith("|Pudel|Anni|(1.0)"));
	}

	@Test
	public void overviewRanksBySumsAndFilters() {
		final Working working = loginToWorking(startMain());
		final SelectWho kranz = enter(working, "Kranz", "Anni", "Berni");
		// A guest is added through the dialog and then picked like a member. Two taps on the
		// guest's card give two Kranz entries, hence 4.00, against 2.00 for the single tap of Anni
		// or Berni.
		kranz.findViewById(R.id.btnGuest).performClick();
		((EditText) dialog().findViewById(R.id.editGuest)).setText("Gisela");
		press("Add");
		card(kranz, "Gisela").performClick();
		card(kranz, "Gisela").performClick();
		enter(working, "Pudel", "Anni");
		value(enter(working, "Runde"), "Anni", "4");
		value(enter(working, "Wurf"), "Chrissi", "3");

		clickMenu(working, R.id.overview);
		final Overview overview = open(Overview.class, nextStarted(working, Overview.class));
		final ViewGroup ranking = overview.findViewById(R.id.layoutRoot);
		List<String> shown = rows(ranking);
		assertEquals("Gisela|1.|Score: 4.00|$: 0.00", shown.get(0));
		assertEquals("Chrissi|2.|Score: 3.00|$: 0.00", shown.get(1));
		// Anni and Berni tie at 2.00 and share rank 3. Their order is not fixed, so they are
		// checked with contains rather than by index.
		assertTrue(shown.contains("Anni|3.|Score: 2.00|$: 3.50"));
		assertTrue(shown.contains("Berni|3.|Score: 2.00|$: 0.00"));

		// Runde adds 4 x 0.5 + 1, Pudel 1 x 0.5; the money total sorts by money and sums no score.
		choose(overview.findViewById(R.id.spinnerPartChooser), "$");
		shown = rows(ranking);
		assertEquals("Anni|1.|Score: 0.00|$: 3.50", shown.get(0));
		// The rank follows money here: everyone else has 0.00 and shares the next rank.
		assertEquals("2.", shown.get(1).split("\\|")[1]);
		assertEquals("2.", shown.get(shown.size() - 1).split("\\|")[1]);
		// With a single part chosen, only that part's money is shown: Runde alone gives Anni 3.00
		// of the 3.50 total.
		choose(overview.findViewById(R.id.spinnerPartChooser), "Runde");
		assertEquals("Anni|1.|Score: 0.00|$: 3.00", rows(ranking).get(0));
		choose(overview.findViewById(R.id.spinnerPartChooser), "Score");
		assertEquals("Gisela|1.|Score: 4.00|$: 0.00", rows(ranking).get(0));

		// With guests separated, the main list keeps the three members and ranks them again
		// without the guest, so Chrissi moves up to 1. The guest is ranked alone in its own list.
		overview.findViewById(R.id.cbSeparateGuests).performClick();
		shown = rows(ranking);
		assertEquals(3, shown.size());
		assertEquals("Chrissi|1.|Score: 3.00|$: 0.00", shown.get(0));
		assertEquals(List.of("Gisela|1.|Score: 4.00|$: 0.00"), rows(overview.findViewById(R.id.layoutGuests)));
	}

	@Test
	public void deletingAOnceOnlyResultFreesItsPartForTheMember() {
		final Working working = loginToWorking(startMain());
		// Two taps on the same member leave one result, so the second tap adds nothing; after the
		// delete, the same two taps again give exactly one.
		enter(working, "Zuspaet", "Anni", "Anni");
		assertEquals(1, ResultPackage.getInstance().getResults().size());
		clickMenu(working, R.id.log);
		final Log log = open(Log.class, nextStarted(working, Log.class));
		deleteIcon(log.findViewById(R.id.layoutRoot), 0).performClick();
		press("Yes");
		assertTrue(ResultPackage.getInstance().getResults().isEmpty());
		enter(working, "Zuspaet", "Anni", "Anni");
		assertEquals(1, ResultPackage.getInstance().getResults().size());
	}
}
