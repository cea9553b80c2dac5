/*
 * Saves the text typed into a part's mark editor. The edit views close first; then the mark is
 * written into the matching segment of the stored play parts for the adapter's file. The whole
 * parts map is rewritten to play_part.txt in internal storage, plus a best-effort copy in external
 * storage. The row shows the new mark, a toast appears and an analytics event is logged only when
 * the internal write succeeds.
 */
package com.example.ffmpeg_test.Util;

import android.view.View;
import android.widget.Toast;

import java.io.FileOutputStream;

import org.json.JSONObject;

import app.datastore.PlayDataStore;

public final class MarkConfirmListener implements View.OnClickListener
{
    public final PartAdapter adapter;
    public final PartAdapter.PartViewHolder holder;
    public final PartAdapter.PartItem item;
    public final int position;

    public MarkConfirmListener(PartAdapter adapter, PartAdapter.PartViewHolder holder, PartAdapter.PartItem item, int position)
    {
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v)
    {
        // 点击确认按钮时退出编辑模式
        holder.markEdit.setVisibility(View.GONE);
        holder.markButton.setVisibility(View.GONE);
        holder.cancelButton.setVisibility(View.GONE);
        holder.markInfo.setVisibility(View.VISIBLE);
        // The editor closes even if saving fails below; in that case the typed text is dropped and
        // the old mark stays.
        item.editing = false;

        String mark = holder.markEdit.getText().toString();
        PlayDataStore store = PlayDataStore.getInstance();
        String fileName = adapter.fileName;
        int startTime = item.startTime;
        int endTime = item.endTime;
        boolean succ = true;
        try
        {
            // Parts are reloaded from storage before the change, so the file written below holds
            // the current stored state plus this one mark.
            store.loadPlayParts();
            PlayDataStore.PlayPartList fileParts = store.playParts.get(fileName);
            // The segment is found by the row's start and end times; if none matches, nothing is
            // written.
            int index = fileParts == null ? -1 : fileParts.indexOfSegment(startTime, endTime);
            if (index < 0)
            {
                succ = false;
            }
            else
            {
                fileParts.segments.get(index).mark = mark;
                JSONObject object = new JSONObject();
                // Every file's parts are written back, not only this file's, because the whole map
                // shares one file.
                for (String key : store.playParts.keySet())
                {
                    object.putOpt(key, store.playParts.get(key));
                }
                try (FileOutputStream stream = new FileOutputStream(AppUtil.internalDir("play_data") + "/play_part.txt"))
                {
                    stream.write(object.toString().getBytes());
                }

                // 再写一份备份，失败不影响标注结果
                try (FileOutputStream backupStream = new FileOutputStream(AppUtil.externalDir("play_data") + "/play_part.txt"))
                {
                    backupStream.write(object.toString().getBytes());
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        catch (Exception e)
        {
            succ = false;
            e.printStackTrace();
        }

        if (succ == true)
        {
            Toast.makeText(adapter.context, "标注成功", Toast.LENGTH_SHORT).show();
            item.mark = mark;
            // item.mark is updated before the row is redrawn, so the rebind shows the new text.
            adapter.notifyItemChanged(position);

            Analytics.logEvent("partDlg", "mark file: " + adapter.fileName + ", mark: " + mark);
        }
    }
}
