/*
 * Converts density-independent pixels to screen pixels by multiplying by the display density and
 * truncating, e.g. 10 dp at density 2.75 gives 27 px.
 */
package hp.soft.solution.cachejunk.killcache.view;

import android.content.Context;
import android.content.res.Resources;

public class SysUtil {
    public static int dptopx(Context context, int dp) {
        Resources r = context.getResources();
        return (int) (dp * r.getDisplayMetrics().density);
    }
}
