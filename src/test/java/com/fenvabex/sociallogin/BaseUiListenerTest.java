/*
 * Checks how BaseUiListener sorts the answers it receives: a null answer, an empty JSON object, an
 * error and a cancel each reach doError, and only a JSON object with content reaches doComplete
 * with that object.
 */
package com.fenvabex.sociallogin;

import static org.junit.Assert.assertEquals;

import com.tencent.tauth.UiError;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseUiListenerTest {

    private final List<String> calls = new ArrayList<>();
    private final BaseUiListener listener = new BaseUiListener() {
        @Override
        protected void doComplete(JSONObject values) {
            calls.add("complete " + values);
        }

        @Override
        protected void doError() {
            calls.add("error");
        }
    };

    @Test
    public void onlyANonEmptyAnswerCompletes() throws Exception {
        listener.onComplete(null);
        listener.onComplete(new JSONObject());
        listener.onError(new UiError(1, "failed"));
        listener.onCancel();
        listener.onComplete(new JSONObject().put("openid", "q1"));
        // Five answers give five calls in the same order, so each answer is passed on at once and
        // none is dropped.
        assertEquals(List.of("error", "error", "error", "error", "complete {\"openid\":\"q1\"}"), calls);
    }
}
