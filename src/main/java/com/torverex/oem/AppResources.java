/*
 * Holds compile-time int constants, one per named string resource, grouped in a nested holder
 * class so callers refer to them as AppResources.StringIds.name. Each field is a static final int
 * set from a constant, so Java copies its value into every class that reads it at compile time. A
 * changed number here therefore takes effect only in code recompiled against it. The class has no
 * state or behaviour; it only maps names to numbers.
 */
package com.torverex.oem;

/**
 * Final, with no instance members, so it serves only as a namespace for the nested holder.
 */
public final class AppResources {
    /**
     * Each field name is the key a caller writes and the int is what gets passed on; nothing in
     * this class checks that a value refers to anything.
     */
    public static final class StringIds {
        /**
         * Within a run, values rise by one per field in declaration order:
         * abc_action_bar_home_description is 2131558400 and abc_action_bar_up_description is
         * 2131558401, and so on up to app_name at 2131558430.
         */
        public static final int abc_action_bar_home_description = 2131558400;
        public static final int abc_action_bar_up_description = 2131558401;
        public static final int abc_action_menu_overflow_description = 2131558402;
        public static final int abc_action_mode_done = 2131558403;
        public static final int abc_activity_chooser_view_see_all = 2131558404;
        public static final int abc_activitychooserview_choose_application = 2131558405;
        public static final int abc_capital_off = 2131558406;
        public static final int abc_capital_on = 2131558407;
        public static final int abc_font_family_body_1_material = 2131558408;
        public static final int abc_font_family_body_2_material = 2131558409;
        public static final int abc_font_family_button_material = 2131558410;
        public static final int abc_font_family_caption_material = 2131558411;
        public static final int abc_font_family_display_1_material = 2131558412;
        public static final int abc_font_family_display_2_material = 2131558413;
        public static final int abc_font_family_display_3_material = 2131558414;
        public static final int abc_font_family_display_4_material = 2131558415;
        public static final int abc_font_family_headline_material = 2131558416;
        public static final int abc_font_family_menu_material = 2131558417;
        public static final int abc_font_family_subhead_material = 2131558418;
        public static final int abc_font_family_title_material = 2131558419;
        public static final int abc_search_hint = 2131558420;
        public static final int abc_searchview_description_clear = 2131558421;
        public static final int abc_searchview_description_query = 2131558422;
        public static final int abc_searchview_description_search = 2131558423;
        public static final int abc_searchview_description_submit = 2131558424;
        public static final int abc_searchview_description_voice = 2131558425;
        public static final int abc_shareactionprovider_share_with = 2131558426;
        public static final int abc_shareactionprovider_share_with_application = 2131558427;
        public static final int abc_toolbar_collapse_description = 2131558428;
        public static final int adjustable_description = 2131558429;
        public static final int app_name = 2131558430;
        /**
         * The sequence skips numbers here: app_name is 2131558430 but catalyst_copy_button is
         * 2131558434. An id therefore can't be computed from a neighbour's value plus an offset;
         * values only grow with the alphabetical order of the field names.
         */
        public static final int catalyst_copy_button = 2131558434;
        public static final int catalyst_debugjs = 2131558435;
        public static final int catalyst_debugjs_nuclide = 2131558436;
        public static final int catalyst_debugjs_nuclide_failure = 2131558437;
        public static final int catalyst_debugjs_off = 2131558438;
        public static final int catalyst_dismiss_button = 2131558439;
        public static final int catalyst_element_inspector = 2131558440;
        public static final int catalyst_heap_capture = 2131558441;
        public static final int catalyst_hot_module_replacement = 2131558442;
        public static final int catalyst_hot_module_replacement_off = 2131558443;
        public static final int catalyst_jsload_error = 2131558444;
        public static final int catalyst_live_reload = 2131558445;
        public static final int catalyst_live_reload_off = 2131558446;
        public static final int catalyst_loading_from_url = 2131558447;
        public static final int catalyst_perf_monitor = 2131558448;
        public static final int catalyst_perf_monitor_off = 2131558449;
        public static final int catalyst_poke_sampling_profiler = 2131558450;
        public static final int catalyst_reload_button = 2131558451;
        public static final int catalyst_reloadjs = 2131558452;
        public static final int catalyst_remotedbg_error = 2131558453;
        public static final int catalyst_remotedbg_message = 2131558454;
        public static final int catalyst_report_button = 2131558455;
        public static final int catalyst_settings = 2131558456;
        public static final int catalyst_settings_title = 2131558457;
        /**
         * Another gap: catalyst_settings_title is 2131558457 and this entry is 2131558477.
         */
        public static final int defaultCertSHA1 = 2131558477;
        /**
         * More gaps follow (2131558477 to 2131558479, 2131558482 to 2131558485), which matters
         * only to code that assumes the ids are contiguous.
         */
        public static final int fr_base_choose_browser = 2131558479;
        public static final int fr_base_choose_photo = 2131558480;
        public static final int fr_base_take_photo = 2131558481;
        public static final int fr_build_time = 2131558482;
        public static final int fr_optional_modules = 2131558485;
        public static final int image_button_description = 2131558489;
        public static final int image_description = 2131558490;
        public static final int link_description = 2131558491;
        /**
         * Like every field here, these credential-named entries hold only a resource id; the text
         * they name is not stored in this class.
         */
        public static final int meizuAppId = 2131558492;
        public static final int meizuAppKey = 2131558493;
        public static final int oppoAppKey = 2131558494;
        public static final int oppoAppSecret = 2131558495;
        public static final int search_description = 2131558501;
        public static final int search_menu_title = 2131558502;
        public static final int status_bar_notification_info_overflow = 2131558503;
        public static final int xiaomiAppId = 2131558504;
        public static final int xiaomiAppKey = 2131558505;
    }
}
