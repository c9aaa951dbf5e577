/*
 * Opens a QuitDialog with the caller's callback attached before it is shown.
 */
package com.cs.csgamesdk.util.v2;

import android.content.Context;

import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.widget.aaa.QuitDialog;

public class QuitUtil {

    public static void quit(Context context, CSCallback<String> callback) {
        QuitDialog dialog = new QuitDialog(context);
        dialog.setCallback(callback);
        dialog.show();
    }
}
