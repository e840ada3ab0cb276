package de.obdevel.essentialsen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
    public void start() throws Exception
    {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).create();
        // a start with storage mounted shows one toast at most
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        File pdf = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "linuxessential_en_10.pdf");
        System.out.println("file: " + pdf + (pdf.exists() ? " (" + pdf.length() + " bytes)" : " none"));
        Intent viewer = shadowOf(app).getNextStartedActivity();
        System.out.println(viewer == null ? "viewer: none" : "viewer: " + viewer.getAction() + " " + viewer.getData() + " " + viewer.getType());
    }
}
