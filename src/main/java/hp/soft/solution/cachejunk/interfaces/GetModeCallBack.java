/*
 * Callback that delivers an OpenMode value to its registered caller.
 */
package hp.soft.solution.cachejunk.interfaces;

import hp.soft.solution.cachejunk.killcache.model.OpenMode;

public interface GetModeCallBack {

    void getMode(OpenMode mode);
}
