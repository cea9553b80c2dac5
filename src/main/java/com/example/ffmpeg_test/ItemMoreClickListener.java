/*
 * Forwards a tap to the word adapter's listener as onMoreClick, passing the tapped view and the
 * row position fixed when this listener was created.
 */
package com.example.ffmpeg_test;

import android.view.View;

public final class ItemMoreClickListener implements View.OnClickListener {
    public final WordAdapter adapter;
    public final int position;

    @Override
    public final void onClick(View v) {
        adapter.listener.onMoreClick(v, position);
    }

    public ItemMoreClickListener(WordAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
}
