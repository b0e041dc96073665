/*
 * Callback that receives a list of FileWithDetail results through onAsyncTaskFinished.
 */
package hp.soft.solution.cachejunk.interfaces;

import hp.soft.solution.cachejunk.killcache.model.FileWithDetail;

import java.util.List;

public interface OnAsyncTaskFinished {

    void onAsyncTaskFinished(List<FileWithDetail> result);
}
