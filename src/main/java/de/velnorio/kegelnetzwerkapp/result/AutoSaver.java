/*
 * Runs a background loop that, about once a second while the public running flag is set,
 * serializes the shared ResultPackage instance into the private file backup.ser. If the file can't
 * be opened, it shows a toast. Callers set running to true before start(), then clear it,
 * optionally together with interrupt(), to end the loop.
 */
package de.velnorio.kegelnetzwerkapp.result;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import de.velnorio.framework.Language;
import de.velnorio.framework.Serializer;
import de.velnorio.framework.popup.PopUp;

import java.io.FileNotFoundException;

public class AutoSaver extends Thread {
	private final Activity callingActivity;
	/**
	 * Volatile so the loop sees a change made on another thread; run() returns at once if this is
	 * still false when the thread starts.
	 */
	public volatile boolean running = false;

	public AutoSaver(final Activity caller) {
		callingActivity = caller;
	}

	@Override
	public void run() {
		while (running) {
			try {
				Thread.sleep(1000);
				if (running) { // Check again, because Thread could have been stopped in this meantime
					try {
						new Serializer<ResultPackage>().serialize(ResultPackage.getInstance(),
								callingActivity.openFileOutput("backup.ser", Context.MODE_PRIVATE));
					} catch (final FileNotFoundException e) {
						PopUp.getInstance().showToast(Language.getString(Language.STR_ERROR_WHILE_WRITING_FILE) + " (2)", Toast.LENGTH_SHORT);
					}
				}
			} catch (final InterruptedException e) {
				// Stopping this Thread
			}
		}
	}
}
