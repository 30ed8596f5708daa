/*
 * Maps resource names to fixed integer ids in two nested holder classes, Id for view ids and
 * Layout2 for layout ids, and has no methods or instances of its own. Most fields are compile-time
 * constants, which are copied into any class that uses them when that class compiles. Six fields
 * are blank finals filled in by their class's static initializer, so callers read those from this
 * class at run time, once the holder class has been initialized.
 */
package com.torverex.photopicker;

/**
 * 照片选择器模块的资源 id.
 */
public final class Resources2 {

    /**
     * Holds the view id values as public static final ints, read as Resources2.Id.name without
     * creating an object. The values are not a dense range and cannot be computed from one
     * another: accessibility_role is 2131230727 but action_bar is 2131230729, skipping one number,
     * and later gaps are larger. Any lookup has to use the named field rather than arithmetic on a
     * neighbouring id.
     */
    public static final class Id {
        public static final int accessibility_hint = 2131230726;
        public static final int accessibility_role = 2131230727;
        public static final int action_bar = 2131230729;
        public static final int action_bar_activity_content = 2131230730;
        public static final int action_bar_container = 2131230731;
        public static final int action_bar_root = 2131230732;
        public static final int action_bar_spinner = 2131230733;
        public static final int action_bar_subtitle = 2131230734;
        public static final int action_bar_title = 2131230735;
        public static final int action_container = 2131230736;
        public static final int action_context_bar = 2131230737;
        public static final int action_divider = 2131230738;
        public static final int action_image = 2131230739;
        public static final int action_menu_divider = 2131230740;
        public static final int action_menu_presenter = 2131230741;
        public static final int action_mode_bar = 2131230742;
        public static final int action_mode_bar_stub = 2131230743;
        public static final int action_mode_close_button = 2131230744;
        public static final int action_text = 2131230745;
        public static final int actions = 2131230746;
        public static final int activity_chooser_view_content = 2131230747;
        public static final int add = 2131230748;
        public static final int alertTitle = 2131230751;
        public static final int async = 2131230754;
        public static final int blocking = 2131230757;
        public static final int bottom = 2131230758;
        public static final int buttonPanel = 2131230759;
        public static final int catalyst_redbox_title = 2131230761;
        public static final int center = 2131230762;
        public static final int centerCrop = 2131230763;
        public static final int centerInside = 2131230764;
        /**
         * Declared without a value and assigned once in the static block below, to 2131230769. As
         * a blank final it is not a constant expression, so it cannot serve as a case label in a
         * switch statement, and callers read it only once Id has been initialized.
         */
        public static final int checkbox;
        public static final int choose_image = 2131230772;
        public static final int chronometer = 2131230773;
        public static final int contentPanel = 2131230778;
        public static final int custom = 2131230780;
        public static final int customPanel = 2131230781;
        public static final int decor_content_parent = 2131230783;
        public static final int default_activity_button = 2131230784;
        public static final int edit_query = 2131230791;
        /**
         * Also a blank final, set to 2131230792 in the static block. That places it in value
         * between edit_query (2131230791) and end (2131230793), even though no value is written
         * here.
         */
        public static final int emptyView;
        public static final int end = 2131230793;
        public static final int expand_activities_button = 2131230798;
        public static final int expanded_menu = 2131230799;
        public static final int fitBottomStart = 2131230803;
        public static final int fitCenter = 2131230804;
        public static final int fitEnd = 2131230805;
        public static final int fitStart = 2131230806;
        public static final int fitXY = 2131230807;
        public static final int focusCrop = 2131230809;
        public static final int forever = 2131230810;
        public static final int fps_text = 2131230811;
        public static final int home = 2131230826;
        public static final int icon = 2131230828;
        public static final int icon_group = 2131230829;
        public static final int image = 2131230832;
        /**
         * Blank final set to 2131230833 in the static block, between image and info in value; like
         * checkbox, it cannot be a switch case label.
         */
        public static final int imageView;
        public static final int info = 2131230834;
        public static final int italic = 2131230835;
        public static final int item_touch_helper_previous_elevation = 2131230836;
        public static final int left = 2131230838;
        public static final int line1 = 2131230840;
        public static final int line3 = 2131230841;
        public static final int listMode = 2131230842;
        public static final int list_item = 2131230843;
        public static final int message = 2131230846;
        public static final int multiply = 2131230849;
        public static final int none = 2131230852;
        public static final int normal = 2131230853;
        public static final int notification_background = 2131230854;
        public static final int notification_main_column = 2131230855;
        public static final int notification_main_column_container = 2131230856;
        public static final int parentPanel = 2131230858;
        public static final int progress_circular = 2131230861;
        public static final int progress_horizontal = 2131230862;
        public static final int radio = 2131230863;
        public static final int react_test_id = 2131230864;
        /**
         * Blank final set to 2131230865 in the static block, between react_test_id (2131230864)
         * and right (2131230866).
         */
        public static final int recyclerView;
        public static final int right = 2131230866;
        public static final int right_icon = 2131230867;
        public static final int right_side = 2131230868;
        public static final int rn_frame_file = 2131230869;
        public static final int rn_frame_method = 2131230870;
        public static final int rn_redbox_copy_button = 2131230871;
        public static final int rn_redbox_dismiss_button = 2131230872;
        public static final int rn_redbox_line_separator = 2131230873;
        public static final int rn_redbox_loading_indicator = 2131230874;
        public static final int rn_redbox_reload_button = 2131230875;
        public static final int rn_redbox_report_button = 2131230876;
        public static final int rn_redbox_report_label = 2131230877;
        public static final int rn_redbox_stack = 2131230878;
        public static final int screen = 2131230882;
        public static final int scrollIndicatorDown = 2131230884;
        public static final int scrollIndicatorUp = 2131230885;
        public static final int scrollView = 2131230886;
        public static final int search_badge = 2131230888;
        public static final int search_bar = 2131230889;
        public static final int search_button = 2131230890;
        public static final int search_close_btn = 2131230891;
        public static final int search_edit_frame = 2131230892;
        public static final int search_go_btn = 2131230893;
        public static final int search_mag_icon = 2131230894;
        public static final int search_plate = 2131230895;
        public static final int search_src_text = 2131230896;
        public static final int search_voice_btn = 2131230897;
        public static final int select_dialog_listview = 2131230898;
        public static final int shortcut = 2131230899;
        public static final int spacer = 2131230907;
        public static final int split_action_bar = 2131230909;
        public static final int src_atop = 2131230910;
        public static final int src_in = 2131230911;
        public static final int src_over = 2131230912;
        public static final int start = 2131230914;
        public static final int submenuarrow = 2131230916;
        public static final int submit_area = 2131230917;
        public static final int tabMode = 2131230918;
        public static final int tag_native_root_help_id = 2131230919;
        public static final int tag_transition_group = 2131230920;
        public static final int take_photo = 2131230921;
        public static final int text = 2131230922;
        public static final int text2 = 2131230923;
        public static final int textSpacerNoButtons = 2131230924;
        public static final int textSpacerNoTitle = 2131230925;
        public static final int time = 2131230929;
        public static final int title = 2131230930;
        public static final int titleDividerNoCustom = 2131230931;
        public static final int title_template = 2131230932;
        public static final int top = 2131230933;
        public static final int topPanel = 2131230934;
        public static final int uniform = 2131230941;
        public static final int up = 2131230942;
        public static final int view_tag_instance_handle = 2131230946;
        public static final int view_tag_native_id = 2131230947;
        public static final int wrap_content = 2131230951;

