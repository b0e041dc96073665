/*
 * Checks a set of runtime permissions and, when any is missing, asks the user through the
 * activity's result registry instead of onRequestPermissionsResult. The caller's request code is
 * handed back to the listener, which hears accept or cancel for that request.
 */
package hp.soft.solution.cachejunk.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import java.util.Map;

public class PermissionUtils {

    /**
     * Both callbacks get back the requestCode passed to requestStoragePermission, so one listener
     * can serve several requests.
     */
    public interface OnRequestPermissionsResult {
        void permissionAccept(int requestCode);

        void permissionCancel(int requestCode);
    }

    /**
     * Accepts at once when every permission is held; otherwise asks the user and reports the
     * answer. The answer comes back through the activity's result registry, so the activity needs
     * no onRequestPermissionsResult of its own.
     */
    public static void requestStoragePermission(Activity activity, String[] permissions, final int requestCode,
                                                final OnRequestPermissionsResult listener) {
        // Every permission is checked without breaking early; an empty array leaves granted true
        // and accepts at once.
        boolean granted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            listener.permissionAccept(requestCode);
            return;
        }
        // A one-element array lets the callback reach the launcher, which does not exist yet when
        // the lambda is built.
        final ActivityResultLauncher<?>[] launcher = new ActivityResultLauncher<?>[1];
        // The cast throws ClassCastException for an activity that is not a ComponentActivity; the
        // key includes requestCode so different requests get separate entries.
        ActivityResultLauncher<String[]> request = ((ComponentActivity) activity).getActivityResultRegistry().register(
                "PermissionUtils" + requestCode, new ActivityResultContracts.RequestMultiplePermissions(),
                (Map<String, Boolean> result) -> {
                    // A launcher registered without a lifecycle owner stays until unregistered, so
                    // it is dropped on its first answer.
                    launcher[0].unregister();
                    // An empty result counts as cancel, and so does any single denied permission.
                    if (!result.isEmpty() && !result.containsValue(false)) {
                        listener.permissionAccept(requestCode);
                    } else {
                        listener.permissionCancel(requestCode);
                    }
                });
        // Set before launch so the callback always finds it.
        launcher[0] = request;
        request.launch(permissions);
    }
}
