package com.telvonix.sdk.oppo;

public final class R {
    private R() {}
    public static final class id {
        private id() {}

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
        public static final int btn_review = 2131165373;
        public static final int btn_close_review = 2131165372;
        public static final int iv_review_tips = 2131165409;
    }

    public static final class layout {
        private layout() {}

        public static final int tpf_item_kv = 2131296308;
        public static final int tpf_layout_auto_check = 2131296309;
        public static final int tpf_sdk_fragment_input_dialog = 2131296310;
        public static final int tpf_sdk_splash = 2131296311;
        public static final int tpf_dialog_review_tips = 2131296490;
    }

    public static final class raw {
        private raw() {}

        public static final int tpf_sdk_publicsuffixes = 2131427328;
    }

     public static final class drawable {
        private drawable() {}
        public static final int tpf_sdk_shap_edit_bg = 2131099756;
        public static final int tpf_sdk_shape_edit_finish_btn_bg = 2131099757;
        public static final int tpf_icon_review = 2131100134;
        public static final int tpf_icon_review_tips = 2131100135;
        public static final int tpf_icon_review_tips_yqqs = 2131100136;
        public static final int tpf_icon_close_review = 2131100133;
    }

    public static final class style {
        private style() {}

        public static final int TPF_SplashTheme = 2131558591;
        public static final int TPFReviewDialog = 2131558767;
    }
}
