/*
 * Callback that receives a single HybridFileParcelable through onFileFound.
 */
package hp.soft.solution.cachejunk.interfaces;

import hp.soft.solution.cachejunk.constans.HybridFileParcelable;

public interface OnFileFound {

    void onFileFound(HybridFileParcelable file);
}
