/*
 * Lets a permission request report back with a grant, a list of denials, or both.
 */
package permission;

import java.util.List;

/**
 * Result of a permission request: the denied permissions (permanent when the system will not ask
 * again), or the grant.
 */
public interface PermissionCallback {
    void onDenied(List<String> permissions, boolean permanent);

    void onGranted(boolean allGranted);
}
