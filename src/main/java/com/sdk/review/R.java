package com.sdk.review;

public final class R {
    private R() {}

    public static final class id {
        private id() {}

        public static final int bg = 2131230822;
        public static final int cancel = 2131230852;
        public static final int cancel2 = 2131230853;
        public static final int d = 2131230906;
        public static final int enter = 2131230949;
    }

    public static final class layout {
        private layout() {}

        public static final int xmsdk_review_dialog = 2131427478;
    }

    public static final class mipmap {
        private mipmap() {}

        public static final int xmsdk_review_bg = 2131558515;
        public static final int xmsdk_review_cancel = 2131558516;
        public static final int xmsdk_review_close = 2131558517;
        public static final int xmsdk_review_enter = 2131558518;
    }

    public static final class style {
        private style() {}

        public static final int SDK_Dialog_FullScreen2 = 2131755287;
        public static final int Theme_PlayCore_Transparent = 2131755486;
        public static final int sdk_review_style = 2131755752;
    }
}
