/*
 * Converts dp to pixels with the display density and truncates toward zero; 220 dp at density 2.75
 * gives 605.
 */
package hp.soft.solution.cachejunk.hieuung;

import android.content.Context;

public class SysUtil {
    public static int dptopx(Context mContext, int sizeDp){
        float density = mContext.getResources().getDisplayMetrics().density;
        return (int) (sizeDp * density);
    }
}
