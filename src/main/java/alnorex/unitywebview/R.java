package alnorex.unitywebview;

public final class R {
    private R() {}
    public static final class layout {
        private layout() {}
        public static int layout = 2131558472;
    }

    public static final class id {
        private id() {}
        public static int webView = 2131362581;
    }
}
