package com.l30.api.permission;

/**
 * Called once for each requested permission, in request order.
 */
public interface IPermissionGrantCallback {
    /**
     * 权限申请结果
     * @param permission
     * @param grantResult
     * @param neverAskAgain 不再询问
     */
    void onPermissionGrantedResult(String permission, int grantResult, boolean neverAskAgain);
}
