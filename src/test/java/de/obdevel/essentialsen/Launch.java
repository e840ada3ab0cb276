/*
 * Starts the main activity through the package's launch intent, as a home-screen tap would, after
 * marking external storage as mounted. It then prints three results in order: the text of the
 * latest toast, the path and size of the manual in the public Downloads directory, and the action,
 * data and type of the next activity the app asked to start.
 */
package de.obdevel.essentialsen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Starts the app as the launcher does and prints what a user would see. */
@RunWith(RobolectricTestRunner.class)
public class Launch
{
    @Test
    public void start()
    {
        // The storage state is set before the activity is built, because a read-only or removed
        // state leads the activity to show a storage error instead of exporting.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        // The activity is only created, so the export and the request to start the viewer must
        // already have happened by the end of create.
        Robolectric.buildActivity(LinuxEssentialsActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).create();
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        File pdf = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "linuxessential_en_10.pdf");
        System.out.println("file: " + pdf + " (" + pdf.length() + " bytes)");
        Intent viewer = shadowOf(app).getNextStartedActivity();
        System.out.println("viewer: " + viewer.getAction() + " " + viewer.getData() + " " + viewer.getType());
    }
}
