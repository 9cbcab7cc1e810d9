/*
 * Robolectric tests of logging in: the club list, loading club data into storage, error messages,
 * saved credentials with auto-login, switching clubs while results are open, and the offline
 * start. Each test starts Main, opens Login through the shared helpers, and checks the singletons
 * Config, StorageAdapter, ResultPackage and Synchronizer together with toasts and dialogs. Where
 * an effect comes later, such as a saved file, a toast or a Login that closes itself, the test
 * polls with waitFor instead of asserting at once.
 */
package de.velnorio.kegelnetzwerkapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Spinner;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.velnorio.framework.Config;
import de.velnorio.framework.popup.PopUp;
import de.velnorio.kegelnetzwerkapp.activities.Login;
import de.velnorio.kegelnetzwerkapp.activities.Main;
import de.velnorio.kegelnetzwerkapp.activities.SelectWho;
import de.velnorio.kegelnetzwerkapp.activities.Settings;
import de.velnorio.kegelnetzwerkapp.activities.Working;
import de.velnorio.kegelnetzwerkapp.misc.AppValues;
import de.velnorio.kegelnetzwerkapp.result.ResultPackage;
import de.velnorio.kegelnetzwerkapp.storage.StorageAdapter;
import de.velnorio.kegelnetzwerkapp.sync.Synchronizer;

@RunWith(RobolectricTestRunner.class)
public class OnlineStartTest extends AppTestSupport {
	@Test
	public void startOpensLoginWithTheClubs() {
		final Login login = openLogin(startMain());
		final Spinner clubs = login.findViewById(R.id.spinnerClubname);
		// Exactly two clubs, in this order.
		assertEquals(2, clubs.getCount());
		assertEquals("Pudelkoenige", clubs.getItemAtPosition(0));
		assertEquals("Alle Neune", clubs.getItemAtPosition(1));
	}

