package com.zaltero.uiextensions;

/**
 * PermissionRequester requires the related permissions for some operations.
 */
public interface PermissionRequester {
    /**
     * The result listener interface will get the permission result of the specified permission.
     */
    interface PermissionResultListener {
        /**
         * The permission request result.
         *
         * @param granted true means the permission is granted, or false means the permission is not granted.
         */
        void onResult(boolean granted);
    }

    /**
     * To request one permission or multiple permissions.
     *
     * @param permission               A permission string to request.
     * @param permissions              A collection of permissions to request.
     * @param permissionResultListener A callback handler that receives the result.
     */
    void requestPermissions(boolean requestCode, String permission, String[] permissions, PermissionResultListener permissionResultListener);
}
