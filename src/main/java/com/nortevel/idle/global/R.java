package com.nortevel.idle.global;

public final class R {

    private R() {
    }

    /**
     * R constants for drawable
     */
    public static final class drawable {

        public static int loading = 0x7f0700ec;

        private drawable() {
        }

    }

    /**
     * R constants for id
     */
    public static final class id {

        public static int main = 0x7f080124;

        public static int tv_hint = 0x7f080222;

        private id() {
        }

    }

    /**
     * R constants for layout
     */
    public static final class layout {

        public static int activity_main = 0x7f0b001c;

        private layout() {
        }

    }

    /**
     * R constants for mipmap
     */
    public static final class mipmap {

        public static int ic_launcher = 0x7f0e0000;

        private mipmap() {
        }

    }


    /**
     * R constants for string
     */
    public static final class string {

        public static int app_id = 0x7f11001c;

        public static int app_name = 0x7f11001d;

        public static int facebook_app_id = 0x7f110055;

        public static int facebook_client_token = 0x7f110056;

        public static int fb_login_protocol_scheme = 0x7f11005a;

        public static int signin_other_error = 0x7f1100e6;

        private string() {
        }

    }
}
