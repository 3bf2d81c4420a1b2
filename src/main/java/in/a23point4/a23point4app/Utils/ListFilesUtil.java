package in.a23point4.a23point4app.Utils;

import java.io.File;

public class ListFilesUtil {

    /**
     * The files and folders directly inside the path; empty when it is no readable folder.
     */
    public File[] listFilesAndFolders(String path) {
        File[] files = new File(path).listFiles();
        return files == null ? new File[0] : files;
    }
}
