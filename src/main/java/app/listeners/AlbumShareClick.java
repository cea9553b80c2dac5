/*
 * Opens the all-files screen for the album the home fragment is showing, passing its current play
 * mode and album name as extras. Both values are read from the fragment at click time, so later
 * changes are picked up.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.AllFileActivity;
import com.example.ffmpeg_test.HomeFragment;

public final class AlbumShareClick implements View.OnClickListener {
    public final HomeFragment fragment;

    public AlbumShareClick(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override
    public final void onClick(View view) {
        HomeFragment homeFragment = this.fragment;
        Intent intent = new Intent();
        intent.putExtra("PlayFileContainerMode", homeFragment.playMode);
        intent.putExtra("AlbumName", homeFragment.albumName);
        intent.setClass(homeFragment.getContext(), AllFileActivity.class);
        homeFragment.startActivity(intent);
    }
}
