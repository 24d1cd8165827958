/*
 * Holds layout resource identifiers as int constants, with no state or methods. Every value starts
 * with 0x7f0a, so the second byte 0x0a marks the layout type and only the low 16 bits vary. Values
 * rise down the list without repeats, though the numbering skips in places.
 */
package app.res;

/** Идентификаторы layout-ресурсов */
public final class Layouts {

    /**
     * Entry 0x0000; 0x7f0a0000 is 2131361792 in decimal. As static final fields with literal
     * values, these are inlined into reading classes, which need recompiling after a value
     * changes.
     */
    public static final int abc_action_bar_title_item = 0x7f0a0000;

    public static final int abc_action_bar_up_container = 0x7f0a0001;

    public static final int abc_action_menu_item_layout = 0x7f0a0002;

    public static final int abc_action_menu_layout = 0x7f0a0003;

    public static final int abc_action_mode_bar = 0x7f0a0004;

    public static final int abc_action_mode_close_item_material = 0x7f0a0005;

    public static final int abc_activity_chooser_view = 0x7f0a0006;

    public static final int abc_activity_chooser_view_list_item = 0x7f0a0007;

    public static final int abc_alert_dialog_button_bar_material = 0x7f0a0008;

    public static final int abc_alert_dialog_material = 0x7f0a0009;

    public static final int abc_alert_dialog_title_material = 0x7f0a000a;

    public static final int abc_cascading_menu_item_layout = 0x7f0a000b;

    public static final int abc_dialog_title_material = 0x7f0a000c;

    public static final int abc_expanded_menu_layout = 0x7f0a000d;

    public static final int abc_list_menu_item_checkbox = 0x7f0a000e;

    public static final int abc_list_menu_item_icon = 0x7f0a000f;

    public static final int abc_list_menu_item_layout = 0x7f0a0010;

    public static final int abc_list_menu_item_radio = 0x7f0a0011;

    public static final int abc_popup_menu_header_item_layout = 0x7f0a0012;

    public static final int abc_popup_menu_item_layout = 0x7f0a0013;

    public static final int abc_screen_content_include = 0x7f0a0014;

    public static final int abc_screen_simple = 0x7f0a0015;

    public static final int abc_screen_simple_overlay_action_mode = 0x7f0a0016;

    public static final int abc_screen_toolbar = 0x7f0a0017;

    public static final int abc_search_dropdown_item_icons_2line = 0x7f0a0018;

    public static final int abc_search_view = 0x7f0a0019;

    public static final int abc_select_dialog_material = 0x7f0a001a;

    public static final int abc_tooltip = 0x7f0a001b;

    /**
     * The entry index jumps from 0x1b above to 0x23, a step of 8, so IDs cannot be derived from a
     * neighbour by counting.
     */
    public static final int custom_dialog = 0x7f0a0023;

    /**
     * Skips again, from 0x23 to 0x2a.
     */
    public static final int notification_action = 0x7f0a002a;

    public static final int notification_action_tombstone = 0x7f0a002b;

    /**
     * Skips from 0x2b to 0x2e.
     */
    public static final int notification_template_custom_big = 0x7f0a002e;

    public static final int notification_template_icon_group = 0x7f0a002f;

    public static final int notification_template_part_chronometer = 0x7f0a0030;

    public static final int notification_template_part_time = 0x7f0a0031;

    public static final int select_dialog_item_material = 0x7f0a0032;

    public static final int select_dialog_multichoice_material = 0x7f0a0033;

    public static final int select_dialog_singlechoice_material = 0x7f0a0034;

    /**
     * Highest value here: entry 0x35, or 53, which is 2131361845 in decimal.
     */
    public static final int support_simple_spinner_dropdown_item = 0x7f0a0035;

}
