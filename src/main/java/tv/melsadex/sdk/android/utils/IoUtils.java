package tv.melsadex.sdk.android.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class IoUtils {

    /** The SDK's folder in the app's files, made if missing. */
    public static File getStoragePath(Context context) {
        File folder = new File(context.getFilesDir(), "melsadex");
        folder.mkdirs();
        return folder;
    }

    /** The file's text, or "" when it is missing or can't be read. */
    public static String readFile(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }
}
