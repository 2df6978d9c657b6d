package jp.telteza.beadsdkwrapper;

public final class R {

    public static final class anim {
        public static final int blink = 2130968576;
        public static final int bounce = 2130968577;
        public static final int bounce_out = 2130968578;
        public static final int fade_in = 2130968579;
        public static final int fade_out = 2130968580;
        public static final int fadein = 2130968581;
        public static final int fadeout = 2130968582;
        public static final int flip = 2130968583;
        public static final int move = 2130968584;
        public static final int scale_down = 2130968585;
        public static final int scale_up = 2130968586;
        public static final int slidefrombottom_down = 2130968587;
        public static final int slidefrombottom_up = 2130968588;
        public static final int slidefromtop_down = 2130968589;
        public static final int slidefromtop_up = 2130968590;
        public static final int together = 2130968591;
        public static final int zoom_in = 2130968592;
        public static final int zoom_out = 2130968593;
    }

    public static final class dimen {
        public static final int padding_large = 2131099650;
        public static final int padding_medium = 2131099649;
        public static final int padding_small = 2131099648;
    }

    public static final class drawable {
        public static final int ic_action_search = 2130837615;
        public static final int ic_launcher = 2130837616;
    }

    public static final class id {
        public static final int button300x250 = 2131361797;
        public static final int button480x480 = 2131361798;
        public static final int menu_settings = 2131361818;
    }

    public static final class layout {
        public static final int activity_main = 2130903040;
    }

    public static final class menu {
        public static final int activity_main = 2131492864;
    }

    public static final class raw {
        public static final int helveticabold = 2131034116;
    }

    public static final class string {
        public static final int app_name = 2131165184;
        public static final int hello_world = 2131165185;
        public static final int menu_settings = 2131165186;
        public static final int title_activity_main = 2131165187;
    }

    public static final class style {
        public static final int AppTheme = 2131230720;
        public static final int FadeDialogAnimation = 2131230723;
        public static final int PauseDialog = 2131230721;
        public static final int PauseDialogAnimation = 2131230722;
        public static final int SlidefromBottomDialogAnimation = 2131230725;
        public static final int SlidefromTopDialogAnimation = 2131230724;
    }
}
