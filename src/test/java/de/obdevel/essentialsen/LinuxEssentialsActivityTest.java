package de.obdevel.essentialsen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LinuxEssentialsActivityTest
{
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void mount()
    {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private static File pdf()
    {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "linuxessential_en_10.pdf");
    }

    /** Starts the activity with the manifest's launch intent, as the launcher does. */
    private Activity launch()
    {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(LinuxEssentialsActivity.class, intent).create().get();
    }

    private void assertViewerStarted(Activity activity)
    {
        Intent viewer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(Uri.fromFile(pdf()), viewer.getData());
        assertEquals("application/pdf", viewer.getType());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exportsManualOnFirstLaunch() throws Exception
    {
        launch();
        assertArrayEquals(Files.readAllBytes(Paths.get("src/main/res/raw/linuxessential_en_10.pdf")), Files.readAllBytes(pdf().toPath()));
        assertEquals("PDF was exported to\n" + pdf().getParent(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void opensManualInViewer()
    {
        assertViewerStarted(launch());
    }

    @Test
    public void laterLaunchLeavesExportedFile() throws Exception
    {
        launch();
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
        assertViewerStarted(launch());
        assertEquals("External storage is not writable.", ShadowToast.getTextOfLatestToast());
        assertFalse(pdf().exists());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertViewerStarted(launch());
        assertEquals("External Storage is not available.", ShadowToast.getTextOfLatestToast());
        assertFalse(pdf().exists());
    }

    @Test
    public void reportsFailedWrite() throws Exception
    {
        pdf().getParentFile().mkdirs();
        Files.createSymbolicLink(pdf().toPath(), Paths.get("missing", "linuxessential_en_10.pdf"));
        assertViewerStarted(launch());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error when writing the PDF.java.io.FileNotFoundException"));
    }

    @Test
    public void reportsMissingViewer()
    {
        shadowOf(app).checkActivities(true);
        Activity activity = launch();
        assertEquals("You need a PDF Viewer installed to read this manual.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
