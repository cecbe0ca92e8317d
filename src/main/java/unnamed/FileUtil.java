package unnamed;

import android.content.Context;
import android.text.format.Formatter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Files of the export folder: size text, existence, rename, delete and listing by extension.
 */
public class FileUtil {

    public static String formatSize(Context context, long size) {
        return Formatter.formatFileSize(context, size);
    }

    public static boolean exists(File file) {
        return file != null && file.exists();
    }

    public static boolean rename(String oldPath, String newPath) {
        return new File(oldPath).renameTo(new File(newPath));
    }

    public static boolean delete(File file) {
        return file != null && file.delete();
    }

    /**
     * Files directly in dirPath whose extension is one of extensions, ignoring case; null when
     * dirPath is not a readable folder.
     */
    public static List<File> getFilesByExtensions(String dirPath, String... extensions) {
        File[] files = dirPath == null ? null : new File(dirPath).listFiles();
        if (files == null) {
            return null;
        }
        List<File> result = new ArrayList<File>();
        for (File file : files) {
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            for (String extension : extensions) {
                if (file.isFile() && dot >= 0 && name.substring(dot + 1).equalsIgnoreCase(extension)) {
                    result.add(file);
                    break;
                }
            }
        }
        return result;
    }
}
