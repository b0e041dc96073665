/*
 * Holds one list of FileWithDetail entries behind a getter and setter; the setter stores the
 * caller's list reference directly.
 */
package hp.soft.solution.cachejunk.constans;

import hp.soft.solution.cachejunk.killcache.model.FileWithDetail;

import java.util.List;

public class GroupFileDup{
    List<FileWithDetail> fileWithDetails;

    public List<FileWithDetail> getFileWithDetails() {
        return fileWithDetails;
    }

    public void setFileWithDetails(List<FileWithDetail> fileWithDetails) {
        this.fileWithDetails = fileWithDetails;
    }
}
