package hp.soft.solution.cachejunk.constans;

/**
 * The byte total of one group of junk.
 */
public class JunkGroup {
    private long size;

    public long getSize() {
        return size;
    }
}
