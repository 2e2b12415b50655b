package io.github.prirotra.iddetect;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int idcard_normal_color = 2131034214;
        public static final int idcard_valid_color = 2131034215;

        private color() {
        }
    }

    public static final class drawable {
        public static final int guanbi = 2131165385;
        public static final int paizhaoanniu2 = 2131165790;
        public static final int renxiangfanweixiankuang = 2131165800;

        private drawable() {
        }
    }

    public static final class id {
        public static final int iv_back = 2131231406;
        public static final int iv_take = 2131231410;
        public static final int mask_face_view = 2131231956;
        public static final int mask_view = 2131231957;
        public static final int ocr_decode = 2131231985;
        public static final int ocr_decode_succeeded = 2131231986;
        public static final int ocr_decoding = 2131231987;
        public static final int ocr_face_decode_failed = 2131231988;
        public static final int ocr_face_decode_move = 2131231989;
        public static final int ocr_hand = 2131231990;
        public static final int ocr_quit = 2131231991;
        public static final int preview_view = 2131232025;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_ocrcamera = 2131427381;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131623974;

        private string() {
        }
    }
}
