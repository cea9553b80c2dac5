/*
 * On click, switches the home fragment's views to the main surface: the surface view and cancel
 * button are shown, while the overlay surface and OK button are removed from the layout.
 */
package app.listeners;

import android.view.View;

import com.example.ffmpeg_test.HomeFragment;

public final class HomePanelClickListener implements View.OnClickListener {
    public final HomeFragment fragment;

    public HomePanelClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.binding.surfaceView.setVisibility(View.VISIBLE);
        this.fragment.binding.overlaySurfaceView.setVisibility(View.GONE);
        this.fragment.binding.okButton.setVisibility(View.GONE);
        this.fragment.binding.cancelButton.setVisibility(View.VISIBLE);
    }
}
