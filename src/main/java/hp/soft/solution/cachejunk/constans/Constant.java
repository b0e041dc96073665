/*
 * Gathers app-wide constants: byte thresholds for large files, string keys, image extension
 * patterns, request and notification codes, and shared static Vibrator and MediaPlayer slots. The
 * key constants hold only strings; whatever reads or writes under them must use the exact string
 * value, not the constant's name. checkdevice reads Build.BRAND and compares it, ignoring case,
 * against a fixed list of brand names written out inline.
 */
package hp.soft.solution.cachejunk.constans;

import android.media.MediaPlayer;
import android.os.Build;
import android.os.Vibrator;

public class Constant {
    /**
     * Byte limits are computed in int arithmetic. For example, 200 * 1024 * 1024 = 209,715,200 and
     * the largest, 500 * 1024 * 1024, is 524,288,000. A factor of 2048 or more would pass
     * Integer.MAX_VALUE and wrap negative.
     */
    public static final int SIZE_LARGR_FILE_ALL = 200 * 1024 * 1024;
    public static final int SIZE_LARGR_FILE_PHOTO = 10 * 1024 * 1024;
    public static final int SIZE_LARGR_FILE_AUDIO = 15 * 1024 * 1024;
    public static final int SIZE_LARGR_FILE_VIDEO = 500 * 1024 * 1024;
    /**
     * "_id" is the row ID column name that Android content providers and cursors use.
     */
    public static final String COLUMN_ID = "_id";
    public static final String PHONE_COOLER_RANDOM = "PHONE_COOLER_RANDOM";
    public static final String TOTAL_JUNK_CLEAN = "TOTAL_JUNK_CLEAN";
    public static final String LASTTIME_JUNKFILE = "LASTTIME_JUNKFILE";
    public static final String TOTAL_RAM_CLEAN = "TOTAL_RAM_CLEAN";
    public static final String LASTTIME_RAM = "LASTTIME_RAM";
    public static final String STOP_TIME_CHARGE = "STOP_TIME_CHARGE";
    public static final String START_TIME_CHARGE = "START_TIME_CHARGE";
    public static final String STOP_CHARGE = "STOP_CHARGE";
    public static final String START_CHARGE = "START_CHARGE";
    public static final String STOP_AMPE = "STOP_AMPE";
    public static final String STOP_TIME_CHARGE_OVERLOAD = "STOP_TIME_CHARGE_OVERLOAD";
    public static final String START_AMPE = "START_AMPE";
    public static final String START_TIME_CHARGE_OVERLOAD = "START_TIME_CHARGE_OVERLOAD";
    public static final String PERCENT_RAM = "PERCENT_RAM";
    public static final String LASTTIME_COOLDOWN = "LASTTIME_COOLDOWN";
    public static final String CHARGE_STATUS = "CHARGE_STATUS";
    public static final String BATTERT_CHARGE_HISTORY = "BATTERT_CHARGE_HISTORY";
    public static final String COUNT_CHARGENORMAL = "COUNT_CHARGENORMAL";
    public static final String COUNT_CHARGEOVERLOAD = "COUNT_CHARGEOVERLOAD";
    public static final String COUNT_CHARGEFULL = "COUNT_CHARGEFULL";
    public static final String SHOW_ADS = "SHOW_ADS";
    public static final String SETTING_CHARGE = "SETTING_CHARGE";
    public static final String SETTING_BATT_LV = "SETTING_BATT_LV";
    public static final String SETTING_BAOPINDAY = "SETTING_BAOPINDAY";
    public static final String SETTING_CF = "SETTING_CF";
    public static final String CHIBAOPINDAY1Lan = "CHIBAOPINDAY1Lan";
    /**
     * Several values differ from their constant names; for example, GIOSD holds "GIOSDs" with a
     * trailing s. Lookups match on the string value, so editing a value stops it matching anything
     * saved under the old string.
     */
    public static final String GIOSD = "GIOSDs";
    public static final String PHUTSD = "PHUTSDs";
    public static final String GIOSAC = "GIOSACs";
    public static final String PHUTSAC = "PHUTSACs";
    public static final String time1 = "time1";
    public static final String time2 = "time2";
    public static final String TIMEMAX = "TIMEMAXs";
    public static final String TIMEMIN = "TIMEMINs";
    public static final String TIMEINCRETE = "TIMEINCRETE";
    public static final String PINDAY_TIME_START = "PINDAY_START";
    public static final String TONGGIOSD = "TONGGIOSDs";
    public static final String TONG_GIO_SAC = "TONG_GIO_SAC";
    public static final String CHI_PUT_1_LAN_THOI_GIAN = "CHI_PUT_1_LAN_THOI_GIAN";
    public static final String PUT_1_LAN_THOI_GIAN_OVERLOAD = "PUT_1_LAN_THOI_GIAN_OVERLOAD";
    public static final String MUCPINHIENTAI = "MUCPINHIENTAI";
    public static final String CHECK_SAC_DC_CAM_HAY_KHONG = "CHECK_SAC_DC_CAM_HAY_KHONG";
    public static final String OPTIMIZE_CHARGE = "OPTIMIZE_CHARGE";
    public static final String CHECK_SHOW_HISTORY = "CHECK_SHOW_HISTORY";
    /**
     * Each pattern starts with %, which in an SQL LIKE pattern matches any prefix, so "%jpg"
     * matches any text that ends in jpg.
     */
    public static final String[] TYPE_IMAGE = {"%jpg", "%png", "%jpeg"};
    public static final String ACTION_USAGE_ACCESS_SETTINGS = "ACTION_USAGE_ACCESS_SETTINGS";
    /**
     * This is the platform's connectivity-change broadcast action string.
     */
    public static final String INTENT_FILTER = "android.net.conn.CONNECTIVITY_CHANGE";
    public static final String CHECK_NGAT_KET_NOI = "CHECK_NGAT_KET_NOI";
    public static final String BATTERY_MODE = "BATTERY_MODE";
    public static final String IN_APP = "IN_APP";
    /**
     * Unlike the final constants above, these codes are plain static ints and any code can
     * reassign them at runtime.
     */
    public static int ID_THONG_BAO_SAC_PIN=437;
    public static int REQUEST_CODE_DUPLICATE_IMAGE = 434;
    public static int REQUEST_CODE_DUPLICATE_IMAGE_BACK = 433;
    public static int REQUEST_CODE_PREVIEW_IMAGE = 100;
    public static int REQUEST_CODE_LARGE_IMAGE_BACK = 435;
    public static int REQUEST_CODE_LARGE_IMAGE = 436;




