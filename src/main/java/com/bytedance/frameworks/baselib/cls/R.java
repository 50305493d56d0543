package com.bytedance.frameworks.baselib.cls;

public final class R {

    private R() {
    }

    public static final class string {
        public static final int app_name = 2131886149;

        private string() {
        }
    }
}
