/*
 * Shows a dialog that cannot be dismissed by back or an outside tap. Its positive button calls
 * request.execute to bring up the system prompt; its negative button calls request.cancel, which
 * runs onDenied.
 */
package com.fenvabex.utils.permission;

import android.app.AlertDialog;
import android.content.Context;

import com.fenvabex.R;

import java.util.List;

/**
 * A dialog that says why the microphone is needed, before the system prompt asks again.
 */
public class RuntimeDefaultRationale implements PermissionUtils.Rationale {

    @Override
    public void showRationale(Context context, List<String> permissions, PermissionUtils.Request request) {
        // Because the dialog cannot be cancelled, only one of its two buttons can settle the
        // request.
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setMessage(R.string.permission_rationale_record_audio)
                .setPositiveButton(R.string.permission_rationale_go_on, (dialog, which) -> request.execute())
                .setNegativeButton(R.string.permission_rationale_cancel, (dialog, which) -> request.cancel())
                .show();
    }
}
