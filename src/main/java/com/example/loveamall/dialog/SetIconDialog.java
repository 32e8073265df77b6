/*
 * A dialog fragment that offers two ways to set a user icon: taking a photo or picking one from
 * the gallery. Either choice starts an activity for result from the host activity. The result
 * therefore arrives in the activity's onActivityResult, with request code 10 for the camera and 11
 * for the gallery, not in this fragment.
 */
package com.example.loveamall.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import java.io.File;

public class SetIconDialog extends DialogFragment {

    /**
     * The framework needs the empty public constructor to recreate the fragment after a
     * configuration change.
     */
    public SetIconDialog() {
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity()).setItems(new String[]{"拍照", "相册"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes the full image to userIcon.jpg at the external storage
                    // root. With EXTRA_OUTPUT set, the result intent may carry no image, so the
                    // handler for code 10 must read that file.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "userIcon.jpg")));
                    getActivity().startActivityForResult(intent, 10);
                } else {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    getActivity().startActivityForResult(intent, 11);
                }
            }
        }).create();
    }
}
