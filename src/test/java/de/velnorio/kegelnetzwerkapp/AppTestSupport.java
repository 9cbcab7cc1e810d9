package de.velnorio.kegelnetzwerkapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import de.velnorio.framework.Config;
import de.velnorio.framework.Language;
import de.velnorio.framework.views.AutoResizeTextView;
import de.velnorio.kegelnetzwerkapp.activities.Login;
import de.velnorio.kegelnetzwerkapp.activities.Main;
import de.velnorio.kegelnetzwerkapp.activities.SelectWho;
import de.velnorio.kegelnetzwerkapp.activities.Working;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/**
 * Runs the club server stand-in by the README's command, once per test JVM, and drives the app's
 * own activities the way Robolectric hosts them.
 */
public abstract class AppTestSupport {
	public static final File UPLOADS = new File("target/club-uploads");

	@Before
	public void resetApp() throws Exception {
		startClubServer();
		Locale.setDefault(Locale.ENGLISH);
		// A new process: no config in memory, and Language on its default key.
		Config.getInstance().reset();
		Language.setLanguageConfigItem(0);
		ShadowToast.reset();
	}

	private static synchronized void startClubServer() throws Exception {
		if (System.getProperty("http.proxyPort") != null) {
			return;
		}
		final int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		final Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ClubServer.java",
				String.valueOf(port), UPLOADS.getPath()).inheritIO().start();
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		for (int i = 0; i < 300; i++) {
			try (Socket socket = new Socket("127.0.0.1", port)) {
				System.setProperty("http.proxyHost", "127.0.0.1");
				System.setProperty("http.proxyPort", String.valueOf(port));
				return;
			} catch (final IOException e) {
				Thread.sleep(100);
			}
		}
		fail("club server did not start");
	}

	/** Runs the main looper until the condition holds, while background tasks do their work. */
	public static void waitFor(final BooleanSupplier condition) {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(15);
			} catch (final InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("condition not reached");
	}

	public static Intent nextStarted(final Activity activity, final Class<?> expected) {
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		final Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	public static <T extends Activity> T open(final Class<T> type, final Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	public static void setOnline(final boolean online) {
		final ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	public static AlertDialog dialog() {
		final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		return dialog;
	}

	/** Waits for the newest dialog to show a button with this label, and presses it. */
	public static void press(final String label) {
		final Button[] found = new Button[1];
		waitFor(() -> {
			final Dialog latest = ShadowDialog.getLatestDialog();
			for (final int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
				final Button button = latest instanceof AlertDialog && latest.isShowing() ? ((AlertDialog) latest).getButton(which) : null;
				if (button != null && button.getVisibility() == View.VISIBLE && label.equals(button.getText().toString())) {
					found[0] = button;
				}
			}
			return found[0] != null;
		});
		found[0].performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the action while the club server can't be reached: the proxy points at a closed port. */
	public static void withServerDown(final Runnable action) throws IOException {
		final String port = System.getProperty("http.proxyPort");
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		try {
			action.run();
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	/** The card's frame, which holds its picture, its label and a trash icon if it has one. */
	public static ViewGroup frame(final View label) {
		return (ViewGroup) label.getParent().getParent().getParent();
	}

	/** The picture shown on the card. */
	public static Bitmap picture(final View label) {
		return ((BitmapDrawable) ((ImageView) frame(label).getChildAt(0)).getDrawable()).getBitmap();
	}

	/** The label of a member or part card, which carries the card's listeners. */
	public static View card(final Activity activity, final String label) {
		return card(activity.getWindow().getDecorView(), label);
	}

	public static View card(final View root, final String label) {
		for (final View view : descendants(root, AutoResizeTextView.class)) {
			if (label.equals(((AutoResizeTextView) view).getText().toString())) {
				return view;
			}
		}
		throw new AssertionError("no card " + label);
	}

	/** A media row whose DATA column holds this path, as the gallery's content resolver answers. */
	public static BaseCursor galleryRow(final String path) {
		return new BaseCursor() {
			@Override
			public boolean moveToFirst() {
				return true;
			}

			@Override
			public int getColumnIndex(final String column) {
				return MediaStore.Images.Media.DATA.equals(column) ? 0 : -1;
			}

			@Override
			public String getString(final int column) {
				return path;
			}

			@Override
			public void close() {
			}
		};
	}

	/** Selects the item in a laid-out spinner, as a tap in its list does. */
	public static void choose(final Spinner spinner, final String item) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		for (int i = 0; i < spinner.getCount(); i++) {
			if (spinner.getItemAtPosition(i).equals(item)) {
				spinner.setSelection(i);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				return;
			}
		}
		throw new AssertionError("no item " + item);
	}

	/** Picks an item of the activity's options menu, inflated from its resource with its onClick. */
	public static void clickMenu(final Activity activity, final int id) {
		final MenuBuilder menu = new MenuBuilder(activity);
		activity.onCreateOptionsMenu(menu);
		menu.performIdentifierAction(id, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Long-presses the part, so SelectWho stays open, and taps each member in it. */
	public static SelectWho enter(final Working working, final String part, final String... members) {
		card(working, part).performLongClick();
		final SelectWho selectWho = open(SelectWho.class, nextStarted(working, SelectWho.class));
		for (final String member : members) {
			card(selectWho, member).performClick();
		}
		return selectWho;
	}

	public static Main startMain() {
		return open(Main.class, null);
	}

	/** Main's Start: waits for the clubs and opens Login with them. */
	public static Login openLogin(final Main main) {
		main.findViewById(R.id.btnStart).performClick();
		return open(Login.class, nextStarted(main, Login.class));
	}

	public static void typeCredentials(final Login login, final String club, final String name, final String pw,
			final boolean save) {
		choose(login.findViewById(R.id.spinnerClubname), club);
		((EditText) login.findViewById(R.id.editName)).setText(name);
		((EditText) login.findViewById(R.id.editPW)).setText(pw);
		((CheckBox) login.findViewById(R.id.autoLogin)).setChecked(save);
		login.findViewById(R.id.btnLogin).performClick();
	}

	/** Hands Login's result back to Main, as the framework does when Login finishes. */
	public static void returnToMain(final Main main, final Login login) {
		waitFor(login::isFinishing);
		shadowOf(main).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
	}

	/** Start, log in to the first club as anna and wait for Working. */
	public static Working loginToWorking(final Main main) {
		final Login login = openLogin(main);
		typeCredentials(login, "Pudelkoenige", "anna", "kugel1", true);
		returnToMain(main, login);
		return open(Working.class, nextStarted(main, Working.class));
	}

	public static List<View> descendants(final View root, final Class<?> type) {
		final List<View> found = new ArrayList<>();
		if (type.isInstance(root)) {
			found.add(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(descendants(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return found;
	}

	public static String text(final Activity activity, final int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static String read(final File file) throws IOException {
		return Files.readString(file.toPath());
	}

	public static Button button(final Activity activity, final int id) {
		return activity.findViewById(id);
	}
}
