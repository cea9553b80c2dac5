/*
 * Builds one of three file lists, chosen by the constructor's mode, and handles taps on its rows.
 * onCreateView gathers paths from PlayDataStore, keeps those the FileScanner media map knows, and
 * adds one row per kept path. It also sets the context, adapter and dataStore fields that every
 * click callback reads, so it must run before any of them. Row taps and menu choices remove rows.
 * The more button either broadcasts the file path or, in mode 2, opens a dialog of saved parts
 * whose PartListListener sends A-B loop broadcasts.
 */
package com.example.ffmpeg_test;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.PartAdapter;

import app.datastore.FileScanner;
import app.datastore.PlayDataStore;
import app.dialog.BaseDialog;
import app.dialog.MenuPopup;
import strings.StringTable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Objects;

public final class AudioFileListFragment extends Fragment implements FileListAdapter.FileItemListener {
    public Context context;
    public FileListAdapter adapter;
    public PlayDataStore dataStore = null;
    /**
     * Fixed at construction. It picks the path source, the row layout, the row text and what the
     * more button does.
     */
    public int mode;

    public AudioFileListFragment(int n) {
        this.mode = n;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.context = this.getContext();
        View view = layoutInflater.inflate(R.layout.fragment_audio, viewGroup, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list_file_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        // Only mode 1 uses the recent-file row layout; modes 2 and 3 use the adapter's default
        // layout.
        this.adapter = this.mode == 1 ? new FileListAdapter(this.context, R.layout.recent_file_view_item) : new FileListAdapter(this.context);
        this.adapter.setPlayMode(2, this.mode);
        recyclerView.setAdapter(this.adapter);
        // The fragment receives row taps, more-button taps and menu choices through
        // FileItemListener.
        this.adapter.listener = this;
        this.dataStore = PlayDataStore.getInstance();
        this.dataStore.getPlayInfo("last_file");
        LinkedList<String> paths = new LinkedList<>();
        // 1: recent files, 2: files with saved parts, 3: files with marked segments
        switch (this.mode) {
            // Any other mode leaves the path list empty, so no rows are shown.
            default: {
                break;
            }
            // Mode 3 starts from the recent-file list, and the loop below keeps only files that
            // have marked segments.
            case 3: {
                paths = this.dataStore.loadRecentFiles();
                break;
            }
            case 2: {
                PlayDataStore store = this.dataStore;
                store.loadPlayParts();
                paths = new LinkedList<>();
                // Paths are the keys of playParts, which loadPlayParts fills just before this
                // loop; their order is the map's order.
                for (String path : store.playParts.keySet()) {
                    paths.add(path);
                }
                break;
            }
            case 1: {
                paths = this.dataStore.loadRecentFiles();
            }
        }
        if (paths != null && paths.size() != 0) {
            // getMediaFiles(false) gives the scanner's files keyed by path. A null or empty map
            // leaves the list empty and skips the refresh.
            LinkedHashMap<String, FileScanner.MediaFileInfo> mediaFiles = FileScanner.getMediaFiles(false);
            if (mediaFiles != null && mediaFiles.size() != 0) {
                // Walking from the last index to the first puts the last stored path at the top of
                // the list.
                for (int i = paths.size() - 1; i >= 0; --i) {
                    String path = paths.get(i);
                    FileScanner.MediaFileInfo info = mediaFiles.get(path);
                    // Paths missing from the scanner map get no row.
                    if (info == null) continue;
                    int iconRes = AppUtil.isVideoFile(path) ? R.mipmap.movie : R.mipmap.mp3;
                    FileListAdapter.RecentFileItem item = new FileListAdapter.RecentFileItem(info.path, iconRes);
                    // The play stats are in seconds and are multiplied by 1000 so formatTime gets
                    // milliseconds, the same unit as info.duration.
                    PlayDataStore.DayStat stat = this.dataStore.getPlayStat(path);
                    int today = stat.today;
                    int total = stat.total;
                    String[] texts = StringTable.values;
                    long todayMs = today * 1000;
                    long totalMs = total * 1000;
                    // The row text joins fixed StringTable entries with the file length, today's
                    // play time and the total play time.
                    String desc = texts[45] + AppUtil.formatTime(info.duration, 0) + texts[57] + AppUtil.formatTime(todayMs, 0) + texts[58] + AppUtil.formatTime(totalMs, 0);
                    int currentMode = this.mode;
                    if (currentMode != 1) {
                        // In mode 3 the row text is the two play times plus the mark count. A file
                        // with no marks, or a null mark list, is left out of the list.
                        if (currentMode == 3) {
                            String markDesc = texts[57] + AppUtil.formatTime(todayMs, 0) + texts[58] + AppUtil.formatTime(totalMs, 0);
                            LinkedList marks = this.dataStore.readMarkSegments(path, info.duration);
                            if (marks != null && marks.size() > 0) {
                                desc = markDesc + "  \u6536\u85cf\u6bb5: " + marks.size();
                            } else {
                                continue;
                            }
                        }
                    } else {
                        // Played seconds as a percentage of the file's length, truncated. For
                        // example, 90 s played on a 180000 ms file gives 9000 / 181 = 49. The
                        // +1 keeps the divisor non-zero for files shorter than one second.
                        item.progress = total * 100 / (info.duration / 1000 + 1);
                    }
                    // Folder and description are set on every row that reaches this point,
                    // whatever the mode.
                    item.folder = info.folder;
                    item.description = desc;
                    this.adapter.addItem(item);
                }
                // One full refresh after all rows are added.
                this.adapter.notifyDataSetChanged();
            }
        }
        return view;
    }

    @Override
    public final boolean onItemLongClick(View view, int n) {
        // Returning false leaves the long press unconsumed.
        return false;
    }

    @Override
    public final void onItemClick(View view, final int n) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        String[] texts = StringTable.values;
        builder.setTitle(texts[47]);
        builder.setMessage(texts[50]);
        builder.setPositiveButton(texts[50], new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int which) {
                // The row is read when the button is pressed, using the position captured when the
                // dialog opened.
                String path = AudioFileListFragment.this.adapter.getItem(n).path;
                if (AudioFileListFragment.this.mode == 1) {
                    // Only mode 1 also removes the path from the store; in other modes the row is
                    // dropped from the adapter alone.
                    AudioFileListFragment.this.dataStore.removeRecent(path);
                }
                AudioFileListFragment.this.adapter.removeItem(n);
                Toast.makeText(AudioFileListFragment.this.context, StringTable.values[52], Toast.LENGTH_SHORT).show();
                dialogInterface.dismiss();
            }
        });
        // The negative button only closes the dialog.
        builder.setNegativeButton(texts[53], new DismissClickListener());
        builder.create().show();
    }

    @Override
    public final void onItemAction(int n, String action) {
    }

    @Override
    public final void onMoreClick(View view, int n) {
        // Item n is looked up before the branch because both paths need its path.
        FileListAdapter.FileItem fileItem = this.adapter.getItem(n);
        if (this.mode == 2) {
            Dialog dialog = new BaseDialog(this.getActivity(), R.layout.part_seg_dlg, 320, 350, false);
            RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.rv_part_list);
            PartAdapter partAdapter = new PartAdapter(this.getContext(), fileItem.path);
            this.getContext();
            recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
            recyclerView.setAdapter(partAdapter);
            // The listener keeps the fragment, the part adapter and this file item, so part taps
            // act on this file.
            partAdapter.callback = new PartListListener(this, partAdapter, fileItem);
            ArrayList<PlayDataStore.PlayPartSegment> parts = this.dataStore.getPlayParts(fileItem.path);
            if (parts != null && parts.size() > 0) {
                // The loop index is passed first to each PartItem; start, end and name come from
                // the stored segment.
                for (int i = 0; i < parts.size(); ++i) {
                    int startTime = parts.get(i).start;
                    int endTime = parts.get(i).end;
                    String name = parts.get(i).mark;
                    partAdapter.addItem(new PartAdapter.PartItem(i, startTime, endTime, 0, name));
                }
            }
            partAdapter.notifyDataSetChanged();
            dialog.show();
        } else {
            // Outside mode 2 the more button sends a FileListAction broadcast carrying the file
            // path.
            Intent intent = new Intent("FileListAction");
            intent.putExtra("file_path", fileItem.path);
            this.context.sendBroadcast(intent);
        }
    }

    @Override
    public final void onMenuItemSelected(int n, String subtext) {
        String path = this.adapter.getItem(n).path;
        // Only the "remove" subtext has an effect. It does what the confirmed removal in
        // onItemClick does, but without a dialog.
        if (subtext == "remove") {
            if (this.mode == 1) {
                this.dataStore.removeRecent(path);
            }
            this.adapter.removeItem(n);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    /**
     * Handles taps in the saved-parts dialog that onMoreClick opens, always for the one file it
     * was created with.
     */
    public static final class PartListListener
    implements PartAdapter.PartActionListener {
        public final AudioFileListFragment fragment;
        public final PartAdapter partAdapter;
        public final FileListAdapter.FileItem fileItem;

        public PartListListener(AudioFileListFragment audioFileListFragment, PartAdapter partAdapter, FileListAdapter.FileItem fileItem) {
            this.fragment = audioFileListFragment;
            this.partAdapter = partAdapter;
            this.fileItem = fileItem;
        }

        @Override
        public final void onItemLongPress() {
        }

        @Override
        public final void seekTo(int n) {
            // The chosen part row is marked selected and rebound before the broadcasts go out.
            this.partAdapter.selectItem(n);
            this.partAdapter.notifyItemChanged(n);
            // switch to the part's file first if another file is playing
            if (!Objects.equals(this.fragment.dataStore.getPlayInfo("last_file"), this.fileItem.path)) {
                Intent intent = new Intent("FileListAction");
                intent.putExtra("file_path", this.fileItem.path);
                intent.putExtra("intent_extra_file_action_no_back", 1);
                this.fragment.context.sendBroadcast(intent);
            }
            Intent intent = new Intent("ActionSetAB");
            // The part's start and end times are sent as the A and B points.
            intent.putExtra("intent_extra_set_aba", this.partAdapter.getItem(n).startTime);
            intent.putExtra("intent_extra_set_abb", this.partAdapter.getItem(n).endTime);
            this.fragment.context.sendBroadcast(intent);
        }

        /**
         * Offers two actions for part row n. Mark flags the row for editing; remove deletes the
         * segment from the store first and drops the row only if that succeeded.
         */
        @Override
        public final void showMoreMenu(View view, final int n) {
            final MenuPopup menuPopup = new MenuPopup(this.fragment.getActivity(), null);
            ArrayList<MenuAdapter.MenuItem> arrayList = new ArrayList<MenuAdapter.MenuItem>();
            arrayList.add(new MenuAdapter.MenuItem("\u6807\u6ce8", "mark", 0));
            arrayList.add(new MenuAdapter.MenuItem("\u5220\u9664", "remove", 0));
            menuPopup.populate(arrayList);
            menuPopup.setSize(80.0f, (float) arrayList.size() * 45.5f);
            menuPopup.listener = new MenuPopup.MenuItemListener() {
                @Override
                public final void onItemClick(int index) {
                    MenuAdapter.MenuItem menuItem = menuPopup.getItem(index);
                    String key;
                    if (menuItem != null) {
                        key = menuItem.subtext;
                    } else {
                        key = "";
                    }
                    if (key == "mark") {
                        PartAdapter.PartItem partItem = PartListListener.this.partAdapter.getItem(n);
                        if (partItem != null) {
                            // The flag is set on the item and the row is rebound, so the adapter
                            // can show it in its editing state.
                            partItem.editing = true;
                            PartListListener.this.partAdapter.notifyItemChanged(n);
                        }
                    } else {
                        if (key != "remove") {
                            return;
                        }
                        PartAdapter.PartItem partItem = PartListListener.this.partAdapter.getItem(n);
                        if (partItem != null) {
                            // The segment is found by file path, start and end. A null result
                            // leaves the list as it is and selects the other toast text.
                            PlayDataStore.PlayPartSegment removed = PartListListener.this.fragment.dataStore.removePlayPart(PartListListener.this.fileItem.path, partItem.startTime, partItem.endTime);
                            if (removed != null) {
                                PartAdapter adapter = PartListListener.this.partAdapter;
                                adapter.items.remove(n);
                                adapter.notifyItemRemoved(n);
                                // Rows after n move down by one, so the range from n is rebound
                                // and those rows get their new positions.
                                adapter.notifyItemRangeChanged(n, adapter.getItemCount());
                            }
                            Toast.makeText(PartListListener.this.fragment.getContext(), removed != null ? "\u79fb\u9664\u6210\u529f" : "\u79fb\u9664\u5931\u8d25", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // The popup closes after any recognised choice. An unknown key returns early
                    // and leaves it open.
                    menuPopup.dismiss();
                }

                @Override
                public final void onItemLongClick(int index) {
                }
            };
            // The final size is 40 per item plus 10, with 600 plus 10 used once there are more
            // than 15 items. With these two items it is 90.
            int height = arrayList.size() * 40;
            if (arrayList.size() > 15) {
                height = 600;
            }
            height += 10;
            menuPopup.setSize(80.0f, (float) height);
            // For rows at index 4 and beyond, the popup is centred. Earlier
            // rows get a drop-down under the anchor view.
            if (n >= 4) {
                menuPopup.showAtLocation(view, Gravity.CENTER, 0, 0);
            } else {
                menuPopup.showAsDropDown(view);
            }
        }
    }

    /**
     * Closes the dialog and does nothing else; it serves as the negative button's listener.
     */
    public static final class DismissClickListener
    implements DialogInterface.OnClickListener {
        @Override
        public final void onClick(DialogInterface dialogInterface, int n) {
            dialogInterface.dismiss();
        }
    }
}
