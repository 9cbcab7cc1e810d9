package de.velnorio.kegelnetzwerkapp.activities;

import android.app.Activity;
import android.content.Intent;

import de.velnorio.framework.Language;
import de.velnorio.framework.popup.OnDialogClickListener;
import de.velnorio.framework.popup.PopUp;
import de.velnorio.kegelnetzwerkapp.misc.AppValues;
import de.velnorio.kegelnetzwerkapp.result.ResultPackage;

/**
 * Static helpers that start screens or actions from the given activity.
 */
public class LogMenu {
	public static void overview(Activity callingActivity) {
		final Intent intent = new Intent(callingActivity, Overview.class);
		callingActivity.startActivity(intent);
	}

	public static void openLog(Activity callingActivity) {
		final Intent intent = new Intent(callingActivity, Log.class);
		callingActivity.startActivity(intent);
	}

	public static void save(Activity callingActivity) {
		// Only Yes starts a new assessment; No and Cancel do nothing.
		PopUp.getInstance().showDialog(new OnDialogClickListener() {
			@Override
			public void onClickYes() {
				ResultPackage.getInstance().newAssessment(callingActivity);
			}
			@Override
			public void onClickNo() {}
			@Override
			public void onClickCancel() {}
		}
		, Language.getString(36), Language.getString(19) + "?\n(" + Language.getString(37) + ".)", Language.getString(20), null, Language.getString(16));
	}

	public static void hideMember(Activity callingActivity) {
		final Intent intent = new Intent(callingActivity, SelectWho.class);
		// The extra makes SelectWho run in hide-member mode.
		intent.putExtra(AppValues.VARIABLE_MODE, AppValues.MODE_HIDE_MEMBER);
		callingActivity.startActivity(intent);
	}
}
