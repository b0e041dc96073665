/*
 * Implements the permission result callback with accept and cancel handlers that both do nothing.
 */
package hp.soft.solution.cachejunk.ui

import hp.soft.solution.cachejunk.utils.PermissionUtils

private class FanPermissionCallback :
    PermissionUtils.OnRequestPermissionsResult {
    override fun permissionAccept(requestCode: Int) {}
    override fun permissionCancel(requestCode: Int) {}
}
