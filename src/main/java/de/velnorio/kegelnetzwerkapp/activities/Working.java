/*
 * Shows every game or penalty as one tab in a ViewPager, each tab filled with a PredicateLayout of
 * part views built by ElementViewFactory. The mode comes from the intent and defaults to entering
 * a game or penalty. It decides what the part views do and what onResume shows. In enter mode the
 * action bar subtitle names the last entered result. In shortcut mode the reset button is shown,
 * and the static refresh lists the current shortcuts through the static actionBar set in onCreate.
 * Menu handlers pass this activity to LogMenu.
 */
package de.velnorio.kegelnetzwerkapp.activities;

import android.app.ActionBar;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import de.velnorio.framework.Language;
import de.velnorio.framework.Pair;
import de.velnorio.framework.popup.PopUp;
import de.velnorio.framework.views.PredicateLayout;
import de.velnorio.kegelnetzwerkapp.R;
import de.velnorio.kegelnetzwerkapp.misc.AppValues;
import de.velnorio.kegelnetzwerkapp.misc.ElementViewFactory;
import de.velnorio.kegelnetzwerkapp.misc.TabAdapterGOP;
import de.velnorio.kegelnetzwerkapp.misc.TabFragment;
import de.velnorio.kegelnetzwerkapp.result.Result;
import de.velnorio.kegelnetzwerkapp.result.ResultPackage;
import de.velnorio.kegelnetzwerkapp.storage.GameOrPenalty;
import de.velnorio.kegelnetzwerkapp.storage.Part;
import de.velnorio.kegelnetzwerkapp.storage.StorageAdapter;
import de.velnorio.kegelnetzwerkapp.storage.XMLStorage;

import java.util.Iterator;

public class Working extends FragmentActivity {
	// Static
	private static ActionBar actionBar;

	// Others
	private int mode;
	private ElementViewFactory factory;

	private TabAdapterGOP pagerAdapter;
	private ViewPager pager;

	private Button btnReset;

	// Listeners
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_working);
		this.btnReset = (Button) findViewById(R.id.btnResetShortcuts);
		// Hidden at first; onResume makes it visible only in shortcut mode.
		this.btnReset.setVisibility(View.INVISIBLE);

		this.factory = new ElementViewFactory(this);
		PopUp.getInstance().setActivity(this);
		actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(true);

		this.pager = (ViewPager) findViewById(R.id.pager);
		this.pagerAdapter = new TabAdapterGOP(getSupportFragmentManager());

		PagerTabStrip pagerTabStrip = (PagerTabStrip) findViewById(R.id.tabstrip);
		pagerTabStrip.setDrawFullUnderline(true);
		pagerTabStrip.setTabIndicatorColor(Color.WHITE);
		pagerTabStrip.setTextColor(Color.WHITE);

		this.mode = getIntent().getIntExtra(AppValues.VARIABLE_MODE, AppValues.MODE_ENTER_GAME_OR_PENALTY);

		// One tab per game or penalty, in list order, with each tab's fragment registered together
		// with its GameOrPenalty.
		for (GameOrPenalty gOP : StorageAdapter.getInstance().getXMLStorage().getGamesOrPenalties()
				.getGamesOrPenalties()) {
			TabFragment fragment = new TabFragment();
			PredicateLayout linearLayout = new PredicateLayout(getApplicationContext());
			linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			for (Part p : gOP.getParts()) {
				// The mode is passed to each part view, so the same parts act as result entries or
				// as shortcut choices.
				View item = this.factory.createPartItem(gOP, p, this.mode);
				linearLayout.addView(item);
			}

			fragment.setContent(linearLayout);
			this.pagerAdapter.addFragment(fragment, gOP);
		}

		this.pager.setAdapter(this.pagerAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		PopUp.getInstance().setActivity(this);
		// A backup of the results is saved on every resume, including each return from a screen
		// opened here.
		ResultPackage.getInstance().saveBackUp(this);
		Result lastResult = ResultPackage.getInstance().getLastAddedResult();
		// Enter mode with no result yet leaves the subtitle unchanged; any other mode always goes
		// on.
		if (lastResult != null || this.mode != AppValues.MODE_ENTER_GAME_OR_PENALTY) {
			// Enter mode shows the last result in the subtitle once a result exists; the shortcut
			// mode always shows the reset button and lists shortcuts.
			if (this.mode == AppValues.MODE_ENTER_GAME_OR_PENALTY) {
				getActionBar().setSubtitle(Language.getString(Language.STR_LAST_ENTRY) + ": " + lastResult.getPart().getName() + " "
						+ Language.getString(Language.STR_FOR) + " " + XMLStorage.getMemberName(lastResult.getMember()));
			} else {
				this.btnReset.setVisibility(View.VISIBLE);
				refresh();
			}
		}
	}

	/**
	 * Builds "label: name, name, " from the shortcut parts and then cuts the trailing two
	 * characters. With parts A and B this gives "label: A, B". With no shortcuts, or a null list,
	 * no ", " is added and the label stays as it is.
	 */
	public static void refresh() {
		String newSubtitle = Language.getString(Language.STR_SHORTCUTS) + ": ";
		if (StorageAdapter.getInstance().getXMLStorage().getFastAccess() != null) {
			Iterator<Pair<GameOrPenalty, Part>> iterator = StorageAdapter.getInstance().getXMLStorage().getFastAccess().iterator();
			while (iterator.hasNext()) {
				newSubtitle += iterator.next().second.getName() + ", ";
			}
		}
		if (newSubtitle.contains(", ")) {
			actionBar.setSubtitle(newSubtitle.subSequence(0, newSubtitle.length() - 2));
		} else {
			actionBar.setSubtitle(newSubtitle);
		}
	}

	// Menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.log, menu);
		return true;
	}

	public void openLog(MenuItem item) {
		LogMenu.openLog(Working.this);
	}

	public void save(MenuItem item) {
		LogMenu.save(Working.this);
	}

	public void overview(MenuItem item) {
		LogMenu.overview(Working.this);
	}

	public void hideMember(MenuItem item) {
		LogMenu.hideMember(Working.this);
	}

	/**
	 * Clears all shortcuts in storage, then refreshes the subtitle so it shows the empty list.
	 */
	public void reset(View view) {
		StorageAdapter.getInstance().getXMLStorage().resetFastAccess();
		refresh();
	}
}
