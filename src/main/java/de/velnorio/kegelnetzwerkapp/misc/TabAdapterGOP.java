/*
 * Pager adapter with one page per game or penalty, each holding a caller-supplied fragment and
 * titled with that entry's name. addFragment appends to two parallel lists, so index i of each
 * belongs together, and count tracks how many pages exist.
 */
package de.velnorio.kegelnetzwerkapp.misc;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import de.velnorio.kegelnetzwerkapp.storage.GameOrPenalty;

import java.util.ArrayList;
import java.util.List;

public class TabAdapterGOP extends FragmentStatePagerAdapter {
	private final List<Fragment> lstFragments;
	private final List<GameOrPenalty> lstGameOrPenalties;
	private int count;

	public TabAdapterGOP(FragmentManager fm) {
		super(fm);
		count = 0;
		lstFragments = new ArrayList<>();
		lstGameOrPenalties = new ArrayList<>();
	}

	@Override
	public Fragment getItem(int i) {
		return lstFragments.get(i);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return lstGameOrPenalties.get(position).getName();
	}

	@Override
	public int getCount() {
		return count;
	}

	public void addFragment(Fragment fragment, GameOrPenalty gameOrPenalty) {
		count++;
		lstFragments.add(fragment);
		lstGameOrPenalties.add(gameOrPenalty);
	}
}
