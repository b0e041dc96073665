/*
 * Bitmap helpers for file lists: one resizes a bitmap, another loads the launcher icon from an APK
 * file on disk and falls back to the app's ic_apk drawable. The string and int constants are
 * shared names for callers.
 */
package hp.soft.solution.cachejunk.killcache.view;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.core.content.ContextCompat;

import hp.soft.solution.R;

public class BitMapUtils {
    public static final String CONTENT = "content";
    public static final String IMAGE = "image";
    public static final String FILE = "file";
    public static final String VIDEO = "video";
    public static final String PRIMARY = "primary";
    public static final String AUDIO = "audio";
    public static final int SIZEIMAGETYPEVERTICAL = 0;
    public static final int SIZEIMAGETYPEHOZIRONTAL = 1;


    /**
     * Returns a filtered bitmap of exactly the requested size, so the aspect ratio is not kept.
     * The input bitmap is left as it is, and the null check falls back to it.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth, int wantedHeight) {
        Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, wantedWidth, wantedHeight, true);
        if (scaleBitmap != null) {
            return scaleBitmap;
        }
        return bitmap;
    }


    /**
     * Only the width changes and the source height stays, so a 200x100 bitmap with wantedWidth 50
     * becomes 50x100.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth) {
        Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, wantedWidth, bitmap.getHeight(), true);
        if (scaleBitmap != null) {
            return scaleBitmap;
        }
        return bitmap;
    }


    /**
     * getPackageArchiveInfo parses the archive without installing it. Pointing sourceDir and
     * publicSourceDir at the file lets loadIcon read the icon from that archive.
     */
    public static Bitmap getAppDrawable(String pathAPK, Context context) throws OutOfMemoryError {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageArchiveInfo(pathAPK, 0);
            packageInfo.applicationInfo.sourceDir = pathAPK;
            packageInfo.applicationInfo.publicSourceDir = pathAPK;
            BitmapDrawable bitmapDrawable = (BitmapDrawable) packageInfo.applicationInfo.loadIcon(packageManager);
            return bitmapDrawable.getBitmap();
        } catch (Exception ex) {
            BitmapDrawable drawable = (BitmapDrawable) ContextCompat.getDrawable(context, R.drawable.ic_apk);
            return drawable.getBitmap();
        }

    }
}
