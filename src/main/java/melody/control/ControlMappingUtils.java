/*
 * Translates earphone control functions between three forms: small index values used by settings,
 * single-bit function codes, and localized labels. getFunctionCodeByName turns a label into an
 * index, toFunctionCode turns that index into a bit code, and getFunctionName turns the bit code
 * back into a label. In both directions, usesShiftedControlIndex on the device name shifts the
 * previous and next song indexes. The remaining helpers choose tip text for a count of selected
 * items, label noise-control modes, and set the title and summary of a gesture row.
 */
package melody.control;

import android.content.Context;
import android.text.TextUtils;

import com.ixlalor.twspods.R;
import com.oplus.melody.model.repository.earphone.EarphoneHelper;

import deviceinfo.DeviceTypeUtils;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.regex.Pattern;

import app.utils.AppConfig2;
import app.utils.AppContext;
import app.utils.Logger2;

/**
 * Stateless static helpers. Every method that takes a Context returns null or -1, or does nothing,
 * when that Context is null.
 */
public class ControlMappingUtils {

    // 功能码：512：无功能，128：噪声切换，4：播放/暂停，32：上一首，64：下一首，1：智能语音唤醒，2：听音乐，8：音量，16：音量，2048：音轨控制，256：收藏
    // 1024：调整音量，4096：切换设备，8192：游戏模式，65536：禅模式，32768：收藏音乐
    public static final int[] FUNCTION_CODES = new int[]{512, 128, 4, 32, 64, 1, 2, 8, 16, 256, 1024, 2048, 4096, 8192, 16384, 32768, 65536};

    /**
     * Remaps an index only for devices whose serial matches product 396308: 3 becomes 18 and 11
     * becomes 20, while every other index and every other device passes through unchanged.
     * Example: index 3 for a matching device becomes 18, which toFunctionCode maps to 65536
     * instead of its default 1.
     */
    public static int adjustFunctionCode(String sn, int i) {
        if (DeviceTypeUtils.matchesProduct(396308, sn)) {
            if (i == 3) {
                return 18;
            }
            if (i == 11) {
                return 20;
            }
        }
        return i;
    }

    /**
     * Maps a settings index to its bit code. Indexes not listed fall to the default and yield 1,
     * including 3, the assistant index from getFunctionCodeByName, so no input produces a negative
     * or zero code.
     */
    public static int toFunctionCode(int defaultValue, String name) {
        // reading the pattern makes sure EarphoneHelper is initialized
        Pattern pattern = EarphoneHelper.PATTERN;
        switch (defaultValue) {
            // Index 0 means no function and maps to 512, the code that getFunctionName labels as
            // none.
            case 0:
                return 512;
            case 1:
                return 4;
            case 2:
                // When listening to music is unavailable, index 2 becomes 512, the same code as
                // index 0.
                if (AppConfig2.isListeningMusicUnavailable(AppContext.context)) {
                    return 512;
                }
                return 2;
            case 4:
                // Shifted devices use 4 for previous song and 5 for next song, matching
                // getFunctionCodeByName; for other devices, 4 maps to 1 and 5 maps to previous
                // song. Example: the last-song label gives 4 and then 32 for a shifted name, and
                // gives 5 and then 32 for any other name.
                if (DeviceTypeUtils.usesShiftedControlIndex(name)) {
                    return 32;
                }
                return 1;
            case 5:
                if (DeviceTypeUtils.usesShiftedControlIndex(name)) {
                    return 64;
                }
                return 32;
            case 6:
                return 64;
            case 7:
                return 1024;
            case 8:
                return 128;
            case 9:
                return 256;
            case 10:
                return 2048;
            case 11:
                return 8;
            case 12:
                return 16;
            case 13:
                return 4096;
            // Indexes 14 to 16 and 19 to 21 have no case. For example, 20 yields 1 through the
            // default.
            case 17:
                return 8192;
            case 18:
                return 65536;
            case 22:
                return 32768;
            default:
                return 1;
        }
    }


