/*
 * Long-pressing the time text changes the shared maximum recording length and shows the new limit.
 */
package app.dialog;

import android.view.View;

public final class TimeLimitToggleListener implements View.OnLongClickListener {

    public final RecordDialog dialog;

    public TimeLimitToggleListener(RecordDialog rd){
        dialog = rd;
    }

    @Override
    public boolean onLongClick(View v) {
        int timeLimit = RecordDialog.maxRecordSeconds;
        // From the default, the limit cycles 60, 600, 6000, then back to 60. The field is static,
        // so later dialogs keep it.
        RecordDialog.maxRecordSeconds = (timeLimit >= 6000)?60:(timeLimit * 10);
        String limitTipPrefix = "";
        String limitTimeString = limitTipPrefix + RecordDialog.maxRecordSeconds + " s";
        dialog.timeText.setText(limitTimeString);
        return true;
    }

}
