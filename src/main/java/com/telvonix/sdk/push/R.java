package com.telvonix.sdk.push;

public final class R {
    private R() {
    }

    public static final class style {
        public static final int TPF_SplashTheme = 2131558591;

        private style() {
        }
    }

    public static final class raw {
        public static final int tpf_sdk_publicsuffixes = 2131427328;

        private raw() {
        }
    }

    public static final class layout {
        public static final int tpf_item_kv = 2131296308;
        public static final int tpf_layout_auto_check = 2131296309;
        public static final int tpf_sdk_fragment_input_dialog = 2131296310;
        public static final int tpf_sdk_splash = 2131296311;

        private layout() {
        }
    }

    public static final class id {
        public static final int btn_sendCallback = 2131165221;
        public static final int content = 2131165233;
        public static final int edit_layout = 2131165240;
        public static final int edit_text = 2131165242;
        public static final int et_value = 2131165245;
        public static final int finish_btn = 2131165251;
        public static final int ll_callbacks = 2131165272;
        public static final int ll_params = 2131165273;
        public static final int lv_callbacks = 2131165275;
        public static final int lv_params = 2131165276;
        public static final int root = 2131165295;
        public static final int sp_callback_type = 2131165315;
        public static final int toolbar = 2131165345;
        public static final int tpf_splash_img = 2131165348;
        public static final int tv_close = 2131165349;
        public static final int tv_key = 2131165350;
        public static final int tv_requirement = 2131165353;
        public static final int tv_title = 2131165354;

        private id() {
        }
    }

    public static final class drawable {
        public static final int tpf_sdk_shap_edit_bg = 2131099756;
        public static final int tpf_sdk_shape_edit_finish_btn_bg = 2131099757;

        private drawable() {
        }
    }
}
