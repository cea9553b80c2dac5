package com.example.ffmpeg_test;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ffmpeg_test.Service.PlayerService;
import com.example.ffmpeg_test.Service.RepeatService;
import com.example.ffmpeg_test.Util.Analytics;
import com.example.ffmpeg_test.Util.PartAdapter;
import app.datastore.PlayDataStore;
import app.binding.PlayerLayoutBinding;
import app.dialog.BaseDialog;
import app.dialog.MenuPopup;
import app.dialog.RecordDialog;
import app.dialog.SegmentSettingDialog;
import permission.PermissionCallback;
import permission.PermissionHelper;
import strings.StringTable;
import app.listeners.WaveTimelineView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeFragment extends Fragment {
    public static final int STATE_CODE;
    public String filePath;
    public String mediaTitle;
    public boolean autoResume = true;

    public PlayerConnection playerConnection;

    public PlayerManager player = null;
    public MyPlayer myPlayer = new MyPlayer();

    public RepeatService.RepeatBinder repeatBinder;
    public PlayerService.PlayerBinder playerBinder;
    public boolean albumMode2 = false;
    // A and B points of the current loop
    public int pointA = 0, pointB = 0;

    public float playbackSpeed2 = 1.0f;

    public int segmentIndex = 0;
    public int repeatCount = 1;

    /**
     * Segments moved per prev/next press when checkRepeatSpan is not 0; above 1, a split looks its
     * segment up from the playback position.
     */
    public int abStep = 1;
    public int checkRepeatSpan = 1;

    public LyricAdapter audioController;
    public HashMap<Integer, Integer>  segmentIndexMap;

    public PlayerLayoutBinding binding;
    public SegmentSettingDialog mainDialog;
    public PlayDataStore preferences = null;
    public long lastUpdateTime = 0;
    public int abSelectionState = 0;
    public PlaybackReceiver volumeReceiver;

    public interface Callback {}

    public static final class MainHandler extends Handler {
        public MainHandler() {
            // Handling is tied to the main looper whatever thread creates the handler.
            super(Looper.getMainLooper());
        }
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    break;
            }
        }
    }

    public final class AbSetClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            int cmd = view.getId();
            // The tag defaults to "A", so any id other than btn_B is logged as "ab set A".
            String log = "A";
            if (cmd == R.id.btn_A) {
                // The first argument picks the point: -1 for A, 1 for B. The part menu below
                // passes a time as the second argument.
                HomeFragment.this.setRepeatPoint(-1, -1);
            } else if (cmd == R.id.btn_B) {
                HomeFragment.this.setRepeatPoint(1, -1);
                log = "B";
            }
            HomeFragment.this.preferences.logPlay("ab set " + log);
        }
    }

    public final class SegmentClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            int direction;
            int viewCommand = view.getId();
            if (viewCommand == R.id.btn_prev_seg || viewCommand == R.id.btn_next_seg) {
                // A span check of 0 forces single-segment steps; otherwise each press moves abStep
                // segments. Prev negates the step, so abStep 3 with checkRepeatSpan 1 gives
                // direction -1, step -3.
                int step = (HomeFragment.this.checkRepeatSpan == 0) ? 1 : HomeFragment.this.abStep;
                if (viewCommand == R.id.btn_prev_seg) {
                    direction = -1;
                    step = -step;
                } else {
                    direction = 1;
                }
                HomeFragment.moveSegment(HomeFragment.this, direction, step);
                preferences.logPlay(new StringBuilder("seg_prev_next ").append(direction).toString());
                HomeFragment.this.updateLyric();
            } else if (showVipTip()) {
                return;
            }
            // The sign of the first argument gives the direction. Per the log tags, magnitude 1
            // moves the A dot and 2 moves the B dot.
            if (viewCommand == R.id.btn_seg_ALeft) {
                HomeFragment.setRepeatRange(HomeFragment.this, -1, 0);
                preferences.logPlay("move_dot a_left");
            } else if (viewCommand == R.id.btn_seg_ARight) {
                HomeFragment.setRepeatRange(HomeFragment.this, 1, 0);
                preferences.logPlay("move_dot a_right");
            } else if (viewCommand == R.id.btn_seg_BLeft) {
                HomeFragment.setRepeatRange(HomeFragment.this, -2, 0);
                preferences.logPlay("move_dot b_left");
            } else if (viewCommand == R.id.btn_seg_BRight) {
                HomeFragment.setRepeatRange(HomeFragment.this, 2, 0);
                preferences.logPlay("move_dot b_right");
            } else if (viewCommand == R.id.btn_insertDot) {
                Toast toast;
                int timeTick = player.getPosition();
                int abSegIndex = segmentIndex;
                // When steps span more than one segment, segmentIndex does not pinpoint the
                // segment under the playhead, so the index is looked up from the position.
                int idx = (abStep > 1) ? binding.waveView.indexOf(timeTick) : abSegIndex;
                if (binding.waveView.splitAt(idx, timeTick)) {
                    // A successful split resets the repeat count to 1 before the segment display
                    // is refreshed.
                    repeatCount = 1;
                    refreshSegment();
                    toast = Toast.makeText(HomeFragment.this.p(), (CharSequence) "分割成功", 0);
                } else {
                    toast = Toast.makeText(HomeFragment.this.p(), StringTable.values[12], 0);
                }
                toast.show();
                preferences.logPlay("seg cut");
            } else if ((viewCommand == R.id.btn_mergeDot) || (viewCommand == R.id.btn_removeDot)) {
                // merge and remove have no action here
            } else if (viewCommand == R.id.btn_addDot) {
                Toast toast;
                int tick = player.getPosition();
                if (binding.waveView.addAt(tick)) {
                    refreshSegment();
                    toast = Toast.makeText(HomeFragment.this.p(), StringTable.values[15], 0);
                } else {
                    toast = Toast.makeText(HomeFragment.this.p(), StringTable.values[16], 0);
                }
                toast.show();
                preferences.logPlay("seg add");
            } else if (viewCommand == R.id.btn_mark_seg) {
                HomeFragment.loadLyricForSegment(HomeFragment.this);
                preferences.logPlay("seg mark");
            }
            // Every path that gets here redraws the wave, including ids that matched no branch.
            binding.waveView.postInvalidate();
        }
    }

    public final class PartMoreClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            int idx = view.getId();
            if (idx == R.id.btn_part_more) {
                MenuPopup menu = new MenuPopup(m(), null);
                ArrayList<MenuItemData.MenuItem> items = new ArrayList<>();

                items.add(new MenuItemData.MenuItem("保存该段", "save", R.mipmap.icon_save));
                items.add(new MenuItemData.MenuItem("上一段", "prev", R.mipmap.ab_left));
                items.add(new MenuItemData.MenuItem("下一段", "next", R.mipmap.ab_right));
                items.add(new MenuItemData.MenuItem("段列表", "detail", R.mipmap.icon_list));

                menu.listener = new MenuPopup.MenuItemListener() {
                    @Override
                    public void onItemClick(int pos) {
                        MenuItemData.MenuItem item = menu.getItem(pos);
                        if (item != null) {
                            Analytics.logEvent("menu", "part_play_menu" + " cmd: " + item.subtext);
                        }
                        // The menu event is logged before this check, so blocked choices are still
                        // recorded. A blocked choice returns before menu.dismiss() below, so the
                        // menu stays shown.
                        if (showVipTip()) {
                            return;
                        }

                        // Positions follow the order the items were added: 0 save, 1 previous, 2
                        // next, 3 list. Reordering the items means renumbering these branches.
                        if (pos == 0) {
                            boolean added = preferences.addPlayPart(filePath, pointA, pointB);
                            Toast.makeText(p(), added?"加入成功":"可能重复,加入失败", Toast.LENGTH_SHORT).show();
                        } else if (pos == 1 || pos == 2) {
                            int delta = pos==1? -1: 1;
                            PlayDataStore.PlayPartSegment nextPart = preferences.getAdjacentPart(filePath, pointA, pointB, delta);
                            if (nextPart != null) {
                                // A is set before B, then playback seeks to pointA as it stands
                                // after both calls.
                                setRepeatPoint(-1, nextPart.start);
                                setRepeatPoint(1, nextPart.end);
                                player.seekTo(pointA);
                            } else {
                                Toast.makeText(p(), "没有段", Toast.LENGTH_SHORT).show();
                            }

                        } else if (pos == 3) {
                            // The part list dialog is 320 by 350.
                            Dialog dlg = new BaseDialog(m(), R.layout.part_seg_dlg, 320, 350, false);

                            RecyclerView rv = dlg.findViewById(R.id.rv_part_list);
                            PartAdapter adapter = new PartAdapter(HomeFragment.this.p(), filePath);
                            HomeFragment.this.p();
                            rv.setLayoutManager(new LinearLayoutManager(1));
                            rv.setAdapter(adapter);
                            adapter.callback = new PartAdapter.PartActionListener() {
                                @Override
                                public void seekTo(int pos) {
                                    setRepeatPoint(-1, adapter.getItem(pos).startTime);
                                    setRepeatPoint(1, adapter.getItem(pos).endTime);
                                    player.seekTo(pointA);
                                    adapter.selectItem(pos);
                                    adapter.notifyItemChanged(pos);
                                }

                                @Override
                                public void showMoreMenu(View v, int pos) {
                                    MenuPopup popup = new MenuPopup(HomeFragment.this.m(), null);
                                    ArrayList<MenuItemData.MenuItem> items = new ArrayList<>();
                                    items.add(new MenuItemData.MenuItem("标注", "mark", 0));
                                    items.add(new MenuAdapter.MenuItem("删除", "remove", 0));
                                    popup.populate(items);
                                    popup.setSize(80.0f, items.size() * 45.5f);
                                    popup.listener = new MenuPopup.MenuItemListener() {
                                        @Override
                                        public void onItemClick(int which) {
                                            MenuItemData.MenuItem picked = popup.getItem(which);
                                            String cmd;
                                            if (picked != null) {
                                                cmd = picked.subtext;
                                            } else {
                                                cmd = "";
                                            }
                                            if (cmd == "mark") {
                                                PartAdapter.PartItem part = adapter.getItem(pos);
                                                if (part != null) {
                                                    part.marked = true;
                                                    adapter.notifyItemChanged(pos);
                                                }
                                            } else {
                                                if (cmd != "remove") {
                                                    return;
                                                }
                                                PartAdapter.PartItem part = adapter.getItem(pos);
                                                if (part != null) {
                                                    PlayDataStore.PlayPartSegment removed = preferences.removePlayPart(filePath, part.startTime, part.endTime);
                                                    if (removed != null) {
                                                        // the removed part was the one playing: move to the part now in its place
                                                        if (part.current == 1) {
                                                            int start = removed.start;
                                                            // The loop is moved only when start plus end is
                                                            // above 0, so a removed part at 0..0 leaves the
                                                            // current A/B points and position alone.
                                                            if (removed.end + start > 0) {
                                                                setRepeatPoint(-1, start);
                                                                setRepeatPoint(1, removed.end);
                                                                player.seekTo(pointA);
                                                            }
                                                        }
                                                        // The row leaves the adapter only after the store
                                                        // confirms removal. Rebinding from pos onward
                                                        // refreshes the rows that shifted up.
                                                        adapter.items.remove(pos);
                                                        adapter.notifyItemRemoved(pos);
                                                        adapter.notifyItemRangeChanged(pos, adapter.getItemCount());
                                                    }
                                                    Toast.makeText(HomeFragment.this.p(),
                                                            removed != null ? "移除成功" : "移除失败", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                            popup.dismiss();
                                        }

                                        @Override
                                        public void onItemLongClick(int which) {

                                        }
                                    };
                                    // This height replaces the 45.5-per-item size set above: 40
                                    // per item, capped at 600 once there are more than 15 items,
                                    // plus 10. The two items here give 2 * 40 + 10 = 90.
                                    int total = items.size() * 40;
                                    if (items.size() > 15) {
                                        total = 600;
                                    }
                                    popup.setSize(80.0f, total + 10);
                                    // Rows near the top drop the popup down from the row itself;
                                    // from the fifth row on, it is centered on screen.
                                    if (pos < 4) {
                                        popup.showAsDropDown(v);
                                    } else {
                                        popup.showAtLocation(v, Gravity.CENTER, 0, 0);
                                    }
                                }

                                @Override
                                public void onItemLongPress() {

                                }
                            };

                            ArrayList<PlayDataStore.PlayPartSegment> partList = preferences.getPlayParts(filePath);
                            if (partList != null) {
                                if (partList.size() > 0) {
                                    int currentIndex = -1;
                                    // partGroups is read directly below, so the store is loaded
                                    // first.
                                    preferences.loadPlayParts();
                                    PlayDataStore.PlayPartList group = preferences.playParts.get(filePath);
                                    if (group != null) {
                                        // currentIndex stays -1 when the file has no group, and
                                        // then no row is marked current and no scroll happens.
                                        currentIndex = group.indexOf(pointA, pointB);
                                    }
                                    for (int i = 0; i < partList.size(); i++) {
                                        boolean isCurrent = i == currentIndex;
                                        int start = partList.get(i).start;
                                        int end = partList.get(i).end;
                                        String mark = partList.get(i).mark;
                                        // Rows keep the stored order; only the row at currentIndex
                                        // gets current = 1, which the removal path uses to decide
                                        // whether to move the loop.
                                        adapter.addItem(new PartAdapter.PartItem(i, start, end, isCurrent? 1:0, mark));
                                    }
                                    if (currentIndex >= 0) {
                                        rv.k0(currentIndex);
                                    }
                                }
                            }
                            // This also runs when the list is null or empty, so the dialog still
                            // opens, with no rows.
                            adapter.notifyDataSetChanged();
                            dlg.show();
                        }
                        menu.dismiss();
                    }

                    @Override
                    public void onItemLongClick(int pos) {

                    }
                };

                menu.populate(items);
                // The menu is 180 wide and 45.5 per item tall: 4 items give 182.
                menu.setSize(180, items.size() * 45.5f);
                menu.showAsDropDown(view);
            }
        }
    }

    public final class HideAbPanelClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            if (view.getId() == R.id.switch_hide_ab_panel) {
                int ret;
                View vg;
                // Checked hides the top, bottom and tab rows together. Unchecked while stopped
                // shows top and bottom but leaves the tab row as it was; unchecked while playing
                // shows only the tab row and keeps top and bottom hidden.
                if (binding.switchOne.isChecked()) {
                    binding.topLayout.setVisibility(View.INVISIBLE);
                    binding.bottomLayout.setVisibility(View.INVISIBLE);
                    vg = HomeFragment.this.binding.tabRow;
                    ret = View.INVISIBLE;
                } else {
                    if (!HomeFragment.this.isPlaying()) {
                        HomeFragment.this.binding.topLayout.setVisibility(View.VISIBLE);
                        vg = HomeFragment.this.binding.bottomLayout;
                    } else {
                        vg = HomeFragment.this.binding.tabRow;
                    }
                    ret = View.VISIBLE;
                }
                vg.setVisibility(ret);
            }
        }
    }

    public final class ZoomClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            int cmd = view.getId();
            if (cmd == R.id.btn_zoom_in) {
                // The factor moves in steps of 0.2 and is clamped to 0.2..3.0. A clamped press
                // returns before rescaling, so the wave keeps its previous scale: 2.9 + 0.2 = 3.1
                // becomes 3.0 with no setPxTime call.
                float s = HomeFragment.this.playbackSpeed2 + 0.2f;
                HomeFragment.this.playbackSpeed2 = s;
                if (s > 3.0) {
                    HomeFragment.this.playbackSpeed2 = 3.0f;
                    return;
                }
            } else if (cmd == R.id.btn_zoom_out) {
                float s = HomeFragment.this.playbackSpeed2 - 0.2f;
                HomeFragment.this.playbackSpeed2 = s;
                if (s < 0.2) {
                    HomeFragment.this.playbackSpeed2 = 0.2f;
                    return;
                }
            }
            WaveTimelineView wave = binding.waveView;
            // Pixel time is the wave's base pixel time times the factor, so base 100 at factor 1.4
            // gives 140. Any other id also reaches here and reapplies the current factor.
            wave.setPxTime((long)(wave.getBasePxTime() * HomeFragment.this.playbackSpeed2));
            binding.waveView.postInvalidate();
        }
    }

    public final class RecordClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            Analytics.logEvent("click_record", "");
            // Without RECORD_AUDIO, a prompt dialog is shown whose OK button requests the
            // permission; with it, the record dialog opens directly.
            boolean permit = PermissionHelper.hasPermissions(HomeFragment.this.m(), (new String[]{"android.permission.RECORD_AUDIO"}));
            if (!permit) {
                Toast.makeText(HomeFragment.this.m(), "录音需要您的录音权限", 1).show();
                BaseDialog vipDialog = new BaseDialog(HomeFragment.this.m(), R.layout.vip_tip_toast, 300, 180, true);

                TextView titleText = vipDialog.findViewById(R.id.ToastContent);
                if (titleText != null) {
                    titleText.setText("提示");
                }

                TextView subText = vipDialog.findViewById(R.id.ToastContentSub);
                if (subText != null) {
                    subText.setText("录音需要您的录音权限");
                }

                TextView okText = vipDialog.findViewById(R.id.toast_ok);
                if (okText != null) {
                    okText.setText("提升权限");
                }

                vipDialog.bindButton(R.id.toast_ok, new BaseDialog.ButtonCallback() {
                    @Override
                    public void onPrimary() {
                        PermissionHelper helper = new PermissionHelper(HomeFragment.this.m());
                        helper.permission("android.permission.RECORD_AUDIO");
                        helper.request(new PermissionCallback() {
                            @Override
                            public void onDenied(List<String> permissions, boolean permanentDenied) {
                                // After a permanent denial the request cannot be shown again, so
                                // the user is sent to the system settings instead.
                                if (permanentDenied) {
                                    Toast.makeText(HomeFragment.this.p(), "被永久拒绝授权，请手动授予录音权限", Toast.LENGTH_SHORT).show();
                                    PermissionHelper.openSettings(HomeFragment.this.p(), permissions);
                                } else {
                                    Toast.makeText(HomeFragment.this.p(), "获取录音权限失败", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onGranted(boolean finalAttempt) {
                                // Once the permission is granted, the record dialog opens.
                                RecordDialog recDialog = new RecordDialog(HomeFragment.this.m());
                                recDialog.show();
                            }
                        });
                        vipDialog.closing = true;
                    }

                    @Override
                    public void onSecondary() {

                    }
                });
                // The quit button gets the dialog so its callback can act on it.
                vipDialog.bindButton(R.id.toast_quit, new RecordQuitCallback(vipDialog));
                vipDialog.show();
            } else {
                new RecordDialog(HomeFragment.this.m()).show();
            }
        }
    }
}
