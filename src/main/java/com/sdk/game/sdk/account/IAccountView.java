/*
 * Lets AccountPresenter drive the login screen through plain calls. It checks the activity,
 * switches the loading state, manages the change-account dialog and shows the outcome.
 */
package com.sdk.game.sdk.account;

import android.app.Activity;

import com.sdk.game.sdk.model.UserModel;

/**
 * What AccountPresenter needs from the login screen. Every login result arrives here with its
 * login type code (1 password, 2 register, 3 token, 4 guest, 5 Facebook, 6 Apple, 7 Google,
 * 8 Naver).
 */
public interface IAccountView {

    Activity getActivity();

    boolean isActivityFinishing();

    void showLoading();

    void hideLoading();

    /**
     * A guest account exists and still has to be bound or continued.
     */
    void guestBindAccount(int type, UserModel user);

    void showChangeAccountDialog();

    void hideChangeAccountDialog();

    void setChangeAccountDialogText(String text);

    void showLoginSuccessView(int type, int code, String message, UserModel user);

    /**
     * No user is passed on failure; only the code and message describe it.
     */
    void showLoginFailedView(int type, int code, String message);
}
