package de.obdevel.essentialsen;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** This class displays the manual to learn the basics of Linux. */
public class LinuxEssentialsActivity extends Activity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Android requires this superclass call; leaving it out throws when the activity starts.
        super.onCreate(savedInstanceState);

        // export the PDF file to the Downloads directory or skip it, if there is already one
        // get the path of the Download dir
        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // get the file in that directory
        File file = new File(path, "linuxessential_en_10.pdf");
        // check, if we have already exported the file
        if (file.exists() == false) {
            // at this point, the file DOES NOT exist...
            
            // check if the external storage is mounted and writeable
            String state = Environment.getExternalStorageState();
            // Only a mounted state allows writing. Because the existence check above runs first,
            // an exported file is never rewritten, even if the bundled resource changes.
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                // the storage is mounted and we can write on it
                try {
                    // create directories, if necessary
                        path.mkdirs();
                        
                    // get the input stream
                    InputStream isFull = this.getResources().openRawResource(R.raw.linuxessential_en_10);
                    // open the output stream to which we want to write
                    OutputStream osFull = new FileOutputStream(file);
                    // allocate memory to hold a part of datafull
                    byte[] datafull = new byte[8192];
                    // Copy datafull from resources to target; one read may return only a part of it
                    for (int count; (count = isFull.read(datafull)) != -1; ) {
                        osFull.write(datafull, 0, count);
                    }
                    // close all streams
                    isFull.close();
                    osFull.close();
                    // display a message to the user
                    Toast.makeText(this, "PDF was exported to\n"+path, Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    // Unable to create or write the file
                    Log.w("ExternalStorage", "Error writing " + file, e);
                    // remove a partial file, so that the next launch exports it again
                    file.delete();
                    // The exception text is appended so the user sees the cause; the viewer is
                    // still started below.
                    Toast.makeText(this, "Error when writing the PDF." + e, Toast.LENGTH_SHORT).show();
                }
            } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
                // We can only read the media
                Toast.makeText(this, "External storage is not writable.", Toast.LENGTH_SHORT).show();
            } else {
                // Something else is wrong. It may be one of many other states, but all we need
                // to know is we can neither read nor write
                Toast.makeText(this, "External Storage is not available.", Toast.LENGTH_SHORT).show();
            }
        } // end of checking the existence of the pdf
        
        // The viewer is launched whether the export succeeded, failed or was skipped. The
        // directory and file name here must match the export target above.
        try {
            // start another activity to display the PDF
            Intent intent = new Intent();
            // ACTION_VIEW with the application/pdf type lets the system choose any installed PDF
            // viewer. If there is none, startActivity throws ActivityNotFoundException.
            intent.setAction(android.content.Intent.ACTION_VIEW);
            // get the path of the Download dir
            File openpath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            // get the file in that directory
            File openfile = new File(openpath, "linuxessential_en_10.pdf");
            // open the file
            intent.setDataAndType(Uri.fromFile(openfile), "application/pdf");
            // This activity finishes right after the launch, so closing the viewer does not return
            // to it.
            startActivity(intent); 
        } catch(ActivityNotFoundException e) {
            // Tell the user that he needs to install a PDF Viewer
            Toast.makeText(this, "You need a PDF Viewer installed to read this manual.", Toast.LENGTH_LONG).show();
        }
        // We're done.
        finish();
    }
}
