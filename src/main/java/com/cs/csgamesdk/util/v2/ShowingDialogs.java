/*
 * Keeps a process-wide list of SDK dialogs on screen in the order they were shown, so callers can
 * find the top one, test whether a dialog is showing, or close every listed one. BaseDialog adds
 * itself in show and removes itself in dismiss.
 */
package com.cs.csgamesdk.util.v2;

import android.app.Dialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 正在显示的 SDK 弹窗，按显示顺序，最后一个在最上面
 */
public class ShowingDialogs {
    private static ShowingDialogs instance;
    private final List<Dialog> dialogs = new ArrayList<>();

    public static synchronized ShowingDialogs getInstance() {
        if (instance == null) {
            instance = new ShowingDialogs();
        }
        return instance;
    }

    public void add(Dialog dialog) {
        // Removing first means a dialog shown again moves to the top instead of being listed
        // twice.
        dialogs.remove(dialog);
        dialogs.add(dialog);
    }

    public void remove(Dialog dialog) {
        dialogs.remove(dialog);
    }

    public Dialog getTopDialog() {
        return dialogs.isEmpty() ? null : dialogs.get(dialogs.size() - 1);
    }

    /**
     * 最上面弹窗的类名，没有时为空串
     */
    public String getTopDialogName() {
        Dialog top = getTopDialog();
        return top == null ? "" : top.getClass().getSimpleName();
    }

    public boolean containsDialog(Dialog dialog) {
        return dialogs.contains(dialog);
    }

    /**
     * Matches on simple class name, so any instance of that class counts.
     */
    public boolean containsDialog(String name) {
        for (Dialog dialog : dialogs) {
            if (dialog.getClass().getSimpleName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    public void dismissDialogs() {
        // Loops over a copy because dismissing a BaseDialog removes it from this list during the
        // loop.
        for (Dialog dialog : new ArrayList<>(dialogs)) {
            dialog.dismiss();
        }
    }
}
