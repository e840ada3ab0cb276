/*
 * Robolectric tests that launch the main activity through the package's launch intent and check
 * three results. They check that the raw manual is copied into the public Downloads directory,
 * which toast is shown, and that a view intent for the copied file starts while the activity
 * finishes. The shadow nested class replaces Resources.openRawResource for every test in the class
 * through the Config annotation. Its static full flag lets a single test make the copy fail
 * partway through.
 */
package de.obdevel.essentialsen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.SequenceInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LinuxEssentialsActivityTest.ShadowPartsResources.class)
public class LinuxEssentialsActivityTest
{
    /**
     * Robolectric supplies a fresh application to each test, so the queue of started activities
     * and the package setup do not carry over between tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test so export is possible by default; single tests then switch to
     * read-only or removed storage.
     */
    @Before
    public void mount()
    {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private static File pdf()
    {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "linuxessential_en_10.pdf");
    }

    /**
     * Only create is run, and the activity is returned so that callers can check isFinishing.
     */
    private Activity launch()
    {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(LinuxEssentialsActivity.class, intent).create().get();
    }

    private void assertViewerStarted(Activity activity)
    {
        // getNextStartedActivity removes the intent from the queue, so each call checks exactly
        // one launch.
        Intent viewer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(Uri.fromFile(pdf()), viewer.getData());
        assertEquals("application/pdf", viewer.getType());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exportsAndOpensManualOnFirstLaunch() throws Exception
    {
        assertViewerStarted(launch());
        // The shadow serves the file in two pieces, so byte equality shows that both pieces were
        // written in order.
        assertArrayEquals(Files.readAllBytes(Paths.get("src/main/res/raw/linuxessential_en_10.pdf")), Files.readAllBytes(pdf().toPath()));
        assertEquals("PDF was exported to\n" + pdf().getParent(), ShadowToast.getTextOfLatestToast());
    }

    /** Gives the manual in two parts; the second fails while full is set. */
    @Implements(Resources.class)
    public static class ShadowPartsResources
    {
        /**
         * Static, so it outlives the test that sets it unless that test clears it again.
         */
        static boolean full;

        @Implementation
        protected InputStream openRawResource(int id) throws Exception
        {
            byte[] pdf = Files.readAllBytes(Paths.get("src/main/res/raw/linuxessential_en_10.pdf"));
            // The length argument is larger than what remains, and ByteArrayInputStream clamps it
            // to the end of the array: for a 1000-byte file the first piece holds bytes 0 to 99
            // and the rest holds bytes 100 to 999. A PipedInputStream that was never connected
            // throws IOException on read.
            InputStream rest = full ? new PipedInputStream() : new ByteArrayInputStream(pdf, 100, pdf.length);
            return new SequenceInputStream(new ByteArrayInputStream(pdf, 0, 100), rest);
        }
    }

    @Test
    public void laterLaunchLeavesExportedFile() throws Exception
    {
        launch();
        // Overwriting the copy and clearing toasts shows that the second launch neither copies the
        // file again nor reports anything.
        Files.write(pdf().toPath(), "kept".getBytes());
        ShadowToast.reset();
        launch();
        assertEquals("kept", new String(Files.readAllBytes(pdf().toPath())));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void reportsStorageThatCannotBeWritten()
    {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        // The viewer is still requested even though nothing was exported.
        assertViewerStarted(launch());
        assertEquals("External storage is not writable.", ShadowToast.getTextOfLatestToast());
        assertFalse(pdf().exists());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertViewerStarted(launch());
        assertEquals("External Storage is not available.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportsFailedWrite() throws Exception
    {
        ShadowPartsResources.full = true;
        Activity activity = launch();
        // Cleared right after create so the nested first-launch check below gets the whole stream.
        ShadowPartsResources.full = false;
        assertViewerStarted(activity);
        // The message runs straight into the exception text with no separator.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error when writing the PDF.java.io.IOException"));
        assertFalse(pdf().exists());
        // The failed write left no file, so the next launch copies and opens it as on a first
        // launch.
        exportsAndOpensManualOnFirstLaunch();
    }

    @Test
    public void reportsMissingViewer()
    {
        // Makes startActivity throw ActivityNotFoundException when nothing can handle the view
        // intent.
        shadowOf(app).checkActivities(true);
        Activity activity = launch();
        assertEquals("You need a PDF Viewer installed to read this manual.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
