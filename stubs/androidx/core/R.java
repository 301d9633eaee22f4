/*
 * Stand-in for the R class an Android build generates for androidx.core from its R.txt (classes.jar
 * lacks it): the view ids core uses as view tag keys, numbered as application resource ids.
 */
package androidx.core;

public final class R {
    public static final class id {
        public static final int
            accessibility_action_clickable_span = 0x7f0b0000, accessibility_custom_action_0 = 0x7f0b0001,
            accessibility_custom_action_1 = 0x7f0b0002, accessibility_custom_action_10 = 0x7f0b0003,
            accessibility_custom_action_11 = 0x7f0b0004, accessibility_custom_action_12 = 0x7f0b0005,
            accessibility_custom_action_13 = 0x7f0b0006, accessibility_custom_action_14 = 0x7f0b0007,
            accessibility_custom_action_15 = 0x7f0b0008, accessibility_custom_action_16 = 0x7f0b0009,
            accessibility_custom_action_17 = 0x7f0b000a, accessibility_custom_action_18 = 0x7f0b000b,
            accessibility_custom_action_19 = 0x7f0b000c, accessibility_custom_action_2 = 0x7f0b000d,
            accessibility_custom_action_20 = 0x7f0b000e, accessibility_custom_action_21 = 0x7f0b000f,
            accessibility_custom_action_22 = 0x7f0b0010, accessibility_custom_action_23 = 0x7f0b0011,
            accessibility_custom_action_24 = 0x7f0b0012, accessibility_custom_action_25 = 0x7f0b0013,
            accessibility_custom_action_26 = 0x7f0b0014, accessibility_custom_action_27 = 0x7f0b0015,
            accessibility_custom_action_28 = 0x7f0b0016, accessibility_custom_action_29 = 0x7f0b0017,
            accessibility_custom_action_3 = 0x7f0b0018, accessibility_custom_action_30 = 0x7f0b0019,
            accessibility_custom_action_31 = 0x7f0b001a, accessibility_custom_action_4 = 0x7f0b001b,
            accessibility_custom_action_5 = 0x7f0b001c, accessibility_custom_action_6 = 0x7f0b001d,
            accessibility_custom_action_7 = 0x7f0b001e, accessibility_custom_action_8 = 0x7f0b001f,
            accessibility_custom_action_9 = 0x7f0b0020, action_container = 0x7f0b0021,
            action_divider = 0x7f0b0022, action_image = 0x7f0b0023, action_text = 0x7f0b0024,
            actions = 0x7f0b0025, async = 0x7f0b0026, blocking = 0x7f0b0027, chronometer = 0x7f0b0028,
            dialog_button = 0x7f0b0029, edit_text_id = 0x7f0b002a, forever = 0x7f0b002b,
            hide_ime_id = 0x7f0b002c, icon = 0x7f0b002d, icon_group = 0x7f0b002e, info = 0x7f0b002f,
            italic = 0x7f0b0030, line1 = 0x7f0b0031, line3 = 0x7f0b0032, normal = 0x7f0b0033,
            notification_background = 0x7f0b0034, notification_main_column = 0x7f0b0035,
            notification_main_column_container = 0x7f0b0036, right_icon = 0x7f0b0037,
            right_side = 0x7f0b0038, tag_accessibility_actions = 0x7f0b0039,
            tag_accessibility_clickable_spans = 0x7f0b003a, tag_accessibility_heading = 0x7f0b003b,
            tag_accessibility_pane_title = 0x7f0b003c, tag_on_apply_window_listener = 0x7f0b003d,
            tag_on_receive_content_listener = 0x7f0b003e, tag_on_receive_content_mime_types = 0x7f0b003f,
            tag_screen_reader_focusable = 0x7f0b0040, tag_state_description = 0x7f0b0041,
            tag_transition_group = 0x7f0b0042, tag_unhandled_key_event_manager = 0x7f0b0043,
            tag_unhandled_key_listeners = 0x7f0b0044, tag_window_insets_animation_callback = 0x7f0b0045,
            text = 0x7f0b0046, text2 = 0x7f0b0047, time = 0x7f0b0048, title = 0x7f0b0049;
    }
}
