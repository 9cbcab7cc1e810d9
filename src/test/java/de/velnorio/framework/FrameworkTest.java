/*
 * Tests the framework helpers under Robolectric: Config and Language, the PopUp loading dialog,
 * MD5, FileManager, ImageProvider and PredicateLayout. Each test starts from a reset Config, an
 * English default locale and Language on config item 2, so tests that write a config file put the
 * language under key 2. Config writes are not read back at once; the tests poll the file until the
 * expected lines appear.
 */
package de.velnorio.framework;

import static de.velnorio.kegelnetzwerkapp.AppTestSupport.galleryRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import de.velnorio.framework.popup.PopUp;
import de.velnorio.framework.views.PredicateLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {
    private Context context;

    @Before
    public void newProcess() {
        // Resets shared singletons so a test sees no config left in memory by an earlier test.
        context = RuntimeEnvironment.getApplication();
        Locale.setDefault(Locale.ENGLISH);
        Config.getInstance().reset();
        // The tests' config files store the language under key 2, so Language is pointed at that
        // item.
        Language.setLanguageConfigItem(2);
    }

    /**
     * Polls up to 300 times at 10 ms, about 3 seconds, then asserts the condition once more so a
     * timeout fails the test.
     */
    private static void waitFor(final BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private File write(final String name, final String content) throws Exception {
        final File file = new File(context.getFilesDir(), name);
        Files.writeString(file.toPath(), content);
        return file;
    }

    @Test
    public void configReadsAndWritesKeyValueLines() throws Exception {
        // Lines split at the first '=', so "3=a=b" yields the value "a=b"; the bare line "4" has
        // no '=' and the other keys must still load.
        write("config.cfg", "0=anna\n3=a=b\n4");
        Config.getInstance().setContext(context);
        assertEquals("anna", Config.getInstance().getData(0));
        assertEquals("a=b", Config.getInstance().getData(3));
        // The two-argument form gives the number -1 for a key with no line.
        assertEquals(-1, Config.getInstance().getData(9, true));

        Config.getInstance().setData(5, "x=y");
        final File file = context.getFileStreamPath("config.cfg");
        // The new line is written to the file later, so the file is polled; the length check skips
        // reads while it is still empty.
        waitFor(() -> file.length() > 0 && new String(readBytes(file)).contains("5=x=y\n"));
        // Keys already in the file must survive the rewrite.
        assertTrue(new String(readBytes(file)).contains("3=a=b\n"));
    }

    @Test
    public void configWithoutFileSeedsTheDeviceLanguage() throws Exception {
        // There is no config file yet, so the device locale decides the language.
        Locale.setDefault(Locale.GERMANY);
        Config.getInstance().setContext(context);
        assertEquals(Language.GER, Config.getInstance().getData(2, true));
        final File file = context.getFileStreamPath("config.cfg");
        // The seeded file must hold exactly the one line for key 2.
        waitFor(() -> new String(readBytes(file)).equals("2=1\n"));
    }

    @Test
    public void languageFollowsTheConfiguredItem() throws Exception {
        write("config.cfg", "2=1\n");
        Config.getInstance().setContext(context);
        // The value 1 under key 2 gives German texts.
        assertEquals("Einstellungen", Language.getString(Language.STR_SETTINGS));
        Config.getInstance().setData(2, Language.EN);
        assertEquals("Settings", Language.getString(Language.STR_SETTINGS));
        Config.getInstance().setData(2, 5);
        // The value 5 matches no language, and English texts are expected.
        assertEquals("Settings", Language.getString(Language.STR_SETTINGS));
        Language.setLanguageConfigItem(7);
        // An item with no stored value still gives English texts.
        assertEquals("Settings", Language.getString(Language.STR_SETTINGS));
    }

    /**
     * A missing or unreadable file reads as empty, so waitFor keeps polling instead of failing
     * with an exception.
     */
    private static byte[] readBytes(final File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (final Exception e) {
            return new byte[0];
        }
    }

    @Test
    public void loadingIsShownAndHiddenFromAWorkerThread() throws Exception {
        Config.getInstance().setContext(context);
        // PopUp needs an activity to host its dialog before showLoading can be called.
        PopUp.getInstance().setActivity(Robolectric.buildActivity(Activity.class).setup().get());
        final ExecutorService worker = Executors.newSingleThreadExecutor();
        // showLoading runs on a worker thread, and get() waits until it returns; idling the main
        // looper then runs the work it posted, and only after that is the dialog checked.
        worker.submit(() -> PopUp.getInstance().showLoading("Upload")).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PopUp.getInstance().getLoading().isShowing());
        worker.submit(() -> PopUp.getInstance().hideLoading()).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PopUp.getInstance().getLoading().isShowing());
        worker.shutdown();
    }

    @Test
    public void md5DigestsKeepTheirLeadingZeros() throws Exception {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.md5ofString("abc"));
        // This digest starts with two zero digits; the helper must keep them and return all 32 hex
        // digits.
        assertEquals("00411460f7c92d2124a67ea0f4cb5f85", MD5.md5ofString("363"));
        assertEquals("00411460f7c92d2124a67ea0f4cb5f85", MD5.md5ofFile(write("digest.txt", "363")));
        // A file that doesn't exist gives null rather than an exception.
        assertNull(MD5.md5ofFile(new File(context.getFilesDir(), "missing")));

        final Bitmap image = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        // The reference digest: BigInteger with signum 1 reads the bytes as unsigned, and %032x
        // pads the hex back to 32 digits.
        final String expected = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes.toByteArray())));
        try {
            assertEquals(expected, MD5.md5ofImage(image, Bitmap.CompressFormat.PNG));
            // md5ofImage must leave no file named "md5image" in the working directory; the finally
            // block deletes one left by a failed run.
            assertFalse(new File("md5image").exists());
        } finally {
            new File("md5image").delete();
        }
    }

    @Test
    public void fileManagerStoresFilesAndPicturesAndZips() throws Exception {
        final File source = write("source.txt", "kegeln");
        FileManager.saveFileToSD(context, source.getPath(), "Kegelnetzwerk/test", "copy.txt");
        final File copy = FileManager.loadFileFromSD(context, "Kegelnetzwerk/test", "copy.txt");
        // Files land under getExternalFilesDir(null) with the given folder and name.
        assertEquals(new File(context.getExternalFilesDir(null), "Kegelnetzwerk/test/copy.txt"), copy);
        assertEquals("kegeln", Files.readString(copy.toPath()));

        FileManager.saveImageToSD(context, Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888), Bitmap.CompressFormat.PNG,
                "Kegelnetzwerk", "picture.png");
        final Bitmap loaded = FileManager.loadImageFromSD(context, "Kegelnetzwerk", "picture.png");
        assertEquals(30, loaded.getWidth());
        assertEquals(40, loaded.getHeight());

        final File other = write("other.txt", "neun");
        // The missing third path is skipped; the zip holds two entries, each named by the file
        // name alone.
        final File zip = FileManager.zip(context.getFilesDir() + "/all.zip", source.getPath(), other.getPath(),
                context.getFilesDir() + "/missing.txt");
        try (ZipFile entries = new ZipFile(zip)) {
            assertEquals(2, entries.size());
            assertNotNull(entries.getEntry("source.txt"));
            assertNotNull(entries.getEntry("other.txt"));
        }
    }

    @Test
    @SuppressWarnings("deprecation")
    public void imageProviderStartsCameraAndGalleryAndReturnsTheirFiles() throws Exception {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final ShadowActivity shadow = shadowOf(activity);

        // The camera uses request code 0 and a temp_image_0.jpg output; with RESULT_OK and no data
        // Intent, onActivityResult returns that output file.
        ImageProvider.startCamera(activity);
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(0, camera.requestCode);
        final Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(output.getPath().endsWith("/temp_image_0.jpg"));
        assertEquals(new File(output.getPath()), ImageProvider.onActivityResult(activity, 0, Activity.RESULT_OK, null));

        // With a folder and name, the output goes to that folder, and onActivityResult returns
        // that file instead.
        ImageProvider.startCamera(activity, "Kegelnetzwerk", "member.jpg");
        camera = shadow.getNextStartedActivityForResult();
        assertEquals(0, camera.requestCode);
        final Uri named = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(named.getPath().endsWith("/Kegelnetzwerk/member.jpg"));
        assertEquals(new File(named.getPath()), ImageProvider.onActivityResult(activity, 0, Activity.RESULT_OK, null));
        // A cancelled camera result gives null.
        assertNull(ImageProvider.onActivityResult(activity, 0, Activity.RESULT_CANCELED, null));

        ImageProvider.openGallery(activity);
        final ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.intent.getData());
        // The gallery uses request code 1; its content Uri is resolved through the content
        // resolver's DATA column, which galleryRow fakes with a file path.
        assertEquals(1, gallery.requestCode);
        final Uri picked = Uri.parse("content://gallery.test/images/7");
        shadowOf(activity.getContentResolver()).setCursor(picked, galleryRow("/sdcard/DCIM/picked.jpg"));
        assertEquals(new File("/sdcard/DCIM/picked.jpg"),
                ImageProvider.onActivityResult(activity, 1, Activity.RESULT_OK, new Intent().setData(picked)));
    }

    @Test
    public void predicateLayoutStartsANewRowWhenTheWidthIsUsedUp() {
        // Three 40x30 children in a width of 100: the first two sit at x 0 and 40, the third would
        // end at 120 and wraps to (0, 30), so the height is 30 + 30 = 60.
        final PredicateLayout layout = new PredicateLayout(context);
        for (int i = 0; i < 3; i++) {
            final View child = new View(context);
            child.setLayoutParams(new ViewGroup.LayoutParams(40, 30));
            layout.addView(child);
        }
        layout.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout.layout(0, 0, 100, layout.getMeasuredHeight());
        assertEquals(60, layout.getMeasuredHeight());
        assertEquals(40, layout.getChildAt(1).getLeft());
        assertEquals(0, layout.getChildAt(1).getTop());
        assertEquals(0, layout.getChildAt(2).getLeft());
        assertEquals(30, layout.getChildAt(2).getTop());
        // Wrapping moves a child but keeps its measured width.
        assertEquals(40, layout.getChildAt(2).getWidth());
    }
}
