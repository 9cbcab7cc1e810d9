/*
 * Builds a ranked leaderboard of members, and optionally guests, from the results held in
 * ResultPackage, with a spinner that narrows which results count. onCreate fills the filter map
 * and spinner, then calls refresh. After that, spinner picks go through filter and checkbox clicks
 * flip separateGuests, and both re-run refresh. refresh rebuilds both layouts: collect sums each
 * person's score and money under the current filterPart, the comparator sorts by sortValue, and
 * createView draws each row. createView also advances the shared rank and lastValue fields, so
 * those two must be reset before every sorted pass.
 */
package de.velnorio.kegelnetzwerkapp.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import de.velnorio.framework.Language;
import de.velnorio.framework.views.PredicateLayout;
import de.velnorio.kegelnetzwerkapp.R;
import de.velnorio.kegelnetzwerkapp.misc.ElementViewFactory;
import de.velnorio.kegelnetzwerkapp.misc.OverviewItem;
import de.velnorio.kegelnetzwerkapp.result.Result;
import de.velnorio.kegelnetzwerkapp.result.ResultPackage;
import de.velnorio.kegelnetzwerkapp.storage.GameOrPenalty;
import de.velnorio.kegelnetzwerkapp.storage.Member;
import de.velnorio.kegelnetzwerkapp.storage.Part;
import de.velnorio.kegelnetzwerkapp.storage.StorageAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Overview extends Activity {
	/**
	 * Unit codes double as indexes into the two-slot array built by collect, so a part's unit
	 * selects the slot its result is added to.
	 */
	private final int UNIT_SCORE = 0, UNIT_MONEY = 1;
	/**
	 * Sentinel parts for the score and money totals; collect recognises them by reference, and
	 * their unit decides whether sortValue uses score or money.
	 */
	private final Part scoreSum = new Part(-1, "", 0, "", 0, 0, UNIT_SCORE, 0, "", ""), moneySum = new Part(-1, "", 0,
			"", 0, 0, UNIT_MONEY, 0, "", "");

	private ElementViewFactory factory;
	private CheckBox cbSeparateGuests;
	private PredicateLayout rootLayout, layoutGuests;
	private Spinner spinnerPartChooser;
	private TextView guestsLabel;

	/**
	 * null means no filter: every result counts and ranking is by score.
	 */
	Part filterPart = null;
	private Map<String, Part> filterItems;
	/**
	 * Stays false until onCreate has built filterItems, so filter does nothing before then.
	 */
	private boolean filterReady = false;

	/**
	 * Running rank and the sortValue it was given to; read and updated by createView across
	 * successive calls.
	 */
	private int rank;
	private float lastValue;
	private boolean separateGuests = false;

	/**
	 * Orders by descending sortValue, so the highest value comes first and gets rank 1.
	 */
	private final Comparator<OverviewItem> comparator = new Comparator<OverviewItem>() {
		@Override
		public int compare(final OverviewItem entry0, final OverviewItem entry1) {
			if (sortValue(entry0) < sortValue(entry1)) {
				return 1;
			} else {
				return -1;
			}
		}
	};

	/**
	 * The value that the list is sorted and ranked by: money when the filter's unit is money,
	 * else score.
	 */
	private float sortValue(final OverviewItem item) {
		if (filterPart == null || filterPart.getUnit() == UNIT_SCORE) {
			return item.getScore();
		} else {
			return item.getMoney();
		}
	}

	/**
	 * Both lists are cleared and rebuilt by every refresh; the member list also holds guests when
	 * they are not separated.
	 */
	List<OverviewItem> collectedMemberResults = new ArrayList<>();
	List<OverviewItem> collectedGuestResults = new ArrayList<>();

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_overview);
		factory = new ElementViewFactory(this);
		getActionBar().setDisplayShowHomeEnabled(true);

		guestsLabel = (TextView) findViewById(R.id.textGuests);
		guestsLabel.setText(Language.getString(Language.STR_GUESTS));
		guestsLabel.setTextColor(0xFFFFFFFF);

		rootLayout = (PredicateLayout) findViewById(R.id.layoutRoot);
		layoutGuests = (PredicateLayout) findViewById(R.id.layoutGuests);

		// refresh runs here with filterPart still null, so the first list counts all results.
		refresh();

		final TextView textFilter = (TextView) findViewById(R.id.textFilter);
		textFilter.setTextColor(0xFFFFFFFF);
		textFilter.setText(Language.getString(Language.STR_FILTER_NOUN) + ": ");
		textFilter.setPadding(0, 0, 3 * 5, 0);

		spinnerPartChooser = (Spinner) findViewById(R.id.spinnerPartChooser);

		cbSeparateGuests = (CheckBox) findViewById(R.id.cbSeparateGuests);
		cbSeparateGuests.setText(Language.getString(Language.STR_SEPARATE_GUESTS));
		cbSeparateGuests.setTextColor(0xFFFFFFFF);
		cbSeparateGuests.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		        // The flag is toggled on each click rather than read from the checkbox state.
		        separateGuests = !separateGuests;
		        refresh();
		    }
		});

		filterItems = new HashMap<>();
		final List<String> filterItemsStrings = new ArrayList<>();

		// "-" maps to null, which clears the filter; the two sum sentinels follow, then every part
		// of every game or penalty under its name.
		filterItems.put("-", null);
		filterItemsStrings.add("-");
		filterItems.put(Language.getString(Language.STR_SCORE), scoreSum);
		filterItemsStrings.add(Language.getString(Language.STR_SCORE));
		filterItems.put(Language.getString(Language.STR_MONEY), moneySum);
		filterItemsStrings.add(Language.getString(Language.STR_MONEY));
		for (final GameOrPenalty gop : StorageAdapter.getInstance().getXMLStorage().getGamesOrPenalties().getGamesOrPenalties()) {
			for (final Part part : gop.getParts()) {
				filterItems.put(part.getName(), part);
				filterItemsStrings.add(part.getName());
			}
		}

		final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, filterItemsStrings);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerPartChooser.setAdapter(dataAdapter);

		spinnerPartChooser.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(final AdapterView<?> parent, final View view, final int pos, long id) {
				// The chosen text is looked up in filterItems, so spinner labels and map keys must
				// match exactly.
				filter(parent.getItemAtPosition(pos).toString());
			}

			@Override
			public void onNothingSelected(final AdapterView<?> parent) {

			}
		});
		filterReady = true;
	}

	private void refresh() {
		rootLayout.removeAllViews();
		layoutGuests.removeAllViews();
		collectedMemberResults.clear();
		collectedGuestResults.clear();

		// Reset before the sorted pass so the first createView call starts at rank 1.
		rank = 0;
		lastValue = 0;

		final List<Member> members = new ArrayList<>();
		members.addAll(StorageAdapter.getInstance().getXMLStorage().getMembers().getMembers());
		// Unless guests are separated, they are merged into the same list and ranked together with
		// members.
		if (!separateGuests) {
			members.addAll(ResultPackage.getInstance().getGuests());
		}
		for (final Member member : members) {
			final float[] value = collect(member); // [0] = score; [1] = money;
			collectedMemberResults.add(new OverviewItem(member, value[0], value[1]));
		}
		Collections.sort(collectedMemberResults, comparator);
		for (final OverviewItem itemToAdd : collectedMemberResults) {
			rootLayout.addView(createView(itemToAdd));
		}

		// Separated guests get their own ranking that restarts at 1, drawn into layoutGuests under
		// the guests label.
		if (separateGuests) {
			guestsLabel.setVisibility(View.VISIBLE);
			if (ResultPackage.getInstance().getGuests() != null && !ResultPackage.getInstance().getGuests().isEmpty()) {
				rank = 0;
				lastValue = 0;
				for (final Member member : ResultPackage.getInstance().getGuests()) {
					final float[] value = collect(member); // [0] = score; [1] = money;
					collectedGuestResults.add(new OverviewItem(member, value[0], value[1]));
				}
				Collections.sort(collectedGuestResults, comparator);
				for (final OverviewItem itemToAdd : collectedGuestResults) {
					layoutGuests.addView(createView(itemToAdd));
				}
			}
		} else {
			// INVISIBLE keeps the label's space in the layout, unlike GONE.
			guestsLabel.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Must be called in sorted order. The rank advances only when sortValue differs from the
	 * previous item, so equal values share a rank: 10, 10, 7 gives 1, 1, 2.
	 */
	private View createView(final OverviewItem item) {
		final LinearLayout rLayout = new LinearLayout(getApplicationContext());
		rLayout.setOrientation(LinearLayout.HORIZONTAL);
		final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		rLayout.setLayoutParams(layoutParams);

		final View memberView = factory.createMemberItem(item.getMember());
		final LinearLayout vLayout = new LinearLayout(getApplicationContext());
		vLayout.setOrientation(LinearLayout.VERTICAL);
		vLayout.setLayoutParams(layoutParams);

		final TextView textRank = new TextView(getApplicationContext());
		// rank == 0 forces the first item to rank 1 even when its value equals the reset lastValue
		// of 0.
		if (rank == 0 || lastValue != sortValue(item)) {
			lastValue = sortValue(item);
			rank++;
		}
		textRank.setText(rank + ". ");
		textRank.setTextColor(0xFFFFFFFF);
		// Both amounts are shown with two decimals whichever one the list is sorted by, e.g. 7.5
		// as 7.50.
		final DecimalFormat df = new DecimalFormat("0.00");
		final TextView textScore = new TextView(getApplicationContext());
		textScore.setText(Language.getString(Language.STR_SCORE) + ": " + df.format(item.getScore()));
		textScore.setTextColor(0xFFFFFFFF);
		final TextView textMoney = new TextView(getApplicationContext());
		textMoney.setText(Language.getString(Language.STR_MONEY) + ": " + df.format(item.getMoney()));
		textMoney.setTextColor(0xFFFFFFFF);

		rLayout.addView(memberView);
		vLayout.addView(textRank);
		vLayout.addView(textScore);
		vLayout.addView(textMoney);
		rLayout.addView(vLayout);

		return rLayout;
	}

	void filter(final String filter) {
		// Calls that arrive before filterReady is set are ignored.
		if (filterReady) {
			filterPart = filterItems.get(filter);
			refresh();
		}
	}

	/**
	 * Sums one person's results, matched by member id. A result counts when there is no filter,
	 * when its part has the filter's id, or when the filter is a sum sentinel and the part has
	 * that sentinel's unit.
	 */
	private float[] collect(final Member member) {
		final float[] values = new float[] { 0, 0 }; // [0] = score; [1] = money;
		for (final Result result : ResultPackage.getInstance().getResults()) {
			if (result.getMember().getId() == member.getId()) {
				if (filterPart == null
						|| result.getPart().getId() == filterPart.getId()
						|| (filterPart == scoreSum && result.getPart().getUnit() == UNIT_SCORE)
						|| (filterPart == moneySum && result.getPart().getUnit() == UNIT_MONEY)) {
					// Parts whose variable flag is "1" add value × factor + bonus (3 × 2 + 1 = 7);
					// other parts add value × the part's fixed value (3 × 0.5 = 1.5). Either way
					// the amount goes to the slot named by the part's unit.
					if (result.getPart().getVariable().equals("1")) {
						values[result.getPart().getUnit()] += result.getValue() * result.getPart().getFactor() + result.getPart().getBonus();
					} else {
						values[result.getPart().getUnit()] += result.getValue() * result.getPart().getValue();
					}
				}
			}
		}
		return values;
	}
}
