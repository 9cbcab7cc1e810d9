/*
 * Runs the app's start screen and drives the steps from login to entering games or penalties.
 * Start asks the server for club names and opens Login; after a successful login the saved member
 * and game/penalty data are loaded, fresh lists are requested from the server in parallel, and a
 * counter waits until both have arrived. A second counter then waits for every member and part
 * picture to be downloaded, skipped or failed before the data is sorted, saved on a background
 * thread and the Working screen opens. Without internet the dialog callbacks of this class either
 * run offline on stored data or retry. Returning from Settings with "restart" backs up the data
 * files, deletes them and starts this screen anew.
 */
package de.velnorio.kegelnetzwerkapp.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import de.velnorio.framework.Config;
import de.velnorio.framework.FileManager;
import de.velnorio.framework.Language;
import de.velnorio.framework.Serializer;
import de.velnorio.framework.http.HTTP;
import de.velnorio.framework.http.HTTPGetImageInformation;
import de.velnorio.framework.http.HTTPInformation;
import de.velnorio.framework.popup.OnDialogClickListener;
import de.velnorio.framework.popup.PopUp;
import de.velnorio.kegelnetzwerkapp.R;
import de.velnorio.kegelnetzwerkapp.misc.AppValues;
import de.velnorio.kegelnetzwerkapp.result.ResultPackage;
import de.velnorio.kegelnetzwerkapp.storage.GameOrPenalty;
import de.velnorio.kegelnetzwerkapp.storage.ImageStorage;
import de.velnorio.kegelnetzwerkapp.storage.Member;
import de.velnorio.kegelnetzwerkapp.storage.Part;
import de.velnorio.kegelnetzwerkapp.storage.StorageAdapter;
import de.velnorio.kegelnetzwerkapp.storage.XMLStorage;
import de.velnorio.kegelnetzwerkapp.sync.Synchronizer;

import java.io.FileNotFoundException;
import java.util.Date;

public class Main extends Activity implements OnDialogClickListener {
	/**
	 * Extra keys read by Login: the club name array and the two flags for prefilling and automatic
	 * login.
	 */
	public static final String CLUBNAMES_VARIABLE = "clubnames";
	public static final String SAVE_CREDENTIALS = "savecredentials";
	public static final String AUTO_LOGIN = "autologin";

	/**
	 * Request codes that let onActivityResult tell the Login result from the Settings result.
	 */
	public static final int CODE_LOGIN = 1;
	public static final int CODE_SETTINGS = 2;

	/**
	 * Tells updateStorage which server list a reply holds.
	 */
	private static final int STORAGE_MEMBER = 1;
	private static final int STORAGE_GAMEORPENALTIES = 2;

	private TextView textVersion;
	private Button btnStart, btnSettings, btnExit;
	/**
	 * Static so deactivateSyncBtn can disable it without an instance; create() rebinds it to the
	 * current layout.
	 */
	private static Button btnSync;

	/**
	 * Counts taps on the debug view; the seventh tap makes a backup.
	 */
	private int debug = 0;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views are created first because later code and onResume use the buttons.
		create();
		// Online is assumed until connect finds no internet and offline mode is accepted.
		AppValues.isOnline = true;
		PopUp.getInstance().setActivity(this);
		Language.setLanguageConfigItem(AppValues.LANGUAGE);
		// Config gets its context before the defaults below are read and written.
		Config.getInstance().setContext(getApplicationContext());
		ResultPackage.getInstance().loadBackUp(getApplicationContext());
		Synchronizer.getInstance().setActivity(this);
		Synchronizer.getInstance().loadBackUp();

		getActionBar().setDisplayShowHomeEnabled(true);

		// First-run defaults: both icon sizes 15 and the nickname as display item, each set only
		// when missing.
		if (Config.getInstance().getData(AppValues.MEMBER_ICON_SIZE) == null) {
			Config.getInstance().setData(AppValues.MEMBER_ICON_SIZE, 15);
		}
		if (Config.getInstance().getData(AppValues.PART_ICON_SIZE) == null) {
			Config.getInstance().setData(AppValues.PART_ICON_SIZE, 15);
		}
		if (Config.getInstance().getData(AppValues.DISPLAY_ITEM) == null) {
			Config.getInstance().setData(AppValues.DISPLAY_ITEM, AppValues.DISPLAY_MODE_NICKNAME);
		}

