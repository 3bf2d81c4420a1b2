/*
 * Copies a tree of bundled app assets into a "23Point4" folder under external storage, keeping the
 * same relative paths. copyFileOrDir walks the asset path recursively: a path with no children is
 * copied as a file by copyFile, and a path with children gets its folder created before each child
 * is visited. Any failure is logged and rethrown as an IllegalStateException that names the path,
 * so a partial copy stops at the first error.
 */
package in.a23point4.a23point4app.Utils;

import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DataCopier {

    /**
     * Every list and open call reads assets through this manager.
     */
    AssetManager assetManager;

    public DataCopier(AssetManager am) {
        assetManager = am;
    }

    /**
     * Recurses depth-first, so a folder always exists before its files are written.
     */
    public void copyFileOrDir(String datapath) {
        String assets[] = null;
        try {
            String externalstoragepath = Environment.getExternalStorageDirectory().getPath();
            // For example, datapath "books/a.pdf" maps to ".../23Point4/books/a.pdf".
            String fullpath = externalstoragepath + "/23Point4/" + datapath;

            ML.log(Log.DEBUG, "DataCopier", "Reached path = " + fullpath);

            // AssetManager returns an empty array for a plain file, which is what routes the path
            // to copyFile below.
            assets = assetManager.list(datapath);
            if (assets.length == 0) {
                copyFile(datapath);
            } else {

                File dir = new File(fullpath);
                if (!dir.exists()) {
                    // The mkdirs result is not checked, so a folder that cannot be made only shows
                    // up as a failure when its first file is written.
                    dir.mkdirs();
                    ML.log(Log.DEBUG, "DataCopier", "File Manager directory created, Name -> " + datapath + ", Path -> " + dir.getAbsolutePath());
                } else {
                    ML.log(Log.DEBUG, "DataCopier", fullpath + " Directory already exists");
                }
                for (int i = 0; i < assets.length; i++) {
                    ML.log(Log.DEBUG, "DataCopier", "At asset: " + assets[i]);
                    // Child names are relative, so the parent path is prefixed to keep the full
                    // asset path.
                    copyFileOrDir(datapath + "/" + assets[i]);
                }
            }
        } catch (IOException ex) {
            ML.log(Log.ERROR, "DataCopier", "I/O Exception : " + ex);
            // Both catch blocks wrap the cause in an unchecked exception, which ends the whole
            // recursive copy.
            throw new IllegalStateException("Could not copy " + datapath, ex);
        } catch (Exception ex) {
            ML.log(Log.ERROR, "DataCopier", "Exception : " + ex);
            throw new IllegalStateException("Could not copy " + datapath, ex);
        }

    }

    private void copyFile(String filename) {
        // The suffix test also skips any name ending in "temp.txt", such as "mytemp.txt".
        if (filename.endsWith("temp.txt")) {
            ML.log(Log.DEBUG, "DataCopier", "Won't copy File -> " + filename + "!!!");
            return;
        } else
            ML.log(Log.DEBUG, "DataCopier", "Copying File -> " + filename + "...");

        String newfilename = Environment.getExternalStorageDirectory().getPath() + "/23Point4/" + filename;
        // Try-with-resources closes both streams even when a read or write throws.
        try (InputStream in = assetManager.open(filename);
             OutputStream out = new FileOutputStream(newfilename)) {
            ML.log(Log.DEBUG, "DataCopier", "newfilename = " + newfilename);

            // Copies in 1 KB chunks and writes only the bytes each read returned, so the last
            // partial chunk is not padded.
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
            ML.log(Log.DEBUG, "DataCopier", "File Copied, Name -> " + filename);

        } catch (Exception e) {
            ML.log(Log.ERROR, "DataCopier", e.getMessage());
            // Any error, including a missing parent folder, is rethrown and ends the copy.
            throw new IllegalStateException("Could not copy " + filename, e);
        }

    }
}
