/*
 * Holds shared string and int constants and two helpers that resize a bitmap through
 * Bitmap.createScaledBitmap with filtering on.
 */
package hp.soft.solution.cachejunk.hieuung;

import android.graphics.Bitmap;

public class BitMapUtils {
    // các định dạng của bitmap
    public static final String IMAGE = "image";
    public static final String VIDEO = "video";
    public static final String AUDIO = "audio";
    public static final String CONTENT = "content";
    public static final String FILE = "file";

    public static final String PRIMARY = "primary";

    //generated image type
    public static final int SIZEIMAGETYPEHOZIRONTAL = 1;
    public static final int SIZEIMAGETYPEVERTICAL = 0;

    public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
        // Returns the input unchanged if no scaled copy comes back.
        return scaleBitmap != null ? scaleBitmap : bitmap;
    }

    /**
     * Changes only the width and keeps the source height, so the image is stretched or squeezed
     * sideways; for example a 100x50 bitmap with newWidth 220 becomes 220x50.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth) {
        Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, newWidth,
                bitmap.getHeight(), true);
        return scaleBitmap != null ? scaleBitmap : bitmap;
    }
}