    /**
     * Compares name with each localized label from the context's resources and returns its
     * settings index. It returns -1 when context is null, name is empty, or no label matches.
     * Three different assistant labels all yield 3. The first matching branch wins, so if two
     * resources resolve to the same text, the earlier index is returned.
     */
    public static int getFunctionCodeByName(Context context, String name, String deviceName) {

        if (context == null || TextUtils.isEmpty(name)) {
            return -1;
        }
        if (TextUtils.equals(name, context.getResources().getString(R.string.melody_ui_earphone_function_control_none))) {
            return 0;
        } else if (TextUtils.equals(name, context.getResources().getString(R.string.melody_ui_earphone_function_listening_music))) {
            return 2;
        } else if (TextUtils.equals(name, context.getResources().getString(R.string.melody_ui_earphone_function_control_play_pause))) {
            return 1;
        } else if (TextUtils.equals(name, context.getResources().getString(R.string.melody_ui_earphone_function_listening_breeno))) {
            return 3;
        } else if (TextUtils.equals(name, context.getResources().getString(R.string.melody_ui_earphone_function_google_assisant))) {
            return 3;
        } else if (TextUtils.equals(name, context.getResources().getString(R.string.melody_ui_guide_voice_assistant_title))) {
            return 3;
        } else if (TextUtils.equals(name, context.getResources().getString(R.string.melody_ui_earphone_function_control_last_song))) {
            // deviceName must be the same one later passed to toFunctionCode. Example: a shifted
            // device returns 4 here, and toFunctionCode turns 4 into 32 (previous song) only when
            // it also receives the shifted name; otherwise 4 becomes 1.
            if (DeviceTypeUtils.usesShiftedControlIndex(deviceName)) {
                return 4;
            }
            return 5;
        } else if (TextUtils.equals(name, context.getResources().getString(R.string.melody_ui_earphone_function_control_next_song))) {
            if (DeviceTypeUtils.usesShiftedControlIndex(deviceName)) {
                return 5;
            }
            return 6;
        } else if (TextUtils.equals(name, context.getResources().getString(R.string.melody_ui_earphone_function_control_adjust_volume))) {
            return 7;
        } else if (TextUtils.equals(name, context.getResources().getString(R.string.melody_ui_earphone_sound_noise_switch))) {
            return 8;
        } else if (TextUtils.equals(name, context.getResources().getString(R.string.melody_ui_earphone_function_control_play_collection_music))) {
            return 9;
        } else if (TextUtils.equals(name, context.getResources().getString(R.string.melody_ui_earphone_function_control_switch_song))) {
            return 10;
        } else if(TextUtils.equals(name, context.getResources().getString(R.string.melody_ui_earphone_function_control_increace_volume))) {
            return 11;
        } else if(TextUtils.equals(name, context.getResources().getString(R.string.melody_ui_earphone_function_control_decreace_volume))) {
            return 12;
        } else if(TextUtils.equals(name, context.getResources().getString(R.string.melody_ui_earphone_function_control_switch_device))) {
            return 13;
        } else if(TextUtils.equals(name, context.getResources().getString(R.string.melody_ui_earphone_function_control_game_mode))) {
            return 17;
        } else if(TextUtils.equals(name, context.getResources().getString(R.string.melody_common_earphone_function_control_collect_music))) {
            return 22;
        } else if(TextUtils.equals(name, context.getResources().getString(R.string.melody_ui_zen_mode_title))) {
            return 18;
        } else {
            return -1;
        }
    }

