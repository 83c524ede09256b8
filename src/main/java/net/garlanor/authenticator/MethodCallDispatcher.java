/*
 * Adapts Flutter's MethodChannel.MethodCallHandler to five static MainActivity handlers, so one
 * class can serve several channels, each registered with its own kind. Every incoming call and its
 * Result are passed on unchanged, together with the activity, to the handler that kind selects.
 * Kinds 0 to 3 have fixed handlers, and every other value goes to answerMethodCall.
 */
package net.garlanor.authenticator;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public final class MethodCallDispatcher implements MethodChannel.MethodCallHandler {

    public final MainActivity activity;
    public final int kind;

    public MethodCallDispatcher(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    // kind selects which MainActivity handler receives the call.
    @Override
    public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (kind) {
            case 0:
                MainActivity.handleMethodCall(activity, call, result);
                break;
            case 1:
                MainActivity.processMethodCall(activity, call, result);
                break;
            case 2:
                MainActivity.routeMethodCall(activity, call, result);
                break;
            case 3:
                MainActivity.dispatchMethodCall(activity, call, result);
                break;
            default:
                MainActivity.answerMethodCall(activity, call, result);
                break;
        }
    }
}
