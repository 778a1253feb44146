package com.syritix.appbox.name;

public final class R {
    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static int icon = 2131099867;
        public static int push = 2131099890;
        public static int splash = 2131099906;
    }

    public static final class string {
        private string() {
        }

        public static int app_name = 2131558428;
    }

    public static final class style {
        private style() {
        }

        public static int DCloudActivityTheme = 2131624100;
    }

    public static final class xml {
        private xml() {
        }

        public static int file_paths = 2131755010;
    }
}
