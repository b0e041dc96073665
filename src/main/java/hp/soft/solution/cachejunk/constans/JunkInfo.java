package hp.soft.solution.cachejunk.constans;

/**
 * One junk entry (a file or an empty folder) as the clean lists show it. Rows start unchecked.
 */
public class JunkInfo {
    private final String path;
    private final String name;
    private final long size;
    private boolean selected;

    public JunkInfo(String path, String name, long size) {
        this.path = path;
        this.name = name;
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
