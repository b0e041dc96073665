/*
 * Lists the file categories, and toString gives each one a numeric string code, so name() and
 * toString() differ. The codes do not follow declaration order: recent is "5", recently "6" and
 * archive "7". Duplicate, large_file and download jump to 17, 18 and 19.
 */
package hp.soft.solution.cachejunk.killcache.utils;

public enum TypeFile {
    image,
    video,
    audio,
    doc,
    apk,
    archive,
    recently,
    recent,
    duplicate,
    large_file,
    download;

    @Override
    public String toString() {
        switch (this) {
            case image:
                return "0";
            case video:
                return "1";
            case audio:
                return "2";
            case doc:
                return "3";
            case apk:
                return "4";
            case recently:
                return "6";
            case recent:
                return "5";
            case archive:
                return "7";
            case duplicate:
                return "17";
            case large_file:
                return "18";
            case download:
                return "19";
        }
        // Each of the eleven constants has a case, so none of them reaches this empty string. A
        // constant added without a case would get it.
        return "";
    }
}
