/*
 * Checks PermissionUtils' runtime request for RECORD_AUDIO. A rationale the player cancels ends in
 * a denial without any system prompt. A prompt's answer counts only when its request code matches,
 * and only once. request() builds the chain and records each callback in answers.
 */
package com.fenvabex.utils.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import com.fenvabex.GameHarness;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtilsTest extends GameHarness {

    private final List<String> answers = new ArrayList<>();

    private void request() {
        PermissionUtils.with(activity).runtime()
                .permission(Manifest.permission.RECORD_AUDIO)
                .rationale(new RuntimeDefaultRationale())
                .onDenied(permissions -> answers.add("denied " + permissions))
                .onGranted(permissions -> answers.add("granted " + permissions))
                .start();
    }

    @Test
    public void cancelledRationaleDeniesWithoutAPrompt() {
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        request();
        // The negative button of the default rationale cancels the request.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(List.of("denied [android.permission.RECORD_AUDIO]"), answers);
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void onlyTheAnswerToItsOwnPromptCounts() {
        request();
        int code = shadowOf(activity).getLastRequestedPermission().requestCode;
        // Granted in the app first, as the system does before answering.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        String[] permissions = {Manifest.permission.RECORD_AUDIO};
        int[] granted = {PackageManager.PERMISSION_GRANTED};
        // The static handler is called directly with a code that is not the request's; it is
        // ignored.
        PermissionUtils.onRequestPermissionsResult(code + 1, permissions, granted);
        assertEquals(List.of(), answers);
        PermissionUtils.onRequestPermissionsResult(code, permissions, granted);
        // A second answer with the same code adds nothing, since the first one finished the
        // request.
        PermissionUtils.onRequestPermissionsResult(code, permissions, granted);
        assertEquals(List.of("granted [android.permission.RECORD_AUDIO]"), answers);
    }
}
