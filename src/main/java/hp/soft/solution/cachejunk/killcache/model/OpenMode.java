package hp.soft.solution.cachejunk.killcache.model;

/**
 * How a listing is made: FILE lists one directory of the file system, CUSTOM a category chosen by
 * its code (see LoadFilesListTask).
 */
public enum OpenMode {
    FILE,
    CUSTOM
}
