/*
 * Queued upload of a set of game results that turns each result into a numbered form parameter and
 * posts them to the club server together with an end time. As with the image upload, the HTTP
 * callbacks hand the event back to the synchronizer, which drops it on success and keeps it for a
 * retry on error.
 */
package de.velnorio.kegelnetzwerkapp.sync;

import android.app.Activity;
import android.net.Uri;

import de.velnorio.framework.Config;
import de.velnorio.framework.http.HTTP;
import de.velnorio.framework.http.HTTPInformation;
import de.velnorio.framework.http.HTTPParameterInformation;
import de.velnorio.kegelnetzwerkapp.misc.AppValues;
import de.velnorio.kegelnetzwerkapp.result.ResultPackage;

import java.util.Date;

public class SyncResultPackage implements SyncEvent {
	private static final long serialVersionUID = 8066087647617039696L;
	private final ResultPackage resultPackage;
	private final int ended;

	public SyncResultPackage(ResultPackage resultPackage) {
		this.resultPackage = resultPackage;
		// Unix time in seconds, taken when the event is created, so a package uploaded later still
		// carries the time it was queued.
		this.ended = (int) (new Date().getTime() / 1000);
	}

	@Override
	public void execute(Activity activity, int event) {
		HTTPParameterInformation parameterInfo = new HTTPParameterInformation();

		// Add results:
		parameterInfo.addParameter("ended", String.valueOf(this.ended));
		for (int i = 0; i < this.resultPackage.getResults().size(); i++) {
			// Each result becomes resultN = member#gameOrPenalty#part#value#clubId#date. For
			// example, the first result for member 3, game 7, part 2 with value 9 gives result0 =
			// 3#7#2#9#clubId#date.
			parameterInfo.addParameter("result" + i,
					this.resultPackage.getResults().get(i).getMember().getId() + "#"
							+ this.resultPackage.getResults().get(i).getGameOrPenalty().getId() + "#"
							+ this.resultPackage.getResults().get(i).getPart().getId() + "#"
							+ this.resultPackage.getResults().get(i).getValue() + "#" + Config.getInstance().getData(AppValues.CLUBID)
							+ "#" + this.resultPackage.getResults().get(i).getDate());
		}

		// Send:
		new HTTP(activity, "http://club-sync.example/app/uploadResultPackage.php?clubname="
				+ Uri.encode(Config.getInstance().getData(AppValues.CLUBNAME)) + "&name=" + Uri.encode(Config.getInstance().getData(AppValues.NAME)) + "&pw="
				+ Uri.encode(Config.getInstance().getData(AppValues.PW)), HTTP.TYPE_POST_PARAMS, parameterInfo) {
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

	public SyncEvent getSyncEvent() {
		return this;
	}
}
