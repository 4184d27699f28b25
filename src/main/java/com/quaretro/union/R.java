package com.quaretro.union;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int bb=0x7f020000;
        public static final int data=0x7f020002;
        public static final int icon=0x7f020001;
    }
    public static final class id {
        public static final int btn_yyb_show_notice=0x7f050016;
        public static final int fn_btn_360_antiaddiction=0x7f050010;
        public static final int fn_btn_360_realname=0x7f05000f;
        public static final int fn_btn_360_share=0x7f050011;
        public static final int fn_btn_bbs=0x7f050006;
        public static final int fn_btn_changwan_nearbyUser=0x7f050023;
        public static final int fn_btn_exit=0x7f05000c;
        public static final int fn_btn_game_center=0x7f050005;
        public static final int fn_btn_gfan_loginGuest=0x7f050018;
        public static final int fn_btn_gfan_modifyUser=0x7f050017;
        public static final int fn_btn_hide_float=0x7f050008;
        public static final int fn_btn_log_test=0x7f05000b;
        public static final int fn_btn_login=0x7f050000;
        public static final int fn_btn_logout=0x7f050009;
        public static final int fn_btn_momo_feed=0x7f050022;
        public static final int fn_btn_momo_feedshare=0x7f05001d;
        public static final int fn_btn_momo_friend_list=0x7f050019;
        public static final int fn_btn_momo_friendshare=0x7f05001e;
        public static final int fn_btn_momo_hide_user_center_logo=0x7f050020;
        public static final int fn_btn_momo_share=0x7f05001c;
        public static final int fn_btn_momo_show_user_center=0x7f050021;
        public static final int fn_btn_momo_show_user_center_logo=0x7f05001f;
        public static final int fn_btn_momo_userInfo_other=0x7f05001b;
        public static final int fn_btn_momo_userInfo_personal=0x7f05001a;
        public static final int fn_btn_pay=0x7f050001;
        public static final int fn_btn_show_float=0x7f050007;
        public static final int fn_btn_switch=0x7f05000a;
        public static final int fn_btn_tengxun_wxlogin=0x7f050013;
        public static final int fn_btn_uc_show_vip=0x7f050012;
        public static final int fn_btn_update=0x7f05000d;
        public static final int fn_btn_user_center=0x7f050004;
        public static final int fn_btn_yyb_share=0x7f050014;
        public static final int fn_btn_yyb_share_with_photo=0x7f050015;
        public static final int fn_edt_pay=0x7f050002;
        public static final int fn_edt_product_id=0x7f050003;
        public static final int fn_tv_msg_bottom=0x7f05000e;
    }
    public static final class style {
        public static final int bzjtTheme=0x7f040000;
    }
    public static final class string {
        public static final int app_name=0x7f030000;
        public static final int evdevan_demo_app_name=0x7f030001;
    }
}
