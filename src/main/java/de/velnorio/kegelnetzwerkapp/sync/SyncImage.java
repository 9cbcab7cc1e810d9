/*
 * Queued upload of one stored image, identified by category and id, that posts the image file to
 * the club server and reports back to the synchronizer, which drops the queue entry on success or
 * keeps it for a later retry.
 */
package de.velnorio.kegelnetzwerkapp.sync;

import android.app.Activity;
import android.net.Uri;

import de.velnorio.framework.Config;
import de.velnorio.framework.http.HTTP;
import de.velnorio.framework.http.HTTPInformation;
import de.velnorio.framework.http.HTTPPostImageInformation;
import de.velnorio.kegelnetzwerkapp.misc.AppValues;
import de.velnorio.kegelnetzwerkapp.storage.StorageAdapter;

public class SyncImage implements SyncEvent {
	private static final long serialVersionUID = 7048825221999978044L;
	private final int category;
	private final int id;

	public SyncImage(int category, int id) {
		this.category = category;
		this.id = id;
	}

	@Override
	public void execute(Activity activity, int event) {
		// Club name, user name and password come from the config and are URL-encoded into the
		// query, and the file is sent under the form field "image".
		new HTTP(activity, "http://club-sync.example/app/uploadPhoto.php?clubname="
				+ Uri.encode(Config.getInstance().getData(AppValues.CLUBNAME)) + "&name=" + Uri.encode(Config.getInstance().getData(AppValues.NAME)) + "&pw="
				+ Uri.encode(Config.getInstance().getData(AppValues.PW)) + "&id=" + this.id, HTTP.TYPE_POST_IMAGE,
				new HTTPPostImageInformation(
						StorageAdapter.getInstance().getImageStorage().getPathToImageFile(activity.getApplicationContext(), this.category, this.id),
						"image")) {
			@Override
			public void onFinish(String result, HTTPInformation info) {
				Synchronizer.getInstance().remove(getSyncEvent(), true);
			}

			@Override
			public void onError() {
				Synchronizer.getInstance().remove(getSyncEvent(), false);
			}
		};
	}

	public int getId() {
		return this.id;
	}

	public int getCategory() {
		return this.category;
	}

	/**
	 * The anonymous HTTP callbacks use this method to pass the event, since this inside them
	 * refers to the HTTP object.
	 */
	public SyncEvent getSyncEvent() {
		return this;
	}
}
