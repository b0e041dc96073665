/*
 * Mutable holder for one installed app's details, with a getter and a setter for each field and no
 * other logic. Fields stay at their Java defaults (null, 0, false) until set, so a reader cannot
 * tell a field that was never filled from a real zero or false. Nothing here checks values or
 * keeps fields in step with each other.
 */
package hp.soft.solution.cachejunk.constans;

import android.graphics.drawable.Drawable;

/**
 * One installed app as the clean lists show it. pkgSize is the app's package size in bytes.
 */
public class AppInfo {
    /**
     * Holds the Drawable itself, so the icon stays referenced for as long as this object does.
     */
    private Drawable appIcon;
    private String appName;
    private String packname;
    private String version;
    private long pkgSize;
    /**
     * Kept apart from pkgSize; nothing here adds the two together.
     */
    private long cacheSize;
    private int uid;
    private boolean inRom;
    private boolean userApp;
    private long firstInstall;
    private long lastupdate;
    /**
     * Starts false, so a new AppInfo is unchecked, unlike AppListModel.AppInfo, whose rows start
     * selected.
     */
    private boolean selected;

    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackname() {
        return packname;
    }

    public void setPackname(String packname) {
        this.packname = packname;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public long getPkgSize() {
        return pkgSize;
    }

    public void setPkgSize(long pkgSize) {
        this.pkgSize = pkgSize;
    }

    public long getCacheSize() {
        return cacheSize;
    }

    public void setCacheSize(long cacheSize) {
        this.cacheSize = cacheSize;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    /**
     * These boolean getters are named get rather than is, so Kotlin callers read them as the
     * properties inRom and userApp.
     */
    public boolean getInRom() {
        return inRom;
    }

    public void setInRom(boolean inRom) {
        this.inRom = inRom;
    }

    public boolean getUserApp() {
        return userApp;
    }

    public void setUserApp(boolean userApp) {
        this.userApp = userApp;
    }

    public long getFirstInstall() {
        return firstInstall;
    }

    public void setFirstInstall(long firstInstall) {
        this.firstInstall = firstInstall;
    }

    public long getLastupdate() {
        return lastupdate;
    }

    public void setLastupdate(long lastupdate) {
        this.lastupdate = lastupdate;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
