/*
 * Routes native-side messages to the LBTalking recorder: action 45 starts recording, 46 stops it,
 * 47 replays the last take with a float parsed from the message, and 48 stops playback. The
 * activity is captured in onActivityCreate and must be set before a start-record message arrives,
 * because the permission check and the package test both use it. Starting a recording first makes
 * sure RECORD_AUDIO is granted, then registers a callback that sends playback start, stop and
 * sound-detected events back to native code.
 */
package com.fenvabex.modules;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.fenvabex.R;
import com.fenvabex.media.LBTalking;
import com.fenvabex.utils.ToastUtils;
import com.fenvabex.utils.permission.PermissionUtils;
import com.fenvabex.utils.permission.RuntimeDefaultRationale;

import wj.utils.WJUtils;

public class TalkingModule implements IModule {

    /**
     * Set in onActivityCreate from the ModuleProvider and null until then.
     */
    private Activity mActivity;

    @Override
    public void onReceiveCppMessage(int action, String message) {
        switch (action) {
            case 45 :
                talkingStartRecord(message);
                break;

            case 46 :
                LBTalking.getInstance().stopRecord();
                break;

            case 47 :
                LBTalking.getInstance().playLastRecord(Float.parseFloat(message));
                break;

            case 48 :
                // Any message other than "0" passes true, so "1" gives true and "0" gives false.
                LBTalking.getInstance().stopPlaying(!message.equals("0"));
                break;

            default:
                break;
        }
    }

    @Override
    public String onReceiveCppMessageAndReturn(int action, String message) {
        // No action returns a value to native code here; every call answers null.
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onApplicationCreate() {

    }

    @Override
    public void onActivityCreate() {
        mActivity = ModuleProvider.get().activity;
    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onActivityResume() {

    }

    @Override
    public void onActivityPause() {

    }

    @Override
    public void onActivityDestroy() {

    }

    @Override
    public void onTerminate() {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * arg holds five comma-separated values: background gain, later background gain, background
     * sound level, a "1" flag for speaker output, and direct record level.
     */
    private void talkingStartRecord(final String arg) {
        // When the permission is missing the method requests it and returns; the onGranted lambda
        // calls this method again with the same arg, so the recording below starts only once
        // permission is held, and a denial only shows a toast.
        if (!PermissionUtils.hasPermissions(mActivity, Manifest.permission.RECORD_AUDIO)) {
            PermissionUtils.with(mActivity)
                    .runtime()
                    .permission(Manifest.permission.RECORD_AUDIO)
                    .rationale(new RuntimeDefaultRationale())
                    .onDenied(strings -> ToastUtils.show(R.string.failed_record_audio_permission_denied))
                    .onGranted(strings -> talkingStartRecord(arg))
                    .start();
            return;
        }

        // The callback is replaced on every start, and each event goes to native code as action -1
        // with a fixed string.
        LBTalking.getInstance().setCallback(new LBTalking.Callback() {
            @Override
            public void onTalkingPlayingStarted() {
                WJUtils.sendMessageToCpp(-1, "started");
            }

            @Override
            public void onTalkingPlayingStoped() {
                WJUtils.sendMessageToCpp(-1, "stoped");
            }

            @Override
            public void onTalkingPlayingBlowed() {
                WJUtils.sendMessageToCpp(-1, "haveSound");
            }
        });

        // Packages whose name contains this fixed substring start a blow-detection recording
        // instead, and the parameter string is ignored.
        if (mActivity.getPackageName().contains("com.fenvabex.candycarnival")) {
            LBTalking.getInstance().startRecordForBlowCheck();
            return;
        }

        // Example: "0.5,0.8,0.3,1,1.0" gives gains 0.5 and 0.8, background 0.3, speaker output
        // true (only "1" counts) and direct record 1.0.
        String[] strings = arg.split(",");
        if (strings.length > 0) {
            float backgroundGainEffectPer = Float.parseFloat(strings[0]);
            float laterBackgroundGainEffectPer = Float.parseFloat(strings[1]);
            float backgroundSoundPer = Float.parseFloat(strings[2]);
            boolean isSpeakerOutput = strings[3].equals("1");
            float talkingDirectRecordPer = Float.parseFloat(strings[4]);

            LBTalking.getInstance().startRecord(backgroundGainEffectPer, laterBackgroundGainEffectPer, backgroundSoundPer, isSpeakerOutput, talkingDirectRecordPer);
        }
    }

}
