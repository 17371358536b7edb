package com.velsavio.madsandroidsdk;

public final class R {
    private R() {}

    public static final class id {
        public static final int mads_banner_wrapper_id = 2131362272;

        private id() {}
    }
}
