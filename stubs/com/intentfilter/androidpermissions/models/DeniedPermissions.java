/*
 * Replacement for android-permissions' DeniedPermissions (the library is served by no registry):
 * the names of the permissions that were not granted.
 */
package com.intentfilter.androidpermissions.models;

import java.util.ArrayList;
import java.util.Collection;

public class DeniedPermissions extends ArrayList<String> {
    public DeniedPermissions(Collection<String> permissions) {
        super(permissions);
    }
}
