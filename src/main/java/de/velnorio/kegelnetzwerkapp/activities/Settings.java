/*
 * Lets the user edit app preferences kept in the Config singleton: autologin, language, the icon
 * sizes of members and of games or penalties, and which name field members show. Each control
 * writes its value to Config as soon as it changes, so there is no save step. The reset button
 * asks for confirmation through PopUp and then hands a restart flag back to the calling activity.
 * The photo and shortcut buttons open SelectWho and Working with a mode extra, and each is enabled
 * only when the data it works on is loaded.
 */
package de.velnorio.kegelnetzwerkapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import de.velnorio.framework.Config;
import de.velnorio.framework.Language;
import de.velnorio.framework.popup.OnDialogClickListener;
import de.velnorio.framework.popup.PopUp;
import de.velnorio.kegelnetzwerkapp.R;
import de.velnorio.kegelnetzwerkapp.misc.AppValues;
import de.velnorio.kegelnetzwerkapp.storage.StorageAdapter;

import java.util.ArrayList;
import java.util.List;

public class Settings extends Activity {
	// Statics
	public static final String RESTART_VARIABLE = "restart";

	// Buttons
	private Button btnPhotos;
	private Button btnShortcut;
	private Button btnReset;

	// Others
	private CheckBox cbAutologin;
	private TextView textLanguage;
	private RadioButton radioBtnEN;
	private RadioButton radioBtnDE;
	private SeekBar seekBarMemberSize;
	private TextView textMemberSize;
	private SeekBar seekBarGopSize;
	private TextView textGOPSize;
	private TextView textDisplayItem;
	private Spinner spinnerDisplayItem;

	/**
	 * While true, the spinner listener ignores selections, so building the screen writes nothing
	 * to Config and does not re-sort members; it is cleared as the last step of onCreate.
	 */
	private boolean onCreate = true;

	// Listeners
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		// PopUp shows its dialogs on the activity it was last given, and other activities also set
		// it, so this activity sets itself again in onResume and onActivityResult.
		PopUp.getInstance().setActivity(this);
		getActionBar().setDisplayShowHomeEnabled(true);

		this.cbAutologin = (CheckBox) findViewById(R.id.cbAutologin);
		this.cbAutologin.setText(Language.getString(Language.STR_AUTO_LOGIN));
		this.cbAutologin.setTextColor(Color.WHITE);
		// AUTOLOGIN is stored as a string; parseBoolean gives true only for "true" (any case), so
		// a missing or other value leaves the box unchecked.
		this.cbAutologin.setChecked(Boolean.parseBoolean(Config.getInstance().getData(AppValues.AUTOLOGIN)));

		// Language
		this.textLanguage = (TextView) findViewById(R.id.textLanguage);
		this.textLanguage.setText(Language.getString(Language.STR_LANGUAGE));
		this.textLanguage.setTextColor(Color.WHITE);
		this.radioBtnEN = (RadioButton) findViewById(R.id.radioBtnEN);
		this.radioBtnEN.setChecked(false);
		this.radioBtnDE = (RadioButton) findViewById(R.id.radioBtnDE);
		this.radioBtnDE.setChecked(false);
		// The LANGUAGE entry holds GER for German; any other value shows English. Both buttons are
		// cleared first so exactly one ends up checked.
		if (Config.getInstance().getData(AppValues.LANGUAGE, true) == Language.GER) {
			this.radioBtnDE.setChecked(true);
		} else {
			this.radioBtnEN.setChecked(true);
		}

		// Buttons
		// Reset
		this.btnReset = (Button) findViewById(R.id.btnReset);
		this.btnReset.setText("APP " + Language.getString(Language.STR_RESET));
		// Photos
		this.btnPhotos = (Button) findViewById(R.id.btnPhotos);
		this.btnPhotos.setText(Language.getString(Language.STR_TAKE_MEMBER_PHOTO));
		// Photos are taken for members, so with no member list loaded the button is disabled.
		if (StorageAdapter.getInstance().getXMLStorage().getMembers() == null) {
			this.btnPhotos.setEnabled(false);
		} else {
			this.btnPhotos.setEnabled(true);
		}

