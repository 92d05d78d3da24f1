package update;

import java.io.File;

import com.ixdato.tvwhmj.PhoneMajiongActivity;

/**
 * The match-config file in the app's files directory and the URL it came from.
 */
public final class ConfigFile {
    /** Path of the file last looked up with find, set whether it exists or not. */
    public static String filePath;
    private static String url;

    private ConfigFile() {
    }

    /** Sets filePath to name in the files directory; returns the File when it exists, else null. */
    public static Object find(String name) {
        File file = new File(PhoneMajiongActivity.currentActivity.getFilesDir(), name);
        filePath = file.getPath();
        return file.exists() ? file : null;
    }

    public static void setUrl(String configUrl) {
        url = configUrl;
    }

    public static String getUrl() {
        return url;
    }
}
