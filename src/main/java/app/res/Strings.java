/*
 * Holds string resource identifiers as int constants, with no state or methods. Each value starts
 * with 0x7f0d, so the second byte 0x0d marks the string type and the low 16 bits give the entry;
 * values rise down the list without repeats.
 */
package app.res;

/** Идентификаторы строковых ресурсов */
public final class Strings {

    /**
     * The lowest value here is entry 0x0002, not 0x0000: 0x7f0d0002 is 2131558402 in decimal.
     */
    public static final int abc_action_bar_home_description = 0x7f0d0002;

    public static final int abc_action_bar_up_description = 0x7f0d0003;

    public static final int abc_action_menu_overflow_description = 0x7f0d0004;

    public static final int abc_action_mode_done = 0x7f0d0005;

    public static final int abc_activity_chooser_view_see_all = 0x7f0d0006;

    public static final int abc_activitychooserview_choose_application = 0x7f0d0007;

    public static final int abc_capital_off = 0x7f0d0008;

    public static final int abc_capital_on = 0x7f0d0009;

    public static final int abc_menu_alt_shortcut_label = 0x7f0d000a;

    public static final int abc_menu_ctrl_shortcut_label = 0x7f0d000b;

    public static final int abc_menu_delete_shortcut_label = 0x7f0d000c;

    public static final int abc_menu_enter_shortcut_label = 0x7f0d000d;

    public static final int abc_menu_function_shortcut_label = 0x7f0d000e;

    public static final int abc_menu_meta_shortcut_label = 0x7f0d000f;

    public static final int abc_menu_shift_shortcut_label = 0x7f0d0010;

    public static final int abc_menu_space_shortcut_label = 0x7f0d0011;

    public static final int abc_menu_sym_shortcut_label = 0x7f0d0012;

    public static final int abc_prepend_shortcut_label = 0x7f0d0013;

    public static final int abc_search_hint = 0x7f0d0014;

    public static final int abc_searchview_description_clear = 0x7f0d0015;

    public static final int abc_searchview_description_query = 0x7f0d0016;

    public static final int abc_searchview_description_search = 0x7f0d0017;

    public static final int abc_searchview_description_submit = 0x7f0d0018;

    public static final int abc_searchview_description_voice = 0x7f0d0019;

    public static final int abc_shareactionprovider_share_with = 0x7f0d001a;

    public static final int abc_shareactionprovider_share_with_application = 0x7f0d001b;

    public static final int abc_toolbar_collapse_description = 0x7f0d001c;

    /**
     * The entry index jumps from 0x1c above to 0x6a, a step of 0x4e, or 78, so IDs cannot be found
     * by counting from a neighbour.
     */
    public static final int search_menu_title = 0x7f0d006a;

    /**
     * Highest value here, entry 0x6f; it follows 0x6a with a step of 5.
     */
    public static final int status_bar_notification_info_overflow = 0x7f0d006f;

}
