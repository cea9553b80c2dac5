package com.example.ffmpeg_test;

import android.view.View;

import java.util.Objects;

public final class NullCheckClickListener implements View.OnClickListener {
    public final AlbumListAdapter adapter;

    public NullCheckClickListener(AlbumListAdapter albumListAdapter, int i) {
        this.adapter = albumListAdapter;
    }

    @Override
    public final void onClick(View view) {
        Objects.requireNonNull(this.adapter.listener);
    }
}