		if (checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.INTERNET }, 1);
		}
	}

	/**
	 * Picks the layout by orientation and rebinds every view field; onConfigurationChanged calls
	 * it again so the fields point at the new views.
	 */
	private void create() {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			setContentView(R.layout.activity_main_portrait);
		} else {
			setContentView(R.layout.activity_main_landscape);
		}
		this.textVersion = (TextView) findViewById(R.id.textVersion);
		this.textVersion.setTextColor(Color.LTGRAY);
		try {
			this.textVersion.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName + " (by app-author.example)");
		} catch (final PackageManager.NameNotFoundException e) {
			this.textVersion.setText("unknown version");
		}
		this.btnStart = (Button) findViewById(R.id.btnStart);
		this.btnStart.setText(Language.getString(Language.STR_START));
		this.btnSettings = (Button) findViewById(R.id.btnSettings);
		this.btnSettings.setText(Language.getString(Language.STR_SETTINGS));
		this.btnExit = (Button) findViewById(R.id.btnExit);
		this.btnExit.setText(Language.getString(Language.STR_EXIT));
		this.btnSync = (Button) findViewById(R.id.btnSync);
		this.btnSync.setText(Language.getString(Language.STR_SYNC));
	}

	@Override
	protected void onResume() {
		super.onResume();
		PopUp.getInstance().setActivity(this);
		this.btnStart.setText(Language.getString(Language.STR_START));
		this.btnSettings.setText(Language.getString(Language.STR_SETTINGS));
		this.btnExit.setText(Language.getString(Language.STR_EXIT));
		this.btnSync.setText(Language.getString(Language.STR_SYNC));
		// Sync is enabled only while the synchronizer reports it is ready.
		this.btnSync.setEnabled(Synchronizer.getInstance().isReady());
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		create();
	}

	public void start(final View view) {
		connect();
	}

	public void settings(final View view) {
		// Storage is loaded before Settings opens so it can work on the StorageAdapter data.
		loadStorage();
		startActivityForResult(new Intent(this, Settings.class), CODE_SETTINGS);
	}

	public void exit(final View view) {
		PopUp.getInstance().showDialog(new OnDialogClickListener() {
			@Override
			public void onClickYes() {
				finish();
			}

			@Override
			public void onClickNo() {
			}

			@Override
			public void onClickCancel() {
			}
		}, Language.getString(Language.STR_EXIT), Language.getString(Language.STR_ARE_YOU_SURE) + "?", Language.getString(Language.STR_YES), null, Language.getString(Language.STR_CANCEL));
	}

	@Override
	public void onBackPressed() {
		// Back goes through the same confirmation as the exit button.
		exit(null);
	}

	@Override
	public void onClickYes() {
		loadStorage();
		continueAfterLoadingImages(false);
	}

	@Override
	public void onClickNo() {
		// "Try again" of either no-internet dialog runs the connection check once more.
		connect();
	}

	@Override
	public void onClickCancel() {
		// Cancel only closes the dialog.
	}

	private void connect() {
		if (HTTP.hasInternet(this)) {
			PopUp.getInstance().showLoading();
			new HTTP(this, "http://club-server.example/app/get_Clubs.php", HTTP.TYPE_GET_SRC, null) {
				@Override
				public void onFinish(final String responseStr, final HTTPInformation info) {
					PopUp.getInstance().hideLoading();
					dataReadyForLogin(responseStr);
				}

				@Override
				public void onError() {
					PopUp.getInstance().hideLoading();
					PopUp.getInstance().showToast(Language.getString(Language.STR_ERROR_SERVER_NOT_REACHABLE), Toast.LENGTH_LONG);
				}
			};
		} else { // Offline:
			// Offline mode is offered only when AUTOLOGIN is stored as "true"; the other dialog
			// passes null for OK, leaving only retry and cancel.
			if (Boolean.parseBoolean(Config.getInstance().getData(AppValues.AUTOLOGIN))) {
				AppValues.isOnline = false;
				PopUp.getInstance().showDialog(this, Language.getString(Language.STR_ERROR_NO_CONNECTION_TO_INTERNET), Language.getString(Language.STR_RUNNING_OFFLINE_MODE) + "?", Language.getString(Language.STR_OK), Language.getString(Language.STR_TRY_AGAIN), Language.getString(Language.STR_CANCEL));
			} else {
				PopUp.getInstance().showDialog(this, Language.getString(Language.STR_ERROR_NO_CONNECTION_TO_INTERNET), Language.getString(Language.STR_ERROR_COULD_NOT_ESTABLISH_CONNECTION_TO_INTERNET) + ".", null, Language.getString(Language.STR_TRY_AGAIN), Language.getString(Language.STR_CANCEL));
			}
		}
	}

	private void dataReadyForLogin(final String responseStr) {
		// The server sends club names as one comma list, e.g. "A,B" becomes ["A","B"].
		final String[] clubnames = responseStr.split(",");
		final Intent intent = new Intent(this, Login.class);
		intent.putExtra(Main.CLUBNAMES_VARIABLE, clubnames);
		// Flags are added only when stored as "true"; Login treats a missing extra as false.
		if (Boolean.parseBoolean(Config.getInstance().getData(AppValues.AUTOLOGIN))) {
			intent.putExtra(Main.AUTO_LOGIN, true);
		}
		if (Boolean.parseBoolean(Config.getInstance().getData(AppValues.SAVECREDENTIALS))) {
			intent.putExtra(Main.SAVE_CREDENTIALS, true);
		}
		startActivityForResult(intent, CODE_LOGIN);
	}

	private void loadStorage() {
		// The flag makes the files be read once per activity; a missing file yields a new empty
		// storage instead of an error.
		if (!this.storage_loaded) {
			this.storage_loaded = true;

			final Serializer<XMLStorage> serializer = new Serializer<XMLStorage>();
			try {
				StorageAdapter.getInstance().setXMLStorage(serializer.deserialze(getApplicationContext().openFileInput("xmlstorage.ser")));
			} catch (final FileNotFoundException e) {
				StorageAdapter.getInstance().setXMLStorage(new XMLStorage());
			}
			final Serializer<ImageStorage> serializerImages = new Serializer<ImageStorage>();
			try {
				StorageAdapter.getInstance().setImageStorage(serializerImages.deserialze(getApplicationContext().openFileInput("imgstorage.ser")));
			} catch (final FileNotFoundException e) {
				StorageAdapter.getInstance().setImageStorage(new ImageStorage());
			}
		}
	}

	/**
	 * Number of server lists received since the last login; continuing needs both.
	 */
	private int storage_updated = 0;

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs only after Login finished with RESULT_OK and its "logged" extra is true.
		if (requestCode == CODE_LOGIN && resultCode == Activity.RESULT_OK && data.getBooleanExtra(Login.LOGIN_RESULT_VARIABLE, false)) {
			PopUp.getInstance().setActivity(this);
			PopUp.getInstance().showLoading();

			// Saved data is loaded first so the server replies update it rather than being
			// overwritten by a later load.
			loadStorage();

			// Both requests start without waiting on each other; each reply goes to updateStorage,
			// which counts them.
			new HTTP(this, "http://club-server.example/app/get_Members.php?clubname=" + Uri.encode(Config.getInstance().getData(AppValues.CLUBNAME)) + "&name=" + Uri.encode(Config.getInstance().getData(AppValues.NAME))
					+ "&pw=" + Uri.encode(Config.getInstance().getData(AppValues.PW)) + "&id=" + Config.getInstance().getData(AppValues.CLUBID), HTTP.TYPE_GET_SRC, null) {
				@Override
				public void onFinish(final String responseStr, final HTTPInformation info) {
					updateStorage(responseStr, STORAGE_MEMBER);
				}
			};
			new HTTP(this, "http://club-server.example/app/get_GameOrPenalty.php?clubname=" + Uri.encode(Config.getInstance().getData(AppValues.CLUBNAME)) + "&name=" + Uri.encode(Config.getInstance().getData(AppValues.NAME))
					+ "&pw=" + Uri.encode(Config.getInstance().getData(AppValues.PW)) + "&id=" + Config.getInstance().getData(AppValues.CLUBID), HTTP.TYPE_GET_SRC, null) {
				@Override
				public void onFinish(final String responseStr, final HTTPInformation info) {
					updateStorage(responseStr, STORAGE_GAMEORPENALTIES);
				}
			};
		} else if (requestCode == CODE_SETTINGS && resultCode == Activity.RESULT_OK && data.getBooleanExtra("restart", false)) {
			// Makes a backup named with the current time in seconds before anything is deleted, so
			// the zip still holds every file.
			backup(this, "backup_" + (int) (new Date().getTime() / 1000L));
			Config.getInstance().reset();
			deleteFile("config.cfg");
			deleteFile("xmlstorage.ser");
			deleteFile("imgstorage.ser");
			deleteFile("syncQueue.ser");
			deleteFile("resultPackage.ser");
			// Finishing and starting a new Main gives a fresh screen that rebuilds config and
			// storage from empty files.
			finish();
			startActivity(new Intent(this, Main.class));
		}
	}

	void updateStorage(final String responseStr, final int type) {
		if (type == STORAGE_MEMBER) {
			StorageAdapter.getInstance().getXMLStorage().updateMembers(responseStr);
			this.storage_updated++;
		} else if (type == STORAGE_GAMEORPENALTIES) {
			StorageAdapter.getInstance().getXMLStorage().updateGamesOrPenalties(responseStr);
			this.storage_updated++;
		}

		// Continue once both members and games/penalties have arrived
		if (this.storage_updated == 2) {
			// Reset so the next login again waits for two replies.
			this.storage_updated = 0;
			continueAfterUpdate();
		}
	}

	void continueAfterUpdate() {
		// Both lists must exist; otherwise the club setup is reported as incomplete and the
		// loading indicator hidden.
		if (StorageAdapter.getInstance().getXMLStorage().getMembers() != null && StorageAdapter.getInstance().getXMLStorage().getGamesOrPenalties() != null) {
			// The counter is set to all members plus all parts before any download starts, so each
			// one lowers it exactly once; 3 members and games with 2 and 1 parts give 6.
			this.images_loading = StorageAdapter.getInstance().getXMLStorage().getMembers().getMembers().size();
			for (final GameOrPenalty gameOrPenalty : StorageAdapter.getInstance().getXMLStorage().getGamesOrPenalties().getGamesOrPenalties()) {
				this.images_loading += gameOrPenalty.getParts().size();
			}
			for (final Member member : StorageAdapter.getInstance().getXMLStorage().getMembers().getMembers()) {
				// "none" means no picture, so the counter is lowered at once without a request.
				if (!member.getPic().equals("none")) {
					final Member item = member;
					new HTTP(this, "http://club-server.example/" + member.getPic(), HTTP.TYPE_GET_IMAGE, new HTTPGetImageInformation()) {
						@Override
						public void onFinish(final String responseStr, final HTTPInformation info) {
							// The downloaded picture is stored under the member's id in the member
							// category.
							StorageAdapter.getInstance().getImageStorage().setImage(getContext(), StorageAdapter.CATEGORY_MEMBER, item.getId(), ((HTTPGetImageInformation) info).getImage());
							decreaseImagesLoading();
						}

						@Override
						public void onError() {
							decreaseImagesLoading();
						}
					};
				} else {
					// Skipped members count as done.
					decreaseImagesLoading();
				}
			}
			for (final GameOrPenalty gameOrPenalty : StorageAdapter.getInstance().getXMLStorage().getGamesOrPenalties().getGamesOrPenalties()) {
				for (final Part part : gameOrPenalty.getParts()) {
					if (!part.getPic().equals("none")) {
						new HTTP(this, "http://club-server.example/" + part.getPic(), HTTP.TYPE_GET_IMAGE, new HTTPGetImageInformation()) {
							@Override
							public void onFinish(final String responseStr, final HTTPInformation info) {
								// Part pictures are stored under the part's id in the part
								// category.
								StorageAdapter.getInstance().getImageStorage().setImage(getContext(), StorageAdapter.CATEGORY_PART, part.getId(), ((HTTPGetImageInformation) info).getImage());
								decreaseImagesLoading();
							}

							@Override
							public void onError() {
								decreaseImagesLoading();
							}
						};
					} else {
						decreaseImagesLoading();
					}
				}
			}
		} else {
			PopUp.getInstance().hideLoading();
			PopUp.getInstance().showToast(Language.getString(Language.STR_CLUB_SETUP_INCOMPLETE), Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Remaining downloads; reaching zero in decreaseImagesLoading triggers the next step.
	 */
	private volatile int images_loading = 0;

	/**
	 * Synchronized so decrements from several download callbacks cannot interleave and skip the
	 * zero check.
	 */
	synchronized void decreaseImagesLoading() {
		this.images_loading--;
		if (this.images_loading == 0) {
			continueAfterLoadingImages(true);
		}
	}

	/**
	 * saveStorage is true after downloads and false on the offline path, where nothing changed.
	 */
	private void continueAfterLoadingImages(final boolean saveStorage) {
		// Sorted before the save thread starts, which would otherwise serialize the list while it
		// is sorted.
		StorageAdapter.getInstance().getXMLStorage().getMembers().sortMembers();

		if (saveStorage) {
			saveStorage(getApplicationContext());
		}

		PopUp.getInstance().hideLoading();

		final Intent intent = new Intent(getApplicationContext(), Working.class);
		// Working opens in the mode for entering a game or penalty.
		intent.putExtra(AppValues.VARIABLE_MODE, AppValues.MODE_ENTER_GAME_OR_PENALTY);
		startActivity(intent);
	}

	/**
	 * Writes both storages to their files on a new thread; if a file cannot be opened, a toast
	 * with code (1) is shown.
	 */
	public static void saveStorage(final Context context) {
		new Thread() {
			@Override
			public void run() {
				final Serializer<XMLStorage> serializer = new Serializer<XMLStorage>();
				final Serializer<ImageStorage> serializerImages = new Serializer<ImageStorage>();
				try {
					serializer.serialize(StorageAdapter.getInstance().getXMLStorage(), context.openFileOutput("xmlstorage.ser", Context.MODE_PRIVATE));
					serializerImages.serialize(StorageAdapter.getInstance().getImageStorage(), context.openFileOutput("imgstorage.ser", Context.MODE_PRIVATE));
				} catch (final FileNotFoundException e) {
					PopUp.getInstance().showToast(Language.getString(Language.STR_ERROR_WHILE_WRITING_FILE) + " (1)", Toast.LENGTH_SHORT);
				}
			}
		}.start();
	}

	/**
	 * Set by loadStorage so the files are read only once.
	 */
	private boolean storage_loaded = false;

	public void sync(final View view) {
		loadStorage();
		// Storage is loaded first because the synchronizer works on the stored data.
		Synchronizer.getInstance().synchronize();
	}

	public static void deactivateSyncBtn() {
		Main.btnSync.setEnabled(false);
	}

	public static void backup(final Activity activity, final String name) {
		// Zips the five data files from the app directory into name.zip, copies it to the backup
		// folder on external storage and deletes the local zip.
		FileManager.zip(activity.getApplicationContext().getFilesDir() + "/" + name + ".zip", activity.getApplicationContext().getFilesDir() + "/config.cfg", activity.getApplicationContext().getFilesDir() + "/xmlstorage.ser", activity.getApplicationContext().getFilesDir() + "/imgstorage.ser",
				activity.getApplicationContext().getFilesDir() + "/syncQueue.ser", activity.getApplicationContext().getFilesDir() + "/resultPackage.ser");
		FileManager.saveFileToSD(activity.getApplicationContext(), activity.getApplicationContext().getFilesDir() + "/" + name + ".zip", "Kegelnetzwerk/backup", name + ".zip");
		activity.deleteFile(name + ".zip");
	}

	public void debug(final View view) {
		this.debug++;
		// The seventh tap resets the counter and writes a backup named "debug".
		if (this.debug == 7) {
			PopUp.getInstance().showToast("Debug: Moved files to SDCard", Toast.LENGTH_SHORT);
			this.debug = 0;

			backup(this, "debug");
		}
	}
}
