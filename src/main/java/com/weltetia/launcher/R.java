package com.weltetia.launcher;

public final class R {
    private R() {}

    public static final class xml {
        private xml() {}

        public static int network_security_config = 2132017155;
        public static int file_paths = 2132017153;
    }
    public static final class id{
        private id(){}
        public static int web_view = 2131231282;
    }
    public static final class layout{
        private layout(){}

        public static int activity_other = 2131427357;
        public static int activity_web = 2131427358;
    }
    public static final class style{
        private style(){}
        public static int Base_Theme_common = 2131886200;
        public static int Theme_common = 2131886712;
    }

}