    /**
     * Looks up the label for a bit code from FUNCTION_CODES. It returns null when context is null,
     * when the code has no case, and for code 2 when singleLeft is true, so callers must handle a
     * null label.
     */
    public static CharSequence getFunctionName(Context context, int function, boolean singleLeft) {
        if (context == null) {
            return null;
        }

        CharSequence charSequence = null;
        // Codes not listed here, including any sum of several bits, leave charSequence null.
        switch (function) {
            // Code 1 gets the voice-assistant guide title, so the three assistant labels that
            // become index 3 and then code 1 come back as this single label.
            case 1:
                charSequence = context.getResources().getString(R.string.melody_ui_guide_voice_assistant_title);
                break;
            case 2:
                if (!singleLeft) {
                    charSequence = context.getResources().getString(R.string.melody_ui_earphone_function_listening_music);
                }
                break;
            case 4:
                charSequence = context.getResources().getString(R.string.melody_ui_earphone_function_control_play_pause);
                break;
            case 8:
                charSequence = context.getResources().getString(R.string.melody_ui_earphone_function_control_increace_volume);
                break;
            case 16:
                charSequence = context.getResources().getString(R.string.melody_ui_earphone_function_control_decreace_volume);
                break;
            case 32:
                charSequence = context.getResources().getString(R.string.melody_ui_earphone_function_control_last_song);
                break;
            case 64:
                charSequence = context.getResources().getString(R.string.melody_ui_earphone_function_control_next_song);
                break;
            case 128:
                charSequence = context.getResources().getString(R.string.melody_ui_earphone_sound_noise_switch);
                break;
            case 256:
                charSequence = context.getResources().getString(R.string.melody_ui_earphone_function_control_play_collection_music);
                break;
            case 1024:
                charSequence = context.getResources().getString(R.string.melody_ui_earphone_function_control_adjust_volume);
                break;
            case 2048:
                charSequence = context.getResources().getString(R.string.melody_ui_earphone_function_control_switch_song);
                break;
            case 4096:
                charSequence = context.getResources().getString(R.string.melody_ui_earphone_function_control_switch_device);
                break;
            case 8192:
                charSequence = context.getResources().getString(R.string.melody_ui_earphone_function_control_game_mode);
                break;
            case 65536:
                charSequence = context.getResources().getString(R.string.melody_ui_zen_mode_title);
                break;
            case 16384:
                charSequence = context.getResources().getString(R.string.melody_ui_earphone_function_enter_pair);
                break;
            case 32768:
                charSequence = context.getResources().getString(R.string.melody_common_earphone_function_control_collect_music);
                break;
            case 512:
                charSequence = context.getResources().getString(R.string.melody_ui_earphone_function_control_none);
                break;
        }
        // The log line is written for every code, including codes that produced null.
        Logger2.debug("DeviceControlPreferenceUtils", "getFunctionString function=" + function + "; charSequence = " + charSequence);
        return charSequence;
    }

    /**
     * Builds hint text for the number of selected items. Type 25 uses the two-item neck string,
     * and for more items a plural that receives the count formatted for the default locale. Any
     * other type formats the count through the choosenum plural and inserts it into a template
     * with String.format. One item gives the same string for both types, and zero or a negative
     * amount returns null.
     */
    public static String getChooseItemsTips(Context context, int amount, int type) {
        if (type == 25) {
            if (context == null) {
                return null;
            }
            if (amount == 1) {
                return context.getString(R.string.melody_ui_function_noise_reduction_one_item_tips);
            } else if (amount == 2) {
                return context.getString(R.string.melody_ui_function_noise_reduction_two_items_tips_neck);
            } else if(amount > 2) {
                // Example: amount 1200 in an English locale is formatted as "1,200" and passed as
                // the plural's argument, while the integer 1200 still selects the plural form.
                String mount = NumberFormat.getInstance(Locale.getDefault()).format(amount);
                return context.getResources().getQuantityString(R.plurals.melody_ui_function_noise_reduction_two_more_items_tips_neck, amount, mount);
            }
        } else {

            if (context == null) {
                return null;
            }
            if (amount == 1) {
                return context.getString(R.string.melody_ui_function_noise_reduction_one_item_tips);
            } else if (amount == 2) {
                return context.getString(R.string.melody_ui_function_noise_reduction_two_items_tips);
            } else if(amount > 2) {
                // The plural is chosen and filled with amount first, and its text then becomes the
                // single format argument of the outer template.
                String mount = context.getResources().getQuantityString(R.plurals.melody_ui_choosenum, amount, Integer.valueOf(amount));
                return String.format(context.getString(R.string.melody_ui_function_noise_reduction_two_more_items_tips), mount);
            }
        }
        return null;
    }

