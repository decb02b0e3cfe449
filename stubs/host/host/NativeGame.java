package host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import wj.utils.WJUtils;

/**
 * Stand-in for the native C++ game (an engine, not rebuilt): a Robolectric shadow of WJUtils'
 * native method, registered in robolectric.properties. It prints each message it receives as
 * "to native: ACTION MESSAGE" and keeps it, in that form, for tests to read.
 */
@Implements(WJUtils.class)
public class NativeGame {

    public static final List<String> received = new CopyOnWriteArrayList<>();

    @Implementation
    protected static void nativeSendMessageToCpp(int action, String message) {
        received.add(action + " " + message);
        System.out.println("to native: " + action + " " + message);
    }
}