		// Shortcut
		this.btnShortcut = (Button) findViewById(R.id.btnShortcut);
		this.btnShortcut.setText(Language.getString(Language.STR_CHOOSE_SHORTCUT));
		// The Working screen built by the shortcut button walks the games or penalties list, so
		// the button stays disabled while that list is null.
		if (StorageAdapter.getInstance().getXMLStorage().getGamesOrPenalties() == null) {
			this.btnShortcut.setEnabled(false);
		} else {
			this.btnShortcut.setEnabled(true);
		}

		// Size of members
		this.seekBarMemberSize = (SeekBar) findViewById(R.id.seekBarMemberSize);
		// The stored value is the raw progress; the label shows progress * 5 as a percent, e.g. a
		// progress of 20 reads "100%". The listener is attached after this call, so loading the
		// value does not write it back.
		this.seekBarMemberSize.setProgress(Config.getInstance().getData(AppValues.MEMBER_ICON_SIZE, true));
		this.seekBarMemberSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Writes on every change, including each step of a drag, reading the value from
				// the bar itself.
				Config.getInstance().setData(AppValues.MEMBER_ICON_SIZE, Settings.this.seekBarMemberSize.getProgress());
				Settings.this.textMemberSize
						.setText(Language.getString(Language.STR_MEMBER_ICON_SIZE) + ": " + Settings.this.seekBarMemberSize.getProgress() * 5 + "%");
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		// This is assigned only after the listener above is registered; that works because the
		// listener runs only on later changes, when this field is already set.
		this.textMemberSize = (TextView) findViewById(R.id.textMemberSize);
		this.textMemberSize.setTextColor(Color.WHITE);
		this.textMemberSize
				.setText(Language.getString(Language.STR_MEMBER_ICON_SIZE) + ": " + this.seekBarMemberSize.getProgress() * 5 + "%");

		// Size of games or penalties
		this.seekBarGopSize = (SeekBar) findViewById(R.id.seekBarGOPSize);
		// Same scheme as the member size: the raw progress is stored, and the label shows progress
		// * 5 percent.
		this.seekBarGopSize.setProgress(Config.getInstance().getData(AppValues.PART_ICON_SIZE, true));
		this.seekBarGopSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				Config.getInstance().setData(AppValues.PART_ICON_SIZE, Settings.this.seekBarGopSize.getProgress());
				Settings.this.textGOPSize
						.setText(Language.getString(Language.STR_GOP_ICON_SIZE) + ": " + Settings.this.seekBarGopSize.getProgress() * 5 + "%");
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		this.textGOPSize = (TextView) findViewById(R.id.textGOPSize);
		this.textGOPSize.setTextColor(Color.WHITE);
		this.textGOPSize.setText(Language.getString(Language.STR_GOP_ICON_SIZE) + ": " + this.seekBarGopSize.getProgress() * 5 + "%");

