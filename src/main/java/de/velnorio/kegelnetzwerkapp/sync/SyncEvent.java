/*
 * Contract for a queued upload that the synchronizer runs and persists.
 */
package de.velnorio.kegelnetzwerkapp.sync;

import android.app.Activity;

import java.io.Serializable;

public interface SyncEvent extends Serializable {
	public void execute(Activity activity, int event);
}
