package de.velnorio.kegelnetzwerkapp.misc;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import de.velnorio.framework.Language;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragments are appended in tab order; count only grows with addFragment.
 */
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
		// The first tab uses string 49 and every later tab string 46.
		if (position == 0) {
			return Language.getString(49);
		}
		return Language.getString(46);
	}

	@Override
	public int getCount() {
		return count;
	}

	public void addFragment(Fragment fragment) {
		count++;
		lstFragments.add(fragment);
	}
}
