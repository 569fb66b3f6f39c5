/*
 * Reads and writes single Java-serialized objects in the app's private files directory, deletes
 * files there by name, and deletes external files while asking the media scanner to rescan their
 * path. One shared instance keeps the context from its first getInstance call.
 */
package com.soldelor.stationbox.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

public class FileHelper {

    private static FileHelper fileHelper;
    private Context context;

    private FileHelper(Context context) {
        this.context = context;
    }

    public static synchronized FileHelper getInstance(Context context) {
        if (fileHelper == null) {
            fileHelper = new FileHelper(context);
        }
        return fileHelper;
    }

    /**
     * Any exception, such as a missing file or an object of an unknown class, returns null, so
     * callers cannot tell a stored null from a failure.
     */
    public Object readFromInternal(String filename) {
        Object result = null;

        try {
            FileInputStream fis = context.openFileInput(filename);
            ObjectInput input = new ObjectInputStream(fis);
            result = input.readObject();
            input.close();
        } catch (Exception e) {
            // a missing or unreadable file yields null
            result = null;
        }

        return result;
    }

    public void writeToInternal(String fileName, Object obj) {
        try {
            // MODE_PRIVATE replaces earlier content, so a successful write leaves just this object
            // in the file.
            FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            ObjectOutput output = new ObjectOutputStream(fos);
            output.writeObject(obj);
            output.close();

        } catch (Exception e) {
            Log.d("DEBUG", e.getLocalizedMessage());
        }
    }

    /**
     * Same as above, but with a caller-chosen file mode passed to openFileOutput.
     */
    public void writeToInternal(String fileName, Object obj, int mode) {
        try {
            FileOutputStream fos = context.openFileOutput(fileName, mode);
            ObjectOutput output = new ObjectOutputStream(fos);
            output.writeObject(obj);
            output.close();

        } catch (Exception e) {
            Log.d("DEBUG", e.getLocalizedMessage());
        }
    }

    public void removeExternalFile(File path, String removePath) {

        final File f = new File(path, removePath);

        // The scan runs whether or not delete succeeded, so the media index is refreshed for that
        // path either way.
        f.delete();

        final String filePath = f.getAbsolutePath();

        MediaScannerConnection.scanFile(context, new String[] {filePath}, null, null);
    }

    public void cleanInternal(String fileName) {
        File root = context.getFilesDir();
        if (root.isDirectory()) {
            File[] files = root.listFiles();
            // Only an exact name match at the top level of the files directory is deleted.
            for (File f : files) {
                if (f.getName().equals(fileName)) {
                    f.delete();
                }
            }
        }
    }
}
