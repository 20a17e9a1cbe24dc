// Stand-in for PickImage's com.vansuita.pickimage.dialog.PickImageDialog: the device camera is not rebuilt.
// A headless fragment shows a plain "Gallery / Cancel" dialog; Gallery starts ACTION_GET_CONTENT for image/*,
// copies the picked content to a file in the cache dir and hands back its file uri, path and bitmap (or the
// error). Results go to setOnPickResult/setOnPickCancel, else to the activity if it implements the listener.
package com.vansuita.pickimage.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.vansuita.pickimage.bean.PickResult;
import com.vansuita.pickimage.bundle.PickSetup;
import com.vansuita.pickimage.listeners.IPickCancel;
import com.vansuita.pickimage.listeners.IPickResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PickImageDialog extends Fragment {
    private static final int REQUEST_GALLERY = 7301;
    private IPickResult onPickResult;
    private IPickCancel onPickCancel;

    /**
     * The setup is ignored; the library takes the title, sources and button texts from it.
     */
    public static PickImageDialog build(PickSetup setup) {
        return new PickImageDialog();
    }

    public PickImageDialog show(FragmentActivity activity) {
        activity.getSupportFragmentManager().beginTransaction().add(this, "PickImageDialog").commit();
        return this;
    }

    public PickImageDialog setOnPickResult(IPickResult listener) {
        onPickResult = listener;
        return this;
    }

    public PickImageDialog setOnPickCancel(IPickCancel listener) {
        onPickCancel = listener;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AlertDialog.Builder(getActivity())
                .setTitle("Choose")
                .setItems(new CharSequence[]{"Gallery"}, (d, which) -> {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                    startActivityForResult(intent, REQUEST_GALLERY);
                })
                .setNegativeButton("Cancel", (d, which) -> cancel())
                .setOnCancelListener((DialogInterface d) -> cancel())
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_GALLERY) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            cancel();
            return;
        }
        PickResult result;
        try {
            File file = new File(getActivity().getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
            try (InputStream in = getActivity().getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            result = bitmap == null
                    ? new PickResult(null, null, null, new IOException("The picked file is not an image"))
                    : new PickResult(Uri.fromFile(file), file.getAbsolutePath(), bitmap, null);
        } catch (IOException | RuntimeException e) {
            result = new PickResult(null, null, null, e);
        }
        IPickResult listener = onPickResult != null ? onPickResult
                : getActivity() instanceof IPickResult ? (IPickResult) getActivity() : null;
        finish();
        if (listener != null) {
            listener.onPickResult(result);
        }
    }

    private void cancel() {
        IPickCancel listener = onPickCancel != null ? onPickCancel
                : getActivity() instanceof IPickCancel ? (IPickCancel) getActivity() : null;
        finish();
        if (listener != null) {
            listener.onCancelClick();
        }
    }

    private void finish() {
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
