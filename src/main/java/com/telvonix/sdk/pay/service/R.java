package com.telvonix.sdk.pay.service;

public final class R {
    private R() {}

    public static final class style {
        public static final int TPFPayDialogCustom = 2131558766;

        private style() {}
    }

    public static final class string {
        public static final int tpf_dialog_confirm_order = 2131493102;
        public static final int tpf_dialog_confirm_order_back = 2131493103;
        public static final int tpf_dialog_confirm_order_back_count_down = 2131493104;
        public static final int tpf_dialog_confirm_order_title = 2131493105;

        private string() {}
    }

    public static final class layout {
        public static final int tpf_dialog_confirm_order = 2131296489;

        private layout() {}
    }

    public static final class id {
        public static final int back_btn = 2131165369;
        public static final int loading = 2131166058;
        public static final int tilte = 2131166080;

        private id() {}
    }

    public static final class drawable {
        public static final int tpf_pay_servcie_back_btn_bg = 2131100137;
        public static final int tpf_pay_servcie_back_btn_normal = 2131100138;
        public static final int tpf_pay_servcie_close_icon = 2131100139;
        public static final int tpf_pay_servcie_dialog_bg = 2131100140;
        public static final int tpf_pay_servcie_loading = 2131100141;
        public static final int tpf_pay_service_back_btn_unable = 2131100142;

        private drawable() {}
    }

    public static final class bool {
        public static final int show_wait_dialog = 2130903043;

        private bool() {}
    }
}
