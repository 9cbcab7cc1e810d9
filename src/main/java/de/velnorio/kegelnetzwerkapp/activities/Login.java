/*
 * Shows the login form and checks the entered club, user name and password against the server.
 * Main starts this screen with the club names and, when credentials were saved, the form is filled
 * from Config and can submit itself. The server reply has the form "<flag>=<clubid>". On success
 * the club id is stored, a possible conflict with results from another club is settled through a
 * dialog, and the activity finishes with RESULT_OK and a "logged" extra that Main reads in
 * onActivityResult.
 */
package de.velnorio.kegelnetzwerkapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import de.velnorio.framework.Config;
import de.velnorio.framework.Language;
import de.velnorio.framework.http.HTTP;
import de.velnorio.framework.http.HTTPInformation;
import de.velnorio.framework.popup.OnDialogClickListener;
import de.velnorio.framework.popup.PopUp;
import de.velnorio.kegelnetzwerkapp.R;
import de.velnorio.kegelnetzwerkapp.misc.AppValues;
import de.velnorio.kegelnetzwerkapp.result.ResultPackage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Login extends Activity {
	/**
	 * Key of the boolean extra in the result intent; Main only continues when it is true.
	 */
	public static final String LOGIN_RESULT_VARIABLE = "logged";

	private TextView textName, textPW;
	private CheckBox autoLogin;
	private EditText editName, editPW;
	private Button btnLogin;
	private TextView textClubname;
	private Spinner spinnerClubname;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Binds the shared PopUp to this screen so the loading indicator, toasts and dialogs from
		// the login steps appear here.
		PopUp.getInstance().setActivity(this);

		getActionBar().setDisplayShowHomeEnabled(true);

		this.textName = (TextView) findViewById(R.id.textName);
		this.textName.setTextColor(Color.WHITE);
		this.textName.setText(Language.getString(Language.STR_USERNAME) + ":");
		this.autoLogin = (CheckBox) findViewById(R.id.autoLogin);
		this.autoLogin.setTextColor(Color.WHITE);
		this.autoLogin.setText(Language.getString(Language.STR_SAVE_CREDENTIALS) + " (" + Language.getString(Language.STR_REQUIRED_FOR_OFFLINE_MODE) + ")");
		this.textPW = (TextView) findViewById(R.id.textPW);
		this.textPW.setTextColor(Color.WHITE);
		this.textPW.setText(Language.getString(Language.STR_PW) + ":");
		this.editName = (EditText) findViewById(R.id.editName);
		this.editPW = (EditText) findViewById(R.id.editPW);
		this.btnLogin = (Button) findViewById(R.id.btnLogin);
		this.btnLogin.setText(Language.getString(Language.STR_LOGIN));
		this.btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				login();
			}
		});
		this.textClubname = (TextView) findViewById(R.id.textClubname);
		this.textClubname.setTextColor(Color.WHITE);
		this.textClubname.setText(Language.getString(Language.STR_CLUBNAME) + ":");
		this.spinnerClubname = (Spinner) findViewById(R.id.spinnerClubname);

		final Intent intent = getIntent();
		// The names come from Main.dataReadyForLogin, which split the server's comma list; they
		// are copied into an ArrayList for the spinner adapter.
		final List<String> clubnames = new ArrayList<String>(Arrays.asList(intent.getStringArrayExtra(Main.CLUBNAMES_VARIABLE)));
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, clubnames);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.spinnerClubname.setAdapter(adapter);
		// Prefilling happens only when Main passed SAVE_CREDENTIALS, i.e. the last successful
		// login had the checkbox ticked.
		if (intent.getBooleanExtra(Main.SAVE_CREDENTIALS, false)) {
			int selected = -1;
			// Looks for the saved club among the offered names; if it is no longer listed,
			// selected stays -1, the fields stay empty and no automatic login happens.
			for (int i = 0; i < clubnames.size(); i++) {
				if (clubnames.get(i).equals(Config.getInstance().getData(AppValues.CLUBNAME))) {
					selected = i;
					break;
				}
			}
			if (selected != -1) {
				this.spinnerClubname.setSelection(selected);
				this.editName.setText(Config.getInstance().getData(AppValues.NAME));
				this.editPW.setText(Config.getInstance().getData(AppValues.PW));
				this.autoLogin.setChecked(true);

				// Auto-login runs only after the fields were filled, so login() reads the restored
				// values.
				if (intent.getBooleanExtra(Main.AUTO_LOGIN, false)) {
					login();
				}
			}
		}
	}

	private void login() {
		// The button is disabled to block repeated requests while one is running; loginFailed and
		// the Cancel choice of the club dialog enable it again.
		this.btnLogin.setEnabled(false);
		PopUp.getInstance().showLoading();

		final String clubname = this.spinnerClubname.getSelectedItem().toString();
		final String name = this.editName.getText().toString();
		final String pw = this.editPW.getText().toString();

		if (!clubname.equals("") && clubname != null && !name.equals("") && name != null && !pw.equals("") && pw != null) {
			// Credentials are saved before the server answers, whenever the checkbox is ticked.
			if (this.autoLogin.isChecked()) {
				Config.getInstance().setData(AppValues.CLUBNAME, clubname);
				Config.getInstance().setData(AppValues.NAME, name);
				Config.getInstance().setData(AppValues.PW, pw);
			}

			// Each value is URI-encoded so characters like & or = cannot break the query; a
			// password "a&b" is sent as "a%26b".
			new HTTP(this, "http://club-server.example/app/login.php?clubname=" + Uri.encode(clubname) + "&name=" + Uri.encode(name) + "&pw=" + Uri.encode(pw), HTTP.TYPE_GET_SRC, null) {
				@Override
				public void onFinish(final String responseStr, final HTTPInformation info) {
					loginSuccessful(responseStr);
				}

				@Override
				public void onError() {
					loginFailed();
				}
			};
		} else {
			loginFailed();
			PopUp.getInstance().showToast(Language.getString(Language.STR_INCOMPLETE_INPUT), Toast.LENGTH_SHORT);
		}
	}

	private void loginSuccessful(final String responseStr) {
		// Splits the reply at the first "="; for "true=42" the flag is "true" and 42 becomes the
		// club id below.
		if (responseStr.substring(0, responseStr.indexOf("=")).equals("true")) {
			PopUp.getInstance().hideLoading();

			PopUp.getInstance().showToast(Language.getString(Language.STR_LOGIN_SUCCESSFUL), Toast.LENGTH_SHORT);

			// Main reads this flag on the next start to decide whether to pass SAVE_CREDENTIALS.
			Config.getInstance().setData(AppValues.SAVECREDENTIALS, String.valueOf(this.autoLogin.isChecked()));
			Config.getInstance().setData(AppValues.CLUBID, responseStr.substring(responseStr.indexOf("=") + 1));

			// The dialog appears only when the result package already holds results and its club
			// id differs from the one just received; otherwise login finishes at once.
			if (!ResultPackage.getInstance().getResults().isEmpty() && ResultPackage.getInstance().getClubId() != Config.getInstance().getData(AppValues.CLUBID, true)) {
				PopUp.getInstance().showDialog(new OnDialogClickListener() {
					@Override
					public void onClickYes() {
						// Yes starts a new assessment and then finishes the login; the dialog text
						// warns that this cannot be undone.
						ResultPackage.getInstance().newAssessment(PopUp.getInstance().getActivity());
						loginFinished();
					}

					@Override
					public void onClickNo() {
					}

					@Override
					public void onClickCancel() {
						// Cancel keeps the screen open and makes the button usable again; the
						// loading indicator was already hidden above.
						Login.this.btnLogin.setEnabled(true);
					}
				}, Language.getString(Language.STR_ASSESSMENT_BELONGS_TO_ANOTHER_CLUB) + "!", Language.getString(Language.STR_DO_YOU_WANT_TO_START_A_NEW_ONE_INSTEAD) + "? (" + Language.getString(Language.STR_CANNOT_BE_UNDONE) + ")", Language.getString(Language.STR_YES), null, Language.getString(Language.STR_CANCEL));
			} else {
				loginFinished();
			}
		} else {
			PopUp.getInstance().showToast(Language.getString(Language.STR_LOGIN_FAILED), Toast.LENGTH_SHORT);
			loginFailed();
		}
	}

	private void loginFinished() {
		// Tags the result package with the new club id so a later login to the same club does not
		// raise the conflict dialog.
		ResultPackage.getInstance().setClubId(Config.getInstance().getData(AppValues.CLUBID, true));
		final Intent output = new Intent();
		output.putExtra(Login.LOGIN_RESULT_VARIABLE, true);
		setResult(Activity.RESULT_OK, output);
		finish();
	}

	/**
	 * Shared end of every failed attempt: the button is enabled again and the loading indicator
	 * hidden.
	 */
	private void loginFailed() {
		this.btnLogin.setEnabled(true);
		PopUp.getInstance().hideLoading();
	}
}
