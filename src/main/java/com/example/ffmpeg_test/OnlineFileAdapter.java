/*
 * Shows online files in a RecyclerView with a name, a description and a thumbnail. The thumbnail
 * comes from a local cache in download/online/pic, named after the last path segment of the item's
 * url. When that file is missing, a PicDownloadThread fetches it in the background and posts it
 * back to the view on the UI thread. A null or empty url shows the app icon instead. Row and
 * description taps go to the listener through ItemClickListener and NameClickListener, and
 * ItemLongClickListener consumes long presses.
 */
package com.example.ffmpeg_test;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.ffmpeg_test.Util.AppUtil;
import com.example.ffmpeg_test.Util.HttpRequester;

import java.io.File;
import java.util.ArrayList;

public final class OnlineFileAdapter extends RecyclerView.Adapter<OnlineFileAdapter.FileViewHolder> {
    public int layoutId = R.layout.online_file_list_view_item;
    public ArrayList<FileItem> items = new ArrayList<>();
    /**
     * Receives row and description taps. It may stay null, in which case taps do nothing.
     */
    public OnlineFileItemListener listener;

    @Override
    public final FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(this.layoutId, parent, false);
        return new FileViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(FileViewHolder holder, int position) {
        FileItem item = items.get(position);
        holder.nameView.setText(item.name);
        holder.descView.setText(item.description);
        // The item keeps the holder's image view. Holders are reused, so this points at whichever
        // view bound the item last; the view's tag holds the item it shows now.
        item.thumbnail = holder.thumbView;
        holder.thumbView.setTag(item);
        // Stays true unless a cache path was built and no file was found there, so only that case
        // starts a download.
        boolean exists = true;
        if (item.url != null && item.url.length() > 0) {
            String picPath = null;
            // Example: url pics/song/cover.jpg splits into three parts, so picName is cover.jpg
            // and picPath is the pic directory plus /cover.jpg. Trailing empty parts are dropped,
            // so url a/b/ gives picName b. Url / gives no parts, which leaves picPath null and the
            // view unchanged.
            String[] picUrl = item.url.split("/");
            if (picUrl != null && picUrl.length > 0) {
                String picName = picUrl[picUrl.length - 1];
                picPath = AppUtil.getDirPath("download/online/pic") + "/" + picName;
                if (new File(picPath).exists()) {
                    if (item.thumbnail != null) {
                        try {
                            item.thumbnail.setImageURI(Uri.fromFile(new File(picPath)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    exists = false;
                }
            }
            if (!exists && picPath != null) {
                // The url is passed as given because the thread appends it to the server base.
                // picPath is the file the thread writes to.
                new PicDownloadThread(item.url, picPath, item.activity, item.thumbnail).start();
            }
        } else {
            item.thumbnail.setImageResource(R.mipmap.app);
        }
        // New listener objects are made on each bind so that they carry the position this holder
        // now shows.
        holder.itemView.setOnClickListener(new ItemClickListener(this, position));
        holder.descView.setOnClickListener(new NameClickListener(this, position));
        holder.itemView.setOnLongClickListener(new ItemLongClickListener(this, position));
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    public static final class FileViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView descView;
        public ImageView thumbView;

        /**
         * The row layout must provide file_name, file_desc and img_file_desc.
         */
        public FileViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.file_name);
            TextView timeView = (TextView) view.findViewById(R.id.file_time);
            descView = (TextView) view.findViewById(R.id.file_desc);
            thumbView = (ImageView) view.findViewById(R.id.img_file_desc);
        }
    }

    public static final class FileItem {
        public Activity activity;
        public String name;
        public String time;
        public String description;
        public String url;
        public ImageView thumbnail;
        public FileItem(String name, Activity activity) {
            this.name = name;
            this.activity = activity;
        }
    }

    public static final class PicDownloadThread extends Thread {
        public String fileName;
        public String savePath;
        public Activity activity;
        public ImageView imageView;
        /**
         * fileUrl is stored as fileName and later appended to the download base. The caller passes
         * a full file path as dir, not a directory.
         */
        public PicDownloadThread(String fileUrl, String dir, Activity activity, ImageView img) {
            fileName = fileUrl;
            savePath = dir;
            this.activity = activity;
            imageView = img;
        }

        @Override
        public final void run() {
            try {
                String link = HttpRequester.getDownloadUrl();
                String downloadPath = link + fileName;
                Log.d("123456", "down pic savePath: " + savePath + " downloadPath: " + downloadPath);
                // The download runs on this background thread. A null result leaves the view as it
                // is.
                final File file = AppUtil.downloadFile(downloadPath, savePath, new NoOpDownloadListener());
                if (file != null) {
                    // setImageURI touches a view, so it is posted to the UI thread. A row's view
                    // rebound meanwhile to an item of another picture keeps that item's.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            // A view with no tag also takes the picture.
                            if (imageView.getTag() == null || fileName.equals(((FileItem) imageView.getTag()).url)) {
                                imageView.setImageURI(Uri.fromFile(file));
                            }
                        }
                    });
                }
            } catch (Exception e) {
                // Errors from the request or the download are printed, and the thread ends without
                // touching the view.
                e.printStackTrace();
            }
        }
    }

    public interface OnlineFileItemListener {
        void onItemClick(View view, int position);
    }
}
