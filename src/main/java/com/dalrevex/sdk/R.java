package com.dalrevex.sdk;

public final class R {
    private R() {}

    static public final class string {
        public static final int fragment = 0x7f0f0034;
        public static final int title = 0x7f0f00b7;
        public static final int app_name = 0x7f0f002b;
        public static final int error = 0x7f0f0030;
        public static final int ftp_no_wifi = 0x7f0f0035;
        private string() {}
    }
    public static final class styleable {
        public static final int[] speedOmeterView = {0x7f040105};
        public static final int speedOmeterView_is_gigabit = 0;
        private styleable() {}
    }

    public static final class color {
        public static final int primary = 0x7f060129;
        public static final int griditems_bg = 0x7f0600f7;
        public static final int yellow = 0x7f060153;
        public static final int gray = 0x7f0600f4;
        public static final int quality_poor = 0x7f060134;
        public static final int commo_text_color = 0x7f0600d6;
        public static final int red = 0x7f060135;
        public static final int line = 0x7f0600fe;
        public static final int quality_good = 0x7f060133;
        public static final int colorAccent = 0x7f0600c4;
        public static final int black = 0x7f0600ac;
        public static final int gray2 = 0x7f0600f5;
        public static final int colorPrimaryDark = 0x7f0600c6;
        public static final int color2 = 0x7f0600c3;
        public static final int colorPrimary = 0x7f0600c5;
        public static final int tool_split = 0x7f06014c;
        public static final int green = 0x7f0600f6;
        public static final int white = 0x7f060151;
        private color() {}
    }

    public static final class drawable {
        public static final int main_launch = 0x7f0800a2;
        public static final int shape_progressbar_bg = 0x7f0800d4;
        public static final int shape_progressbar_mini = 0x7f0800d5;
        private drawable() {}
    }

    public static final class attr {
        public static final int is_gigabit = 0x7f040105;
        private attr() {}
    }
}
