/*
 * Declares the SDK's event ids as annotated no-op methods. Events 3 and 7 each have two overloads,
 * and handle picks one by the count and types of the published arguments, so a notice that carries
 * a PaymentResponse reaches only the two-argument form. Invoking this class's Method on the game's
 * object still runs the override through virtual dispatch, so an override needs no annotation of
 * its own. If it has one, handle's name-and-types check runs it once.
 */
package com.sdk.game.sdk.event;

import com.sdk.game.SDK;
import com.sdk.game.event.BaseReceiver;
import com.sdk.game.event.SDKEventSubscribe;
import com.sdk.game.sdk.open.response.LoginResponse;
import com.sdk.game.sdk.open.response.PaymentResponse;

/**
 * The class a game extends to hear the SDK: one method per event id, with the arguments the SDK
 * publishes, from register to unregister. Override the ones the game needs; the others do nothing.
 */
public class SDKEventReceiver extends BaseReceiver {

    /** Hears nothing until SDK.registerSDKEventReceiver. */
    public SDKEventReceiver() {
        // Passing false skips the attach in BaseReceiver's constructor, so a game's subclass built
        // with new is not in the list yet.
        super(false);
    }

    @SDKEventSubscribe(event = 1)
    public void onInitSucc(String msg) {}

    @SDKEventSubscribe(event = 2)
    public void onInitFailed(int code, String msg) {}

    @SDKEventSubscribe(event = 3)
    public void onNotInit(String msg) {}

    @SDKEventSubscribe(event = 3)
    public void onNotInit(PaymentResponse response, String msg) {}

    /**
     * Arguments must arrive in this order. A Boolean published for isSwitchAccount fits the
     * primitive through box, while a null there never matches.
     */
    @SDKEventSubscribe(event = 4)
    public void onLoginSucc(LoginResponse response, boolean isSwitchAccount, String msg) {}

    @SDKEventSubscribe(event = 5)
    public void onLoginFailed(boolean isSwitchAccount, String msg) {}

    @SDKEventSubscribe(event = 6)
    public void onLoginCancel(boolean isSwitchAccount, String msg) {}

    @SDKEventSubscribe(event = 7)
    public void onNotLogin(String msg) {}

    @SDKEventSubscribe(event = 7)
    public void onNotLogin(PaymentResponse response, String msg) {}

    @SDKEventSubscribe(event = 8)
    public void onPaySucc(PaymentResponse response, String msg) {}

    @SDKEventSubscribe(event = 9)
    public void onPayCancel(PaymentResponse response, String msg) {}

    @SDKEventSubscribe(event = 10)
    public void onPayFailed(PaymentResponse response, String msg) {}

    @SDKEventSubscribe(event = 12)
    public void onLogout(boolean isSwitchAccount, String msg) {}

    @SDKEventSubscribe(event = 15)
    public void onExit(String msg) {}

    @SDKEventSubscribe(event = 16)
    public void onExitCanceled(String msg) {}

    @SDKEventSubscribe(event = 18)
    public void onSubmitExtraDataFailed(String msg) {}

    /**
     * The share target is matched by its type like any other argument.
     */
    @SDKEventSubscribe(event = 19)
    public void onShareSucc(SDK.SHARE_TARGET target, String msg) {}

    @SDKEventSubscribe(event = 20)
    public void onShareFailed(SDK.SHARE_TARGET target, String msg) {}

    @SDKEventSubscribe(event = 21)
    public void onShareCancel(SDK.SHARE_TARGET target, String msg) {}

    /**
     * Events 22, 24, 25 and 26 take no parameters, so only a publish with no arguments matches
     * them.
     */
    @SDKEventSubscribe(event = 22)
    public void onGuestBindSucc() {}

    @SDKEventSubscribe(event = 24)
    public void onGuestBindLeave() {}

    @SDKEventSubscribe(event = 25)
    public void onReview() {}

    @SDKEventSubscribe(event = 26)
    public void onFacebookLike() {}
}