    /**
     * Labels an ANC mode for display, or returns null for a null context or an unknown mode.
     * Devices whose deviceCode matches product 396308 use a coarser table: modes 3, 4 and 7 all
     * read as noise reduction on, 2 uses a different transparent-mode string, and 5 and 6 return
     * null.
     */
    public static String getNoiseModeText(Context context, int ancMode, String deviceCode) {
        if (context == null) {
            return null;
        }
        if (DeviceTypeUtils.matchesProduct(396308, deviceCode)) {
            switch (ancMode) {
                case 1:
                    return context.getString(R.string.melody_ui_noise_reduction_close_choose);
                case 2:
                    return context.getString(R.string.melody_ui_noise_transparent_mode);
                case 3:
                case 4:
                case 7:
                    return context.getString(R.string.melody_ui_function_noise_reduction_open);
                default:
                    return null;
            }
        }
        // In the default table, each mode from 1 to 7 has its own string. For example, ancMode 4
        // gives the strong noise-reduction label here, but the generic "on" label in the branch
        // above.
        switch (ancMode) {
            case 1:
                return context.getString(R.string.melody_ui_noise_reduction_close_choose);
            case 2:
                return context.getString(R.string.melody_ui_function_noise_transparent_mode);
            case 3:
                return context.getString(R.string.melody_ui_function_noise_reduction_weak_mode);
            case 4:
                return context.getString(R.string.melody_ui_function_noise_reduction_strong_mode);
            case 5:
                return context.getString(R.string.melody_ui_function_noise_reduction_open);
            case 6:
                return context.getString(R.string.melody_ui_function_transparent_voice);
            case 7:
                return context.getString(R.string.melody_ui_noise_reduction_intellect_mode);
            default:
                return null;
        }

    }

