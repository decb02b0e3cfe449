package wj.utils;

/**
 * The way from the Java modules to the native game.
 */
public class WJUtils {

    /**
     * Hands an action and its message to the native game.
     */
    public static void sendMessageToCpp(int action, String message) {
        nativeSendMessageToCpp(action, message);
    }

    private static native void nativeSendMessageToCpp(int action, String message);
}
