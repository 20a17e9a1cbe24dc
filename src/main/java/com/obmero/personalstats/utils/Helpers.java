/*
 * Shows an alert dialog that has only a title and an OK button, which just closes it.
 */
package com.obmero.personalstats.utils;

import android.app.AlertDialog;
import android.content.Context;

public class Helpers {

    public static void showErrorAlert(Context context, String title) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