    /**
     * Notification IDs. A second post with the same ID updates the existing notification instead
     * of adding another.
     */
    public static final int NOTIFICATION_BAOPINDAY=321;
    public static final int NOTIFICATION_RAM=3213;
    public static int NOTIFICATION_NHIETDO=438;
    public static int NOTIFICATION_THONGTINPIN=200;



    /**
     * Shared static slots that start out null. Nothing in this class assigns them, so callers must
     * null-check before use.
     */
    public static  Vibrator v = null;
    public static MediaPlayer player=null;



    // Whether the device brand is one of the listed brands
    public static boolean checkdevice(){
       // BRAND is read fresh on each call and nothing is cached.
       String manufacturer = Build.BRAND;
        boolean matched=false;
        // Any exception, such as BRAND being null, is swallowed and leaves matched false.
        try {
            // The || chain stops at the first equal name. Case is ignored, but spelling, hyphens
            // and spaces must match exactly.
            if (manufacturer.equalsIgnoreCase("myPhone")||manufacturer.equalsIgnoreCase("STK")
                    ||manufacturer.equalsIgnoreCase("Lanix")||manufacturer.equalsIgnoreCase("Positivo")
                    ||manufacturer.equalsIgnoreCase("CUBOT")||manufacturer.equalsIgnoreCase("OUKITEL")
                    ||manufacturer.equalsIgnoreCase("TP-LINK")||manufacturer.equalsIgnoreCase("teksun")
                    ||manufacturer.equalsIgnoreCase("FISE")||manufacturer.equalsIgnoreCase("oppo")
                    ||manufacturer.equalsIgnoreCase("realme")||manufacturer.equalsIgnoreCase("xiaomi")||manufacturer.equalsIgnoreCase("Honor")
                    ||manufacturer.equalsIgnoreCase("MobiWire")||manufacturer.equalsIgnoreCase("Bmobile")||manufacturer.equalsIgnoreCase("Zelumobile")
                    ||manufacturer.equalsIgnoreCase("Coolpad")||manufacturer.equalsIgnoreCase("SKYWORTH")||manufacturer.equalsIgnoreCase("UNONU")
                    ||manufacturer.equalsIgnoreCase("magcomm")

                    ||manufacturer.equalsIgnoreCase("ragentek")
                    ||manufacturer.equalsIgnoreCase("YEZZ")
                    ||manufacturer.equalsIgnoreCase("ZUUM")
                    ||manufacturer.equalsIgnoreCase("Teesso")
                    ||manufacturer.equalsIgnoreCase("mobiistar")
                    ||manufacturer.equalsIgnoreCase("HOTWAV")
                    ||manufacturer.equalsIgnoreCase("VANZO")
                    ||manufacturer.equalsIgnoreCase("WIKO")
                    ||manufacturer.equalsIgnoreCase("Teesso"))
                matched=true;
        }catch (Exception e){}
        return matched;
    }


}
