package hp.soft.solution.cachejunk.helper;

import java.io.File;

import hp.soft.solution.cachejunk.constans.HybridFileParcelable;
import hp.soft.solution.cachejunk.interfaces.GetModeCallBack;
import hp.soft.solution.cachejunk.interfaces.OnFileFound;
import hp.soft.solution.cachejunk.killcache.model.OpenMode;

/**
 * Describes files of the file system as HybridFileParcelable records.
 */
public class RootHelper {

    /**
     * Reports each entry of the directory at path, skipping hidden ones unless showHidden. The app
     * has no root access, so root is not used: the listing is always a plain FILE listing, and
     * the mode callback is told so.
     */
    public static void getFiles(String path, boolean root, boolean showHidden, GetModeCallBack getModeCallBack, OnFileFound onFileFound) {
        getModeCallBack.getMode(OpenMode.FILE);
        File[] files = new File(path).listFiles();
        if (files == null) return;
        for (File file : files) {
            HybridFileParcelable baseFile = generateBaseFile(file, showHidden);
            if (baseFile != null) onFileFound.onFileFound(baseFile);
        }
    }

    /**
     * Null for a hidden file when showHidden is false. A directory gets size 0.
     */
    public static HybridFileParcelable generateBaseFile(File x, boolean showHidden) {
        if (x.isHidden() && !showHidden) return null;
        String permission = (x.canRead() ? "r" : "-") + (x.canWrite() ? "w" : "-") + (x.canExecute() ? "x" : "-");
        return new HybridFileParcelable(x.getName(), x.getPath(), x.isDirectory() ? 0 : x.length(),
                x.lastModified(), permission, "", x.isDirectory(), OpenMode.FILE);
    }
}
