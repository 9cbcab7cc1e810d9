package de.velnorio.kegelnetzwerkapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.velnorio.framework.Config;
import de.velnorio.kegelnetzwerkapp.activities.Login;
import de.velnorio.kegelnetzwerkapp.activities.Main;
import de.velnorio.kegelnetzwerkapp.activities.Working;
import de.velnorio.kegelnetzwerkapp.storage.StorageAdapter;

@RunWith(RobolectricTestRunner.class)
public class OnlineStartTest extends AppTestSupport {
	@Test
	public void startOpensLoginWithTheClubs() {
		final Login login = openLogin(startMain());
		final Spinner clubs = login.findViewById(R.id.spinnerClubname);
		assertEquals(2, clubs.getCount());
		assertEquals("Pudelkoenige", clubs.getItemAtPosition(0));
		assertEquals("AlleNeune", clubs.getItemAtPosition(1));
	}

	@Test
	public void loginLoadsClubDataAndOpensWorking() {
		final Main main = startMain();
		final Working working = loginToWorking(main);
		assertEquals("1", Config.getInstance().getData(4));
		assertEquals(3, StorageAdapter.getInstance().getXMLStorage().getMembers().getMembers().size());
		assertTrue(StorageAdapter.getInstance().getImageStorage().getImage(main, 0, 11) != null);
		assertTrue(StorageAdapter.getInstance().getImageStorage().getImage(main, 2, 101) != null);
		waitFor(() -> main.getFileStreamPath("xmlstorage.ser").exists());
		final androidx.viewpager.widget.ViewPager pager = working.findViewById(R.id.pager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("Abraeumen", pager.getAdapter().getPageTitle(0));
	}
}
