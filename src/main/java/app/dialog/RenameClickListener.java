/*
 * Renames the current recording to the typed name plus .mp3 in the same folder. It then moves the
 * scanner entry, the stored record list entry and AppConfig.recordPath to the new path. An empty
 * name, a missing source file, a taken name or a failed rename stops early, leaving all of these
 * unchanged.
 */
package app.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.datastore.AppConfig;
import app.datastore.FileScanner;
import app.datastore.PlayDataStore;

import java.io.File;

public final class RenameClickListener implements View.OnClickListener {

    public final RecordDialog dialog;
    public final EditText nameEdit;

    public RenameClickListener(RecordDialog rd, EditText ed){
        dialog = rd;
        nameEdit = ed;
    }

    @Override
    public void onClick(View v) {
        String newName = nameEdit.getText().toString();
        if ((newName.length()==0)){
            Toast.makeText(dialog.activity, "文件名为空", Toast.LENGTH_SHORT).show();
            return;
        }
        
        // recordPath is read on each click, so a second rename starts from the path set by the
        // first.
        String currentFile = AppConfig.getInstance().recordPath;
        File originFile = new File(currentFile);
        if (!originFile.exists()){
            return;
        }
        String newNameStr = originFile.getParent() + "/" + newName + ".mp3";
        // A name that another file of the folder has is refused: renameTo would replace that file.
        boolean renameResult = !new File(newNameStr).exists() && originFile.renameTo(new File(newNameStr));
        if (renameResult) {
            nameEdit.setHint(newName);
            Toast.makeText(dialog.activity, "重命名成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(dialog.activity, "重命名失败", Toast.LENGTH_SHORT).show();
            return;
        }

        // Reached only after a successful rename. The old path leaves the scanner and the record
        // list before the new path is added.
        FileScanner.removeFile(currentFile, false);
        PlayDataStore.getInstance().removeRecord(currentFile);
        AppConfig.getInstance().recordPath = newNameStr;
        FileScanner.addFile(newNameStr);
        PlayDataStore dataStore = PlayDataStore.getInstance();
        // The record list loads lazily, so it is filled from storage before the new path is added.
        if (dataStore.records == null) {
            dataStore.records = dataStore.loadRecords();
        }
        dataStore.records.add(newNameStr);
        dataStore.saveRecords();
    }

}
