/*
 * A single click listener class serving both the file-list search and dialog buttons. It picks its
 * behaviour by kind and casts host and arg to match.
 */
package app.listeners;

import android.view.View;
import android.widget.EditText;

import com.example.ffmpeg_test.FileListFragment;
import com.example.ffmpeg_test.R;

import app.dialog.BaseDialog;

/**
 * Click listener built with a host, an argument and a kind: 0 searches the file list for the text
 * typed in its layout, 1 ends the search and hides the search panel, 2 runs the dialog button's
 * primary action, then dismisses the dialog.
 */
public final class ButtonClickAdapter implements View.OnClickListener {
    public final Object host;
    public final Object arg;
    /**
     * Decides how host and arg are cast: for 0 and 1 they are a FileListFragment and a layout, for
     * 2 a BaseDialog and a ButtonCallback. A wrong pairing throws ClassCastException.
     */
    public final int kind;

    public ButtonClickAdapter(Object host, Object arg, int kind) {
        this.host = host;
        this.arg = arg;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
            case 1: {
                FileListFragment fragment = (FileListFragment) host;
                View layout = (View) arg;
                fragment.searchActive = kind == 0;
                // For kind 0, arg must contain edit_search_view; kind 1 empties the search text
                // instead.
                fragment.searchText = kind == 0 ? ((EditText) layout.findViewById(R.id.edit_search_view)).getText().toString() : "";
                if (kind == 1) layout.findViewById(R.id.panel_search_view).setVisibility(View.GONE);
                // Both search kinds re-filter the list with the new search state.
                fragment.refreshFiles(false);
                break;
            }
            case 2:
                ((BaseDialog.ButtonCallback) arg).onPrimary();
                ((BaseDialog) host).dismiss();
                break;
            default:
                break;
        }
    }
}
