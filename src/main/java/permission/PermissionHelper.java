/*
 * Callers collect names with permission() and then call request(), which either answers at once or
 * hands the names and callback to a RequestFragment through its public fields. The fragment asks
 * in onCreate, splits the answers into granted and denied, and removes itself. Only then does it
 * call the callback, so each request lasts one fragment's lifetime.
 */
package permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks for runtime permissions and reports the result to a PermissionCallback. Permissions already
 * held are reported at once; the others are asked through a headless fragment.
 */
public final class PermissionHelper {
    /**
     * On API 33 and above the two media read permissions replace the external storage read and
     * write pair, and the choice is fixed when the class loads.
     */
    public static final String[] STORAGE = Build.VERSION.SDK_INT >= 33
            ? new String[]{"android.permission.READ_MEDIA_AUDIO", "android.permission.READ_MEDIA_VIDEO"}
            : new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    public final FragmentActivity activity;
    public final List<String> permissions = new ArrayList<>();

    public PermissionHelper(FragmentActivity activity) {
        this.activity = activity;
    }

    public PermissionHelper permission(String... names) {
        permissions.addAll(Arrays.asList(names));
        return this;
    }

    /**
     * Returns true for an empty list, so request() with no names calls onGranted(true) at once.
     */
    public static boolean hasPermissions(Context context, String... names) {
        for (String name : names) {
            if (ContextCompat.checkSelfPermission(context, name) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    public void request(PermissionCallback callback) {
        if (hasPermissions(activity, permissions.toArray(new String[0]))) {
            callback.onGranted(true);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = permissions.toArray(new String[0]);
        fragment.callback = callback;
        // When any name is missing, the whole set is asked again, held names included.
        // commitAllowingStateLoss lets the fragment be added even after the activity has saved its
        // state.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "permission_request").commitAllowingStateLoss();
    }

    // Opens the app's page in the system settings, where denied permissions can be granted.
    public static void openSettings(Context context, List<String> permissions) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static final class RequestFragment extends Fragment {
        public String[] permissions;
        public PermissionCallback callback;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A fragment that the framework re-creates from saved state has null fields, so it
            // asks for nothing.
            if (permissions != null) requestPermissions(permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
            List<String> denied = new ArrayList<>();
            boolean permanent = false;
            for (int i = 0; i < names.length; i++) {
                if (results[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(names[i]);
                    permanent |= !shouldShowRequestPermissionRationale(names[i]);
                }
            }
            if (getFragmentManager() != null) getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (callback == null) return;
            // With two names and one denied, this calls onGranted(false) and then onDenied with
            // that one name. When all are denied only onDenied runs, and an empty result array
            // calls neither. permanent is true if any denied name gets no rationale.
            if (denied.size() < names.length && names.length > 0) callback.onGranted(denied.isEmpty());
            if (!denied.isEmpty()) callback.onDenied(denied, permanent);
        }
    }
}
