/*
 * Static helpers that take the calling activity and start other screens from it. They open
 * Overview or Log, or open SelectWho with a hide-member mode extra. They can also show a
 * confirmation dialog before starting a new assessment.
 */
package de.velnorio.kegelnetzwerkapp.activities;

import android.app.Activity;
import android.content.Intent;

import de.velnorio.framework.Language;
import de.velnorio.framework.popup.OnDialogClickListener;
import de.velnorio.framework.popup.PopUp;
import de.velnorio.kegelnetzwerkapp.misc.AppValues;
import de.velnorio.kegelnetzwerkapp.result.ResultPackage;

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
		PopUp.getInstance().showDialog(new OnDialogClickListener() {
			@Override
			public void onClickYes() {
				// Only the Yes button acts; No and Cancel do nothing. The calling activity is
				// passed on to newAssessment.
				ResultPackage.getInstance().newAssessment(callingActivity);
			}
			@Override
			public void onClickNo() {}
			@Override
			public void onClickCancel() {}
		}
		, Language.getString(Language.STR_NEW_ASSESSMENT), Language.getString(Language.STR_ARE_YOU_SURE) + "?\n(" + Language.getString(Language.STR_CANNOT_BE_UNDONE) + ".)", Language.getString(Language.STR_YES), null, Language.getString(Language.STR_CANCEL));
	}

	public static void hideMember(Activity callingActivity) {
		final Intent intent = new Intent(callingActivity, SelectWho.class);
		// Passes MODE_HIDE_MEMBER as an intent extra under the key VARIABLE_MODE to the started
		// SelectWho activity.
		intent.putExtra(AppValues.VARIABLE_MODE, AppValues.MODE_HIDE_MEMBER);
		callingActivity.startActivity(intent);
	}
}
