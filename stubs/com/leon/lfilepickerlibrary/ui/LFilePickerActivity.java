// Stand-in for LFilePicker's picker screen (see ../LFilePicker.java): lists the folders and files
// of external storage; a folder opens it, back goes up, a file is the result ("paths" extra).
// Needs its <activity> entry in the app manifest (an AAR would bring it).
package com.leon.lfilepickerlibrary.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class LFilePickerActivity extends Activity {
    private final File root = Environment.getExternalStorageDirectory();
    private File dir = root;
    private ArrayAdapter<String> adapter;
    private File[] files = new File[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            File chosen = files[position];
            if (chosen.isDirectory()) {
                show(chosen);
            } else {
                ArrayList<String> paths = new ArrayList<>();
                paths.add(chosen.getAbsolutePath());
                setResult(RESULT_OK, new Intent().putStringArrayListExtra("paths", paths));
                finish();
            }
        });
        setContentView(list);
        show(root);
    }

    private void show(File folder) {
        dir = folder;
        File[] listed = folder.listFiles();
        files = listed == null ? new File[0] : listed;
        Arrays.sort(files, (a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1) : a.getName().compareToIgnoreCase(b.getName()));
        adapter.clear();
        for (File f : files) {
            adapter.add(f.isDirectory() ? f.getName() + "/" : f.getName());
        }
    }

    @Override
    public void onBackPressed() {
        if (!dir.equals(root) && dir.getParentFile() != null) {
            show(dir.getParentFile());
        } else {
            super.onBackPressed();
        }
    }
}
