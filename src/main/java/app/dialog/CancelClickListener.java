/*
 * Quit button handler: it refuses while a recording runs (state 2), stops the record player in
 * state 4, and otherwise closes the dialog for good.
 */
package app.dialog;

import android.view.View;
import android.widget.Toast;

public final class CancelClickListener implements View.OnClickListener {
    public final RecordDialog dialog;
    public CancelClickListener(RecordDialog rd){
        dialog = rd;
    }

    @Override
    public void onClick(View v){
        if ((dialog.state == 2)) {
            Toast.makeText(dialog.activity, "请先停止录音", Toast.LENGTH_SHORT).show();
        } else {
            if (dialog.state == 4) {
                dialog.recordPlayer.stop();
                dialog.recordPlayer.reset();
            }
            // Set before dismiss, or RecordDialog.dismiss treats the call as a hide and skips its
            // teardown.
            dialog.closing = true;
            dialog.dismiss();
        }
    }
}