        static {
            // Runs once, when Id is first initialized, and is the only place the four blank finals
            // get values. Java requires each to be assigned exactly once here, so removing one of
            // these lines or adding a second assignment stops the class from compiling.
            checkbox = 2131230769;
            emptyView = 2131230792;
            imageView = 2131230833;
            recyclerView = 2131230865;
        }
    }

    /**
     * Holds layout ids in the same style as Id, drawing on a separate band of numbers that starts
     * at 2131361792. Every Id value is at or below 2131230951, so a layout id and a view id in
     * this file never share a value.
     */
    public static final class Layout2 {
        /**
         * Blank final assigned 2131361848 by the static block at the end of Layout2. It is
         * declared before layout_photo_item although its value is one higher.
         */
        public static final int layout_photo_picker_view;
        /**
         * Blank final assigned 2131361847 in the static block. Neither this field nor the one
         * above is a compile-time constant, so neither can be a switch case label.
         */
        public static final int layout_photo_item;

        /**
         * From here through abc_tooltip, 27 fields rise by exactly one each, from 2131361792 up to
         * 2131361818.
         */
        public static final int abc_action_bar_title_item = 2131361792;
        public static final int abc_action_bar_up_container = 2131361793;
        public static final int abc_action_menu_item_layout = 2131361794;
        public static final int abc_action_menu_layout = 2131361795;
        public static final int abc_action_mode_bar = 2131361796;
        public static final int abc_action_mode_close_item_material =
                2131361797;
        public static final int abc_activity_chooser_view = 2131361798;
        public static final int abc_activity_chooser_view_list_item =
                2131361799;
        public static final int abc_alert_dialog_button_bar_material =
                2131361800;
        public static final int abc_alert_dialog_material = 2131361801;
        public static final int abc_alert_dialog_title_material =
                2131361802;
        public static final int abc_dialog_title_material = 2131361803;
        public static final int abc_expanded_menu_layout = 2131361804;
        public static final int abc_list_menu_item_checkbox = 2131361805;
        public static final int abc_list_menu_item_icon = 2131361806;
        public static final int abc_list_menu_item_layout = 2131361807;
        public static final int abc_list_menu_item_radio = 2131361808;
        public static final int abc_popup_menu_header_item_layout =
                2131361809;
        public static final int abc_popup_menu_item_layout = 2131361810;
        public static final int abc_screen_content_include = 2131361811;
        public static final int abc_screen_simple = 2131361812;
        public static final int abc_screen_simple_overlay_action_mode =
                2131361813;
        public static final int abc_screen_toolbar = 2131361814;
        public static final int abc_search_dropdown_item_icons_2line =
                2131361815;
        public static final int abc_search_view = 2131361816;
        public static final int abc_select_dialog_material = 2131361817;
        public static final int abc_tooltip = 2131361818;
        /**
         * The run breaks after abc_tooltip: dev_loading_view jumps from 2131361818 to 2131361836,
         * and fps_view follows at 2131361837.
         */
        public static final int dev_loading_view = 2131361836;
        public static final int fps_view = 2131361837;
        /**
         * Declaration order does not follow value order in this class.
         * notification_action_tombstone holds 2131361850 yet comes before notification_action at
         * 2131361849, so code must not assume the fields are sorted.
         */
        public static final int notification_action_tombstone =
                2131361850;
        public static final int notification_action = 2131361849;
        public static final int notification_template_custom_big =
                2131361857;
        public static final int notification_template_icon_group =
                2131361858;
        public static final int notification_template_part_chronometer =
                2131361862;
        public static final int notification_template_part_time =
                2131361863;
        /**
         * redbox_item_frame, redbox_item_title and redbox_view take 2131361864 to 2131361866 in a
         * row, directly after notification_template_part_time at 2131361863.
         */
        public static final int redbox_item_frame = 2131361864;
        public static final int redbox_item_title = 2131361865;
        public static final int redbox_view = 2131361866;
        public static final int select_dialog_item_material = 2131361867;
        public static final int select_dialog_multichoice_material =
                2131361868;
        public static final int select_dialog_singlechoice_material =
                2131361869;
        /**
         * This and the next field, at 2131361870 and 2131361871, close the constant run. The two
         * photo layouts assigned below, at 2131361847 and 2131361848, fall in the gap between
         * fps_view (2131361837) and notification_action (2131361849).
         */
        public static final int select_image_dialog = 2131361870;
        public static final int support_simple_spinner_dropdown_item =
                2131361871;

        static {
            // Runs once when Layout2 is first initialized and gives both blank finals their only
            // values. The assignments are in the reverse order of the declarations above, which
            // Java permits because each field is still assigned exactly once.
            layout_photo_item = 2131361847;
            layout_photo_picker_view = 2131361848;
        }
    }
}
