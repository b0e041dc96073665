package hp.soft.solution.cachejunk.constans;

import hp.soft.solution.cachejunk.killcache.model.OpenMode;

/**
 * One entry of a file listing: its name, path, size in bytes (-1 when unknown), last-modified
 * time, permission text ("rwx" style), link target ("" when none), directory flag and the mode
 * it was listed in.
 */
public class HybridFileParcelable {
    private final String name;
    private final String path;
    private final long size;
    private final long date;
    private final String permission;
    private final String link;
    private final boolean directory;
    private final OpenMode mode;

    public HybridFileParcelable(String name, String path, long size, long date, String permission,
                                String link, boolean directory, OpenMode mode) {
        this.name = name;
        this.path = path;
        this.size = size;
        this.date = date;
        this.permission = permission;
        this.link = link;
        this.directory = directory;
        this.mode = mode;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public long getDate() {
        return date;
    }

    public String getPermission() {
        return permission;
    }

    public String getLink() {
        return link;
    }

    public boolean isDirectory() {
        return directory;
    }

    public OpenMode getMode() {
        return mode;
    }
}
