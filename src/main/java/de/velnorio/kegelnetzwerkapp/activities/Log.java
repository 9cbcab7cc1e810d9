/*
 * Activity that lists results from the ResultPackage singleton newest first, with two spinners to
 * filter by member and by game-or-penalty. The field until holds the lowest list index to draw.
 * onCreate fills the spinners, sets until to ten below the end and calls create(). loadFullLog,
 * filter and the delete dialog each change that state and call create() again, which rebuilds
 * every row. Spinner labels carry the entity id in parentheses, and filter parses it back out.
 */
package de.velnorio.kegelnetzwerkapp.activities;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import de.velnorio.framework.Language;
import de.velnorio.framework.popup.OnDialogClickListener;
import de.velnorio.framework.popup.PopUp;
import de.velnorio.kegelnetzwerkapp.R;
import de.velnorio.kegelnetzwerkapp.misc.ElementViewFactory;
import de.velnorio.kegelnetzwerkapp.result.Result;
import de.velnorio.kegelnetzwerkapp.result.ResultPackage;
import de.velnorio.kegelnetzwerkapp.storage.GameOrPenalty;
import de.velnorio.kegelnetzwerkapp.storage.Member;
import de.velnorio.kegelnetzwerkapp.storage.StorageAdapter;
import de.velnorio.kegelnetzwerkapp.storage.XMLStorage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class Log extends Activity {
	private ElementViewFactory factory;
	private Spinner spinnerMember, spinnerGOP;
	private LinearLayout layoutRoot;
	/**
	 * Lowest index into the results list that create() still draws; it may start negative and is
	 * clamped to 0 there.
	 */
	private int until;

	/**
	 * Null means no filter. Results are matched against these by id, not by object identity.
	 */
	private Member memberFilter = null;
	private GameOrPenalty gopFilter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_log);

		this.factory = new ElementViewFactory(this);
		PopUp.getInstance().setActivity(this);

		getActionBar().setDisplayShowHomeEnabled(true);
		this.layoutRoot = (LinearLayout) findViewById(R.id.layoutRoot);

		((TextView) findViewById(R.id.textFilter)).setTextColor(Color.WHITE);
		((TextView) findViewById(R.id.textFilter)).setText(Language.getString(Language.STR_FILTER_NOUN));
		((Button) findViewById(R.id.btnLoadFullLog)).setText(Language.getString(Language.STR_LOAD_FULL_LOG));

		spinnerMember = (Spinner) findViewById(R.id.spinnerMember);
		final List<String> memberItems = new ArrayList<String>();
		// "-" is the no-filter entry at position 0; filter() compares the selected label against
		// this exact string.
		memberItems.add("-");
		for (final Member member : StorageAdapter.getInstance().getXMLStorage().getMembers().getMembers()) {
			// The label must end in "(id)" because filter() takes the number between the last "("
			// and the last ")".
			memberItems.add(XMLStorage.getMemberName(member) + " (" + member.getId() + ")");
		}
		final ArrayAdapter<String> dataAdapterMember = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, memberItems);
		dataAdapterMember.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerMember.setAdapter(dataAdapterMember);

		spinnerGOP = (Spinner) findViewById(R.id.spinnerGOP);
		final List<String> gopItems = new ArrayList<String>();
		gopItems.add("-");
		for (final GameOrPenalty gop : StorageAdapter.getInstance().getXMLStorage().getGamesOrPenalties()
				.getGamesOrPenalties()) {
			gopItems.add(gop.getName() + " (" + gop.getId() + ")");
		}
		final ArrayAdapter<String> dataAdapterGOPs = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, gopItems);
		dataAdapterGOPs.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerGOP.setAdapter(dataAdapterGOPs);
		((Button) findViewById(R.id.btnFilter)).setText(Language.getString(Language.STR_FILTER));

		// Example: with 25 results, until is 15, so indices 24 down to 15 (the ten newest) are
		// shown; with fewer than 10 results the value is negative and create() clamps it.
		until = ResultPackage.getInstance().getResults().size() - 10;

		create();
	}

	private void create() {
		// Clears the old rows so each call rebuilds the whole list from the current filters and
		// until.
		layoutRoot.removeAllViews();
		if (until < 0) {
			until = 0;
		}
		// Walks from the newest index downward. times is a local copy of until, so lowering it for
		// skipped entries leaves the field unchanged for the next rebuild.
		for (int i = ResultPackage.getInstance().getResults().size() - 1, times = until; i >= times; i--) {
			final Result result = ResultPackage.getInstance().getResults().get(i);
			// Example: until 15 and entries 24 and 20 filtered out lowers times to 13, so ten
			// matching rows still appear unless index 0 is reached first.
			if ((memberFilter == null || result.getMember().getId() == memberFilter.getId())
					&& (gopFilter == null || result.getGameOrPenalty().getId() == gopFilter.getId())) {
				layoutRoot.addView(createLogItem(result));
			} else {
				// Look further back so filtered-out entries do not shorten the list
				if (times > 0) {
					times--;
				}
			}
		}
	}

	/**
	 * Builds one row: the date line, then a centred horizontal strip of delete icon, part item,
	 * the "for" text, member item and value, then a 3-pixel gray divider.
	 */
	private View createLogItem(final Result result) {
		final LinearLayout layoutWhole = new LinearLayout(this);
		layoutWhole.setOrientation(LinearLayout.VERTICAL);
		layoutWhole.setLayoutParams(
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));

		final LinearLayout layoutContent = new LinearLayout(this);
		layoutContent.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		layoutContent.setLayoutParams(params);

		final View splitter = new View(this);
		splitter.setBackgroundColor(Color.GRAY);
		splitter.setLayoutParams(
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 3));

		final ImageView view = new ImageView(this);
		view.setBackground(getResources().getDrawable(R.drawable.del));
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PopUp.getInstance().showDialog(new OnDialogClickListener() {
					@Override
					public void onClickYes() {
						// After deletion, resetUntil recomputes until from the smaller list and
						// redraws. This also returns to the ten-newest view even if the full log
						// was loaded.
						ResultPackage.getInstance().delete(result);
						resetUntil();
					}

					@Override
					public void onClickNo() {}

					@Override
					public void onClickCancel() {}
				}, Language.getString(Language.STR_DELETE),
						Language.getString(Language.STR_DELETE) + ": " + result.getPart().getName() + " "
								+ Language.getString(Language.STR_FOR) + " " + result.getMember().getSpitzname(),
						Language.getString(Language.STR_YES), null, Language.getString(Language.STR_CANCEL)
				);
			}
		});
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_VERTICAL;
		view.setLayoutParams(params);

		final TextView textDate = new TextView(this);
		textDate.setTextColor(Color.WHITE);
		// getDate() is treated as seconds; multiplying by 1000L gives the long millisecond value
		// that the formatter accepts.
		textDate.setText(new SimpleDateFormat("dd.MM.yyyy - HH:mm:ss").format(result.getDate() * 1000L));
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		textDate.setLayoutParams(params);

		final View gopItem = factory.createPartItem(result.getGameOrPenalty(), result.getPart());

		final TextView textInfix = new TextView(this);
		textInfix.setTextColor(Color.WHITE);
		textInfix.setText(Language.getString(Language.STR_FOR));
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_VERTICAL;
		textInfix.setLayoutParams(params);

		final View memberItem = factory.createMemberItem(result.getMember());

		final TextView textValue = new TextView(this);
		textValue.setTextColor(Color.WHITE);
		textValue.setText(" (" + result.getValue() + ")");
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_VERTICAL;
		textValue.setLayoutParams(params);

		layoutWhole.addView(textDate);
		layoutContent.addView(view);
		layoutContent.addView(gopItem);
		layoutContent.addView(textInfix);
		layoutContent.addView(memberItem);
		layoutContent.addView(textValue);
		layoutWhole.addView(layoutContent);
		layoutWhole.addView(splitter);
		return layoutWhole;
	}

	/**
	 * Recomputed from the current size rather than kept, because a deletion changes how many
	 * results exist.
	 */
	private void resetUntil() {
		until = ResultPackage.getInstance().getResults().size() - 10;
		create();
	}

	/**
	 * Setting until to 0 makes create() walk every result, still subject to the active filters.
	 */
	public void loadFullLog(final View v) {
		until = 0;
		create();
	}

	public void filter(final View v) {
		// Reads the shown label of the selected entry; "-" clears this filter.
		final String memberSelected = spinnerMember.getSelectedItem().toString();
		if(memberSelected.equals("-")) {
			memberFilter = null;
		} else {
			// Example: label "Name (7)" yields the substring "7", parsed to 7 and looked up as a
			// member id.
			memberFilter = StorageAdapter.getInstance().getXMLStorage().getMemberById(
					Integer.valueOf(memberSelected.substring(
							memberSelected.lastIndexOf("(")+1, memberSelected.lastIndexOf(")"))
			));
		}

		final String gopSelected = spinnerGOP.getSelectedItem().toString();
		if(gopSelected.equals("-")) {
			gopFilter = null;
		} else {
			gopFilter = StorageAdapter.getInstance().getXMLStorage().getGameOrPenaltyById(
					Integer.valueOf(gopSelected.substring(
							gopSelected.lastIndexOf("(")+1, gopSelected.lastIndexOf(")"))
			));
		}

		// until is left as is, so filtering after loading the full log still searches all results.
		create();
	}
}
