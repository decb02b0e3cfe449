/*
 * Builds a permission request by chaining calls; start then reports a grant at once, shows a
 * rationale, or asks the system prompt. One static pending slot ties the request that called
 * execute to the answer the Activity passes back. A newer execute overwrites that slot, so only
 * the latest request hears its answer. permission and onGranted must be set before start. onDenied
 * must be set before any denial, and rationale wherever the Activity may ask to explain, because
 * each is called without a null check.
 */
package com.fenvabex.utils.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Arrays;
import java.util.List;

/**
 * Runtime permissions: PermissionUtils.with(activity).runtime().permission(...).rationale(...)
 * .onDenied(...).onGranted(...).start(). The Activity hands the system prompt's answer to
 * onRequestPermissionsResult.
 */
public class PermissionUtils {

    /**
     * Marks the system prompt as ours, so answers carrying another request code are ignored.
     */
    private static final int REQUEST_CODE = 0x5e5;

    /**
     * Receives the permissions of the request.
     */
    public interface Action {
        void onAction(List<String> permissions);
    }

    /**
     * Explains a request before the system prompt; it goes on with request.execute() or gives up
     * with request.cancel().
     */
    public interface Rationale {
        void showRationale(Context context, List<String> permissions, Request request);
    }

    private static Request pending;
    private final Activity mActivity;

    private PermissionUtils(Activity activity) {
        mActivity = activity;
    }

    public static PermissionUtils with(Activity activity) {
        return new PermissionUtils(activity);
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            // Returns false at the first permission not granted. With no permissions given, the
            // loop is skipped and the result is true.
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public Request runtime() {
        return new Request(mActivity);
    }

    /**
     * The system prompt's answer, from the Activity. Another request code is not ours.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || pending == null) {
            return;
        }
        Request request = pending;
        // The slot is cleared before the callbacks run, so a callback that starts a new request
        // keeps that request pending.
        pending = null;
        // grantResults is not read: the permissions are checked again. If any one is still
        // missing, the whole request goes to onDenied.
        if (hasPermissions(request.mActivity, request.mPermissions)) {
            request.mGranted.onAction(request.list());
        } else {
            request.cancel();
        }
    }

    public static class Request {
        private final Activity mActivity;
        private String[] mPermissions;
        private Rationale mRationale;
        private Action mDenied;
        private Action mGranted;

        Request(Activity activity) {
            mActivity = activity;
        }

        public Request permission(String... permissions) {
            mPermissions = permissions;
            return this;
        }

        public Request rationale(Rationale rationale) {
            mRationale = rationale;
            return this;
        }

        public Request onDenied(Action denied) {
            mDenied = denied;
            return this;
        }

        public Request onGranted(Action granted) {
            mGranted = granted;
            return this;
        }

        /**
         * Granted: onGranted at once. Else the rationale first where the Activity says to
         * explain, then the system prompt.
         */
        public void start() {
            if (hasPermissions(mActivity, mPermissions)) {
                mGranted.onAction(list());
                return;
            }
            // One permission that needs explaining is enough to show the rationale once for the
            // whole list. If none does, the prompt is asked directly.
            for (String permission : mPermissions) {
                if (mActivity.shouldShowRequestPermissionRationale(permission)) {
                    mRationale.showRationale(mActivity, list(), this);
                    return;
                }
            }
            execute();
        }

        /**
         * Asks the system prompt.
         */
        public void execute() {
            // Stored before asking, so onRequestPermissionsResult can find this request when the
            // answer comes back.
            pending = this;
            mActivity.requestPermissions(mPermissions, REQUEST_CODE);
        }

        public void cancel() {
            // This is also how a rationale gives up, so declining there reaches onDenied just as a
            // refused prompt does.
            mDenied.onAction(list());
        }

        private List<String> list() {
            return Arrays.asList(mPermissions);
        }
    }
}