	@Test
	public void loginLoadsClubDataAndOpensWorking() {
		final Main main = startMain();
		final Working working = loginToWorking(main);
		// By now the club id is stored and the members, the picture of member 11 and the picture
		// of part 101 are loaded, while the serialized storage file may appear later and so is
		// polled for.
		assertEquals("1", Config.getInstance().getData(AppValues.CLUBID));
		assertEquals(3, StorageAdapter.getInstance().getXMLStorage().getMembers().getMembers().size());
		assertTrue(StorageAdapter.getInstance().getImageStorage().getImage(main, StorageAdapter.CATEGORY_MEMBER, 11) != null);
		assertTrue(StorageAdapter.getInstance().getImageStorage().getImage(main, StorageAdapter.CATEGORY_PART, 101) != null);
		waitFor(() -> main.getFileStreamPath("xmlstorage.ser").exists());
		final ViewPager pager = working.findViewById(R.id.pager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("Abraeumen", pager.getAdapter().getPageTitle(0));
	}

	@Test
	public void loginMistakesAreReported() throws Exception {
		final Login login = openLogin(startMain());
		// An empty password is rejected before anything loads: a toast, no loading popup and no
		// name saved in Config.
		typeCredentials(login, "Pudelkoenige", "anna", "", true);
		assertEquals("Incomplete input", toast());
		assertFalse(PopUp.getInstance().getLoading().isShowing());
		assertNull(Config.getInstance().getData(AppValues.NAME));

		// A wrong password brings a failure toast later, and Login must stay open with its button
		// enabled again so the user can retry.
		typeCredentials(login, "Pudelkoenige", "anna", "wrong", false);
		waitFor(() -> toast().startsWith("Login failed"));
		assertTrue(login.findViewById(R.id.btnLogin).isEnabled());
		assertFalse(login.isFinishing());

		// With the server down the answer is the unreachable toast, and the button is again
		// enabled afterwards.
		withServerDown(() -> {
			typeCredentials(login, "Pudelkoenige", "anna", "kugel1", false);
			waitFor(() -> "Server currently unreachable".equals(toast()));
		});
		assertTrue(login.findViewById(R.id.btnLogin).isEnabled());
	}

	@Test
	public void savedCredentialsFillLoginAndAutoLoginUsesThem() {
		final Main main = startMain();
		Login login = openLogin(main);
		typeCredentials(login, "Alle Neune", "carla", "neun9", true);
		returnToMain(main, login);
		nextStarted(main, Working.class);

		// Without auto-login, a second Login only fills in the saved club, name and password; it
		// does not finish on its own.
		login = openLogin(main);
		assertEquals("Alle Neune", ((Spinner) login.findViewById(R.id.spinnerClubname)).getSelectedItem());
		assertEquals("carla", text(login, R.id.editName));
		assertEquals("neun9", text(login, R.id.editPW));
		assertFalse(login.isFinishing());

		main.findViewById(R.id.btnSettings).performClick();
		final Settings settings = open(Settings.class, nextStarted(main, Settings.class));
		// With auto-login switched on, the next Login logs in with the saved data and finishes
		// with RESULT_OK by itself. Because it finishes later, the test waits for that.
		settings.findViewById(R.id.cbAutologin).performClick();
		login = openLogin(main);
		waitFor(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
	}

	@Test
	public void loginToAnotherClubAsksToFinishTheAssessment() {
		final Main main = startMain();
		final Working working = loginToWorking(main);
		card(working, "Kranz").performClick();
		card(open(SelectWho.class, nextStarted(working, SelectWho.class)), "Anni").performClick();
		// One recorded result for the current club is what makes the later login to another club
		// ask first.
		assertEquals(1, ResultPackage.getInstance().getResults().size());

		final Login login = openLogin(main);
		typeCredentials(login, "Alle Neune", "carla", "neun9", false);
		// Cancel keeps Login open, its button enabled and the recorded result untouched.
		press("Cancel");
		assertFalse(login.isFinishing());
		assertTrue(login.findViewById(R.id.btnLogin).isEnabled());
		assertEquals(1, ResultPackage.getInstance().getResults().size());

		login.findViewById(R.id.btnLogin).performClick();
		// Confirming clears the current results, switches ResultPackage to club 2 and leaves the
		// Synchronizer ready. The sync test shows this flag turning false once an upload reports
		// Done.
		press("Yes");
		assertTrue(login.isFinishing());
		assertTrue(ResultPackage.getInstance().getResults().isEmpty());
		assertEquals(2, ResultPackage.getInstance().getClubId());
		assertTrue(Synchronizer.getInstance().isReady());
	}

	@Test
	public void offlineStartOffersOfflineModeOnlyWithAutoLogin() {
		final Main main = startMain();
		loginToWorking(main);
		// The stored image file is awaited so that the later offline starts have saved data to
		// load.
		waitFor(() -> main.getFileStreamPath("imgstorage.ser").exists());

		setOnline(false);
		// Without auto-login an offline start offers only a retry; once back online, Try again
		// goes on to Login.
		final Main withoutAutoLogin = startMain();
		withoutAutoLogin.findViewById(R.id.btnStart).performClick();
		assertEquals("Could not establish a connection to the internet.", shadowOf(dialog()).getMessage().toString());
		setOnline(true);
		press("Try again");
		nextStarted(withoutAutoLogin, Login.class);

		setOnline(false);
		// Auto-login is set directly in Config, and with it the offline start offers offline mode.
		// Working then shows its two pages from stored data with isOnline false.
		Config.getInstance().setData(AppValues.AUTOLOGIN, "true");
		final Main offline = startMain();
		offline.findViewById(R.id.btnStart).performClick();
		assertEquals("Continue in offline mode?", shadowOf(dialog()).getMessage().toString());
		press("OK");
		final Working working = open(Working.class, nextStarted(offline, Working.class));
		assertFalse(AppValues.isOnline);
		assertEquals(2, ((ViewPager) working.findViewById(R.id.pager)).getAdapter().getCount());
		card(working, "Zuspaet");
	}
}
