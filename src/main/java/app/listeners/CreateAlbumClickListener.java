/*
 * Creates a named album from the text field on click, after a limit check driven by the stored
 * expire_state preference. A new name is put into the activity's data store map and saved. The
 * new-album panel is then hidden, the list is refilled and a file count change broadcast is sent.
 * A duplicate name is refused with a toast. An analytics event is logged for every non-empty name,
 * whether or not the album was created, but not when the limit check returns early.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.datastore.PlayDataStore;
import com.example.ffmpeg_test.AlbumListActivity;
import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.Analytics;

import java.util.AbstractMap;

public final class CreateAlbumClickListener implements View.OnClickListener {
    public final EditText nameEdit;
    public final AlbumListActivity activity;

    public CreateAlbumClickListener(AlbumListActivity activity, EditText nameEdit) {
        this.activity = activity;
        this.nameEdit = nameEdit;
    }

    @Override
    public final void onClick(View view) {
        // When expire_state is 1, creation is refused once one album exists.
        int expireState = PlayDataStore.getInstance().getPrefInt("expire_state", 0);
        if (expireState == 1) {
            // A null map counts as empty, so the limit applies only when at least one album is
            // already stored.
            AbstractMap existingAlbums = activity.dataStore.loadAlbums();
            if (existingAlbums != null && existingAlbums.size() >= 1) {
                AppUtil.showMessage(activity.appContext, "非vip用户只能创建一个合集 请升级为Pro版");
                return;
            }
        }

        String name = nameEdit.getText().toString();
        if (name.length() == 0) {
            Toast.makeText(activity.appContext, "请输入名字", 0).show();
        } else {
            PlayDataStore playDataStore = activity.dataStore;
            playDataStore.ensureAlbums();
            boolean created;
            // Names are compared exactly as typed, so "a" and "a " are different albums; an
            // existing key leaves the stored album untouched and nothing is saved.
            if (playDataStore.albums.containsKey(name)) {
                created = false;
            } else {
                PlayDataStore.Album album = new PlayDataStore.Album(name);
                playDataStore.albums.put(name, album);
                playDataStore.saveAlbums();
                created = true;
            }

            if (created) {
                Toast.makeText(activity.appContext, "创建成功 " + name, Toast.LENGTH_SHORT).show();
                nameEdit.setText("");
                activity.findViewById(R.id.panel_new_album).setVisibility(View.INVISIBLE);
                activity.adapter.clearItems();
                activity.loadAlbums();
                Intent intent = new Intent("ActionFileCountChange");
                activity.sendBroadcast(intent);
            } else {
                Toast.makeText(activity.appContext, "创建失败，该专辑名已存在 " + name, Toast.LENGTH_SHORT).show();
            }

            Analytics.logEvent("create_album", name);
        }
    }
}
