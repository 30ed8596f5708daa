/*
 * Holds integer string-resource ids for lookups through Resources.getString. In the code shown,
 * only fr_share_choose_application is read, by ShareDispatcher, as the title of the share chooser.
 */
package com.torverex.share;

/**
 * Only the nested ResourceIds class carries data; neither class defines instances or methods.
 */
public final class ShareResources {

    /**
     * The values are fixed literals rather than references into a generated resource class, so
     * each must agree with the id the packaged resource table gives that string. If the build
     * assigns a different id, getString returns another string or throws
     * Resources.NotFoundException.
     */
    public static final class ResourceIds {
        public static final int abc_action_bar_home_description = 0x7f0d0000;
        public static final int abc_action_bar_up_description = 0x7f0d0001;
        public static final int abc_action_menu_overflow_description = 0x7f0d0002;
        public static final int abc_action_mode_done = 0x7f0d0003;
        public static final int abc_activity_chooser_view_see_all = 0x7f0d0004;
        public static final int abc_activitychooserview_choose_application = 0x7f0d0005;
        public static final int abc_capital_off = 0x7f0d0006;
        public static final int abc_capital_on = 0x7f0d0007;
        public static final int abc_font_family_body_1_material = 0x7f0d0008;
        public static final int abc_font_family_body_2_material = 0x7f0d0009;
        public static final int abc_font_family_button_material = 0x7f0d000a;
        public static final int abc_font_family_caption_material = 0x7f0d000b;
        public static final int abc_font_family_display_1_material = 0x7f0d000c;
        public static final int abc_font_family_display_2_material = 0x7f0d000d;
        public static final int abc_font_family_display_3_material = 0x7f0d000e;
        public static final int abc_font_family_display_4_material = 0x7f0d000f;
        public static final int abc_font_family_headline_material = 0x7f0d0010;
        public static final int abc_font_family_menu_material = 0x7f0d0011;
        public static final int abc_font_family_subhead_material = 0x7f0d0012;
        public static final int abc_font_family_title_material = 0x7f0d0013;
        public static final int abc_search_hint = 0x7f0d0014;
        public static final int abc_searchview_description_clear = 0x7f0d0015;
        public static final int abc_searchview_description_query = 0x7f0d0016;
        public static final int abc_searchview_description_search = 0x7f0d0017;
        public static final int abc_searchview_description_submit = 0x7f0d0018;
        public static final int abc_searchview_description_voice = 0x7f0d0019;
        public static final int abc_shareactionprovider_share_with = 0x7f0d001a;
        public static final int abc_shareactionprovider_share_with_application = 0x7f0d001b;
        public static final int abc_toolbar_collapse_description = 0x7f0d001c;
        public static final int adjustable_description = 0x7f0d001d;
        public static final int app_name = 0x7f0d001e;
        /**
         * Lookups go by the integer alone, so renaming a constant changes nothing at runtime,
         * while changing a value changes which string is loaded.
         */
        public static final int catalyst_copy_button = 0x7f0d0022;
        public static final int catalyst_debugjs = 0x7f0d0023;
        public static final int catalyst_debugjs_nuclide = 0x7f0d0024;
        public static final int catalyst_debugjs_nuclide_failure = 0x7f0d0025;
        public static final int catalyst_debugjs_off = 0x7f0d0026;
        public static final int catalyst_dismiss_button = 0x7f0d0027;
        public static final int catalyst_element_inspector = 0x7f0d0028;
        public static final int catalyst_heap_capture = 0x7f0d0029;
        public static final int catalyst_hot_module_replacement = 0x7f0d002a;
        public static final int catalyst_hot_module_replacement_off = 0x7f0d002b;
        public static final int catalyst_jsload_error = 0x7f0d002c;
        public static final int catalyst_live_reload = 0x7f0d002d;
        public static final int catalyst_live_reload_off = 0x7f0d002e;
        public static final int catalyst_loading_from_url = 0x7f0d002f;
        public static final int catalyst_perf_monitor = 0x7f0d0030;
        public static final int catalyst_perf_monitor_off = 0x7f0d0031;
        public static final int catalyst_poke_sampling_profiler = 0x7f0d0032;
        public static final int catalyst_reload_button = 0x7f0d0033;
        public static final int catalyst_reloadjs = 0x7f0d0034;
        public static final int catalyst_remotedbg_error = 0x7f0d0035;
        public static final int catalyst_remotedbg_message = 0x7f0d0036;
        public static final int catalyst_report_button = 0x7f0d0037;
        public static final int catalyst_settings = 0x7f0d0038;
        public static final int catalyst_settings_title = 0x7f0d0039;
        public static final int defaultCertSHA1 = 0x7f0d004d;
        public static final int fr_base_choose_browser = 0x7f0d004f;
        public static final int fr_base_choose_photo = 0x7f0d0050;
        public static final int fr_base_take_photo = 0x7f0d0051;
        public static final int fr_build_time = 0x7f0d0052;
        public static final int fr_optional_modules = 0x7f0d0055;
        /**
         * Passed to getString in buildChooserIntent and buildImageIntent. If it fails to resolve,
         * the exception is thrown before startActivityForResult and outside its try block, so no
         * intent starts and no status reaches the listener.
         */
        public static final int fr_share_choose_application = 0x7f0d0056;
        public static final int image_button_description = 0x7f0d0059;
        public static final int image_description = 0x7f0d005a;
        public static final int link_description = 0x7f0d005b;
        public static final int meizuAppId = 0x7f0d005c;
        public static final int meizuAppKey = 0x7f0d005d;
        public static final int oppoAppKey = 0x7f0d005e;
        public static final int oppoAppSecret = 0x7f0d005f;
        public static final int search_description = 0x7f0d0065;
        public static final int search_menu_title = 0x7f0d0066;
        public static final int status_bar_notification_info_overflow = 0x7f0d0067;
        public static final int xiaomiAppId = 0x7f0d0068;
        public static final int xiaomiAppKey = 0x7f0d0069;
    }
}
