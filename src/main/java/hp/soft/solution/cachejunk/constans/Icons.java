package hp.soft.solution.cachejunk.constans;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import hp.soft.solution.R;

/**
 * File kinds told by the extension of a path (or of a description that ends like one), and the
 * icon for a file of that kind.
 */
public class Icons {
    private static final List<String> PICTURE = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic");
    private static final List<String> VIDEO = Arrays.asList("mp4", "3gp", "mkv", "avi", "webm", "mov", "flv", "wmv");
    private static final List<String> AUDIO = Arrays.asList("mp3", "wav", "ogg", "m4a", "aac", "flac", "amr", "wma");
    private static final List<String> TEXT = Arrays.asList("txt", "log", "csv", "xml", "html", "htm", "json", "md");

    private static String extension(String path) {
        if (path == null) return "";
        int dot = path.lastIndexOf('.');
        return dot < 0 || dot < path.lastIndexOf('/') ? "" : path.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    public static boolean isPicture(String path) {
        return PICTURE.contains(extension(path));
    }

    public static boolean isVideo(String path) {
        return VIDEO.contains(extension(path));
    }

    public static boolean isAudio(String path) {
        return AUDIO.contains(extension(path));
    }

    public static boolean isText(String path) {
        return TEXT.contains(extension(path));
    }

    public static boolean isPdf(String path) {
        return "pdf".equals(extension(path));
    }

    /**
     * The package icon for an .apk, the folder icon for a directory or any other file.
     */
    public static Drawable loadMimeIcon(String path, boolean directory, Resources res) {
        return res.getDrawable(!directory && "apk".equals(extension(path)) ? R.drawable.ic_apk : R.drawable.ic_root_apk);
    }
}
