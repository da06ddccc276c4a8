/*
 * A lazy singleton keeping one PostLoginProcessing reference across screens.
 */
package com.sdk.game.sdk.account.login;

/**
 * Holds the PostLoginProcessing whose login result is still being handed to the game.
 * PostLoginProcessing clears it once event 4 goes out.
 */
public class PostLoginProcessingStub {

    /**
     * Holder idiom: the instance is made when getInstance first loads this nested class.
     */
    private static class PostLoginProcessingStubHolder {
        private static final PostLoginProcessingStub instance_ = new PostLoginProcessingStub();
    }

    public static PostLoginProcessingStub getInstance() {
        return PostLoginProcessingStubHolder.instance_;
    }

    private PostLoginProcessing mPostLoginProcessing;

    private PostLoginProcessingStub() {
    }

    public void setPostLoginProcessing(PostLoginProcessing postLoginProcessing) {
        // A later call replaces the earlier reference, and null clears it.
        mPostLoginProcessing = postLoginProcessing;
    }
}
