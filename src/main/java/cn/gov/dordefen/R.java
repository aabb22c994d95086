package cn.gov.dordefen;

public final class R {
    public static final class anim {
        public static final int push_up_in=0x7f040000;
        public static final int push_up_out=0x7f040001;
        public static final int translate=0x7f040002;
        /** 淡入淡出效果
         */
        public static final int umeng_socialize_fade_in=0x7f040003;
        public static final int umeng_socialize_fade_out=0x7f040004;
        public static final int umeng_socialize_shareboard_animation_in=0x7f040005;
        public static final int umeng_socialize_shareboard_animation_out=0x7f040006;
        public static final int umeng_socialize_slide_in_from_bottom=0x7f040007;
        public static final int umeng_socialize_slide_out_from_bottom=0x7f040008;
        public static final int zoom_enter=0x7f040009;
        public static final int zoom_exit=0x7f04000a;
    }
    public static final class array {
        public static final int country_codes=0x7f070000;
        public static final int preferences_front_light_options=0x7f070002;
        public static final int preferences_front_light_values=0x7f070001;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int alpha_00=0x7f080008;
        public static final int background=0x7f08000c;
        public static final int black=0x7f080005;
        public static final int blue=0x7f080004;
        public static final int btn_no_net=0x7f080012;
        public static final int chongzhizhongxin=0x7f080019;
        public static final int common_foot_bg=0x7f080016;
        public static final int common_foot_bg_1=0x7f080017;
        public static final int common_top_bg=0x7f080015;
        public static final int contents_text=0x7f080020;
        public static final int encode_view=0x7f080021;
        public static final int gold=0x7f080011;
        public static final int gray=0x7f080009;
        public static final int green=0x7f08000f;
        public static final int grey21=0x7f080010;
        public static final int index_bg=0x7f080018;
        public static final int index_font=0x7f08001e;
        public static final int index_list_top_font=0x7f08001f;
        public static final int item_order_bg=0x7f08001a;
        public static final int item_order_hei=0x7f08001b;
        public static final int item_order_hong=0x7f08001d;
        public static final int item_order_hui=0x7f08001c;
        public static final int light_orange=0x7f080007;
        public static final int lucensy=0x7f080001;
        public static final int orange=0x7f080003;
        public static final int orderfont=0x7f080013;
        public static final int page_bg=0x7f080014;
        public static final int possible_result_points=0x7f080022;
        public static final int red=0x7f08000b;
        public static final int result_minor_text=0x7f080023;
        public static final int result_points=0x7f080024;
        public static final int result_text=0x7f080025;
        public static final int result_view=0x7f080026;
        public static final int status_text=0x7f080027;
        public static final int tb_munion_item_force=0x7f08002a;
        public static final int text_gray=0x7f08000e;
        public static final int trans=0x7f08000a;
        public static final int translucency=0x7f080002;
        public static final int transparent=0x7f080006;
        public static final int transparent_background=0x7f08000d;
        public static final int umeng_socialize_color_group=0x7f08002c;
        /** comments detail 相关
         */
        public static final int umeng_socialize_comments_bg=0x7f08002b;
        public static final int umeng_socialize_divider=0x7f08002f;
        public static final int umeng_socialize_edit_bg=0x7f080036;
        public static final int umeng_socialize_grid_divider_line=0x7f080037;
        public static final int umeng_socialize_list_item_bgcolor=0x7f08002e;
        public static final int umeng_socialize_list_item_textcolor=0x7f08002d;
        public static final int umeng_socialize_text_friends_list=0x7f080032;
        public static final int umeng_socialize_text_share_content=0x7f080033;
        /** 评论的提交时间
         */
        public static final int umeng_socialize_text_time=0x7f080030;
        /** 评论的昵称
         */
        public static final int umeng_socialize_text_title=0x7f080031;
        public static final int umeng_socialize_text_ucenter=0x7f080035;
        public static final int umeng_socialize_ucenter_bg=0x7f080034;
        public static final int viewfinder_laser=0x7f080028;
        public static final int viewfinder_mask=0x7f080029;
        public static final int white=0x7f080000;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f090000;
        public static final int activity_topresult_margin=0x7f090002;
        public static final int activity_vertical_margin=0x7f090001;
        public static final int alphabet_size=0x7f090005;
        public static final int half_padding=0x7f090004;
        public static final int standard_padding=0x7f090003;
        public static final int umeng_socialize_pad_window_height=0x7f090006;
        public static final int umeng_socialize_pad_window_width=0x7f090007;
    }
    public static final class drawable {
        public static final int add_focus_switch=0x7f020000;
        public static final int add_zoom_switch=0x7f020001;
        public static final int arrow=0x7f020002;
        public static final int arrow_down=0x7f020003;
        public static final int background_blue=0x7f020004;
        public static final int background_white_corner=0x7f020005;
        public static final int banner_dian_blur=0x7f020006;
        public static final int banner_dian_focus=0x7f020007;
        public static final int bg_index=0x7f020008;
        public static final int bgyuan=0x7f020009;
        public static final int black=0x7f0200d0;
        public static final int blue=0x7f0200d1;
        public static final int bottom_nav=0x7f02000a;
        public static final int btn1=0x7f02000b;
        public static final int btn_innew=0x7f02000c;
        public static final int btn_led=0x7f02000d;
        public static final int btn_led_clicked=0x7f02000e;
        public static final int btn_led_selector=0x7f02000f;
        public static final int btn_long_bg_01=0x7f020010;
        public static final int btn_long_bg_02=0x7f020011;
        public static final int btn_qualitylist_switch=0x7f020012;
        public static final int button_icon_selected_footpage_1=0x7f020013;
        public static final int button_icon_selected_footpage_2=0x7f020014;
        public static final int button_icon_selected_footpage_4=0x7f020015;
        public static final int button_icon_selected_footpage_5=0x7f020016;
        public static final int button_selector_long_bg=0x7f020017;
        public static final int call_on=0x7f020018;
        public static final int er=0x7f020019;
        public static final int errorico=0x7f02001a;
        public static final int f_add=0x7f02001b;
        public static final int f_add_clicked=0x7f02001c;
        public static final int f_sub=0x7f02001d;
        public static final int f_sub_clicked=0x7f02001e;
        public static final int full_screen=0x7f02001f;
        public static final int guide_1=0x7f020020;
        public static final int guide_2=0x7f020021;
        public static final int guide_3=0x7f020022;
        public static final int ic_launcher=0x7f020023;
        public static final int icon_back=0x7f020024;
        public static final int icon_search=0x7f020025;
        public static final int index_bg=0x7f020026;
        public static final int index_foot_1_1=0x7f020027;
        public static final int index_foot_1_2=0x7f020028;
        public static final int index_foot_2_1=0x7f020029;
        public static final int index_foot_2_2=0x7f02002a;
        public static final int index_foot_6_1=0x7f02002b;
        public static final int index_foot_6_2=0x7f02002c;
        public static final int index_foot_7_1=0x7f02002d;
        public static final int index_foot_7_2=0x7f02002e;
        public static final int index_xia=0x7f02002f;
        public static final int ipcam_ch=0x7f020030;
        public static final int ipcam_ch_off=0x7f020031;
        public static final int ipcam_ch_on=0x7f020032;
        public static final int linearlayout_bg01=0x7f020033;
        public static final int linearlayout_bg02=0x7f020034;
        public static final int list_center_selector=0x7f020035;
        public static final int listen_on=0x7f020036;
        public static final int load=0x7f020037;
        public static final int load1=0x7f020038;
        public static final int load10=0x7f020039;
        public static final int load2=0x7f02003a;
        public static final int load3=0x7f02003b;
        public static final int load4=0x7f02003c;
        public static final int load5=0x7f02003d;
        public static final int load6=0x7f02003e;
        public static final int load7=0x7f02003f;
        public static final int load8=0x7f020040;
        public static final int load9=0x7f020041;
        public static final int loading=0x7f020042;
        public static final int menu_about=0x7f020043;
        public static final int menu_date=0x7f020044;
        public static final int menu_exit=0x7f020045;
        public static final int menu_index=0x7f020046;
        public static final int message=0x7f020047;
        public static final int more_1=0x7f020048;
        public static final int more_2=0x7f020049;
        public static final int more_3=0x7f02004a;
        public static final int more_4=0x7f02004b;
        public static final int more_5=0x7f02004c;
        public static final int more_6=0x7f02004d;
        public static final int myloading=0x7f02004e;
        public static final int nointernet_icon=0x7f02004f;
        public static final int nty_alert=0x7f020050;
        public static final int qualitylist=0x7f020051;
        public static final int qualitylist_clicked=0x7f020052;
        public static final int search=0x7f020053;
        public static final int shape_color=0x7f020054;
        public static final int sub_focus_switch=0x7f020055;
        public static final int sub_zoom_switch=0x7f020056;
        public static final int tb_munion_icon=0x7f020057;
        public static final int tb_munion_item_selector=0x7f020058;
        public static final int tingshu_a=0x7f020059;
        public static final int tingshu_devider_line=0x7f02005a;
        public static final int toolbar_bk=0x7f02005b;
        public static final int toolinfo_bk=0x7f02005c;
        public static final int topresult1=0x7f02005d;
        public static final int topresult2=0x7f02005e;
        public static final int txt_list_bg_color=0x7f02005f;
        public static final int umeng_common_gradient_green=0x7f020060;
        public static final int umeng_common_gradient_orange=0x7f020061;
        public static final int umeng_common_gradient_red=0x7f020062;
        public static final int umeng_socialize_action_back=0x7f020063;
        public static final int umeng_socialize_action_back_normal=0x7f020064;
        public static final int umeng_socialize_action_back_selected=0x7f020065;
        public static final int umeng_socialize_at_button=0x7f020066;
        public static final int umeng_socialize_at_normal=0x7f020067;
        public static final int umeng_socialize_at_selected=0x7f020068;
        public static final int umeng_socialize_bind_bg=0x7f020069;
        public static final int umeng_socialize_button_blue=0x7f02006a;
        public static final int umeng_socialize_button_grey=0x7f02006b;
        public static final int umeng_socialize_button_grey_blue=0x7f02006c;
        public static final int umeng_socialize_button_login=0x7f02006d;
        public static final int umeng_socialize_button_login_normal=0x7f02006e;
        public static final int umeng_socialize_button_login_pressed=0x7f02006f;
        public static final int umeng_socialize_button_red=0x7f020070;
        public static final int umeng_socialize_button_red_blue=0x7f020071;
        public static final int umeng_socialize_button_white=0x7f020072;
        public static final int umeng_socialize_button_white_blue=0x7f020073;
        public static final int umeng_socialize_default_avatar=0x7f020074;
        public static final int umeng_socialize_douban_off=0x7f020075;
        public static final int umeng_socialize_douban_on=0x7f020076;
        public static final int umeng_socialize_facebook=0x7f020077;
        public static final int umeng_socialize_fetch_image=0x7f020078;
        public static final int umeng_socialize_follow_check=0x7f020079;
        public static final int umeng_socialize_follow_off=0x7f02007a;
        public static final int umeng_socialize_follow_on=0x7f02007b;
        public static final int umeng_socialize_gmail_off=0x7f02007c;
        public static final int umeng_socialize_gmail_on=0x7f02007d;
        public static final int umeng_socialize_google=0x7f02007e;
        public static final int umeng_socialize_light_bar_bg=0x7f02007f;
        public static final int umeng_socialize_light_bar_bg_pad=0x7f020080;
        public static final int umeng_socialize_location_ic=0x7f020081;
        public static final int umeng_socialize_location_off=0x7f020082;
        public static final int umeng_socialize_location_on=0x7f020083;
        public static final int umeng_socialize_nav_bar_bg=0x7f020084;
        public static final int umeng_socialize_nav_bar_bg_pad=0x7f020085;
        public static final int umeng_socialize_oauth_check=0x7f020086;
        public static final int umeng_socialize_oauth_check_off=0x7f020087;
        public static final int umeng_socialize_oauth_check_on=0x7f020088;
        public static final int umeng_socialize_qq_off=0x7f020089;
        public static final int umeng_socialize_qq_on=0x7f02008a;
        public static final int umeng_socialize_qzone_off=0x7f02008b;
        public static final int umeng_socialize_qzone_on=0x7f02008c;
        public static final int umeng_socialize_refersh=0x7f02008d;
        public static final int umeng_socialize_renren_off=0x7f02008e;
        public static final int umeng_socialize_renren_on=0x7f02008f;
        public static final int umeng_socialize_search_icon=0x7f020090;
        public static final int umeng_socialize_shape_solid_black=0x7f020091;
        public static final int umeng_socialize_shape_solid_grey=0x7f020092;
        public static final int umeng_socialize_share_music=0x7f020093;
        public static final int umeng_socialize_share_pic=0x7f020094;
        public static final int umeng_socialize_share_to_button=0x7f020095;
        public static final int umeng_socialize_share_transparent_corner=0x7f020096;
        public static final int umeng_socialize_share_video=0x7f020097;
        public static final int umeng_socialize_shareboard_item_background=0x7f020098;
        public static final int umeng_socialize_sidebar_normal=0x7f020099;
        public static final int umeng_socialize_sidebar_selected=0x7f02009a;
        public static final int umeng_socialize_sidebar_selector=0x7f02009b;
        public static final int umeng_socialize_sina_off=0x7f02009c;
        public static final int umeng_socialize_sina_on=0x7f02009d;
        public static final int umeng_socialize_sms_off=0x7f02009e;
        public static final int umeng_socialize_sms_on=0x7f02009f;
        public static final int umeng_socialize_title_back_bt=0x7f0200a0;
        public static final int umeng_socialize_title_back_bt_normal=0x7f0200a1;
        public static final int umeng_socialize_title_back_bt_selected=0x7f0200a2;
        public static final int umeng_socialize_title_right_bt=0x7f0200a3;
        public static final int umeng_socialize_title_right_bt_normal=0x7f0200a4;
        public static final int umeng_socialize_title_right_bt_selected=0x7f0200a5;
        public static final int umeng_socialize_title_tab_button_left=0x7f0200a6;
        public static final int umeng_socialize_title_tab_button_right=0x7f0200a7;
        public static final int umeng_socialize_title_tab_left_normal=0x7f0200a8;
        public static final int umeng_socialize_title_tab_left_pressed=0x7f0200a9;
        public static final int umeng_socialize_title_tab_right_normal=0x7f0200aa;
        public static final int umeng_socialize_title_tab_right_pressed=0x7f0200ab;
        public static final int umeng_socialize_twitter=0x7f0200ac;
        public static final int umeng_socialize_tx_off=0x7f0200ad;
        public static final int umeng_socialize_tx_on=0x7f0200ae;
        public static final int umeng_socialize_wechat=0x7f0200af;
        public static final int umeng_socialize_wechat_gray=0x7f0200b0;
        public static final int umeng_socialize_window_shadow_pad=0x7f0200b1;
        public static final int umeng_socialize_wxcircle=0x7f0200b2;
        public static final int umeng_socialize_wxcircle_gray=0x7f0200b3;
        public static final int umeng_socialize_x_button=0x7f0200b4;
        public static final int umeng_update_btn_check_off_focused_holo_light=0x7f0200b5;
        public static final int umeng_update_btn_check_off_holo_light=0x7f0200b6;
        public static final int umeng_update_btn_check_off_pressed_holo_light=0x7f0200b7;
        public static final int umeng_update_btn_check_on_focused_holo_light=0x7f0200b8;
        public static final int umeng_update_btn_check_on_holo_light=0x7f0200b9;
        public static final int umeng_update_btn_check_on_pressed_holo_light=0x7f0200ba;
        public static final int umeng_update_button_cancel_bg_focused=0x7f0200bb;
        public static final int umeng_update_button_cancel_bg_normal=0x7f0200bc;
        public static final int umeng_update_button_cancel_bg_selector=0x7f0200bd;
        public static final int umeng_update_button_cancel_bg_tap=0x7f0200be;
        public static final int umeng_update_button_check_selector=0x7f0200bf;
        public static final int umeng_update_button_close_bg_selector=0x7f0200c0;
        public static final int umeng_update_button_ok_bg_focused=0x7f0200c1;
        public static final int umeng_update_button_ok_bg_normal=0x7f0200c2;
        public static final int umeng_update_button_ok_bg_selector=0x7f0200c3;
        public static final int umeng_update_button_ok_bg_tap=0x7f0200c4;
        public static final int umeng_update_close_bg_normal=0x7f0200c5;
        public static final int umeng_update_close_bg_tap=0x7f0200c6;
        public static final int umeng_update_dialog_bg=0x7f0200c7;
        public static final int umeng_update_title_bg=0x7f0200c8;
        public static final int umeng_update_wifi_disable=0x7f0200c9;
        public static final int white=0x7f0200d2;
        public static final int z_add=0x7f0200ca;
        public static final int z_add_clicked=0x7f0200cb;
        public static final int z_sub=0x7f0200cc;
        public static final int z_sub_clicked=0x7f0200cd;
        public static final int zoom_focus_clicked=0x7f0200ce;
        public static final int zoom_focus_enable=0x7f0200cf;
    }
    public static final class id {
        public static final int CH_button=0x7f0a0042;
        public static final int CH_textview=0x7f0a0043;
        public static final int action_settings=0x7f0a00b5;
        public static final int action_settings_more=0x7f0a00b6;
        public static final int ad_image=0x7f0a0063;
        public static final int barcode_image_view=0x7f0a001d;
        public static final int btn_back=0x7f0a002c;
        public static final int btn_close=0x7f0a0019;
        public static final int btn_er=0x7f0a002f;
        public static final int btn_er2=0x7f0a0033;
        public static final int btn_indexSearch=0x7f0a0031;
        public static final int btn_listen=0x7f0a004c;
        public static final int btn_ok=0x7f0a0018;
        public static final int btn_search=0x7f0a002e;
        public static final int btn_speaker=0x7f0a004b;
        public static final int contents_supplement_text_view=0x7f0a0024;
        public static final int contents_text_view=0x7f0a0023;
        public static final int decode=0x7f0a0000;
        public static final int decode_failed=0x7f0a0001;
        public static final int decode_succeeded=0x7f0a0002;
        public static final int emode_button1=0x7f0a0059;
        public static final int emode_button2=0x7f0a005a;
        public static final int emode_button3=0x7f0a005b;
        public static final int emode_button4=0x7f0a005c;
        public static final int emode_layout=0x7f0a0057;
        public static final int emode_text=0x7f0a0058;
        public static final int f_add=0x7f0a0053;
        public static final int f_sub=0x7f0a0054;
        public static final int format_text_view=0x7f0a001e;
        public static final int header=0x7f0a0090;
        public static final int ibt_update=0x7f0a0016;
        public static final int image_loading=0x7f0a0015;
        public static final int image_loadingbg=0x7f0a0014;
        public static final int indexTitBox=0x7f0a0030;
        public static final int iv_full_screen=0x7f0a0046;
        public static final int iv_list_item=0x7f0a0038;
        public static final int iv_list_item_tubiao=0x7f0a0035;
        public static final int launch_product_query=0x7f0a0003;
        public static final int layout_monitor=0x7f0a0044;
        public static final int linerlayout_top=0x7f0a000a;
        public static final int listView=0x7f0a0082;
        public static final int ll_main=0x7f0a000c;
        public static final int loading=0x7f0a0067;
        public static final int loadinglayout=0x7f0a0007;
        public static final int menu011=0x7f0a0026;
        public static final int menu022=0x7f0a0027;
        public static final int menu044=0x7f0a0028;
        public static final int menu055=0x7f0a002a;
        public static final int message_count=0x7f0a0029;
        public static final int meta_text_view=0x7f0a0022;
        public static final int meta_text_view_label=0x7f0a0021;
        public static final int monitor=0x7f0a0045;
        public static final int monitorLayout=0x7f0a0061;
        public static final int neiTitBox=0x7f0a002b;
        public static final int null_layout=0x7f0a0048;
        public static final int pnlButton=0x7f0a003e;
        public static final int pnlCameraInfo=0x7f0a0039;
        public static final int preview_view=0x7f0a001a;
        public static final int progress_bar_parent=0x7f0a009b;
        public static final int progress_frame=0x7f0a0065;
        public static final int promoter_frame=0x7f0a0064;
        public static final int quit=0x7f0a0004;
        public static final int qvga_button1=0x7f0a004f;
        public static final int qvga_button3=0x7f0a0050;
        public static final int qvga_button5=0x7f0a0051;
        public static final int qvga_layout=0x7f0a004d;
        public static final int qvga_text=0x7f0a004e;
        public static final int relativeLayout_bottom=0x7f0a000b;
        public static final int restart_preview=0x7f0a0005;
        public static final int result_view=0x7f0a001c;
        public static final int return_scan_result=0x7f0a0006;
        public static final int root=0x7f0a000d;
        public static final int search_text=0x7f0a0081;
        public static final int section=0x7f0a007e;
        public static final int slideBar=0x7f0a0083;
        public static final int speaker_layout=0x7f0a0049;
        public static final int status_msg=0x7f0a0066;
        public static final int status_view=0x7f0a0025;
        public static final int time_text_view=0x7f0a0020;
        public static final int title=0x7f0a007f;
        public static final int title_nei=0x7f0a002d;
        public static final int tv=0x7f0a004a;
        public static final int tvInNew=0x7f0a0034;
        public static final int tv_list_item=0x7f0a0036;
        public static final int tv_version=0x7f0a0037;
        public static final int txtBitRate=0x7f0a0040;
        public static final int txtConnectionMode=0x7f0a003b;
        public static final int txtConnectionStatus=0x7f0a003a;
        public static final int txtEventTime=0x7f0a005e;
        public static final int txtEventType=0x7f0a005d;
        public static final int txtFrameCount=0x7f0a0060;
        public static final int txtFrameRate=0x7f0a003f;
        public static final int txtIncompleteFrameCount=0x7f0a005f;
        public static final int txtOnlineNumber=0x7f0a003d;
        public static final int txtPerformance=0x7f0a0041;
        public static final int txtResolution=0x7f0a003c;
        public static final int txt_copyright=0x7f0a0008;
        public static final int txt_search=0x7f0a0032;
        public static final int txt_version=0x7f0a0009;
        public static final int txthint=0x7f0a0047;
        public static final int type_text_view=0x7f0a001f;
        public static final int umeng_common_icon_view=0x7f0a0076;
        public static final int umeng_common_notification=0x7f0a007a;
        public static final int umeng_common_notification_controller=0x7f0a0077;
        public static final int umeng_common_progress_bar=0x7f0a007d;
        public static final int umeng_common_progress_text=0x7f0a007c;
        public static final int umeng_common_rich_notification_cancel=0x7f0a0079;
        public static final int umeng_common_rich_notification_continue=0x7f0a0078;
        public static final int umeng_common_title=0x7f0a007b;
        public static final int umeng_socialize_alert_body=0x7f0a0086;
        public static final int umeng_socialize_alert_button=0x7f0a0088;
        public static final int umeng_socialize_alert_footer=0x7f0a0087;
        public static final int umeng_socialize_avatar_imv=0x7f0a006d;
        /**button
         */
        public static final int umeng_socialize_bind_cancel=0x7f0a008f;
        public static final int umeng_socialize_bind_douban=0x7f0a008d;
        public static final int umeng_socialize_bind_no_tip=0x7f0a008e;
        public static final int umeng_socialize_bind_qzone=0x7f0a0089;
        public static final int umeng_socialize_bind_renren=0x7f0a008c;
        public static final int umeng_socialize_bind_sina=0x7f0a008b;
        public static final int umeng_socialize_bind_tel=0x7f0a008a;
        public static final int umeng_socialize_first_area=0x7f0a0093;
        public static final int umeng_socialize_first_area_title=0x7f0a0092;
        public static final int umeng_socialize_follow=0x7f0a0098;
        public static final int umeng_socialize_follow_check=0x7f0a0099;
        public static final int umeng_socialize_follow_layout=0x7f0a009f;
        public static final int umeng_socialize_full_alert_dialog_divider=0x7f0a0096;
        public static final int umeng_socialize_full_alert_dialog_item_icon=0x7f0a006f;
        public static final int umeng_socialize_full_alert_dialog_item_status=0x7f0a0071;
        public static final int umeng_socialize_full_alert_dialog_item_text=0x7f0a0070;
        public static final int umeng_socialize_line_serach=0x7f0a0080;
        public static final int umeng_socialize_list_fds=0x7f0a006a;
        public static final int umeng_socialize_list_fds_root=0x7f0a006c;
        public static final int umeng_socialize_list_progress=0x7f0a006b;
        public static final int umeng_socialize_list_recently_fds_root=0x7f0a0069;
        public static final int umeng_socialize_location_ic=0x7f0a00a1;
        public static final int umeng_socialize_location_progressbar=0x7f0a00a2;
        public static final int umeng_socialize_platforms_lv=0x7f0a0074;
        public static final int umeng_socialize_platforms_lv_second=0x7f0a0075;
        public static final int umeng_socialize_post_fetch_image=0x7f0a00a9;
        public static final int umeng_socialize_progress=0x7f0a0084;
        public static final int umeng_socialize_second_area=0x7f0a0095;
        public static final int umeng_socialize_second_area_title=0x7f0a0094;
        public static final int umeng_socialize_share_at=0x7f0a00a3;
        public static final int umeng_socialize_share_bottom_area=0x7f0a009e;
        public static final int umeng_socialize_share_edittext=0x7f0a00a7;
        public static final int umeng_socialize_share_info=0x7f0a0073;
        public static final int umeng_socialize_share_location=0x7f0a00a0;
        public static final int umeng_socialize_share_previewImg=0x7f0a00a4;
        public static final int umeng_socialize_share_previewImg_progressbar=0x7f0a00a6;
        public static final int umeng_socialize_share_previewImg_remove=0x7f0a00a5;
        public static final int umeng_socialize_share_root=0x7f0a009c;
        public static final int umeng_socialize_share_titlebar=0x7f0a009d;
        public static final int umeng_socialize_share_word_num=0x7f0a00a8;
        public static final int umeng_socialize_shareboard_image=0x7f0a00aa;
        public static final int umeng_socialize_shareboard_pltform_name=0x7f0a00ab;
        public static final int umeng_socialize_spinner_img=0x7f0a00ac;
        public static final int umeng_socialize_spinner_txt=0x7f0a00ad;
        public static final int umeng_socialize_switcher=0x7f0a0068;
        public static final int umeng_socialize_text_view=0x7f0a006e;
        public static final int umeng_socialize_tipinfo=0x7f0a0085;
        public static final int umeng_socialize_title=0x7f0a0072;
        public static final int umeng_socialize_title_bar_leftBt=0x7f0a00ae;
        public static final int umeng_socialize_title_bar_middleTv=0x7f0a00af;
        public static final int umeng_socialize_title_bar_middle_tab=0x7f0a00b0;
        public static final int umeng_socialize_title_bar_rightBt=0x7f0a00b3;
        public static final int umeng_socialize_title_bar_rightBt_progress=0x7f0a00b4;
        public static final int umeng_socialize_title_middle_left=0x7f0a00b1;
        public static final int umeng_socialize_title_middle_right=0x7f0a00b2;
        public static final int umeng_socialize_titlebar=0x7f0a0097;
        public static final int umeng_xp_ScrollView=0x7f0a0091;
        public static final int update_progress=0x7f0a0062;
        public static final int viewfinder_view=0x7f0a001b;
        public static final int vp_activity=0x7f0a0017;
        public static final int web_view=0x7f0a000e;
        public static final int web_view1=0x7f0a000f;
        public static final int web_view2=0x7f0a0010;
        public static final int web_view3=0x7f0a0011;
        public static final int web_view4=0x7f0a0012;
        public static final int web_view5=0x7f0a0013;
        public static final int webView=0x7f0a009a;
        public static final int z_add=0x7f0a0055;
        public static final int z_sub=0x7f0a0056;
        public static final int zoom_focus=0x7f0a0052;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int activity_more=0x7f030001;
        public static final int activity_more_show=0x7f030002;
        public static final int activity_nointernet=0x7f030003;
        public static final int activity_viewpager=0x7f030004;
        public static final int alert_exit=0x7f030005;
        public static final int capture=0x7f030006;
        public static final int common_foot=0x7f030007;
        public static final int common_top_title=0x7f030008;
        public static final int fragment_1=0x7f030009;
        public static final int fragment_2=0x7f03000a;
        public static final int fragment_3=0x7f03000b;
        public static final int item_more=0x7f03000c;
        public static final int live_view_portrait=0x7f03000d;
        public static final int playback_portrait=0x7f03000e;
        public static final int softupdate_progress=0x7f03000f;
        public static final int sub=0x7f030010;
        public static final int tb_munion_aditem=0x7f030011;
        public static final int tb_munion_adview=0x7f030012;
        public static final int umeng_bak_at_list=0x7f030013;
        public static final int umeng_bak_at_list_item=0x7f030014;
        public static final int umeng_bak_platform_item_simple=0x7f030015;
        public static final int umeng_bak_platform_selector_dialog=0x7f030016;
        /** common
         */
        public static final int umeng_common_download_notification=0x7f030017;
        public static final int umeng_socialize_at_item=0x7f030018;
        public static final int umeng_socialize_at_overlay=0x7f030019;
        /** atdialog
         */
        public static final int umeng_socialize_at_view=0x7f03001a;
        public static final int umeng_socialize_base_alert_dialog=0x7f03001b;
        public static final int umeng_socialize_base_alert_dialog_button=0x7f03001c;
        public static final int umeng_socialize_bind_select_dialog=0x7f03001d;
        public static final int umeng_socialize_composer_header=0x7f03001e;
        public static final int umeng_socialize_failed_load_page=0x7f03001f;
        /** dialog
         */
        public static final int umeng_socialize_full_alert_dialog=0x7f030020;
        public static final int umeng_socialize_full_alert_dialog_item=0x7f030021;
        public static final int umeng_socialize_full_curtain=0x7f030022;
        public static final int umeng_socialize_oauth_dialog=0x7f030023;
        public static final int umeng_socialize_post_share=0x7f030024;
        /** share部分
         */
        public static final int umeng_socialize_shareboard_item=0x7f030025;
        public static final int umeng_socialize_simple_spinner_item=0x7f030026;
        public static final int umeng_socialize_titile_bar=0x7f030027;
    }
    public static final class menu {
        public static final int main=0x7f0d0000;
    }
    public static final class raw {
        public static final int beep=0x7f060000;
    }
    public static final class string {
        public static final int UMAppUpdate=0x7f0b0130;
        public static final int UMBreak_Network=0x7f0b0128;
        public static final int UMDialog_InstallAPK=0x7f0b0134;
        public static final int UMGprsCondition=0x7f0b012e;
        public static final int UMIgnore=0x7f0b0132;
        public static final int UMNewVersion=0x7f0b012a;
        public static final int UMNotNow=0x7f0b0131;
        public static final int UMTargetSize=0x7f0b012d;
        public static final int UMToast_IsUpdating=0x7f0b0133;
        public static final int UMUpdateCheck=0x7f0b0135;
        public static final int UMUpdateContent=0x7f0b012b;
        public static final int UMUpdateNow=0x7f0b012f;
        public static final int UMUpdateSize=0x7f0b012c;
        public static final int UMUpdateTitle=0x7f0b0129;
        public static final int action_settings=0x7f0b0001;
        public static final int action_settings_more=0x7f0b0002;
        public static final int activity_participa_url=0x7f0b002a;
        public static final int activity_url=0x7f0b0029;
        /**    apk_url
         */
        public static final int apk_url=0x7f0b0019;
        public static final int app_name=0x7f0b0000;
        /** Bookmark
         */
        public static final int bookmark_picker_name=0x7f0b0039;
        public static final int btn_back=0x7f0b0005;
        public static final int btn_ok=0x7f0b0025;
        public static final int button_add_calendar=0x7f0b003a;
        public static final int button_add_contact=0x7f0b003b;
        public static final int button_book_search=0x7f0b003c;
        public static final int button_cancel=0x7f0b003d;
        public static final int button_custom_product_search=0x7f0b003e;
        public static final int button_dial=0x7f0b003f;
        public static final int button_email=0x7f0b0040;
        public static final int button_get_directions=0x7f0b0041;
        public static final int button_mms=0x7f0b0042;
        public static final int button_ok=0x7f0b0043;
        public static final int button_open_browser=0x7f0b0044;
        public static final int button_product_search=0x7f0b0045;
        public static final int button_search_book_contents=0x7f0b0046;
        public static final int button_share_app=0x7f0b0047;
        public static final int button_share_bookmark=0x7f0b0048;
        public static final int button_share_by_email=0x7f0b0049;
        public static final int button_share_by_sms=0x7f0b004a;
        public static final int button_share_clipboard=0x7f0b004b;
        public static final int button_share_contact=0x7f0b004c;
        public static final int button_show_map=0x7f0b004d;
        public static final int button_sms=0x7f0b004e;
        public static final int button_web_search=0x7f0b004f;
        public static final int button_wifi=0x7f0b0050;
        /**    连接超时
         */
        public static final int connection_timeout=0x7f0b00d1;
        /**    连接方式
         */
        public static final int connmode_lan=0x7f0b00d4;
        public static final int connmode_p2p=0x7f0b00d2;
        public static final int connmode_relay=0x7f0b00d3;
        /**       连接状态
         */
        public static final int connstus_connected=0x7f0b00cc;
        public static final int connstus_connecting=0x7f0b00cb;
        public static final int connstus_connection_failed=0x7f0b00cf;
        public static final int connstus_disconnect=0x7f0b00cd;
        public static final int connstus_unknown_device=0x7f0b00ce;
        public static final int connstus_wrong_password=0x7f0b00d0;
        /**  Strings used in contents
         */
        public static final int contents_contact=0x7f0b0051;
        public static final int contents_email=0x7f0b0052;
        public static final int contents_location=0x7f0b0053;
        public static final int contents_phone=0x7f0b0054;
        public static final int contents_sms=0x7f0b0055;
        public static final int contents_text=0x7f0b0056;
        public static final int dialog_btn_cancle=0x7f0b0035;
        public static final int dialog_btn_retry=0x7f0b0034;
        public static final int dialog_loading_text=0x7f0b0038;
        public static final int dialog_text=0x7f0b0033;
        public static final int dialog_title=0x7f0b0026;
        public static final int domain=0x7f0b0027;
        public static final int domain_url=0x7f0b0028;
        public static final int errcode_cancel=0x7f0b000e;
        public static final int errcode_deny=0x7f0b000f;
        public static final int errcode_success=0x7f0b000d;
        public static final int errcode_unknown=0x7f0b0010;
        public static final int errorinfo=0x7f0b0004;
        public static final int errortitle=0x7f0b0003;
        /**    事件类型
         */
        public static final int evttype_all=0x7f0b00c0;
        public static final int evttype_expt_reboot=0x7f0b00c7;
        public static final int evttype_fulltime_recording=0x7f0b00c9;
        public static final int evttype_io_alarm=0x7f0b00c3;
        public static final int evttype_io_alarm_pass=0x7f0b00c6;
        public static final int evttype_motion_detection=0x7f0b00c1;
        public static final int evttype_motion_pass=0x7f0b00c4;
        public static final int evttype_sd_fault=0x7f0b00c8;
        public static final int evttype_video_lost=0x7f0b00c2;
        public static final int evttype_video_resume=0x7f0b00c5;
        public static final int friday=0x7f0b00b9;
        /**    重获 消息时长
         */
        public static final int get_message_time=0x7f0b0032;
        public static final int gethaswarning=0x7f0b0031;
        /** History
         */
        public static final int history_clear_one_history_text=0x7f0b0057;
        public static final int history_clear_text=0x7f0b0058;
        public static final int history_email_title=0x7f0b0059;
        public static final int history_empty=0x7f0b005a;
        public static final int history_empty_detail=0x7f0b005b;
        public static final int history_send=0x7f0b005c;
        public static final int history_title=0x7f0b005d;
        /**    登陆
         */
        public static final int login_url=0x7f0b002e;
        public static final int member_url=0x7f0b002c;
        public static final int menu_about=0x7f0b0012;
        /** Menu Items
         */
        public static final int menu_encode_mecard=0x7f0b005e;
        public static final int menu_encode_vcard=0x7f0b005f;
        public static final int menu_help=0x7f0b0060;
        public static final int menu_history=0x7f0b0061;
        public static final int menu_index=0x7f0b0014;
        public static final int menu_quit=0x7f0b0011;
        public static final int menu_settings=0x7f0b0062;
        public static final int menu_share=0x7f0b0063;
        public static final int menu_version=0x7f0b0013;
        public static final int message_url=0x7f0b002b;
        /**    周一
         */
        public static final int monday=0x7f0b00b5;
        public static final int msg_bulk_mode_scanned=0x7f0b0064;
        public static final int msg_camera_framework_bug=0x7f0b0065;
        public static final int msg_default_format=0x7f0b0066;
        public static final int msg_default_meta=0x7f0b0067;
        public static final int msg_default_mms_subject=0x7f0b0068;
        public static final int msg_default_status=0x7f0b0069;
        public static final int msg_default_time=0x7f0b006a;
        public static final int msg_default_type=0x7f0b006b;
        public static final int msg_encode_contents_failed=0x7f0b006c;
        public static final int msg_error=0x7f0b006d;
        public static final int msg_google_books=0x7f0b006e;
        public static final int msg_google_product=0x7f0b006f;
        public static final int msg_intent_failed=0x7f0b0070;
        public static final int msg_invalid_value=0x7f0b0071;
        public static final int msg_redirect=0x7f0b0072;
        public static final int msg_sbc_book_not_searchable=0x7f0b0073;
        public static final int msg_sbc_failed=0x7f0b0074;
        public static final int msg_sbc_no_page_returned=0x7f0b0075;
        public static final int msg_sbc_page=0x7f0b0076;
        public static final int msg_sbc_results=0x7f0b0077;
        public static final int msg_sbc_searching_book=0x7f0b0078;
        public static final int msg_sbc_snippet_unavailable=0x7f0b0079;
        /** 消息分享
         */
        public static final int msg_share_explanation=0x7f0b007a;
        public static final int msg_share_text=0x7f0b007b;
        public static final int msg_sure=0x7f0b007c;
        public static final int msg_unmount_usb=0x7f0b007d;
        public static final int no_intent_btn_text=0x7f0b0017;
        public static final int no_intent_error_text=0x7f0b0018;
        public static final int none=0x7f0b00d8;
        public static final int note_url=0x7f0b002f;
        /**
         * 偏好设置
         */
        public static final int preferences_actions_title=0x7f0b007e;
        public static final int preferences_auto_focus_title=0x7f0b007f;
        public static final int preferences_auto_open_web_title=0x7f0b0080;
        public static final int preferences_bulk_mode_summary=0x7f0b0081;
        public static final int preferences_bulk_mode_title=0x7f0b0082;
        public static final int preferences_copy_to_clipboard_title=0x7f0b0083;
        public static final int preferences_custom_product_search_summary=0x7f0b0084;
        public static final int preferences_custom_product_search_title=0x7f0b0085;
        public static final int preferences_decode_1D_industrial_title=0x7f0b0086;
        public static final int preferences_decode_1D_product_title=0x7f0b0087;
        public static final int preferences_decode_Aztec_title=0x7f0b0088;
        public static final int preferences_decode_Data_Matrix_title=0x7f0b0089;
        public static final int preferences_decode_PDF417_title=0x7f0b008a;
        public static final int preferences_decode_QR_title=0x7f0b008b;
        public static final int preferences_device_bug_workarounds_title=0x7f0b008c;
        public static final int preferences_disable_barcode_scene_mode_title=0x7f0b008d;
        public static final int preferences_disable_continuous_focus_summary=0x7f0b008e;
        public static final int preferences_disable_continuous_focus_title=0x7f0b008f;
        public static final int preferences_disable_exposure_title=0x7f0b0090;
        public static final int preferences_disable_metering_title=0x7f0b0091;
        public static final int preferences_front_light_auto=0x7f0b0092;
        public static final int preferences_front_light_off=0x7f0b0093;
        public static final int preferences_front_light_on=0x7f0b0094;
        public static final int preferences_front_light_summary=0x7f0b0095;
        public static final int preferences_front_light_title=0x7f0b0096;
        public static final int preferences_general_title=0x7f0b0097;
        public static final int preferences_history_summary=0x7f0b0098;
        public static final int preferences_history_title=0x7f0b0099;
        public static final int preferences_invert_scan_summary=0x7f0b009a;
        public static final int preferences_invert_scan_title=0x7f0b009b;
        public static final int preferences_name=0x7f0b009c;
        public static final int preferences_orientation_title=0x7f0b009d;
        public static final int preferences_play_beep_title=0x7f0b009e;
        public static final int preferences_remember_duplicates_summary=0x7f0b009f;
        public static final int preferences_remember_duplicates_title=0x7f0b00a0;
        public static final int preferences_result_title=0x7f0b00a1;
        public static final int preferences_scanning_title=0x7f0b00a2;
        public static final int preferences_search_country=0x7f0b00a3;
        public static final int preferences_supplemental_summary=0x7f0b00a4;
        public static final int preferences_supplemental_title=0x7f0b00a5;
        public static final int preferences_vibrate_title=0x7f0b00a6;
        public static final int pull_to_refresh_pull_label=0x7f0b00ed;
        public static final int pull_to_refresh_refreshing_label=0x7f0b00ef;
        public static final int pull_to_refresh_release_label=0x7f0b00ee;
        public static final int pull_to_refresh_tap_label=0x7f0b00f0;
        public static final int result_address_book=0x7f0b00a7;
        public static final int result_calendar=0x7f0b00a8;
        public static final int result_email_address=0x7f0b00a9;
        public static final int result_geo=0x7f0b00aa;
        public static final int result_isbn=0x7f0b00ab;
        public static final int result_product=0x7f0b00ac;
        public static final int result_sms=0x7f0b00ad;
        public static final int result_tel=0x7f0b00ae;
        public static final int result_text=0x7f0b00af;
        public static final int result_uri=0x7f0b00b0;
        public static final int result_wifi=0x7f0b00b1;
        public static final int safeUpdate_alert_down=0x7f0b0022;
        public static final int safeUpdate_alert_downnow=0x7f0b0023;
        public static final int safeUpdate_alert_ifupdate=0x7f0b0020;
        public static final int safeUpdate_alert_tit=0x7f0b001e;
        public static final int safeUpdate_alert_updateinf=0x7f0b0021;
        public static final int safeUpdate_btn_nodown=0x7f0b0024;
        public static final int safeUpdate_he_New=0x7f0b001d;
        public static final int safeUpdate_he_isMost=0x7f0b001f;
        public static final int safeUpdate_he_isNew=0x7f0b001c;
        public static final int safeUpdate_he_nowVer=0x7f0b001b;
        /**    周六
         */
        public static final int saturday=0x7f0b00ba;
        public static final int sbc_name=0x7f0b00b2;
        public static final int search_url=0x7f0b002d;
        public static final int soft_update_cancel=0x7f0b000c;
        public static final int soft_update_info=0x7f0b0008;
        public static final int soft_update_later=0x7f0b000a;
        public static final int soft_update_no=0x7f0b0006;
        public static final int soft_update_title=0x7f0b0007;
        public static final int soft_update_updatebtn=0x7f0b0009;
        public static final int soft_updating=0x7f0b000b;
        public static final int sound_alarm_notifi=0x7f0b00ca;
        /**    开始时间
         */
        public static final int start_time=0x7f0b00bb;
        public static final int stop_time=0x7f0b00bc;
        /**    周日
         */
        public static final int sunday=0x7f0b00b4;
        public static final int tb_munion_tip_download_prefix=0x7f0b00dd;
        public static final int thursday=0x7f0b00b8;
        public static final int tips_play_record_end=0x7f0b00be;
        public static final int tips_play_record_failed=0x7f0b00bd;
        public static final int tips_play_record_timeout=0x7f0b00bf;
        public static final int top_index=0x7f0b0036;
        public static final int top_index_search=0x7f0b0037;
        /**    周二
         */
        public static final int tuesday=0x7f0b00b6;
        /**    质量 低
         */
        public static final int txtBad=0x7f0b00d7;
        /**    质量 好
         */
        public static final int txtGood=0x7f0b00d5;
        public static final int txtNormal=0x7f0b00d6;
        public static final int txtVideoQualityMax=0x7f0b00da;
        public static final int txtVideoQualityMedium=0x7f0b00db;
        public static final int txtVideoQualityMin=0x7f0b00dc;
        public static final int txtmQuality=0x7f0b00d9;
        public static final int txt_copyright=0x7f0b0015;
        public static final int txt_version=0x7f0b0016;
        public static final int umeng_common_action_cancel=0x7f0b00e2;
        public static final int umeng_common_action_continue=0x7f0b00e1;
        public static final int umeng_common_action_info_exist=0x7f0b00de;
        public static final int umeng_common_action_pause=0x7f0b00e0;
        public static final int umeng_common_download_failed=0x7f0b00e8;
        public static final int umeng_common_download_finish=0x7f0b00e9;
        public static final int umeng_common_download_notification_prefix=0x7f0b00e3;
        public static final int umeng_common_icon=0x7f0b00ec;
        public static final int umeng_common_info_interrupt=0x7f0b00df;
        public static final int umeng_common_network_break_alert=0x7f0b00e7;
        public static final int umeng_common_patch_finish=0x7f0b00ea;
        public static final int umeng_common_pause_notification_prefix=0x7f0b00e4;
        public static final int umeng_common_silent_download_finish=0x7f0b00eb;
        public static final int umeng_common_start_download_notification=0x7f0b00e5;
        public static final int umeng_common_start_patch_notification=0x7f0b00e6;
        public static final int umeng_example_home_btn_plus=0x7f0b0121;
        public static final int umeng_socialize_back=0x7f0b00f4;
        public static final int umeng_socialize_cancel_btn_str=0x7f0b0124;
        public static final int umeng_socialize_comment=0x7f0b00f2;
        public static final int umeng_socialize_comment_detail=0x7f0b00f3;
        public static final int umeng_socialize_content_hint=0x7f0b0123;
        public static final int umeng_socialize_friends=0x7f0b00f6;
        public static final int umeng_socialize_img_des=0x7f0b0126;
        public static final int umeng_socialize_login=0x7f0b0101;
        public static final int umeng_socialize_login_qq=0x7f0b0100;
        public static final int umeng_socialize_msg_hor=0x7f0b00fc;
        public static final int umeng_socialize_msg_min=0x7f0b00fb;
        public static final int umeng_socialize_msg_sec=0x7f0b00fa;
        public static final int umeng_socialize_near_At=0x7f0b00f5;
        public static final int umeng_socialize_network_break_alert=0x7f0b00f1;
        public static final int umeng_socialize_send=0x7f0b00f7;
        public static final int umeng_socialize_send_btn_str=0x7f0b0125;
        public static final int umeng_socialize_share=0x7f0b0127;
        public static final int umeng_socialize_share_content=0x7f0b00ff;
        public static final int umeng_socialize_text_add_custom_platform=0x7f0b0120;
        public static final int umeng_socialize_text_authorize=0x7f0b0103;
        public static final int umeng_socialize_text_choose_account=0x7f0b0102;
        public static final int umeng_socialize_text_comment_hint=0x7f0b0107;
        public static final int umeng_socialize_text_douban_key=0x7f0b011d;
        public static final int umeng_socialize_text_friend_list=0x7f0b0108;
        public static final int umeng_socialize_text_loading_message=0x7f0b0117;
        public static final int umeng_socialize_text_login_fail=0x7f0b0106;
        public static final int umeng_socialize_text_qq_key=0x7f0b011a;
        public static final int umeng_socialize_text_qq_zone_key=0x7f0b011b;
        public static final int umeng_socialize_text_renren_key=0x7f0b011c;
        public static final int umeng_socialize_text_sina_key=0x7f0b0119;
        public static final int umeng_socialize_text_tencent_key=0x7f0b0118;
        public static final int umeng_socialize_text_tencent_no_connection=0x7f0b010a;
        public static final int umeng_socialize_text_tencent_no_install=0x7f0b010d;
        public static final int umeng_socialize_text_tencent_oauth_login_fail=0x7f0b010b;
        public static final int umeng_socialize_text_tencent_version_no_match=0x7f0b010c;
        public static final int umeng_socialize_text_ucenter=0x7f0b0105;
        public static final int umeng_socialize_text_unauthorize=0x7f0b0104;
        public static final int umeng_socialize_text_visitor=0x7f0b0109;
        public static final int umeng_socialize_text_waitting=0x7f0b010e;
        public static final int umeng_socialize_text_waitting_message=0x7f0b0116;
        public static final int umeng_socialize_text_waitting_qq=0x7f0b0113;
        public static final int umeng_socialize_text_waitting_qzone=0x7f0b0114;
        public static final int umeng_socialize_text_waitting_redirect=0x7f0b0115;
        public static final int umeng_socialize_text_waitting_share=0x7f0b0122;
        public static final int umeng_socialize_text_waitting_weixin=0x7f0b010f;
        public static final int umeng_socialize_text_waitting_weixin_circle=0x7f0b0110;
        public static final int umeng_socialize_text_waitting_yixin=0x7f0b0111;
        public static final int umeng_socialize_text_waitting_yixin_circle=0x7f0b0112;
        public static final int umeng_socialize_text_weixin_circle_key=0x7f0b011f;
        public static final int umeng_socialize_text_weixin_key=0x7f0b011e;
        public static final int umeng_socialize_tip_blacklist=0x7f0b00f8;
        public static final int umeng_socialize_tip_loginfailed=0x7f0b00f9;
        public static final int umeng_socialize_ucenter_login_title_guide=0x7f0b00fd;
        public static final int umeng_socialize_ucenter_login_title_platform=0x7f0b00fe;
        /**    版本
         */
        public static final int ver_url=0x7f0b001a;
        public static final int warning=0x7f0b0030;
        /**    周三
         */
        public static final int wednesday=0x7f0b00b7;
        /**    正在切换wifi
         */
        public static final int wifi_changing_network=0x7f0b00b3;
    }
    public static final class style {
        /**    Custom dialog styles
         */
        public static final int AlertDialogCustom=0x7f0c0005;
        public static final int AlertDialogCustom1=0x7f0c0004;
        public static final int Animation=0x7f0c000f;
        public static final int AppBaseTheme=0x7f0c0000;
        public static final int AppTheme=0x7f0c0001;
        public static final int CaptureTheme=0x7f0c0010;
        public static final int GnEmptyTheme=0x7f0c0002;
        public static final int MyAlertDialog=0x7f0c000c;
        public static final int MyDialogStyle=0x7f0c000b;
        public static final int ResultButton=0x7f0c0009;
        public static final int ShareButton=0x7f0c000a;
        public static final int Theme=0x7f0c000e;
        public static final int Theme_UMDefault=0x7f0c001a;
        public static final int Theme_UMDialog=0x7f0c0019;
        public static final int Transparent=0x7f0c0003;
        public static final int chat_content_date_style=0x7f0c0006;
        public static final int chat_text_name_style=0x7f0c0007;
        public static final int devide_line_eee=0x7f0c000d;
        public static final int nornal_style=0x7f0c0008;
        public static final int umeng_socialize_action_bar_item_im=0x7f0c0012;
        public static final int umeng_socialize_action_bar_item_tv=0x7f0c0013;
        public static final int umeng_socialize_action_bar_itemlayout=0x7f0c0011;
        public static final int umeng_socialize_dialog_anim_fade=0x7f0c0017;
        public static final int umeng_socialize_dialog_animations=0x7f0c0016;
        public static final int umeng_socialize_divider=0x7f0c001b;
        public static final int umeng_socialize_edit_padding=0x7f0c001d;
        public static final int umeng_socialize_list_item=0x7f0c001c;
        public static final int umeng_socialize_popup_dialog=0x7f0c0015;
        public static final int umeng_socialize_popup_dialog_anim=0x7f0c0014;
        public static final int umeng_socialize_shareboard_animation=0x7f0c0018;
    }
    public static final class xml {
        public static final int preferences=0x7f050000;
    }
}