    /**
     * Sets both the title and the summary of pref to one gesture string, chosen by side (0 left, 1
     * right, 2 side-neutral) and by gestureType. If either argument is null, the side is unknown,
     * or the side has no case for that type, gestureCmd stays 0 and pref is left unchanged.
     */
    public static void bindGestureTitle(Context context, ControlView pref, int side, int gestureType) {
        if (pref == null || context == null) {
            return;
        }
        // 0 marks that no string was chosen; generated Android resource ids are nonzero, so it
        // cannot collide with a real id.
        int gestureCmd = 0;
        switch (side) {
            case 0:// 耳机左侧
                switch (gestureType) {
                    case 1:
                        gestureCmd = R.string.melody_ui_earphone_function_control_single_click_left;
                        break;
                    case 2:
                        gestureCmd = R.string.melody_ui_earphone_function_control_click_left;
                        break;
                    case 3:
                        gestureCmd = R.string.melody_ui_earphone_function_control_three_click_left;
                        break;
                    case 4:
                        gestureCmd = R.string.melody_ui_earphone_function_control_long_press_left;
                        break;
                    case 5:
                        gestureCmd = R.string.melody_ui_earphone_function_control_slide_left;
                        break;
                    case 6:
                        gestureCmd = R.string.melody_ui_earphone_function_super_long_press_left;
                        break;
                    case 7:
                        gestureCmd = R.string.melody_ui_earphone_function_control_slide_up_left;
                        break;
                    case 8:
                        gestureCmd = R.string.melody_ui_earphone_function_control_slide_down_left;
                        break;
                    // Types 4, 11 and 27 share the long-press label on every side, so several
                    // gesture types can show the same title.
                    case 11:
                        gestureCmd = R.string.melody_ui_earphone_function_control_long_press_left;
                        break;
                    case 16:
                        gestureCmd = R.string.melody_common_earphone_function_control_single_pinch_left;
                        break;
                    case 17:
                        gestureCmd = R.string.melody_common_earphone_function_control_double_pinch_left;
                        break;
                    case 18:
                        gestureCmd = R.string.melody_ui_earphone_function_control_three_click_left_175;
                        break;
                    // Types 25 and 26 use the same side-neutral button strings on all three sides.
                    case 25:
                        gestureCmd = R.string.melody_ui_function_middle_button_long_press;
                        break;
                    case 26:
                        gestureCmd = R.string.melody_ui_function_button_double_click;
                        break;
                    case 27:
                        gestureCmd = R.string.melody_ui_earphone_function_control_long_press_left;
                        break;
                }
                break;
            case 1://耳机右侧
                switch (gestureType) {
                    case 1:
                        gestureCmd = R.string.melody_ui_earphone_function_control_single_click_right;
                        break;
                    case 2:
                        gestureCmd = R.string.melody_ui_earphone_function_control_click_right;
                        break;
                    case 3:
                        gestureCmd = R.string.melody_ui_earphone_function_control_three_click_right;
                        break;
                    case 4:
                        gestureCmd = R.string.melody_ui_earphone_function_control_long_press_right;
                        break;
                    case 5:
                        gestureCmd = R.string.melody_ui_earphone_function_control_slide_right;
                        break;
                    case 6:
                        gestureCmd = R.string.melody_ui_earphone_function_super_long_press_right;
                        break;
                    case 7:
                        gestureCmd = R.string.melody_ui_earphone_function_control_slide_up_right;
                        break;
                    case 8:
                        gestureCmd = R.string.melody_ui_earphone_function_control_slide_down_right;
                        break;
                    case 11:
                        gestureCmd = R.string.melody_ui_earphone_function_control_long_press_right;
                        break;
                    case 16:
                        gestureCmd = R.string.melody_common_earphone_function_control_single_pinch_right;
                        break;
                    case 17:
                        gestureCmd = R.string.melody_common_earphone_function_control_double_pinch_right;
                        break;
                    case 18:
                        gestureCmd = R.string.melody_ui_earphone_function_control_three_click_right_175;
                        break;
                    case 25:
                        gestureCmd = R.string.melody_ui_function_middle_button_long_press;
                        break;
                    case 26:
                        gestureCmd = R.string.melody_ui_function_button_double_click;
                        break;
                    case 27:
                        gestureCmd = R.string.melody_ui_earphone_function_control_long_press_right;
                        break;
                }
                break;
            // The neutral side has no cases for 7, 8, 16 or 17, so those types leave pref
            // unchanged here, and 19, 20 and 22 appear only on this side.
            case 2://显示通用
                switch (gestureType) {
                    case 1:
                        gestureCmd = R.string.melody_ui_earphone_function_control_single_click;
                        break;
                    case 2:
                        gestureCmd = R.string.melody_ui_earphone_function_control_click;
                        break;
                    case 3:
                        gestureCmd = R.string.melody_ui_earphone_function_control_three_click;
                        break;
                    case 4:
                        gestureCmd = R.string.melody_ui_earphone_function_control_long_press;
                        break;
                    case 5:
                        gestureCmd = R.string.melody_ui_earphone_function_control_slide;
                        break;
                    case 6:
                        gestureCmd = R.string.melody_ui_earphone_function_super_long_press;
                        break;
                    case 11:
                        gestureCmd = R.string.melody_ui_earphone_function_control_long_press;
                        break;
                    case 18:
                        gestureCmd = R.string.melody_ui_function_guide_pinch_thrice_title;
                        break;
                    case 19:
                    case 20:
                        gestureCmd = R.string.melody_ui_earphone_function_control_long_press_ops;
                        break;
                    case 22:
                        gestureCmd = R.string.melody_common_earphone_function_control_super_long_pinch;
                        break;
                    case 25:
                        gestureCmd = R.string.melody_ui_function_middle_button_long_press;
                        break;
                    case 26:
                        gestureCmd = R.string.melody_ui_function_button_double_click;
                        break;
                    case 27:
                        gestureCmd = R.string.melody_ui_earphone_function_control_long_press;
                        break;
                }
                break;
            default:
                break;
        }
        if (gestureCmd != 0) {
            pref.setSummary(gestureCmd);
            pref.setTitle(gestureCmd);
        }
    }
}
