/*
 * Defines integer identifier constants, sorted by category into static nested classes, so other
 * code can name an entry by a field instead of writing a literal number. Every value in a group
 * shares its upper 16 bits: 0x7f, then a group byte that differs from group to group. The low 16
 * bits start at 0x0000 in each group. Because no two groups share a group byte, a value from one
 * group can never equal a value from another, except that styleable deliberately reuses attr
 * values. No state is kept and no call order applies, because every member is a static constant or
 * a static array read directly.
 */
package org.caltavio.cloud;

/**
 * Holds only static nested classes and has no instance members, so callers use qualified names
 * such as RRR.drawable.logo. Each int field is a compile-time constant, so Java copies its value
 * into the bytecode of every class that reads it. If a value here changes, every class that uses
 * it must be recompiled, or it keeps the old number. The styleable int[] fields are not constants,
 * so they are read at run time. The group bytes 0x01 through 0x0b are each taken by exactly one
 * nested class, so a new group needs an unused byte to keep values from different groups apart.
 */
public final class RRR {
    /**
     * Declares 26 entries, from 0x7f040000 (disappear) to 0x7f040019 (slide_top_out). Declaration
     * order, value order and alphabetical order are the same here. For example, slide_top_out is
     * 0x7f040000 + 25, the 26th and last entry. Adding a name in the middle of the alphabet
     * without shifting the later values would break that agreement. Code should never compute one
     * entry from another.
     */
    public static final class anim {
        public static final int disappear=0x7f040000;
        public static final int fade_in=0x7f040001;
        /**
         * The six grow_from_ entries take 0x02–0x07, and the six shrink_from_ entries take
         * 0x10–0x15, with the same suffixes in the same order. For any suffix, the shrink value is
         * the grow value plus 0x0e. For example, grow_from_top is 0x7f040005 and shrink_from_top
         * is 0x7f040013. That offset comes only from where the names fall in the list, so no code
         * should derive one from the other.
         */
        public static final int grow_from_bottom=0x7f040002;
        public static final int grow_from_bottomleft_to_topright=0x7f040003;
        public static final int grow_from_bottomright_to_topleft=0x7f040004;
        public static final int grow_from_top=0x7f040005;
        public static final int grow_from_topleft_to_bottomright=0x7f040006;
        public static final int grow_from_topright_to_bottomleft=0x7f040007;
        public static final int pump_bottom=0x7f040008;
        public static final int pump_top=0x7f040009;
        /**
         * The four push_ entries are consecutive, 0x0a–0x0d, ordered left before right and in
         * before out. Each pair can therefore be told apart only by its full name, not by any
         * arithmetic on the value.
         */
        public static final int push_left_in=0x7f04000a;
        public static final int push_left_out=0x7f04000b;
        public static final int push_right_in=0x7f04000c;
        public static final int push_right_out=0x7f04000d;
        public static final int rail=0x7f04000e;
        public static final int scale_alpha_out=0x7f04000f;
        public static final int shrink_from_bottom=0x7f040010;
        public static final int shrink_from_bottomleft_to_topright=0x7f040011;
        public static final int shrink_from_bottomright_to_topleft=0x7f040012;
        public static final int shrink_from_top=0x7f040013;
        public static final int shrink_from_topleft_to_bottomright=0x7f040014;
        public static final int shrink_from_topright_to_bottomleft=0x7f040015;
        /**
         * The four slide_ entries, 0x16–0x19, close the group. slide_top sorts before slide_top_in
         * and slide_top_out because a shorter name that is a prefix of a longer one comes first,
         * so the plain name gets 0x17 and the suffixed ones get 0x18 and 0x19.
         */
        public static final int slide_down=0x7f040016;
        public static final int slide_top=0x7f040017;
        public static final int slide_top_in=0x7f040018;
        public static final int slide_top_out=0x7f040019;
    }
    /**
     * Six entries in three pairs. Each name X is followed by X_values at the next number. For
     * example, subtitle_text_size is 0x7f060002 and subtitle_text_size_values is 0x7f060003. The
     * pairs are not in alphabetical order: display_pos comes after text_size. In this group, only
     * the declaration order shown predicts the values.
     */
    public static final class array {
        /**
         * The field name subtitle_char_encoding also exists in RRR.string, with value 0x7f0800ba.
         * The two fields have different values and different group bytes, so callers must qualify
         * the field with the right nested class. A bare static import of both classes would make
         * the name ambiguous.
         */
        public static final int subtitle_char_encoding=0x7f060000;
        public static final int subtitle_char_encoding_values=0x7f060001;
        public static final int subtitle_text_size=0x7f060002;
        public static final int subtitle_text_size_values=0x7f060003;
        public static final int subtitle_display_pos=0x7f060004;
        public static final int subtitle_display_pos_values=0x7f060005;
    }
    /**
     * Ten entries whose declaration order differs from their value order. The seven bar_ fields
     * take 0x7f010003–0x7f010009, and text, textColor and textSize take 0x7f010000–0x7f010002. The
     * bar_ values reappear, in the same order, as the elements of styleable.ProgressBarView. The
     * three text values are the elements of styleable.TextProgressBar. Changing a value here
     * without changing the matching array element would make the two stop matching.
     */
    public static final class attr {
        public static final int bar_color1=0x7f010003;
        public static final int bar_color2=0x7f010004;
        public static final int bar_initial_value=0x7f010005;
        public static final int bar_num_divisions=0x7f010006;
        public static final int bar_height=0x7f010007;
        public static final int bar_spacing=0x7f010008;
        public static final int bar_orientation=0x7f010009;
        /**
         * text, textColor and textSize hold the three lowest values in the group, even though they
         * are declared after the bar_ fields. This is why TextProgressBar's array begins at
         * 0x7f010000 while ProgressBarView's begins at 0x7f010003.
         */
        public static final int text=0x7f010000;
        public static final int textColor=0x7f010001;
        public static final int textSize=0x7f010002;
    }
    /**
     * Declares 46 entries, from 0x7f070000 (white) to 0x7f07002d (bar_dark_green). Values rise one
     * per line in the order shown, which is not alphabetical, since black follows white. The
     * offset of any entry is its position in this list minus one. For example, toolbar_top is the
     * tenth line and holds 0x7f070009.
     */
    public static final class color {
        public static final int white=0x7f070000;
        public static final int black=0x7f070001;
        public static final int fragementbg=0x7f070002;
        public static final int fragementbg_dark=0x7f070003;
        public static final int list_divider=0x7f070004;
        /**
         * Several names come in pairs that differ only in a start/end or top/bottom suffix, each
         * pair on consecutive values. For example, list_row_start_color is 0x05 and
         * list_row_end_color is 0x06, and their hover_ counterparts are 0x07 and 0x08. The hover
         * pair follows the plain pair directly, so the hover start value is the plain start value
         * plus 2.
         */
        public static final int list_row_start_color=0x7f070005;
        public static final int list_row_end_color=0x7f070006;
        public static final int list_row_hover_start_color=0x7f070007;
        public static final int list_row_hover_end_color=0x7f070008;
        public static final int toolbar_top=0x7f070009;
        public static final int toolbar_bottom=0x7f07000a;
        public static final int highlight_top=0x7f07000b;
        public static final int highlight_bottom=0x7f07000c;
        public static final int toolbar_fg=0x7f07000d;
        public static final int media_subtitle_text_color=0x7f07000e;
        public static final int media_controller_text_color=0x7f07000f;
        public static final int media_controller_text_err_color=0x7f070010;
        public static final int media_controller_bg_color=0x7f070011;
        public static final int media_controller_bg_on_color=0x7f070012;
        public static final int media_controller_battery_level_color=0x7f070013;
        /**
         * media_player_time_text_color0 through color4 take the consecutive values 0x14–0x18.
         * Within this run, the trailing digit equals the value minus 0x7f070014. For example,
         * color3 is 0x7f070017.
         */
        public static final int media_player_time_text_color0=0x7f070014;
        public static final int media_player_time_text_color1=0x7f070015;
        public static final int media_player_time_text_color2=0x7f070016;
        public static final int media_player_time_text_color3=0x7f070017;
        public static final int media_player_time_text_color4=0x7f070018;
        /**
         * The digits in seekbar_bg0 and seekbar_bg3 do not follow their values: they take the
         * consecutive values 0x19 and 0x1a, and no bg1 or bg2 is declared. A value therefore
         * cannot be worked out from the digit in the name, unlike the time_text_color run above.
         */
        public static final int seekbar_bg0=0x7f070019;
        public static final int seekbar_bg3=0x7f07001a;
        public static final int seekbar_progress=0x7f07001b;
        public static final int seekbar_sec_progress=0x7f07001c;
        public static final int menu_text=0x7f07001d;
        public static final int menu_text_disabled=0x7f07001e;
        public static final int dialog_titleblock=0x7f07001f;
        public static final int dialog_titleseperator=0x7f070020;
        public static final int dialog_content_box=0x7f070021;
        public static final int dialog_bottomseperator=0x7f070022;
        public static final int dialog_bottom_box=0x7f070023;
        public static final int uccOrderGridView_CacheColorHint=0x7f070024;
        /**
         * The bar_ color entries, 0x25–0x2d, close the group. Some of their names look like the
         * bar_color1 and bar_color2 fields in RRR.attr, but they are separate fields with group
         * byte 0x07 instead of 0x01, so a value from one class is never equal to a value from the
         * other.
         */
        public static final int bar_background=0x7f070025;
        public static final int bar_background_black=0x7f070026;
        public static final int bar_padding=0x7f070027;
        public static final int bar_on1=0x7f070028;
        public static final int bar_on2=0x7f070029;
        public static final int bar_off=0x7f07002a;
        public static final int bar_red=0x7f07002b;
        public static final int bar_green=0x7f07002c;
        public static final int bar_dark_green=0x7f07002d;
    }
    /**
     * Declares 301 entries, from 0x7f020000 (action_item_btn) to 0x7f02012c (vp_speaker_1). The
     * values rise one per line, and the names are in character order, where digits sort before the
     * underscore. For example, batterylevels5 is 0x0d and batterylevels_ is 0x0e, because '_'
     * sorts after '5'. bg64 comes before bg_actionbar_top for the same reason.
     */
    public static final class drawable {
        public static final int action_item_btn=0x7f020000;
        public static final int action_item_selected=0x7f020001;
        public static final int align_btn=0x7f020002;
        public static final int arrow_btn=0x7f020003;
        public static final int arrow_down=0x7f020004;
        public static final int arrow_img=0x7f020005;
        public static final int arrow_up=0x7f020006;
        public static final int back=0x7f020007;
        /**
         * batterylevels0 through batterylevels5 take 0x08–0x0d, so within this run, digit n maps
         * to 0x7f020008 + n. For example, batterylevels3 is 0x7f02000b. The entry ending in an
         * underscore comes right after this run, at 0x0e, not before it.
         */
        public static final int batterylevels0=0x7f020008;
        public static final int batterylevels1=0x7f020009;
        public static final int batterylevels2=0x7f02000a;
        public static final int batterylevels3=0x7f02000b;
        public static final int batterylevels4=0x7f02000c;
        public static final int batterylevels5=0x7f02000d;
        public static final int batterylevels_=0x7f02000e;
        public static final int best_img=0x7f02000f;
        public static final int bg64=0x7f020010;
        public static final int bg_actionbar_top=0x7f020011;
        public static final int bg_rounded_rect1=0x7f020012;
        public static final int bg_rounded_rect2=0x7f020013;
        public static final int body_bg=0x7f020014;
        public static final int border=0x7f020015;
        public static final int btn_bg_w50=0x7f020016;
        public static final int button_pause=0x7f020017;
        public static final int button_thumb=0x7f020018;
        /**
         * calendar32x32 and the com_rounded_corner entries show how a shorter name sorts before
         * its longer forms. com_rounded_corner is 0x1a, _2 is 0x1b, _3 is 0x1c, and _shadow is
         * 0x1d, because digits sort before letters.
         */
        public static final int calendar32x32=0x7f020019;
        public static final int com_rounded_corner=0x7f02001a;
        public static final int com_rounded_corner_2=0x7f02001b;
        public static final int com_rounded_corner_3=0x7f02001c;
        public static final int com_rounded_corner_shadow=0x7f02001d;
        public static final int combodownbtn=0x7f02001e;
        public static final int contents_bg=0x7f02001f;
        public static final int dir=0x7f020020;
        public static final int drag_imageview_border=0x7f020021;
        public static final int dummy=0x7f020022;
        public static final int file=0x7f020023;
        public static final int folder_pw=0x7f020024;
        public static final int folder_share_black=0x7f020025;
        public static final int folder_symlnkd_black=0x7f020026;
        public static final int gray40per=0x7f020027;
        public static final int gray50per=0x7f020028;
        public static final int gray60per=0x7f020029;
        public static final int ic_btn_w100_h40=0x7f02002a;
        public static final int ic_btn_w100_h80=0x7f02002b;
        public static final int ic_btn_w80_h40=0x7f02002c;
        public static final int ic_delete=0x7f02002d;
        public static final int ic_dialog=0x7f02002e;
        public static final int ic_launcher=0x7f02002f;
        public static final int ic_list=0x7f020030;
        public static final int ic_menu=0x7f020031;
        public static final int ic_status=0x7f020032;
        public static final int ic_tab=0x7f020033;
        /**
         * icon48x48_01 through icon48x48_09 take 0x34–0x3c, so within this run, icon48x48_NN
         * equals 0x7f020033 + NN. For example, icon48x48_05 is 0x7f020038. The next entry,
         * icon_info, follows at 0x3d because "icon_" sorts after "icon4".
         */
        public static final int icon48x48_01=0x7f020034;
        public static final int icon48x48_02=0x7f020035;
        public static final int icon48x48_03=0x7f020036;
        public static final int icon48x48_04=0x7f020037;
        public static final int icon48x48_05=0x7f020038;
        public static final int icon48x48_06=0x7f020039;
        public static final int icon48x48_07=0x7f02003a;
        public static final int icon48x48_08=0x7f02003b;
        public static final int icon48x48_09=0x7f02003c;
        public static final int icon_info=0x7f02003d;
        public static final int image_border_sel=0x7f02003e;
        public static final int img_ico=0x7f02003f;
        public static final int index=0x7f020040;
        public static final int list_row_bg=0x7f020041;
        public static final int list_row_bg_hover=0x7f020042;
        public static final int list_row_selector=0x7f020043;
        /**
         * lock_silver_0 and lock_silver_1 take consecutive values 0x44 and 0x45. The group has
         * several other _0/_1 pairs laid out the same way: menu_chkall_btn_0/_1 at 0x57/0x58,
         * menu_unchkall_btn_0/_1 at 0x98/0x99, and selected0/selected1 at 0xb5/0xb6. In each pair,
         * the _1 value is the _0 value plus one.
         */
        public static final int lock_silver_0=0x7f020044;
        public static final int lock_silver_1=0x7f020045;
        public static final int logo=0x7f020046;
        public static final int main_ch_btn=0x7f020047;
        public static final int main_doc_btn=0x7f020048;
        public static final int main_img_btn=0x7f020049;
        public static final int main_mus_btn=0x7f02004a;
        public static final int main_mv_bg=0x7f02004b;
        public static final int main_mv_btn=0x7f02004c;
        public static final int main_profile_img=0x7f02004d;
        public static final int media_audio_play_button=0x7f02004e;
        public static final int media_audio_play_button_50=0x7f02004f;
        public static final int media_play_button=0x7f020050;
        public static final int media_play_button_50=0x7f020051;
        public static final int menu_about=0x7f020052;
        public static final int menu_add_server=0x7f020053;
        public static final int menu_bgcolor_btn=0x7f020054;
        public static final int menu_box_ico=0x7f020055;
        public static final int menu_btn=0x7f020056;
        /**
         * menu_chkall_btn_0 and _1 sit far from menu_unchkall_btn_0 and _1, because the entries
         * are ordered by name and "unchkall" sorts near the end of the menu_ run. Toggling between
         * the checked and unchecked forms means looking up each field by name.
         */
        public static final int menu_chkall_btn_0=0x7f020057;
        public static final int menu_chkall_btn_1=0x7f020058;
        public static final int menu_close=0x7f020059;
        public static final int menu_contactus=0x7f02005a;
        public static final int menu_copy=0x7f02005b;
        public static final int menu_cut=0x7f02005c;
        public static final int menu_delete=0x7f02005d;
        public static final int menu_doc_ico=0x7f02005e;
        public static final int menu_editmenu_btn=0x7f02005f;
        public static final int menu_emailto=0x7f020060;
        public static final int menu_encoding=0x7f020061;
        public static final int menu_exit=0x7f020062;
        public static final int menu_export=0x7f020063;
        public static final int menu_export_btn=0x7f020064;
        public static final int menu_fol_ico=0x7f020065;
        /**
         * The menu_folder entries run consecutively from 0x66 to 0x6d. The plain menu_folder comes
         * first, and the underscore-suffixed forms follow in character order.
         * menu_folder_linkgen_2 comes right after menu_folder_linkgen at 0x68.
         */
        public static final int menu_folder=0x7f020066;
        public static final int menu_folder_linkgen=0x7f020067;
        public static final int menu_folder_linkgen_2=0x7f020068;
        public static final int menu_folder_linkmgr=0x7f020069;
        public static final int menu_folder_password=0x7f02006a;
        public static final int menu_folder_remove_password=0x7f02006b;
        public static final int menu_folder_share=0x7f02006c;
        public static final int menu_folder_symshare=0x7f02006d;
        public static final int menu_foldermenu_btn=0x7f02006e;
        public static final int menu_fontsize_btn=0x7f02006f;
        public static final int menu_fontsizes_btn=0x7f020070;
        public static final int menu_help=0x7f020071;
        public static final int menu_img_ico=0x7f020072;
        public static final int menu_indexmenu_btn=0x7f020073;
        public static final int menu_left_close=0x7f020074;
        public static final int menu_list=0x7f020075;
        public static final int menu_mainmenu_btn=0x7f020076;
        public static final int menu_mus_ico=0x7f020077;
        public static final int menu_mv_ico=0x7f020078;
        public static final int menu_newmenu_btn=0x7f020079;
        public static final int menu_normalize=0x7f02007a;
        public static final int menu_openas=0x7f02007b;
        public static final int menu_openwithweb=0x7f02007c;
        public static final int menu_options=0x7f02007d;
        public static final int menu_paste=0x7f02007e;
        public static final int menu_pause=0x7f02007f;
        public static final int menu_photo=0x7f020080;
        public static final int menu_photolib=0x7f020081;
        public static final int menu_play=0x7f020082;
        public static final int menu_print=0x7f020083;
        public static final int menu_properties=0x7f020084;
        public static final int menu_rec_ico=0x7f020085;
        public static final int menu_refresh_btn=0x7f020086;
        public static final int menu_rename=0x7f020087;
        public static final int menu_review=0x7f020088;
        /**
         * menu_rotate, menu_rotate_off and menu_rotate_on take 0x89, 0x8a and 0x8b. The plain name
         * comes first, and off comes before on in character order. The value alone does not say
         * which is which.
         */
        public static final int menu_rotate=0x7f020089;
        public static final int menu_rotate_off=0x7f02008a;
        public static final int menu_rotate_on=0x7f02008b;
        public static final int menu_save_btn=0x7f02008c;
        public static final int menu_search=0x7f02008d;
        public static final int menu_setting=0x7f02008e;
        public static final int menu_sharing=0x7f02008f;
        public static final int menu_slide=0x7f020090;
        public static final int menu_subtitle=0x7f020091;
        public static final int menu_tb_ico=0x7f020092;
        public static final int menu_text=0x7f020093;
        public static final int menu_trash=0x7f020094;
        public static final int menu_tree=0x7f020095;
        public static final int menu_txt=0x7f020096;
        public static final int menu_ucc_ico=0x7f020097;
        public static final int menu_unchkall_btn_0=0x7f020098;
        public static final int menu_unchkall_btn_1=0x7f020099;
        public static final int menu_video=0x7f02009a;
        public static final int menu_voice=0x7f02009b;
        public static final int menu_wallpaper=0x7f02009c;
        public static final int menu_wifi_sharing=0x7f02009d;
        public static final int menu_x_btn=0x7f02009e;
        public static final int menu_zip=0x7f02009f;
        public static final int mv_ico=0x7f0200a0;
        public static final int noimg=0x7f0200a1;
        public static final int paly_btn=0x7f0200a2;
        public static final int popup=0x7f0200a3;
        public static final int profile_bg=0x7f0200a4;
        public static final int quickaction_arrow_down=0x7f0200a5;
        public static final int quickaction_arrow_up=0x7f0200a6;
        public static final int quickaction_background=0x7f0200a7;
        public static final int quickaction_bottom_frame=0x7f0200a8;
        public static final int quickaction_slider_background=0x7f0200a9;
        public static final int quickaction_slider_btn=0x7f0200aa;
        public static final int quickaction_slider_btn_normal=0x7f0200ab;
        public static final int quickaction_slider_btn_on=0x7f0200ac;
        public static final int quickaction_slider_btn_pressed=0x7f0200ad;
        public static final int quickaction_slider_btn_selected=0x7f0200ae;
        public static final int quickaction_slider_grip_left=0x7f0200af;
        public static final int quickaction_slider_grip_right=0x7f0200b0;
        public static final int quickaction_top_frame=0x7f0200b1;
        public static final int search_btn=0x7f0200b2;
        public static final int seekbarcolors=0x7f0200b3;
        public static final int seekbarthumb=0x7f0200b4;
        public static final int selected0=0x7f0200b5;
        public static final int selected1=0x7f0200b6;
        public static final int set_acc_btn=0x7f0200b7;
        public static final int set_bg=0x7f0200b8;
        public static final int set_cap_btn=0x7f0200b9;
        public static final int set_ch_btn=0x7f0200ba;
        public static final int set_cus_btn=0x7f0200bb;
        public static final int set_net_btn=0x7f0200bc;
        public static final int set_notice_btn=0x7f0200bd;
        public static final int set_ph_btn=0x7f0200be;
        public static final int set_pro_btn=0x7f0200bf;
        public static final int set_spe_btn=0x7f0200c0;
        public static final int set_tra_btn=0x7f0200c1;
        public static final int set_up_btn=0x7f0200c2;
        /**
         * sortmark_0, sortmark_0d, sortmark_1 and sortmark_1d take 0xc3–0xc6. Each base name is
         * followed directly by its d form, so the d value is the base value plus one, and
         * sortmark_1 is sortmark_0 plus two.
         */
        public static final int sortmark_0=0x7f0200c3;
        public static final int sortmark_0d=0x7f0200c4;
        public static final int sortmark_1=0x7f0200c5;
        public static final int sortmark_1d=0x7f0200c6;
        public static final int tab_bg=0x7f0200c7;
        public static final int tab_click_bg=0x7f0200c8;
        public static final int tab_doc_btn=0x7f0200c9;
        public static final int tab_fol_btn=0x7f0200ca;
        public static final int tab_home_btn=0x7f0200cb;
        public static final int tab_img_btn=0x7f0200cc;
        public static final int tab_more_btn=0x7f0200cd;
        public static final int tab_mus_btn=0x7f0200ce;
        public static final int tab_mv_btn=0x7f0200cf;
        public static final int tab_plus_btn=0x7f0200d0;
        public static final int tab_ucc_btn=0x7f0200d1;
        public static final int tab_x_btn=0x7f0200d2;
        public static final int tbox_bottom_tab_cancel=0x7f0200d3;
        public static final int tbox_bottom_tab_folder=0x7f0200d4;
        public static final int tbox_bottom_tab_home=0x7f0200d5;
        public static final int tbox_bottom_tab_more=0x7f0200d6;
        public static final int tbox_bottom_tab_ucc=0x7f0200d7;
        public static final int tbox_bottom_tab_upload=0x7f0200d8;
        public static final int tbox_camera_cam=0x7f0200d9;
        public static final int tbox_camera_change=0x7f0200da;
        public static final int tbox_camera_close=0x7f0200db;
        public static final int tbox_camera_still=0x7f0200dc;
        public static final int tbox_check=0x7f0200dd;
        public static final int tbox_check_1=0x7f0200de;
        public static final int tbox_check_128_1=0x7f0200df;
        public static final int tbox_check_128_2=0x7f0200e0;
        public static final int tbox_check_2=0x7f0200e1;
        public static final int tbox_explorer_icon=0x7f0200e2;
        public static final int tbox_icon_doc_80=0x7f0200e3;
        public static final int tbox_icon_music_80=0x7f0200e4;
        public static final int tbox_icon_photo_80=0x7f0200e5;
        public static final int tbox_icon_video_80=0x7f0200e6;
        public static final int tbox_logo_256=0x7f0200e7;
        public static final int tbox_logo_512=0x7f0200e8;
        public static final int tbox_logo_512_white=0x7f0200e9;
        public static final int tbox_main_btn_doc=0x7f0200ea;
        public static final int tbox_main_btn_music=0x7f0200eb;
        public static final int tbox_main_btn_photo=0x7f0200ec;
        public static final int tbox_main_btn_video=0x7f0200ed;
        public static final int tbox_main_top_btn_back=0x7f0200ee;
        /**
         * The tbox_main_top_btn_ entries, 0xee–0xfe, include several names that also have a _cir
         * form, such as menu and menu_cir at 0xf7 and 0xf8. Where both forms exist, the _cir form
         * is the next value, because '_' sorts after the end of the shorter name.
         */
        public static final int tbox_main_top_btn_cloud_close_cir=0x7f0200ef;
        public static final int tbox_main_top_btn_cloud_plus_cir=0x7f0200f0;
        public static final int tbox_main_top_btn_cloud_up_cir=0x7f0200f1;
        public static final int tbox_main_top_btn_config=0x7f0200f2;
        public static final int tbox_main_top_btn_down_cir=0x7f0200f3;
        public static final int tbox_main_top_btn_index_cir=0x7f0200f4;
        public static final int tbox_main_top_btn_left=0x7f0200f5;
        public static final int tbox_main_top_btn_left_cir=0x7f0200f6;
        public static final int tbox_main_top_btn_menu=0x7f0200f7;
        public static final int tbox_main_top_btn_menu_cir=0x7f0200f8;
        public static final int tbox_main_top_btn_refresh=0x7f0200f9;
        public static final int tbox_main_top_btn_reload=0x7f0200fa;
        public static final int tbox_main_top_btn_right=0x7f0200fb;
        public static final int tbox_main_top_btn_search=0x7f0200fc;
        public static final int tbox_main_top_btn_search_cir=0x7f0200fd;
        public static final int tbox_main_top_btn_trash_cir=0x7f0200fe;
        public static final int tbox_round_button_album=0x7f0200ff;
        public static final int tbox_round_button_camera=0x7f020100;
        public static final int tbox_round_button_folder=0x7f020101;
        public static final int tbox_round_button_stored=0x7f020102;
        public static final int tbox_round_button_trash=0x7f020103;
        public static final int tbox_ucc_camera=0x7f020104;
        public static final int tbox_ucc_note_write=0x7f020105;
        public static final int tbox_ucc_note_write_over=0x7f020106;
        public static final int tbox_ucc_play=0x7f020107;
        public static final int tbox_ucc_trash=0x7f020108;
        public static final int tbox_ucc_upload=0x7f020109;
        public static final int tbroad_imgres_850=0x7f02010a;
        public static final int tcollabo=0x7f02010b;
        public static final int tcollabo_w200=0x7f02010c;
        public static final int toolbar_background=0x7f02010d;
        public static final int tsis=0x7f02010e;
        public static final int tsis_w60=0x7f02010f;
        public static final int tsis_w90=0x7f020110;
        public static final int uccpreview_border=0x7f020111;
        public static final int unloadimage=0x7f020112;
        public static final int vp_brightness=0x7f020113;
        public static final int vp_brightness_auto_0=0x7f020114;
        public static final int vp_brightness_auto_1=0x7f020115;
        public static final int vp_ff=0x7f020116;
        public static final int vp_first=0x7f020117;
        public static final int vp_next=0x7f020118;
        public static final int vp_pause=0x7f020119;
        public static final int vp_play=0x7f02011a;
        public static final int vp_play_small=0x7f02011b;
        /**
         * vp_repeat_0, _1 and _2 take 0x11c–0x11e. The named forms left, right and stop follow at
         * 0x11f–0x121, because digits sort before letters. The numbered forms can be indexed as
         * 0x7f02011c + n for n from 0 to 2. The named forms cannot.
         */
        public static final int vp_repeat_0=0x7f02011c;
        public static final int vp_repeat_1=0x7f02011d;
        public static final int vp_repeat_2=0x7f02011e;
        public static final int vp_repeat_left=0x7f02011f;
        public static final int vp_repeat_right=0x7f020120;
        public static final int vp_repeat_stop=0x7f020121;
        public static final int vp_rew=0x7f020122;
        public static final int vp_screenrotate=0x7f020123;
        public static final int vp_shuffle_0=0x7f020124;
        public static final int vp_shuffle_1=0x7f020125;
        /**
         * vp_size_169, vp_size_43, vp_size_auto and vp_size_fit take 0x126–0x129. "169" sorts
         * before "43" because names are compared character by character, not as numbers.
         */
        public static final int vp_size_169=0x7f020126;
        public static final int vp_size_43=0x7f020127;
        public static final int vp_size_auto=0x7f020128;
        public static final int vp_size_fit=0x7f020129;
        /**
         * vp_speaker (0x12a) comes before vp_speaker_0 and vp_speaker_1 (0x12b and 0x12c), and
         * vp_speaker_1 holds the highest value in the group. The prefix-first rule is the same one
         * that places batterylevels_ after the digits.
         */
        public static final int vp_speaker=0x7f02012a;
        public static final int vp_speaker_0=0x7f02012b;
        public static final int vp_speaker_1=0x7f02012c;
    }
    /**
     * Field order here does not follow value order. Names are sorted with uppercase before
     * lowercase, so DatePicker through ViewSwitchButtons come first, but their values are
     * scattered across the group. The lowest value is iv_icon at 0x7f0b0000, and the values reach
     * up to menu_screenautorotation at 0x7f0b0126. A value must be found by its name. Neighbouring
     * lines give no hint of it.
     */
    public static final class id {
        /**
         * DatePicker (0x48), DateTimePicker (0x49), ViewSwitchButtons (0x4a), SwitchToDate (0x4b),
         * SwitchToTime (0x4c) and DateTimePickerVS (0x4d) form one consecutive block of values.
         * TimePicker sits far away at 0xfa. This shows that names that look related can still hold
         * distant values.
         */
        public static final int DatePicker=0x7f0b0048;
        public static final int DateTimePicker=0x7f0b0049;
        public static final int DateTimePickerVS=0x7f0b004d;
        public static final int SwitchToDate=0x7f0b004b;
        public static final int SwitchToTime=0x7f0b004c;
        public static final int TimePicker=0x7f0b00fa;
        public static final int ViewSwitchButtons=0x7f0b004a;
        public static final int accBtn=0x7f0b0084;
        public static final int accScroll=0x7f0b006f;
        public static final int accTxt=0x7f0b0089;
        public static final int arrow_down=0x7f0b00d9;
        public static final int arrow_up=0x7f0b00d8;
        public static final int audioPlayNameTitle=0x7f0b0027;
        public static final int audioPlayerBottomBox=0x7f0b0029;
        public static final int audioPlayerBottomLayout=0x7f0b002f;
        public static final int audioPlayerCenterText=0x7f0b0042;
        public static final int audioPlayerControlBox=0x7f0b0030;
        public static final int audioPlayerFFBtn=0x7f0b0034;
        public static final int audioPlayerFileListModeBtn=0x7f0b0022;
        public static final int audioPlayerFileNameTitle=0x7f0b0021;
        public static final int audioPlayerFirstBtn=0x7f0b0035;
        public static final int audioPlayerMainLayout=0x7f0b001c;
        public static final int audioPlayerNextBtn=0x7f0b0036;
        public static final int audioPlayerPauseBtn=0x7f0b0032;
        public static final int audioPlayerPlayBtn=0x7f0b0033;
        public static final int audioPlayerRepeatLeftBtn=0x7f0b0037;
        public static final int audioPlayerRepeatLeftOnBtn=0x7f0b0039;
        public static final int audioPlayerRepeatModeBtn=0x7f0b0026;
        public static final int audioPlayerRepeatRightBtn=0x7f0b0038;
        public static final int audioPlayerRepeatRightOnBtn=0x7f0b003a;
        public static final int audioPlayerRepeatStopBtn=0x7f0b003b;
        public static final int audioPlayerRewBtn=0x7f0b0031;
        public static final int audioPlayerShuffleBtn=0x7f0b0028;
        /**
         * audioPlayerSpeakerBtn_0 is 0x2c and audioPlayerSpeakerBtn_1 is 0x2e. The value between
         * them, 0x2d, belongs to seekbarVolume. Adding one to a _0 value therefore does not give
         * the matching _1 value in this group.
         */
        public static final int audioPlayerSpeakerBtn_0=0x7f0b002c;
        public static final int audioPlayerSpeakerBtn_1=0x7f0b002e;
        public static final int audioPlayerTopBox=0x7f0b0024;
        public static final int audioPlayerTopBox_1=0x7f0b0025;
        public static final int audioPlayerTopLayout_2=0x7f0b002b;
        public static final int audioPlayerVolumeControlLayout=0x7f0b002a;
        public static final int audioTitleImage=0x7f0b0040;
        public static final int backBtn=0x7f0b00e3;
        public static final int bestWebView=0x7f0b0061;
        public static final int button_capture=0x7f0b0046;
        public static final int button_change=0x7f0b0047;
        public static final int button_close=0x7f0b0044;
        public static final int button_record=0x7f0b0045;
        public static final int camera_preview=0x7f0b0043;
        public static final int cancel_button=0x7f0b0006;
        public static final int capBtn=0x7f0b0085;
        public static final int capTxt=0x7f0b008a;
        public static final int chBtn=0x7f0b0098;
        public static final int chTxt=0x7f0b009c;
        public static final int clearBtn=0x7f0b007f;
        /**
         * closeLinearLaout (0x14) and closeTextView (0x15) are consecutive, and tbox_upload (0x16)
         * and uploadFragment (0x17) continue the run. Consecutive values here often cross the
         * alphabetical grouping, so any table keyed by these numbers must list each field on its
         * own.
         */
        public static final int closeLinearLaout=0x7f0b0014;
        public static final int closeTextView=0x7f0b0015;
        public static final int color_picker_view=0x7f0b0002;
        public static final int configMenuBtn=0x7f0b00e7;
        public static final int contentblock=0x7f0b00bf;
        public static final int contentdesc1=0x7f0b00c2;
        public static final int contentdesc2=0x7f0b00c5;
        public static final int contentdesc3=0x7f0b00c8;
        public static final int cusBtn=0x7f0b0097;
        public static final int cusTxt=0x7f0b009b;
        public static final int disabled=0x7f0b00dd;
        public static final int docBtn=0x7f0b0069;
        public static final int docMenu=0x7f0b00ed;
        public static final int docTxt=0x7f0b006e;
        public static final int duration=0x7f0b001b;
        public static final int fileListView=0x7f0b004e;
        public static final int filecurrenticon=0x7f0b0019;
        public static final int filename=0x7f0b001a;
        public static final int filenumber=0x7f0b0018;
        public static final int filerow=0x7f0b0051;
        public static final int filerowlayout=0x7f0b00b4;
        public static final int filesize=0x7f0b0055;
        public static final int filetime=0x7f0b0054;
        public static final int folderBtn=0x7f0b005a;
        public static final int folderFragment=0x7f0b0008;
        public static final int folderImg=0x7f0b0057;
        public static final int folderlayout=0x7f0b0059;
        public static final int footer=0x7f0b00dc;
        public static final int frameLayoutRoot=0x7f0b0023;
        public static final int header=0x7f0b001d;
        public static final int header2=0x7f0b00da;
        public static final int header_caption=0x7f0b001f;
        public static final int header_icon=0x7f0b001e;
        public static final int header_title=0x7f0b0020;
        public static final int homeFragment=0x7f0b000b;
        public static final int homeTableLayout=0x7f0b0064;
        public static final int imageView=0x7f0b00df;
        public static final int imageViewPauseIndicator=0x7f0b0120;
        public static final int imagefiledate=0x7f0b00c7;
        public static final int imagefiledatetxt=0x7f0b00c6;
        public static final int imagefilesize=0x7f0b00c4;
        public static final int imagefilesizetxt=0x7f0b00c3;
        public static final int imagepathtext=0x7f0b00c1;
        public static final int imageresolution=0x7f0b00ca;
        public static final int imageresolutiontxt=0x7f0b00c9;
        /**
         * The field name imageviewer_gallery also appears in RRR.styleable, where it is an int[]
         * instead of an int. The two must be qualified separately. RRR.id.imageviewer_gallery is
         * 0x7f0b00d4, while the styleable array holds one element whose group byte is not 0x0b.
         */
        public static final int imageviewer_gallery=0x7f0b00d4;
        public static final int imageviewer_realviewgroup=0x7f0b00cb;
        public static final int imageviewer_title1=0x7f0b00cd;
        public static final int imageviewer_title2=0x7f0b00ce;
        public static final int imageviewer_titleblock=0x7f0b00cc;
        public static final int imageviewer_wait=0x7f0b00d3;
        public static final int imgTxt=0x7f0b006c;
        public static final int iv_icon=0x7f0b0000;
        public static final int line1=0x7f0b0009;
        public static final int linearLayoutMediaController=0x7f0b003c;
        public static final int linearlayout0=0x7f0b0070;
        public static final int linearlayout1=0x7f0b0060;
        public static final int linearlayout2=0x7f0b0071;
        public static final int linearlayout3=0x7f0b007e;
        public static final int localBtn=0x7f0b005b;
        public static final int mainTopLayout=0x7f0b00e2;
        public static final int markView=0x7f0b00e0;
        public static final int menuRelativeLayout=0x7f0b0063;
        /**
         * menu_delete also exists in RRR.drawable (0x7f02005d) and RRR.string (0x7f08006c), and
         * here it is 0x7f0b00cf. The three fields share a simple name, but their group bytes 0x02,
         * 0x08 and 0x0b keep their values distinct. Passing one where another is expected gives no
         * compile-time error, because all of them are int.
         */
        public static final int menu_delete=0x7f0b00cf;
        public static final int menu_export=0x7f0b0122;
        public static final int menu_options=0x7f0b00d2;
        public static final int menu_playcontrol=0x7f0b0121;
        public static final int menu_properties=0x7f0b0123;
        public static final int menu_rotate=0x7f0b00d0;
        public static final int menu_screenautorotation=0x7f0b0126;
        public static final int menu_slide=0x7f0b00d1;
        public static final int menu_subtitle=0x7f0b0125;
        public static final int menu_wallpaper=0x7f0b0124;
        public static final int moreFragment=0x7f0b000d;
        public static final int moreScroll=0x7f0b0081;
        public static final int musTxt=0x7f0b006d;
        public static final int musicBtn=0x7f0b0068;
        public static final int musicMenu=0x7f0b00ec;
        public static final int mvTxt=0x7f0b006b;
        public static final int netBtn=0x7f0b008d;
        public static final int netTxt=0x7f0b0091;
        public static final int new_color_panel=0x7f0b0004;
        public static final int noticeBtn=0x7f0b0096;
        public static final int noticeFragment=0x7f0b009d;
        public static final int noticeIdx=0x7f0b00a0;
        public static final int noticeListView=0x7f0b009e;
        public static final int noticeTxt=0x7f0b009a;
        public static final int noticeView=0x7f0b00a3;
        public static final int ok_button=0x7f0b0005;
        public static final int old_color_panel=0x7f0b0003;
        public static final int phBtn=0x7f0b008f;
        public static final int phTxt=0x7f0b0093;
        public static final int photoBtn=0x7f0b0067;
        public static final int photoMenu=0x7f0b00eb;
        public static final int playmark=0x7f0b0053;
        public static final int portTv=0x7f0b0077;
        public static final int previewimage=0x7f0b00c0;
        public static final int proBtn=0x7f0b0083;
        public static final int proTxt=0x7f0b0088;
        /**
         * progressBar1 through progressBar4 take the consecutive values 0xb7–0xba, so within this
         * run, progressBarN equals 0x7f0b00b6 + N. For example, progressBar3 is 0x7f0b00b9. This
         * arithmetic holds only for this run.
         */
        public static final int progressBar1=0x7f0b00b7;
        public static final int progressBar2=0x7f0b00b8;
        public static final int progressBar3=0x7f0b00b9;
        public static final int progressBar4=0x7f0b00ba;
        public static final int progressBarWait=0x7f0b0041;
        public static final int regDate=0x7f0b00a1;
        public static final int relativeLayout1=0x7f0b0056;
        public static final int relativeLayout2=0x7f0b0058;
        public static final int reloadMenu=0x7f0b00ee;
        public static final int rightMenu=0x7f0b00e9;
        public static final int saveBtn=0x7f0b0080;
        public static final int scroll=0x7f0b00db;
        public static final int scroller=0x7f0b00d6;
        public static final int searchBtn=0x7f0b00e6;
        public static final int searchContent=0x7f0b00f6;
        public static final int searchContentTogBtn=0x7f0b00f7;
        public static final int searchField=0x7f0b00f3;
        public static final int searchLayout=0x7f0b00ef;
        public static final int searchLine1=0x7f0b00f2;
        public static final int searchNoticeBtn=0x7f0b00f1;
        public static final int searchTitle=0x7f0b00f4;
        public static final int searchTitleTogBtn=0x7f0b00f5;
        public static final int searchUser=0x7f0b00f8;
        public static final int searchUserTogBtn=0x7f0b00f9;
        public static final int searchValue=0x7f0b00f0;
        public static final int seekBarProgress=0x7f0b003e;
        public static final int seekbarBrightness=0x7f0b010a;
        public static final int seekbarVolume=0x7f0b002d;
        public static final int selView=0x7f0b00e1;
        public static final int serverport=0x7f0b0078;
        public static final int serverurl=0x7f0b0075;
        public static final int serverurlTv=0x7f0b0074;
        public static final int speBtn=0x7f0b008c;
        public static final int speTxt=0x7f0b0090;
        public static final int starWebView=0x7f0b0062;
        public static final int surfaceViewFrame=0x7f0b00fc;
        public static final int tableLayout1=0x7f0b0079;
        public static final int tableLayout2=0x7f0b0072;
        public static final int tableLayout3=0x7f0b0094;
        /**
         * The digits in the tableRow names do not follow their values. tableRow1 is 0x65 and
         * tableRow2 is 0x6a, while tableRow1_1 is 0x82, tableRow2_1 is 0x73 and tableRow3_2 is
         * 0x99. Looking up a row by building its number from the suffix would give a wrong result.
         */
        public static final int tableRow1=0x7f0b0065;
        public static final int tableRow1_1=0x7f0b0082;
        public static final int tableRow1_2=0x7f0b0087;
        public static final int tableRow2=0x7f0b006a;
        public static final int tableRow2_1=0x7f0b0073;
        public static final int tableRow2_2=0x7f0b0076;
        public static final int tableRow3_1=0x7f0b0095;
        public static final int tableRow3_2=0x7f0b0099;
        public static final int tboxLogo=0x7f0b00e4;
        public static final int tbox_folder=0x7f0b0007;
        public static final int tbox_home=0x7f0b000a;
        public static final int tbox_more=0x7f0b000c;
        public static final int tbox_ucc=0x7f0b000e;
        public static final int tbox_upload=0x7f0b0016;
        public static final int textViewLength=0x7f0b003f;
        public static final int textViewPlayed=0x7f0b003d;
        public static final int thumbnail=0x7f0b0052;
        public static final int title=0x7f0b009f;
        public static final int titleblock=0x7f0b00bb;
        public static final int titleicon=0x7f0b00bc;
        public static final int titlename=0x7f0b00bd;
        public static final int titleseperator=0x7f0b00be;
        public static final int topTitle=0x7f0b00e5;
        public static final int traBtn=0x7f0b0086;
        public static final int traTxt=0x7f0b008b;
        public static final int tracks=0x7f0b00d7;
        public static final int trashBtn=0x7f0b005d;
        public static final int tv_name=0x7f0b00d5;
        public static final int tv_title=0x7f0b0001;
        public static final int tv_title2=0x7f0b005c;
        public static final int tv_title3=0x7f0b005e;
        public static final int uccFragment=0x7f0b000f;
        public static final int uccLibraryDragImageView=0x7f0b00b2;
        public static final int uccLibraryGridView=0x7f0b00b1;
        public static final int uccLibraryImageLayout=0x7f0b00de;
        public static final int uccLibraryLayout=0x7f0b00b0;
        public static final int uccOrderCameraButton=0x7f0b00ac;
        public static final int uccOrderLayout=0x7f0b00a5;
        public static final int uccOrderListView=0x7f0b00a9;
        public static final int uccOrderMemoButton=0x7f0b00a7;
        public static final int uccOrderMemoText=0x7f0b00af;
        public static final int uccOrderPlayButton=0x7f0b00ad;
        public static final int uccOrderPlayTimeText=0x7f0b00ae;
        public static final int uccOrderScrollView=0x7f0b00a8;
        public static final int uccOrderTitleText=0x7f0b00a6;
        public static final int uccOrderTrashButton=0x7f0b00aa;
        public static final int uccOrderUploadButton=0x7f0b00ab;
        /**
         * uccPreviewImg1, uccPreviewImg2, uccPreviewVideo1 and uccPreviewVideo2 take 0x10–0x13 in
         * that order. So the two Img values come directly before the two Video values, and in each
         * pair, the 2 value is the 1 value plus one.
         */
        public static final int uccPreviewImg1=0x7f0b0010;
        public static final int uccPreviewImg2=0x7f0b0011;
        public static final int uccPreviewVideo1=0x7f0b0012;
        public static final int uccPreviewVideo2=0x7f0b0013;
        public static final int upBtn=0x7f0b008e;
        public static final int upTxt=0x7f0b0092;
        public static final int uploadBtn=0x7f0b00e8;
        public static final int uploadFragment=0x7f0b0017;
        public static final int uploadLibraryGridView=0x7f0b00b3;
        public static final int uploadmsg=0x7f0b00b5;
        public static final int uploadper=0x7f0b00b6;
        public static final int userId=0x7f0b007b;
        public static final int userIdTv=0x7f0b007a;
        public static final int userName=0x7f0b00a2;
        public static final int userPwd=0x7f0b007d;
        public static final int userPwdTv=0x7f0b007c;
        public static final int videoBtn=0x7f0b0066;
        public static final int videoMenu=0x7f0b00ea;
        public static final int videoPlayerBatteryTitle=0x7f0b00ff;
        public static final int videoPlayerBottomBox=0x7f0b010b;
        public static final int videoPlayerBottomLayout=0x7f0b010e;
        public static final int videoPlayerBrightnessBtn=0x7f0b0107;
        public static final int videoPlayerCenterLayout=0x7f0b0108;
        public static final int videoPlayerCenterText=0x7f0b011f;
        public static final int videoPlayerControlBox=0x7f0b010f;
        public static final int videoPlayerCurrentTimeTitle=0x7f0b0101;
        public static final int videoPlayerFFBtn=0x7f0b0113;
        public static final int videoPlayerFileNameTitle=0x7f0b0100;
        public static final int videoPlayerFirstBtn=0x7f0b0118;
        public static final int videoPlayerMainLayout=0x7f0b00fb;
        public static final int videoPlayerNextBtn=0x7f0b0119;
        public static final int videoPlayerPauseBtn=0x7f0b0111;
        public static final int videoPlayerPlayBtn=0x7f0b0112;
        public static final int videoPlayerRepeatLeftBtn=0x7f0b011a;
        public static final int videoPlayerRepeatLeftOnBtn=0x7f0b011c;
        public static final int videoPlayerRepeatRightBtn=0x7f0b011b;
        public static final int videoPlayerRepeatRightOnBtn=0x7f0b011d;
        public static final int videoPlayerRepeatStopBtn=0x7f0b011e;
        public static final int videoPlayerRewBtn=0x7f0b0110;
        public static final int videoPlayerScreenLockBtn=0x7f0b0103;
        public static final int videoPlayerScreenRotateBtn=0x7f0b0104;
        public static final int videoPlayerSize169Btn=0x7f0b0117;
        public static final int videoPlayerSize43Btn=0x7f0b0116;
        public static final int videoPlayerSizeAutoBtn=0x7f0b0114;
        public static final int videoPlayerSizeFitBtn=0x7f0b0115;
        public static final int videoPlayerSpeakerBtn=0x7f0b0106;
        public static final int videoPlayerSubTitleLayout=0x7f0b010c;
        public static final int videoPlayerSubTitleText=0x7f0b010d;
        public static final int videoPlayerSubtitleLangText=0x7f0b0105;
        public static final int videoPlayerTopLayout=0x7f0b00fd;
        public static final int videoPlayerTopLayout_1=0x7f0b00fe;
        public static final int videoPlayerTopLayout_2=0x7f0b0102;
        public static final int videoPlayerVirticalController=0x7f0b0109;
        public static final int viewer_wait=0x7f0b0050;
        public static final int viewer_wait_layout=0x7f0b004f;
        public static final int webView=0x7f0b00a4;
        public static final int webviewScroll=0x7f0b005f;
    }
    /**
     * Declares 47 entries, from 0x7f030000 (action_item) to 0x7f03002e (videoplayeractivity). They
     * are declared alphabetically, and the values rise one per line. For example,
     * activity_tbox_upload is the eleventh line and holds 0x7f03000a. The name audioplayeractivity
     * also appears in RRR.menu with the different value 0x7f0a0000.
     */
    public static final class layout {
        public static final int action_item=0x7f030000;
        public static final int action_item_horizontal=0x7f030001;
        public static final int action_item_vertical=0x7f030002;
        public static final int activity_color_picker=0x7f030003;
        public static final int activity_tbox_folder=0x7f030004;
        public static final int activity_tbox_home=0x7f030005;
        public static final int activity_tbox_more=0x7f030006;
        public static final int activity_tbox_tab_main=0x7f030007;
        public static final int activity_tbox_ucc=0x7f030008;
        public static final int activity_tbox_ucc_preview=0x7f030009;
        public static final int activity_tbox_upload=0x7f03000a;
        public static final int audiofilelistrow=0x7f03000b;
        public static final int audioplayeractivity=0x7f03000c;
        public static final int cameraactivity=0x7f03000d;
        public static final int datepicker=0x7f03000e;
        public static final int datetimepicker=0x7f03000f;
        public static final int dialog_color_picker=0x7f030010;
        public static final int fragment_tbox_file_list=0x7f030011;
        public static final int fragment_tbox_file_list_row=0x7f030012;
        public static final int fragment_tbox_folder_dashboard=0x7f030013;
        public static final int fragment_tbox_hidden_view=0x7f030014;
        public static final int fragment_tbox_home_dashboard=0x7f030015;
        public static final int fragment_tbox_more_acc=0x7f030016;
        public static final int fragment_tbox_more_dashboard=0x7f030017;
        public static final int fragment_tbox_more_notice_list=0x7f030018;
        public static final int fragment_tbox_more_notice_list_row=0x7f030019;
        public static final int fragment_tbox_more_notice_view=0x7f03001a;
        public static final int fragment_tbox_more_support=0x7f03001b;
        public static final int fragment_tbox_ucc_dashboard=0x7f03001c;
        public static final int fragment_tbox_upload_album=0x7f03001d;
        public static final int fragment_tbox_upload_file_list=0x7f03001e;
        public static final int fragment_tbox_upload_file_list_row=0x7f03001f;
        public static final int horiz_separator=0x7f030020;
        public static final int imagepropertiesactivity=0x7f030021;
        public static final int imagevieweractivity=0x7f030022;
        public static final int item_list_app=0x7f030023;
        public static final int popup_horizontal=0x7f030024;
        public static final int popup_vertical=0x7f030025;
        public static final int quickaction=0x7f030026;
        public static final int tbox_disabled=0x7f030027;
        public static final int tbox_library_image=0x7f030028;
        public static final int tbox_top_titlebar=0x7f030029;
        public static final int tbox_top_titlebar_rightmenu=0x7f03002a;
        public static final int tbox_top_titlebar_searchmenu=0x7f03002b;
        public static final int tbox_top_titlebar_underline=0x7f03002c;
        public static final int timepicker=0x7f03002d;
        public static final int videoplayeractivity=0x7f03002e;
    }
    /**
     * Four entries, 0x7f0a0000–0x7f0a0003. audioplayeractivity, imagevieweractivity and
     * videoplayeractivity also name fields in RRR.layout, but textactivity has no counterpart
     * there. A menu value and a layout value with the same name never hold equal values, because
     * their group bytes are 0x0a and 0x03.
     */
    public static final class menu {
        public static final int audioplayeractivity=0x7f0a0000;
        public static final int imagevieweractivity=0x7f0a0001;
        public static final int textactivity=0x7f0a0002;
        public static final int videoplayeractivity=0x7f0a0003;
    }
    /**
     * Declares 237 fields, sorted with uppercase before lowercase, so ToggleButton comes first.
     * Their values are not in declaration order: the group starts at app_name, 0x7f080000, which
     * is declared in the middle. Neighbouring names often hold distant values. For example,
     * button_ok is 0x4a while btn_ok is 0x10.
     */
    public static final class string {
        public static final int ToggleButton=0x7f080037;
        public static final int alert_msg_cannot_open_file=0x7f0800ab;
        public static final int alert_msg_couldnot_save=0x7f0800a8;
        public static final int alert_msg_couldnot_save_cloud=0x7f0800a9;
        public static final int alert_msg_delete=0x7f0800a3;
        public static final int alert_msg_delete_subtitle=0x7f0800a6;
        public static final int alert_msg_discard_edited=0x7f0800aa;
        public static final int alert_msg_downloaded=0x7f0800e4;
        public static final int alert_msg_downloading=0x7f0800e3;
        public static final int alert_msg_exit=0x7f0800a2;
        public static final int alert_msg_file_error_from_server=0x7f0800b4;
        public static final int alert_msg_file_unknown=0x7f0800a1;
        public static final int alert_msg_mustsetuseraccount=0x7f0800ec;
        public static final int alert_msg_normalize=0x7f0800a7;
        public static final int alert_msg_not_supported=0x7f0800b2;
        public static final int alert_msg_not_supported_server=0x7f0800b3;
        public static final int alert_msg_photosave=0x7f0800e8;
        public static final int alert_msg_remotesave=0x7f0800ea;
        public static final int alert_msg_saved=0x7f0800e2;
        public static final int alert_msg_saveerror=0x7f0800eb;
        public static final int alert_msg_setashomepath=0x7f0800b5;
        public static final int alert_msg_stop_video=0x7f0800a5;
        public static final int alert_msg_uploaded=0x7f0800e6;
        public static final int alert_msg_uploading=0x7f0800e5;
        public static final int alert_msg_usingcached=0x7f0800e7;
        public static final int alert_msg_videosave=0x7f0800e9;
        public static final int alert_msg_wait_delete_file=0x7f0800b1;
        public static final int alert_msg_wait_zip_file=0x7f0800b0;
        public static final int alert_msg_wallpaper_changed=0x7f0800a4;
        public static final int alert_title_exportfilevia=0x7f0800ad;
        public static final int alert_title_pickacolor=0x7f0800af;
        public static final int alert_title_selectviewer=0x7f0800ac;
        public static final int alert_title_subtitle=0x7f0800ae;
        public static final int app_name=0x7f080000;
        public static final int btn_ok=0x7f080010;
        public static final int button_all=0x7f080051;
        public static final int button_background=0x7f080053;
        public static final int button_cancel=0x7f08004e;
        public static final int button_close=0x7f080062;
        public static final int button_copy=0x7f08005e;
        public static final int button_date=0x7f08005c;
        public static final int button_delete=0x7f080061;
        public static final int button_edit=0x7f080060;
        public static final int button_expire=0x7f080057;
        public static final int button_gen=0x7f080055;
        public static final int button_memo=0x7f080059;
        public static final int button_no=0x7f08004c;
        public static final int button_now=0x7f08005b;
        public static final int button_ok=0x7f08004a;
        public static final int button_open=0x7f08005f;
        public static final int button_password=0x7f080058;
        public static final int button_play=0x7f080052;
        public static final int button_remove=0x7f080054;
        public static final int button_reset=0x7f08005a;
        public static final int button_rightarrow=0x7f080050;
        public static final int button_setting=0x7f08004f;
        public static final int button_start=0x7f08004d;
        public static final int button_test=0x7f080056;
        public static final int button_time=0x7f08005d;
        public static final int button_yes=0x7f08004b;
        public static final int docMenuNm=0x7f08001f;
        public static final int doc_title=0x7f080006;
        public static final int explorer_title=0x7f08000f;
        /**
         * finishMsg1 and finishMsg2 take 0x38 and 0x39, and then finishY takes 0x3a and finishN
         * takes 0x3b. The names are listed N before Y, but Y holds the lower value, which is
         * another case where reading values in declaration order would give the wrong mapping.
         */
        public static final int finishMsg1=0x7f080038;
        public static final int finishMsg2=0x7f080039;
        public static final int finishN=0x7f08003b;
        public static final int finishY=0x7f08003a;
        public static final int folderMenuNm=0x7f080021;
        public static final int folder_title=0x7f08000c;
        public static final int imgMenuNm=0x7f08001c;
        public static final int local_title=0x7f08000d;
        public static final int menu_about=0x7f08006b;
        public static final int menu_contactus=0x7f080069;
        public static final int menu_copy=0x7f080079;
        public static final int menu_cut=0x7f08007a;
        public static final int menu_delete=0x7f08006c;
        public static final int menu_done=0x7f08007f;
        public static final int menu_edit=0x7f08007e;
        public static final int menu_exit=0x7f080072;
        public static final int menu_export=0x7f080066;
        public static final int menu_help=0x7f08006a;
        public static final int menu_mail=0x7f08007d;
        public static final int menu_normalize=0x7f080074;
        public static final int menu_open=0x7f080075;
        public static final int menu_openas=0x7f080065;
        public static final int menu_original_file=0x7f080082;
        public static final int menu_paste=0x7f08007b;
        /**
         * menu_playcontrol_play is 0x84 and menu_playcontrol_pause is 0x85. The single
         * RRR.id.menu_playcontrol field (0x7f0b0121) has no play/pause split. Code that switches
         * its label must choose between the two string values by name.
         */
        public static final int menu_playcontrol_pause=0x7f080085;
        public static final int menu_playcontrol_play=0x7f080084;
        public static final int menu_properties=0x7f08006e;
        public static final int menu_rename=0x7f080076;
        public static final int menu_review=0x7f080068;
        public static final int menu_rotate=0x7f08006f;
        public static final int menu_screenautorotation=0x7f080086;
        public static final int menu_search=0x7f080063;
        public static final int menu_select=0x7f080077;
        public static final int menu_select_action=0x7f080030;
        public static final int menu_select_file_type=0x7f08002f;
        public static final int menu_selectall=0x7f080078;
        public static final int menu_sethomefolder=0x7f080081;
        public static final int menu_setting=0x7f080064;
        public static final int menu_share=0x7f080067;
        public static final int menu_slide=0x7f080070;
        public static final int menu_stop=0x7f080080;
        public static final int menu_subtitle=0x7f080073;
        public static final int menu_view_file=0x7f080083;
        public static final int menu_wallpaper=0x7f08006d;
        public static final int menu_wifi_sharing=0x7f080071;
        public static final int menu_zip=0x7f08007c;
        public static final int more_title=0x7f080007;
        public static final int movie_title=0x7f080003;
        public static final int msg_are_you_play=0x7f0800df;
        public static final int msg_are_you_sure=0x7f0800e0;
        public static final int msg_attachment_error=0x7f08009f;
        public static final int msg_audio_play_resuming_at=0x7f0800cb;
        public static final int msg_connected_via_mobile=0x7f0800dd;
        public static final int msg_error_audio=0x7f0800c8;
        public static final int msg_error_audio_chk_network=0x7f0800c9;
        public static final int msg_error_video=0x7f0800c6;
        public static final int msg_error_video_chk_network=0x7f0800c7;
        public static final int msg_file_cannot_move_file=0x7f0800d6;
        public static final int msg_file_cannot_move_folder=0x7f0800d7;
        public static final int msg_file_cannot_paste_current_folder=0x7f0800d9;
        public static final int msg_file_cannot_paste_different_server=0x7f0800da;
        public static final int msg_file_cannot_paste_same_folder=0x7f0800d8;
        public static final int msg_file_cannot_play_on_mobile=0x7f0800db;
        public static final int msg_file_cannot_play_on_wifi=0x7f0800dc;
        public static final int msg_file_copy_error=0x7f0800d3;
        public static final int msg_file_copy_error_NEFS=0x7f0800d5;
        public static final int msg_file_copy_error_create_directory=0x7f0800d4;
        public static final int msg_file_copy_stop=0x7f0800d1;
        public static final int msg_file_deleted=0x7f0800cf;
        public static final int msg_file_deleted_failed=0x7f0800d0;
        public static final int msg_file_move_stop=0x7f0800d2;
        public static final int msg_media_play_repeat_from=0x7f0800cc;
        public static final int msg_media_play_repeat_stop=0x7f0800ce;
        public static final int msg_media_play_repeat_to=0x7f0800cd;
        public static final int msg_process_stopped=0x7f0800e1;
        public static final int msg_send_file=0x7f0800a0;
        public static final int msg_slide_stop=0x7f08009d;
        public static final int msg_slide_stop_touch=0x7f08009e;
        public static final int msg_video_play_resuming_at=0x7f0800ca;
        public static final int msg_warning_mobile_cost=0x7f0800de;
        public static final int musMenuNm=0x7f08001d;
        public static final int music_title=0x7f080005;
        public static final int mvMenuNm=0x7f08001e;
        public static final int not_title=0x7f080002;
        public static final int notice_title=0x7f080001;
        public static final int photo_title=0x7f080004;
        public static final int replaceNm=0x7f080022;
        public static final int rootname_album=0x7f080025;
        public static final int rootname_blog=0x7f08002a;
        public static final int rootname_folder=0x7f080024;
        public static final int rootname_link=0x7f080029;
        public static final int rootname_mail=0x7f080027;
        public static final int rootname_news=0x7f08002c;
        public static final int rootname_note=0x7f080026;
        public static final int rootname_rssr=0x7f080028;
        public static final int rootname_search=0x7f08002d;
        public static final int rootname_sns=0x7f08002b;
        public static final int rootname_trash=0x7f08002e;
        public static final int searchBtnTxt=0x7f080033;
        public static final int searchContent=0x7f080035;
        public static final int searchField=0x7f080031;
        public static final int searchTitle=0x7f080034;
        public static final int searchUser=0x7f080036;
        public static final int searchValue=0x7f080032;
        public static final int string_accBtn=0x7f080012;
        public static final int string_autologin=0x7f080043;
        public static final int string_cancel=0x7f080047;
        public static final int string_capBtn=0x7f080013;
        public static final int string_chBtn=0x7f08001b;
        public static final int string_checkYN=0x7f080044;
        public static final int string_clear=0x7f080046;
        public static final int string_cusBtn=0x7f08001a;
        public static final int string_idMemory=0x7f08003e;
        public static final int string_netBtn=0x7f080016;
        public static final int string_noticeBtn=0x7f080019;
        public static final int string_phBtn=0x7f080018;
        public static final int string_save=0x7f080045;
        public static final int string_server_addr=0x7f08003f;
        public static final int string_server_port=0x7f080040;
        public static final int string_speBtn=0x7f080015;
        public static final int string_traBtn=0x7f080014;
        public static final int string_upBtn=0x7f080017;
        public static final int string_userid=0x7f08003c;
        public static final int string_userid_hint=0x7f080041;
        public static final int string_userpw=0x7f08003d;
        public static final int string_userpwd_hint=0x7f080042;
        /**
         * The subtitle_ strings form seven pairs spanning 0xb8–0xc5. Each name X takes an even
         * offset and X_desc takes the next odd one. For example, subtitle_text_size is 0xbc and
         * subtitle_text_size_desc is 0xbd. Pair order by value is enabled, char_encoding,
         * text_size, text_bold, text_color_dialog, display_pos, text_italic_effect, which differs
         * from the alphabetical order in which they are declared.
         */
        public static final int subtitle_char_encoding=0x7f0800ba;
        public static final int subtitle_char_encoding_desc=0x7f0800bb;
        public static final int subtitle_display_pos=0x7f0800c2;
        public static final int subtitle_display_pos_desc=0x7f0800c3;
        public static final int subtitle_enabled=0x7f0800b8;
        public static final int subtitle_enabled_desc=0x7f0800b9;
        public static final int subtitle_text_bold=0x7f0800be;
        public static final int subtitle_text_bold_desc=0x7f0800bf;
        public static final int subtitle_text_color_dialog=0x7f0800c0;
        public static final int subtitle_text_color_dialog_desc=0x7f0800c1;
        public static final int subtitle_text_italic_effect=0x7f0800c4;
        public static final int subtitle_text_italic_effect_desc=0x7f0800c5;
        public static final int subtitle_text_size=0x7f0800bc;
        public static final int subtitle_text_size_desc=0x7f0800bd;
        /**
         * The sz_txt_ values are not one contiguous block. Most lie between 0x87 (filesize) and
         * 0x9c (video), but general and textstyle are 0xb6 and 0xb7, and not_supported_device is
         * 0x23. Only the field name locates each one.
         */
        public static final int sz_txt_brightness=0x7f080096;
        public static final int sz_txt_current=0x7f080090;
        public static final int sz_txt_destfreespace=0x7f08008c;
        public static final int sz_txt_dir=0x7f08008e;
        public static final int sz_txt_dirdate=0x7f080094;
        public static final int sz_txt_dirsize=0x7f080093;
        public static final int sz_txt_dirsubs=0x7f080095;
        public static final int sz_txt_dst=0x7f080092;
        public static final int sz_txt_error=0x7f08009a;
        public static final int sz_txt_file=0x7f08008d;
        public static final int sz_txt_file_type=0x7f08008a;
        public static final int sz_txt_filedate=0x7f080088;
        public static final int sz_txt_filesize=0x7f080087;
        public static final int sz_txt_general=0x7f0800b6;
        public static final int sz_txt_mime_type=0x7f08008b;
        public static final int sz_txt_nosubtitle=0x7f080098;
        public static final int sz_txt_not_supported_device=0x7f080023;
        public static final int sz_txt_resolution=0x7f080089;
        public static final int sz_txt_src=0x7f080091;
        public static final int sz_txt_stop=0x7f080099;
        public static final int sz_txt_textstyle=0x7f0800b7;
        public static final int sz_txt_total=0x7f08008f;
        public static final int sz_txt_video=0x7f08009c;
        public static final int sz_txt_volume=0x7f080097;
        public static final int sz_txt_warning=0x7f08009b;
        public static final int title_activity_audioplayer=0x7f080048;
        public static final int title_activity_subtitlessetting=0x7f080049;
        public static final int trash_title=0x7f08000e;
        public static final int uccMenuNm=0x7f080020;
        public static final int ucc_title=0x7f080008;
        public static final int upload_album_title=0x7f08000a;
        public static final int upload_local_title=0x7f08000b;
        public static final int upload_title=0x7f080009;
        public static final int username=0x7f080011;
    }
    /**
     * Declares 19 entries, 0x7f090000–0x7f090012, with values rising one per line in the order
     * shown. That order is not alphabetical: Animations follows AppTheme. For example,
     * MediaPlayerCenterOverlayText holds 0x7f090012, offset 18, as the 19th and last entry.
     */
    public static final class style {
        public static final int AppBaseTheme=0x7f090000;
        public static final int AppTheme=0x7f090001;
        public static final int Animations=0x7f090002;
        /**
         * Animations_PopDownMenu (0x03) is followed by its Center, Left, Right and Reflect forms
         * at 0x04–0x07. Animations_PopUpMenu (0x08) repeats the same four suffixes at 0x09–0x0c.
         * So each PopUpMenu form equals the PopDownMenu form with the same suffix plus 5. For
         * example, PopDownMenu_Left is 0x05 and PopUpMenu_Left is 0x0a.
         */
        public static final int Animations_PopDownMenu=0x7f090003;
        public static final int Animations_PopDownMenu_Center=0x7f090004;
        public static final int Animations_PopDownMenu_Left=0x7f090005;
        public static final int Animations_PopDownMenu_Right=0x7f090006;
        public static final int Animations_PopDownMenu_Reflect=0x7f090007;
        public static final int Animations_PopUpMenu=0x7f090008;
        public static final int Animations_PopUpMenu_Center=0x7f090009;
        public static final int Animations_PopUpMenu_Left=0x7f09000a;
        public static final int Animations_PopUpMenu_Right=0x7f09000b;
        public static final int Animations_PopUpMenu_Reflect=0x7f09000c;
        public static final int Toolbar=0x7f09000d;
        public static final int ToolbarButton=0x7f09000e;
        public static final int ToolbarButtonRight=0x7f09000f;
        public static final int VideoPlayerProgressStyle=0x7f090010;
        public static final int AudioPlayerProgressStyle=0x7f090011;
        public static final int MediaPlayerCenterOverlayText=0x7f090012;
    }
    /**
     * Each int[] field lists attribute values, and the int fields named Array_attribute give each
     * attribute's position in that array. To find an attribute, index into the array. For example,
     * ProgressBarView[ProgressBarView_bar_height] is ProgressBarView[4], which is 0x7f010007, the
     * same as RRR.attr.bar_height. Reordering an array without renumbering its index fields would
     * return the wrong attribute.
     */
    public static final class styleable {
        /**
         * The seven elements equal RRR.attr.bar_color1, bar_color2, bar_initial_value,
         * bar_num_divisions, bar_height, bar_spacing and bar_orientation, in that order. They are
         * written as literals, not as references to those fields, so a change in RRR.attr must be
         * copied here by hand.
         */
        public static final int[] ProgressBarView={
            0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006,
            0x7f010007, 0x7f010008, 0x7f010009
        };
        /**
         * Because the array elements rise one by one from 0x7f010003, each index here equals the
         * attr value minus 0x7f010003. For example, bar_spacing is 0x7f010008, so its index is 5.
         * The index fields are still the values to use, because the arithmetic holds only while
         * the array stays in this order.
         */
        public static final int ProgressBarView_bar_color1=0;
        public static final int ProgressBarView_bar_color2=1;
        public static final int ProgressBarView_bar_initial_value=2;
        public static final int ProgressBarView_bar_num_divisions=3;
        public static final int ProgressBarView_bar_height=4;
        public static final int ProgressBarView_bar_spacing=5;
        public static final int ProgressBarView_bar_orientation=6;
        /**
         * The three elements equal RRR.attr.text, textColor and textSize (0x7f010000–0x7f010002),
         * and the indexes follow as 0, 1 and 2. For example,
         * TextProgressBar[TextProgressBar_textSize] is 0x7f010002.
         */
        public static final int[] TextProgressBar={
            0x7f010000, 0x7f010001, 0x7f010002
        };
        public static final int TextProgressBar_text=0;
        public static final int TextProgressBar_textColor=1;
        public static final int TextProgressBar_textSize=2;
        /**
         * Holds one element whose top byte is 0x01 rather than 0x7f, so it matches none of the
         * RRR.attr values. Its only index is 0, given below. The field shares its name with
         * RRR.id.imageviewer_gallery, but one is an int[] and the other an int.
         */
        public static final int[] imageviewer_gallery={
            0x0101004c
        };
        public static final int imageviewer_gallery_android_galleryItemBackground=0;
    };
    /**
     * The only entry is 0x7f050000, at offset 0 of group byte 0x05. Like every other group, it
     * starts at offset 0, and any added entry would take the next free offset, 0x0001.
     */
    public static final class xml {
        public static final int subtitlepreferences=0x7f050000;
    }
}
