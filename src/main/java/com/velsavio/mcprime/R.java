package com.velsavio.mcprime;

public final class R {
    private R() {}

    public static final class drawable {
        public static final int close_webpage_big = 2131230962;
        public static final int close_webpage_small = 2131230963;

        private drawable() {}
    }

    public static final class id {
        public static final int close_webpage_clickable = 2131362004;
        public static final int progressBar1 = 2131362509;
        public static final int webview_with_webpage = 2131362632;

        private id() {}
    }

    public static final class layout {
        public static final int progress_view = 2131558590;

        private layout() {}
    }
}
