/*
 * Holds a second set of string keys and numeric IDs, a few per-instance size fields, and a brand
 * list that checkdevice scans. Some names repeat ones in Constant with different string values.
 * For example, CHIBAOPINDAY1Lan is "CHIBAOPINDAY1LAN" here but "CHIBAOPINDAY1Lan" in Constant, so
 * keys from the two classes cannot be swapped for each other.
 */
package hp.soft.solution.cachejunk.constans;

import android.os.Build;

public class DungChungApps {

    public static final String TOTAL_TIME = "TOTAL_TIME";
    public static final String RANDOM = "RANDOM";
    public static final String PHANTRAMRAM = "PHANTRAMRAM";
    public static final String ACTION_USAGE_ACCESS_SETTINGS = "ACTION_USAGE_ACCESS_SETTINGS";
    public static final String CHECKING_COOLDOWN = "CHECKING_COOLDOWN";
    public static final String CHANGE_FC = "CHANGE_FC";
    public static final String BAOPINDAY = "BAOPINDAY";
    public static final String LASTTIME_BOOST = "LASTTIME_BOOST";
    public static final String CHIBAOPINDAY1Lan = "CHIBAOPINDAY1LAN";
    public static final String CHO_PHEP_SAC_NHANH = "CHO_PHEP_SAC_NHANH";
    /**
     * These are the only non-static fields in the class. Callers set value and suffix; nothing in
     * this class derives them from total or free.
     */
    public long total, free;
    public float value;
    public String suffix;
    public static final String PhutSac = "PhutSac";
    public static final String TOTAL_TIME_SD = "TOTAL_TIMESD";
    public static final String PHUTSD = "PHUTSD";
    public static final String GIOSac = "GIOSac";
    public static final String GIOSD = "GIOSD";
    public static final String nhietdo = "nhietdo";
    public static final String sothoigiansac1phantrampin = "sothoigiansac1phantrampin";
    public static final String time2 = "time2";
    public static final String time1 = "time1";
    public static final int ID_THONG_BAO_NHIET_DO = 434;
    public static final int ID_THONG_BAO_SAC_PIN = 3434343;
    public static final int ID_NOTIFI = 1234;
    /**
     * The array is public and non-final, so its contents or the array itself can be replaced at
     * runtime, which changes what checkdevice matches. Entries are compared in full, spaces
     * included, ignoring only case.
     */
    public static String[] array_device = {"Positivo"
            , "CUBOT"
            , "OUKITEL"
            , "TP - LINK"
            , "teksun"
            , "FISE"
            , "oppo"
            , "realme"
            , "Xiaomi"
            , "Honor"
            , "MobiWire"
            , "Bmobile"
            , "Zelumobile"
            , "Coolpad"
            , "SKYWORTH"
            , "UNONU"
            , "magcomm"
            , "ragentek"
            , "YEZZ"
            , "ZUUM"
            , "Teesso"
            , "mobiistar"
            , "HOTWAV"
            , "VANZO"
            , "WIKO"
            , "Teesso"};

    // Whether the device brand is one of array_device
    public static boolean checkdevice() {
        String manufacturer = Build.BRAND;
        boolean matched = false;
        try {
            // A linear scan that breaks at the first match, so duplicate entries do not change the
            // result.
            for (int i = 0; i < array_device.length; i++) {
                if (manufacturer.equalsIgnoreCase(array_device[i])) {
                    matched = true;
                    break;
                }
            }
        } catch (Exception e) {
        }
        return matched;
    }
}
