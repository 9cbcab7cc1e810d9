/*
 * Keeps a persisted queue of pending uploads and runs them against the server. loadBackUp must run
 * after setActivity and before add, synchronize or isReady, because it builds the shared list from
 * the saved file, or an empty list if there is none. add queues an event and saves the queue, and
 * synchronize then starts each event. Each upload reports back through remove, which drops
 * successful events; once every started upload has answered, remove closes the loading popup and
 * reports success or failure.
 */
package de.velnorio.kegelnetzwerkapp.sync;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import de.velnorio.framework.Language;
import de.velnorio.framework.Serializer;
import de.velnorio.framework.http.HTTP;
import de.velnorio.framework.popup.PopUp;
import de.velnorio.kegelnetzwerkapp.activities.Main;
import de.velnorio.kegelnetzwerkapp.storage.StorageAdapter;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class Synchronizer {
	private static Synchronizer INSTANCE = new Synchronizer();
	private Activity currentActivity;
	private Context context;
	private static List<SyncEvent> eventList;
	/**
	 * Counts uploads that were started but have not answered yet; the callback that brings it to
	 * zero ends the sync run.
	 */
	private static int count;

	private Synchronizer() {
		this.currentActivity = null;
		this.context = null;
	}

	public static Synchronizer getInstance() {
		return INSTANCE;
	}

	public void setActivity(Activity activity) {
		this.currentActivity = activity;
		this.context = activity.getApplicationContext();
	}

	public Context getContext() {
		return this.context;
	}

	public void synchronize() {
		if (!eventList.isEmpty()) {
			PopUp.getInstance().showLoading(Language.getString(Language.STR_SYNC) + "..");
			for (int i = 0; i < eventList.size(); i++) {
				// The connection is checked before each event; when it drops, the loop stops and
				// the remaining events stay queued.
				if (HTTP.hasInternet(this.currentActivity)) {
					count++;
					eventList.get(i).execute(this.currentActivity, i);
				} else {
					PopUp.getInstance().hideLoading();
					PopUp.getInstance().showToast(Language.getString(Language.STR_ERROR_NO_CONNECTION_TO_INTERNET), Toast.LENGTH_SHORT);
					return;
				}
			}
		}
	}

	public void add(SyncEvent event) {
		// Matches are collected first and removed after the loop, since removing items while
		// iterating the list would throw ConcurrentModificationException.
		List<SyncEvent> toRemove = new ArrayList<SyncEvent>();

		if (event instanceof SyncImage) {
			final SyncImage eventImage = (SyncImage) event;
			// Only member images are deduplicated: a new image for member 5 replaces any queued
			// one for member 5, so only the latest photo is uploaded.
			if (eventImage.getCategory() == StorageAdapter.CATEGORY_MEMBER) {
				for (SyncEvent currentEvent : eventList) {
					if (currentEvent instanceof SyncImage) {
						SyncImage currentEventImage = (SyncImage) currentEvent;
						if (currentEventImage.getCategory() == StorageAdapter.CATEGORY_MEMBER
								&& currentEventImage.getId() == eventImage.getId()) {
							toRemove.add(currentEvent);
						}
					}

				}
			}
		}

		if (!toRemove.isEmpty()) {
			eventList.removeAll(toRemove);
		}
		eventList.add(event);
		getInstance().saveBackUp();
	}

	public void remove(SyncEvent event, boolean success) {
		// A failed event stays queued, so the next synchronize run retries it.
		if (success) {
			eventList.remove(event);
			getInstance().saveBackUp();
		}

		count--;
		if (count == 0) {
			PopUp.getInstance().hideLoading();
			if (!eventList.isEmpty()) {
				PopUp.getInstance().showToast(
						Language.getString(Language.STR_ERROR_WHILE_UPLOADING) + " - " + Language.getString(Language.STR_TRY_AGAIN), Toast.LENGTH_SHORT);
			} else {
				PopUp.getInstance().showToast(Language.getString(Language.STR_DONE), Toast.LENGTH_SHORT);
				Main.deactivateSyncBtn();
			}
		}
	}

	public void loadBackUp() {
		Serializer<List<SyncEvent>> synchronizerBackUpManager = new Serializer<List<SyncEvent>>();
		try {
			eventList = synchronizerBackUpManager.deserialze(this.context.openFileInput("syncQueue.ser"));
		} catch (FileNotFoundException e) {
			eventList = new ArrayList<SyncEvent>();
		}
	}

	public void saveBackUp() {
		Serializer<List<SyncEvent>> synchronizerBackUpManager = new Serializer<List<SyncEvent>>();
		try {
			synchronizerBackUpManager.serialize(eventList, this.currentActivity.openFileOutput("syncQueue.ser",
					Context.MODE_PRIVATE));
		} catch (FileNotFoundException e) {
			PopUp.getInstance().showToast(Language.getString(Language.STR_ERROR_WHILE_WRITING_FILE) + " (4)", Toast.LENGTH_SHORT);
		}
	}

	public boolean isReady() {
		return !eventList.isEmpty();
	}
}
