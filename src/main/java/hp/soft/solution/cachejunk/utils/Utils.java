package hp.soft.solution.cachejunk.utils;

import android.app.ActivityManager;
import android.content.Context;

import hp.soft.solution.FragmentTwo;

import java.util.Locale;

public class Utils {

    /**
     * Whether a service of the given class is running in this app.
     */
    public static boolean isMyServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Design capacity in mAh, as the home page reads it (FragmentTwo.getBatteryCapacity); 0.0 when
     * it cannot be reached.
     */
    public static double getBatteryCapacity(Context context) {
        return new FragmentTwo().getBatteryCapacity(context);
    }

    /**
     * Available RAM in bytes.
     */
    public static long getAvailMemory(Context context) {
        return getMemoryInfo(context).availMem;
    }

    /**
     * Total RAM in bytes.
     */
    public static long getTotalMemory(Context context) {
        return getMemoryInfo(context).totalMem;
    }

    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

    /**
     * A byte count as text, e.g. 125829120 gives "120 MB" and 1610612736 gives "1.5 GB".
     */
    public static String convertStorage(long size) {
        long kb = 1024;
        long mb = kb * 1024;
        long gb = mb * 1024;
        if (size >= gb) {
            return String.format(Locale.US, "%.1f GB", (float) size / gb);
        } else if (size >= mb) {
            float f = (float) size / mb;
            return String.format(Locale.US, f > 100 ? "%.0f MB" : "%.1f MB", f);
        } else if (size >= kb) {
            float f = (float) size / kb;
            return String.format(Locale.US, f > 100 ? "%.0f KB" : "%.1f KB", f);
        } else {
            return String.format(Locale.US, "%d B", size);
        }
    }
}
