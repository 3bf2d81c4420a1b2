/*
 * Static helpers to make a folder path if it is missing and to delete a folder tree recursively.
 * Both catch every exception and log it instead of throwing, so callers see failure only through
 * the delete result or, for create, not at all.
 */
package in.a23point4.a23point4app.Utils;

import android.util.Log;

import java.io.File;

public class DirectoryOperationsHandler {

    /**
     * Creates any missing parent folders too; the mkdirs result is not checked.
     */
    public static void createDirectoryIfNotExists(String dirpath) {
        try {
            File dir = new File(dirpath);
            if (!dir.exists()) {
                dir.mkdirs();
                ML.log(Log.DEBUG, "DirectoryOperationsHandler", "Directory Created = " + dirpath);
            }
        } catch (Exception ex) {
            // Logged at debug level only; the caller is not told.
            ML.log(Log.DEBUG, "DirectoryOperationsHandler", "mkdirs failed with Exception = " + ex);
        }
    }

    /**
     * Returns true when the folder did not exist or was fully removed, and false when listing
     * failed, any exception occurred, or the final folder delete failed.
     */
    public static boolean deleteDirectoryIfExists(String dirpath) {

        boolean deletesuccessful = false;

        try {
            File dir = new File(dirpath);

            if (dir.exists()) {
                deletesuccessful = false; // true only once the folder itself is deleted below
                // listFiles returns null when the path is not a readable folder, which leaves the
                // result false.
                File[] files = dir.listFiles();
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        if (files[i].isDirectory()) {
                            // The nested call's result is ignored; a subfolder that was left
                            // behind makes the dir.delete below fail instead.
                            deleteDirectoryIfExists(files[i].getAbsolutePath());
                        } else {
                            files[i].delete();
                            ML.log(Log.DEBUG, "DirectoryOperationsHandler", "File deleted : " + files[i]);
                        }

                    }

                    // File.delete only removes an empty folder, so this is true only when every
                    // child was removed.
                    deletesuccessful = dir.delete();
                }

                return deletesuccessful;

            } else {
                return true; // Local Storage folder does not exist
            }
        } catch (Exception ex) {
            ML.log(Log.ERROR, "DirectoryOperationsHandler", "Delete directory exception : " + ex.getMessage());
            return false;
        }
    }
}
