/*
 * Popup with three menu rows whose clicks and long clicks go to a SegmentListener as SegmentAction
 * values. The dialog makes itself the adapter's listener and maps a row index to the enum by
 * ordinal, so the order of the items.add calls must match the enum's declaration order. With no
 * listener, both kinds of event are dropped.
 */
package app.dialog;

import android.app.Activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ffmpeg_test.MenuAdapter;
import com.example.ffmpeg_test.R;

import java.util.ArrayList;

public final class SegmentSettingDialog extends BasePopup implements MenuAdapter.MenuActionListener {
    public ArrayList items;
    public MenuAdapter adapter;
    public SegmentListener listener;

    public interface SegmentListener {
        void onSegmentClick(SegmentAction action);
        void onSegmentLongClick(SegmentAction action);
    }

    /**
     * Ordinals line up with the rows: 0 CancelRemove, 1 Expand, 2 ResetSeg. Leave has no row added
     * in this dialog.
     */
    public enum SegmentAction {
        CancelRemove,
        Expand,
        ResetSeg,
        Leave;
    }
    
    /**
     * listener may be null; row events are then ignored.
     */
    public SegmentSettingDialog(Activity context, SegmentListener listener) {
        super(context, R.layout.segment_setting);
        RecyclerView moreSegMenuView = (RecyclerView) this.contentView.findViewById(R.id.more_seg_menu_view);
        moreSegMenuView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        this.items = new ArrayList();
        this.adapter = new MenuAdapter(this.items, R.layout.pop_menu_list);
        moreSegMenuView.setAdapter(this.adapter);
        this.adapter.listener = this;
        this.listener = listener;
        this.items.add(new MenuAdapter.MenuItem("撤销移除断句", R.mipmap.reset_ab));
        this.items.add(new MenuAdapter.MenuItem("左右扩张 <--> 长按收缩", R.mipmap.icon_ex_outside));
        this.items.add(new MenuAdapter.MenuItem("重置该断点[慎用 长按]", R.mipmap.reset_ab));
        moreSegMenuView.removeAllViews();
    }

    @Override
    public void onItemClick(int index) {
        if (this.listener != null) {
            // The same ordinal mapping serves clicks and long clicks, so one row index gives the
            // same action to both callbacks.
            this.listener.onSegmentClick(SegmentAction.values()[index]);
        }
    }

    @Override
    public void onItemLongClick(int index) {
        if (this.listener != null) {
            this.listener.onSegmentLongClick(SegmentAction.values()[index]);
        }
    }
}
