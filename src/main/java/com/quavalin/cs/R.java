package com.quavalin.cs;

public final class R {
    private R() {}

    public static final class anim {
        private anim() {}

        public static final int csgame_anim_translate_leftin = 2130771968;
        public static final int csgame_anim_translate_leftout = 2130771969;
    }

    public static final class color {
        private color() {}

        public static final int colorAccent = 2130837504;
        public static final int colorPrimary = 2130837505;
        public static final int colorPrimaryDark = 2130837506;
        public static final int colorStroke = 2130837507;
        public static final int colorWhite = 2130837508;
    }

    public static final class drawable {
        private drawable() {}

        public static final int bg = 2130903040;
        public static final int csgame_update_bg = 2130903041;
        public static final int csgame_update_probar_bg = 2130903042;
        public static final int csgame_update_probar_front = 2130903043;
        public static final int csgame_update_start = 2130903044;
        public static final int csgame_update_stop = 2130903045;
        public static final int icon = 2130903046;
        public static final int white_back = 2130903047;
    }

    public static final class id {
        private id() {}

        public static final int bt_update = 2130968576;
        public static final int cs_close = 2130968577;
        public static final int fm_update_probar = 2130968578;
        public static final int gameContent = 2130968579;
        public static final int loadingBg = 2130968580;
        public static final int pay_title = 2130968581;
        public static final int progressBar = 2130968582;
        public static final int progressText = 2130968583;
        public static final int tv_title = 2130968584;
        public static final int tv_update_hint = 2130968585;
        public static final int tv_update_probar = 2130968586;
        public static final int tv_update_size = 2130968587;
        public static final int tv_update_start = 2130968588;
        public static final int webview = 2130968589;
        public static final int wv_left_layout = 2130968590;
    }

    public static final class layout {
        private layout() {}

        public static final int activity_update = 2131034112;
        public static final int cs_layout = 2131034113;
        public static final int csgame_popup_dialog = 2131034114;
        public static final int csgame_update_dialog = 2131034115;
    }

    public static final class string {
        private string() {}

        public static final int app_name = 2131099648;
        public static final int loadingbg = 2131099649;
    }

    public static final class style {
        private style() {}

        public static final int MyBaseTheme = 2131165184;
        public static final int MyTheme = 2131165185;
        public static final int PopupDialogAnim = 2131165186;
        public static final int PopupDialogStyle = 2131165187;
        public static final int updata_dialog = 2131165188;
    }

    public static final class xml {
        private xml() {}

        public static final int cs_file_path = 2131230720;
    }
}
