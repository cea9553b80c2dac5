/*
 * Reacts to tab changes on the home screen. Selecting the tab at position 1 asks for storage
 * permission and reports a refusal or partial grant by toast. Every selection then recolors the
 * first three tabs' custom views so that only the chosen one is highlighted. Reselecting a tab or
 * leaving one does nothing.
 */
package app.listeners;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.example.ffmpeg_test.HomeActivity;
import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.Util.AppUtil;
import permission.PermissionCallback;
import permission.PermissionHelper;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

public final class HomeTabSelectListener implements TabLayout.OnTabSelectedListener {
    public final HomeActivity activity;

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabSelected(TabLayout.Tab selectedTab) {
        int position = selectedTab.getPosition();
        // Only selecting position 1 triggers the permission request; every other position goes
        // straight to restyling.
        if (position == 1) {
            AppUtil.requestStoragePermission(this.activity, new PermissionCallback() {
                @Override
                public void onDenied(List<String> permissions, boolean permanent) {
                    // On a permanent denial, the denied list is passed on along
                    // with a toast asking for a manual grant.
                    if (permanent) {
                        Toast.makeText(HomeTabSelectListener.this.activity.activity, "被永久拒绝授权，请手动授予读写文件权限", Toast.LENGTH_SHORT).show();
                        PermissionHelper.openSettings(HomeTabSelectListener.this.activity.activity, permissions);
                        return;
                    }
                    // A refusal that is not permanent only shows a failure toast, so the request
                    // is made again the next time tab 1 is selected.
                    Toast.makeText(HomeTabSelectListener.this.activity.activity, "获取读写文件权限失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onGranted(boolean allGranted) {
                    String str = "获取读写文件";
                    String str2 = "成功";
                    // Nothing is shown when all permissions are granted; a partial grant shows a
                    // toast built from the two fragments, saying part of the file read/write
                    // permission was obtained.
                    if (!allGranted) {
                        Toast.makeText(HomeTabSelectListener.this.activity.getBaseContext(), str + "部分权限" + str2, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        // The loop stops at the first missing tab, so with fewer than three tabs only those
        // present are styled. A tab without a custom view is skipped, and a missing text or icon
        // child is skipped on its own.
        for (int index = 0; index < 3; index++) {
            TabLayout.Tab tab = this.activity.tabLayout.getTabAt(index);
            if (tab == null) {
                break;
            }
            View view = tab.getCustomView();
            if (view != null) {
                TextView textView = (TextView) view.findViewById(R.id.text_desc);
                ImageView imageView = (ImageView) view.findViewById(R.id.pic_desc);
                // Example: selecting position 2 gives tab 2 yellow text and a fully opaque icon,
                // while tabs 0 and 1 get grey text and half-transparent icons.
                if (position == index) {
                    if (textView != null) {
                        HomeActivity homeActivity = this.activity;
                        textView.setTextColor(ContextCompat.getColor(homeActivity, R.color.Yellow50));
                    }
                    if (imageView != null) {
                        imageView.setAlpha(1.0f);
                    }
                } else {
                    if (textView != null) {
                        HomeActivity homeActivity2 = this.activity;
                        textView.setTextColor(ContextCompat.getColor(homeActivity2, R.color.Grey400));
                    }
                    if (imageView != null) {
                        imageView.setAlpha(0.5f);
                    }
                }
            }
        }
    }

    public HomeTabSelectListener(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }
}
