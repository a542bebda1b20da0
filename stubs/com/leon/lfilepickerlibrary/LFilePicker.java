// Stand-in for LFilePicker (com.leon:lfilepickerlibrary, not served): the builder that opens the
// file picker (ui/LFilePickerActivity.java) for a result; the chosen file's path comes back in the
// "paths" string-list extra.
package com.leon.lfilepickerlibrary;

import android.app.Activity;
import android.content.Intent;

import com.leon.lfilepickerlibrary.ui.LFilePickerActivity;

public class LFilePicker {
    private Activity activity;
    private int requestCode;
    private String title = "";

    public LFilePicker withActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public LFilePicker withRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /** The library's own icon sets; the stand-in's list shows names only. */
    public LFilePicker withIconStyle(int style) {
        return this;
    }

    public LFilePicker withTitle(String title) {
        this.title = title;
        return this;
    }

    /** The library's back icon; the stand-in has the system back only. */
    public LFilePicker withBackIcon(int backStyle) {
        return this;
    }

    /** The stand-in's list picks one file, as the app asks (false). */
    public LFilePicker withMutilyMode(boolean isMutily) {
        return this;
    }

    public void start() {
        Intent intent = new Intent(activity, LFilePickerActivity.class)
                .putExtra("title", title);
        activity.startActivityForResult(intent, requestCode);
    }
}