		// What to show in members
		this.spinnerDisplayItem = (Spinner) findViewById(R.id.spinnerDisplayItem);
		// The stored DISPLAY_ITEM value is used directly as the spinner position, so this order must
		// match the numeric values of the DISPLAY_MODE constants.
		List<String> displayItems = new ArrayList<String>();
		displayItems.add(Language.getString(Language.STR_FIRSTNAME));
		displayItems.add(Language.getString(Language.STR_SURNAME));
		displayItems.add(Language.getString(Language.STR_FIRST_AND_SURNAME));
		displayItems.add(Language.getString(Language.STR_NICKNAME));
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
				displayItems);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.spinnerDisplayItem.setAdapter(dataAdapter);
		// The stored integer is used as the position in the list above, e.g. a value of 1 selects
		// the surname entry.
		this.spinnerDisplayItem.setSelection(Config.getInstance().getData(AppValues.DISPLAY_ITEM, true));
		this.spinnerDisplayItem.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
				if (!onCreate) {
					final TextView selectedItemView = (TextView) selectedView;
					// The mode is chosen by comparing the shown text with the localized labels;
					// any text that matches none of the first three is stored as the nickname
					// mode.
					if (selectedItemView.getText().toString().equals(Language.getString(Language.STR_FIRST_AND_SURNAME))) {
						Config.getInstance().setData(AppValues.DISPLAY_ITEM, AppValues.DISPLAY_MODE_FIRST_AND_SURNAME);
					} else if (selectedItemView.getText().toString().equals(Language.getString(Language.STR_FIRSTNAME))) {
						Config.getInstance().setData(AppValues.DISPLAY_ITEM, AppValues.DISPLAY_MODE_FIRSTNAME);
					} else if (selectedItemView.getText().toString().equals(Language.getString(Language.STR_SURNAME))) {
						Config.getInstance().setData(AppValues.DISPLAY_ITEM, AppValues.DISPLAY_MODE_SURNAME);
					} else {
						Config.getInstance().setData(AppValues.DISPLAY_ITEM, AppValues.DISPLAY_MODE_NICKNAME);
					}
					// After the display mode changes, the members are re-sorted, but only when a
					// member list is loaded.
					if (StorageAdapter.getInstance().getXMLStorage().getMembers() != null) {
						StorageAdapter.getInstance().getXMLStorage().getMembers().sortMembers();
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		this.textDisplayItem = (TextView) findViewById(R.id.textDisplayItem);
		this.textDisplayItem.setTextColor(Color.WHITE);
		this.textDisplayItem.setText(Language.getString(Language.STR_DISPLAY_ITEM));

		this.onCreate = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		PopUp.getInstance().setActivity(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		PopUp.getInstance().setActivity(this);
	}

	/**
	 * Click handler for both radio buttons. It unchecks the other button by hand and stores the
	 * chosen language at once. Any other view is ignored.
	 */
	public void radio(View radioView) {
		if (radioView == this.radioBtnEN) {
			this.radioBtnDE.setChecked(false);
			Config.getInstance().setData(AppValues.LANGUAGE, Language.EN);
		} else if (radioView == this.radioBtnDE) {
			this.radioBtnEN.setChecked(false);
			Config.getInstance().setData(AppValues.LANGUAGE, Language.GER);
		}
	}

	/**
	 * Asks for confirmation with Yes and Cancel buttons; null is passed for the middle button
	 * label. Yes does no reset here. It returns RESULT_OK with RESTART_VARIABLE set to true and
	 * closes the screen, so the activity that started Settings must act on it.
	 */
	public void reset(View view) {
		OnDialogClickListener listener = new OnDialogClickListener() {

			@Override
			public void onClickYes() {
				Intent data = new Intent();
				data.putExtra(Settings.RESTART_VARIABLE, true);
				setResult(RESULT_OK, data);
				finish();
			}

			@Override
			public void onClickNo() {
			}

			@Override
			public void onClickCancel() {
			}
		};
		PopUp.getInstance().showDialog(listener, "APP " + Language.getString(Language.STR_RESET),
				Language.getString(Language.STR_ARE_YOU_SURE) + "?\n(" + Language.getString(Language.STR_CANNOT_BE_UNDONE) + ".)", Language.getString(Language.STR_YES), null,
				Language.getString(Language.STR_CANCEL));
	}

	/**
	 * Opens Working in shortcut mode, where its part items are used to pick shortcuts.
	 */
	public void selectShortcut(View view) {
		Intent intent = new Intent(this, Working.class);
		intent.putExtra(AppValues.VARIABLE_MODE, AppValues.MODE_SET_SHORTCUT);
		startActivity(intent);
	}

	public void photos(View view) {
		Intent intent = new Intent(this, SelectWho.class);
		intent.putExtra(AppValues.VARIABLE_MODE, AppValues.MODE_EDIT_PHOTO);
		startActivity(intent);
	}

	/**
	 * Stores the box's checked state as the string "true" or "false", which onCreate reads back
	 * with parseBoolean.
	 */
	public void autologin(View view) {
		Config.getInstance().setData(AppValues.AUTOLOGIN, String.valueOf(((CheckBox) view).isChecked()));
	}
}
