/*
 * Helpers for the social tests. completeSignIn waits for the SocialActionActivity that a social
 * button started and answers the provider step shown below. shows searches the latest toast's view
 * tree for an exact text. completeSignIn must be called after the click that starts sign-in,
 * because it waits up to 15000 for that activity to start.
 */
package com.sdk.socialsdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.socialsdk.manager.SocialActionActivity;
import com.sdk.socialsdk.widget.DynamicResource;
import com.veldevel.global.AppTestSupport;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Steps shared by the social tests: answering the sign-in pages and reading toasts. */
final class SocialFlow {

    private SocialFlow() {}

    /**
     * Runs the sign-in helper screen the click started. Google: its sign-in activity answers (the
     * stand-in's set outcome). Apple: the web page redirects with appleAnswer, where {state} is the
     * state the page was opened with. Facebook and Naver answer by themselves.
     */
    static Activity completeSignIn(int target, String appleAnswer) {
        Activity host = AppTestSupport.awaitStarted(SocialActionActivity.class, 15000).get();
        // Waits for an activity started for a result, then replies RESULT_OK with an empty Intent,
        // so the outcome comes from whatever Google result the test set before the click.
        if (target == 37) {
            assertTrue(AppTestSupport.pumpUntil(() -> shadowOf(host).peekNextStartedActivityForResult() != null, 5000));
            ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
            shadowOf(host).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        } else if (target == 38) {
            Dialog page = ShadowDialog.getLatestDialog();
            WebView web = page.findViewById(DynamicResource.id(host, "xmsdk_social_web"));
            Uri opened = Uri.parse(shadowOf(web).getLastLoadedUrl());
            String redirect = opened.getQueryParameter("redirect_uri") + "#"
                    + appleAnswer.replace("{state}", opened.getQueryParameter("state"));
            // The WebViewClient must take over this redirect, returning true, instead of letting
            // the WebView load it; any other target, such as 36, passes through with no action.
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect));
        }
        return host;
    }

    /** True when the last toast shows this text. */
    static boolean shows(String text) {
        Toast toast = ShadowToast.getLatestToast();
        // A missing toast or toast view gives false instead of throwing.
        return toast != null && toast.getView() != null && contains(toast.getView(), text);
    }

    /**
     * Depth-first search that is true when the view or any descendant is a TextView whose text
     * equals the given text exactly; partial matches do not count.
     */
    private static boolean contains(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
