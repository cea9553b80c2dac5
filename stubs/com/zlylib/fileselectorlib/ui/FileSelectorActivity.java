// Stand-in for the folder picker of the FileSelector library (com.zlylib.fileselectorlib), which no
// registry here serves. It lists the folder named by the extra "LastScanFolder" and its subfolders;
// the user ticks folders (up to 100; a long press opens a folder) and "确定" returns the ticked paths
// as the String ArrayList extra "extra_result_selection". Back, or nothing ticked, cancels.
package com.zlylib.fileselectorlib.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class FileSelectorActivity extends Activity {
    public final ArrayList<String> selected = new ArrayList<>();
    public LinearLayout list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(v -> {
            if (selected.isEmpty()) {
                setResult(RESULT_CANCELED);
            } else {
                setResult(RESULT_OK, new Intent().putStringArrayListExtra("extra_result_selection", selected));
            }
            finish();
        });
        root.addView(ok);
        list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        root.addView(scroll);
        setContentView(root);
        String start = getIntent().getStringExtra("LastScanFolder");
        show(new File(start == null ? "/" : start));
    }

    // Lists the folder itself, then its visible subfolders by name.
    public void show(File folder) {
        list.removeAllViews();
        addRow(folder);
        File[] subs = folder.listFiles(f -> f.isDirectory() && !f.isHidden());
        if (subs == null) return;
        Arrays.sort(subs);
        for (File sub : subs) addRow(sub);
    }

    private void addRow(File folder) {
        String path = folder.getAbsolutePath();
        CheckBox box = new CheckBox(this);
        box.setText(path);
        box.setChecked(selected.contains(path));
        box.setOnCheckedChangeListener((b, checked) -> {
            if (!checked) {
                selected.remove(path);
            } else if (selected.size() >= 100) {
                b.setChecked(false);
            } else if (!selected.contains(path)) {
                selected.add(path);
            }
        });
        box.setOnLongClickListener(v -> {
            show(folder);
            return true;
        });
        list.addView(box);
    }
}
