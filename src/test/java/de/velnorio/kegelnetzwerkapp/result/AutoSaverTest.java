/*
 * Robolectric test of AutoSaver, a thread that writes ResultPackage to backup.ser. The test starts
 * it, reads the file back, stops it and checks that no new file appears.
 */
package de.velnorio.kegelnetzwerkapp.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import de.velnorio.framework.Serializer;

import java.io.File;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
public class AutoSaverTest {
	@Test
	public void savesTheResultPackageEverySecondUntilStopped() throws Exception {
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final File backup = activity.getFileStreamPath("backup.ser");
		ResultPackage.getInstance().setClubId(7);
		final AutoSaver saver = new AutoSaver(activity);
		// The field is set before start so the thread begins with it true.
		saver.running = true;
		saver.start();
		// Polls for up to 300 x 10 ms, three seconds, for the first save, then waits 100 ms more
		// so the write has finished before reading.
		for (int i = 0; i < 300 && !backup.exists(); i++) {
			Thread.sleep(10);
		}
		Thread.sleep(100);
		assertEquals(7, new Serializer<ResultPackage>().deserialze(new FileInputStream(backup)).getClubId());

		saver.running = false;
		saver.join(2000);
		assertFalse(saver.isAlive());
		assertTrue(backup.delete());
		// After the delete, 1.2 s passes without a new file, so the stopped saver writes no more.
		Thread.sleep(1200);
		assertFalse(backup.exists());
	}
}
