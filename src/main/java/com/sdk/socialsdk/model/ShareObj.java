/*
 * Description of a share. The type is fixed at construction, while title, summary and target URL
 * are set afterwards. onPrepareInBackground may return a whole new object to use instead.
 */
package com.sdk.socialsdk.model;

/**
 * What to share. The type picks the kind of share (AbsPlatform.share dispatches on it).
 */
public class ShareObj {

    /**
     * Type codes run from 64 to 70, a range separate from platform target numbers such as 57.
     */
    public static final int SHARE_TYPE_TEXT = 64;
    public static final int SHARE_TYPE_WEB = 65;
    public static final int SHARE_TYPE_IMAGE = 66;
    public static final int SHARE_TYPE_MUSIC = 67;
    public static final int SHARE_TYPE_VIDEO = 68;
    public static final int SHARE_TYPE_APP = 69;
    public static final int SHARE_TYPE_OPEN_APP = 70;

    private int mType;
    private String mTitle;
    private String mSummary;
    private String mTargetUrl;

    public ShareObj(int type) {
        this.mType = type;
    }

    public int getType() {
        return mType;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setSummary(String summary) {
        this.mSummary = summary;
    }

    public String getTargetUrl() {
        return mTargetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.mTargetUrl = targetUrl;
    }
}
