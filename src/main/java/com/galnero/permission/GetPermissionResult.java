/*
 * Outcome of BaseAppCompatActivity's permission request: all granted, or refused.
 */
package com.galnero.permission;

public interface GetPermissionResult {

    void resultPermissionSuccess();

    void resultPermissionRevoked();
}
