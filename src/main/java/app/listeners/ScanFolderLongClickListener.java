/*
 * Copies the folder text as it reads at the moment of the long press, then confirms with a toast
 * from the pressed view's context.
 */
package app.listeners;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.datastore.ClipboardHelper;

/**
 * A long press on the scan folder list copies it to the clipboard.
 */
public final class ScanFolderLongClickListener implements View.OnLongClickListener {
    public final TextView folderText;

    public ScanFolderLongClickListener(TextView folderText) {
        this.folderText = folderText;
    }

    @Override
    public final boolean onLongClick(View view) {
        ClipboardHelper.getInstance().copyText(folderText.getText().toString());
        Toast.makeText(view.getContext(), "已复制", Toast.LENGTH_SHORT).show();
        // Returning true consumes the press, so no click follows.
        return true;
    }
}
