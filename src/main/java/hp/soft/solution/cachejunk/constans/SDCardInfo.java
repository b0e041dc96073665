/*
 * Holds total and free amounts as public, unvalidated long fields.
 */
package hp.soft.solution.cachejunk.constans;

public class SDCardInfo {
    public long total, free;
}
