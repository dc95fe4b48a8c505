// Stand-in for the XXPermissions library (com.hjq.permissions), which is not served on Maven
// Central. The callback of XXPermissions.request, written from the app's call sites.
package com.hjq.permissions;

import java.util.List;

public interface OnPermission {

    /** Every asked permission is granted (isAll is then true). */
    void hasPermission(List<String> granted, boolean isAll);

    /** Some asked permissions are denied; quick tells whether none was asked in a dialog. */
    void noPermission(List<String> denied, boolean quick);
}
