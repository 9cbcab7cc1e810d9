/*
 * Pager adapter over fragments appended through addFragment, with count growing by one per call;
 * page titles depend only on position.
 */
package de.velnorio.kegelnetzwerkapp.misc;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import de.velnorio.framework.Language;

import java.util.ArrayList;
import java.util.List;

public class TabAdapterMember extends FragmentStatePagerAdapter {
	private final List<Fragment> lstFragments;
	private int count;

	public TabAdapterMember(FragmentManager fm) {
		super(fm);
		count = 0;
		lstFragments = new ArrayList<>();
	}

	@Override
	public Fragment getItem(int i) {
		return lstFragments.get(i);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The first tab is titled Members and every later tab Guests.
		if (position == 0) {
			return Language.getString(Language.STR_MEMBERS);
		}
		return Language.getString(Language.STR_GUESTS);
	}

	@Override
	public int getCount() {
		return count;
	}

	/**
	 * Pages appear in the order they are added, so the first fragment added becomes the Members
	 * tab.
	 */
	public void addFragment(Fragment fragment) {
		count++;
		lstFragments.add(fragment);
	}
}
