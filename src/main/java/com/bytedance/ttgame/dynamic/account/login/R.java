package com.bytedance.ttgame.dynamic.account.login;

public final class R {
    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int account_common_res_drawable_apple = 2131230805;

        public static final int account_common_res_drawable_back = 2131230806;

        public static final int account_common_res_drawable_clear = 2131230807;

        public static final int account_common_res_drawable_close = 2131230808;

        public static final int account_common_res_drawable_douyin = 2131230809;

        public static final int account_common_res_drawable_down = 2131230810;

        public static final int account_common_res_drawable_mobile = 2131230811;

        public static final int account_common_res_drawable_more = 2131230812;

        public static final int account_common_res_drawable_password_hidden = 2131230813;

        public static final int account_common_res_drawable_password_shown = 2131230814;

        public static final int account_common_res_drawable_taptap = 2131230815;

        public static final int account_common_res_drawable_toutiao = 2131230816;

        public static final int account_common_res_drawable_visitor = 2131230817;

        public static final int account_custom_purple_res_user_agreement_checked = 2131230818;

        public static final int account_custom_purple_res_user_agreement_unchecked = 2131230819;

        public static final int account_custom_red_res_user_agreement_checked = 2131230820;

        public static final int account_custom_red_res_user_agreement_unchecked = 2131230821;

        public static final int account_login_res_drawable_history_add = 2131230822;

        public static final int account_login_res_drawable_history_delete = 2131230823;

        public static final int account_login_res_drawable_login_background_bytedance = 2131230824;

        public static final int account_login_res_drawable_login_background_bytedance_land = 2131230825;

        public static final int account_login_res_drawable_logo = 2131230827;

        public static final int node_modules_reactnavigationstack_lib_module_views_assets_backicon = 2131231275;

        public static final int node_modules_reactnavigationstack_lib_module_views_assets_backiconmask = 2131231276;
    }

    public static final class raw {
        private raw() {
        }

        public static final int account_custom_purple_assets_config = 2131820544;

        public static final int account_custom_red_assets_config = 2131820545;

        public static final int account_res_strings = 2131820546;

        public static final int app = 2131820547;

    }
}
