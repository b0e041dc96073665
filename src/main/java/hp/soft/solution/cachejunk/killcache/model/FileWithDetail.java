package hp.soft.solution.cachejunk.killcache.model;

import android.graphics.drawable.Drawable;

import java.io.File;

import hp.soft.solution.cachejunk.constans.JunkInfo;

/**
 * One file of a media listing. desc is its path, the title its file name and tempSize its size in
 * bytes. idFile is the MediaStore image id of a picture and finger its fingerprint, both used to
 * find similar pictures.
 */
public class FileWithDetail {
    private final String desc;
    public long tempSize;
    public OpenMode mode;
    public long idFile;
    public long finger;

    /**
     * The icon, permission, link, size text, directory and header flags and date of the listing
     * are taken but not kept: nothing reads them.
     */
    public FileWithDetail(Drawable icon, String path, String permission, String link, String size,
                          long tempSize, boolean isDirectory, boolean header, String date) {
        this.desc = path;
        this.tempSize = tempSize;
    }

    public String getDesc() {
        return desc;
    }

    public String getTitle() {
        return new File(desc).getName();
    }

    public JunkInfo mapWithJunkFile() {
        return new JunkInfo(desc, getTitle(), tempSize);
    }
}
