/*
 * Opens a one-item drop-down under the tapped view. A plain tap on the item does nothing; only a
 * long press runs the delete. The long press deletes each recorded file that exists on disk and
 * drops it from FileScanner. It then clears the stored record list and the activity's adapter, and
 * broadcasts ActionFileCountChange. An exception stops these steps where it happens, and the menu
 * is dismissed after the try block either way.
 */
package com.example.ffmpeg_test;

import android.view.View;

import app.datastore.FileScanner;
import app.datastore.PlayDataStore;
import app.dialog.MenuPopup;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

public final class DeleteAllClickListener
implements View.OnClickListener {
    /**
     * The activity owns the adapter that is cleared once the files are deleted.
     */
    public final RecordFileActivity activity;

    public DeleteAllClickListener(RecordFileActivity recordFileActivity) {
        this.activity = recordFileActivity;
    }

    @Override
    public final void onClick(View view) {
        final MenuPopup menuPopup = new MenuPopup(this.activity, null);
        ArrayList<MenuAdapter.MenuItem> arrayList = new ArrayList<MenuAdapter.MenuItem>();
        arrayList.add(new MenuAdapter.MenuItem("\u957f\u6309\u5168\u90e8\u5220\u9664", "remove_all", R.mipmap.icon_del));
        menuPopup.listener = new MenuPopup.MenuItemListener(){

            @Override
            public final void onItemClick(int n) {
            }

            @Override
            public final void onItemLongClick(int n) {
                LinkedList<String> linkedList = PlayDataStore.getInstance().getRecords();
                int i = 0;
                try {
                    // Only files that still exist are deleted and removed from the scanner, which
                    // saves its list each time.
                    for (; i < linkedList.size(); ++i) {
                        String string2 = linkedList.get(i);
                        File file = new File(string2);
                        if (file.exists()) {
                            file.delete();
                            FileScanner.removeFile(string2, true);
                        }
                    }
                    // The stored records are cleared only after the loop, so an exception in the
                    // loop leaves the store's list as it was.
                    PlayDataStore.getInstance().clearRecords();
                    DeleteAllClickListener.this.activity.adapter.clearItems();
                    DeleteAllClickListener.this.activity.adapter.notifyDataSetChanged();
                    // Other parts of the app hear of the changed file count through this
                    // broadcast.
                    DeleteAllClickListener.this.activity.sendBroadcast(new android.content.Intent("ActionFileCountChange"));
                }
                catch (Exception exception) {
                    exception.printStackTrace();
                }
                menuPopup.dismiss();
            }
        };
        menuPopup.populate(arrayList);
        menuPopup.setSize(160.0f, (float)arrayList.size() * 45.5f);
        menuPopup.showAsDropDown(view);
    }

}
