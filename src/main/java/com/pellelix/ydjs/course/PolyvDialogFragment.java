/*
 * Dialog fragment that shows one message under a fixed title with a single acknowledge button.
 * Callers use the three-argument show, which stores the message in the arguments; onCreateDialog
 * reads it back and builds an AlertDialog from it.
 */
package com.pellelix.ydjs.course;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

import com.pellelix.ydjs.R;

public class PolyvDialogFragment extends DialogFragment {
    /**
     * Public, and overwritten from the arguments whenever they are present.
     */
    public String message;

    public void show(FragmentManager manager, String tag, String message) {
        // Kept in the arguments, so a fragment the system rebuilds shows it too
        Bundle args = new Bundle();
        args.putString("message", message);
        setArguments(args);
        show(manager, tag);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getArguments() != null) {
            message = getArguments().getString("message");
        }
        // Builder.show() creates the dialog as well as showing it, so its button exists when
        // getButton is called; before creation getButton returns null.
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle("温馨提示")
                .setMessage(message)
                .setPositiveButton("知道了", null)
                .show();
        // The positive button, which just closes the dialog, is recoloured to the app's blue.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.blueColor));
        return dialog;
    }
}
