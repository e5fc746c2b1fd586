/*
 * Shared function objects, one per selector value, that turn database handles, earphone DTOs and
 * upgrade state into plain values or view objects. The same class also serves as a Gson field-name
 * strategy and as a page transformer for a discovery carousel. apply switches on the selector
 * fixed at construction, while translateName and transformPage ignore it. Callers pick a behaviour
 * by choosing a static instance, so the selector alone decides what type apply casts its input to
 * and what it returns.
 */
package app.task;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.ixlalor.twspods.R;
import com.oplus.melody.btsdk.spp.common.parcel.UpgradeStateInfo;
import com.oplus.melody.component.discovery.DiscoveryDialogActivity;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.obtatix.ObtaTixConstants;
import com.oplus.melody.model.repository.obtatix.ToneStateInfoDTO;

import app.detail2.EarphoneBatteryState;
import wellevel.EarphoneStatusState;
import app.detail3.EarphoneState;
import app.discovery.EarphoneInfo;
import app.firmware.FirmwareRepository;
import app.firmware.UpgradeStatus;
import formatting.EarphoneViewData;
import app.gamemode.GameModeVO;
import app.noisereduction.ItemState;
import obtatix.SeriesDetailUiState;
import app.state.EarphoneSnapshot;
import app.utils.JsonUtils;
import app.utils.Logger;
import app.wear.WearDetectionVO;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.regex.Pattern;

// Several small function objects share this class; the selector picks which one runs.
public final class DtoMapper implements androidx.arch.core.util.Function, com.google.gson.FieldNamingStrategy, ViewPager2.PageTransformer {
    /**
     * Each constant's number is its selector. Instances hold no other state, so one shared
     * instance per selector can serve any number of callers.
     */
    public static final DtoMapper MAPPER_0 = new DtoMapper(0);
    public static final DtoMapper MAPPER_1 = new DtoMapper(1);
    public static final DtoMapper MAPPER_2 = new DtoMapper(2);
    public static final DtoMapper MAPPER_3 = new DtoMapper(3);
    public static final DtoMapper MAPPER_4 = new DtoMapper(4);
    public static final DtoMapper MAPPER_5 = new DtoMapper(5);
    public static final DtoMapper MAPPER_6 = new DtoMapper(6);
    public static final DtoMapper MAPPER_7 = new DtoMapper(7);
    public static final DtoMapper MAPPER_8 = new DtoMapper(8);
    public static final DtoMapper MAPPER_9 = new DtoMapper(9);
    public static final DtoMapper MAPPER_10 = new DtoMapper(10);
    public static final DtoMapper MAPPER_11 = new DtoMapper(11);
    public static final DtoMapper MAPPER_12 = new DtoMapper(12);
    public static final DtoMapper MAPPER_13 = new DtoMapper(13);
    public static final DtoMapper MAPPER_14 = new DtoMapper(14);
    public static final DtoMapper MAPPER_15 = new DtoMapper(15);
    public static final DtoMapper MAPPER_16 = new DtoMapper(16);
    public static final DtoMapper MAPPER_17 = new DtoMapper(17);
    public static final DtoMapper MAPPER_18 = new DtoMapper(18);
    public static final DtoMapper MAPPER_19 = new DtoMapper(19);
    public static final DtoMapper MAPPER_20 = new DtoMapper(20);
    public static final DtoMapper MAPPER_21 = new DtoMapper(21);
    public static final DtoMapper MAPPER_22 = new DtoMapper(22);
    public static final DtoMapper MAPPER_23 = new DtoMapper(23);
    public static final DtoMapper MAPPER_24 = new DtoMapper(24);
    public static final DtoMapper MAPPER_25 = new DtoMapper(25);
    public static final DtoMapper MAPPER_26 = new DtoMapper(26);
    public static final DtoMapper MAPPER_27 = new DtoMapper(27);
    public static final DtoMapper MAPPER_28 = new DtoMapper(28);
    public static final DtoMapper MAPPER_29 = new DtoMapper(29);
    /**
     * Fixed at construction and read only by apply.
     */
    public final int selector;

    public DtoMapper(int selector) {
        this.selector = selector;
    }

    // Drops the one-letter prefix of matching field names and lowercases the next character.
    @Override
    public String translateName(Field field) {
        // For example, if the prefix pattern matches the name mAddress, the result is address:
        // character 1 is lowercased and the rest from index 2 is kept. Names the pattern rejects
        // pass through unchanged.
        Pattern pattern = JsonUtils.FieldNaming.PREFIX_PATTERN;
        String name = field.getName();
        return JsonUtils.FieldNaming.PREFIX_PATTERN.matcher(name).matches()
                ? Character.toLowerCase(name.charAt(1)) + name.substring(2)
                : name;
    }

    @Override
    public Object apply(Object input) {
        int selector = this.selector;
        Object result = null;
        switch (selector) {
            case 0:
                // Returns the boxed boolean from inTransaction; the input must be a
                // SupportSQLiteDatabase.
                result = ((androidx.sqlite.db.SupportSQLiteDatabase) input).inTransaction();
                break;
            case 1:
            {
                EarphoneDTO dto = (EarphoneDTO) input;
                // A null DTO yields an empty immutable list rather than null. Otherwise the
                // fixed-size list holds the live monitor, cervical and exercise-reminder statuses,
                // in that order.
                if (dto == null) {
                    result = Collections.emptyList();
                } else {
                    Integer[] statuses = new Integer[3];
                    statuses[0] = Integer.valueOf(dto.getSpineLiveMonitorStatus());
                    statuses[1] = Integer.valueOf(dto.getSpineCervicalStatus());
                    statuses[2] = Integer.valueOf(dto.getSpineExerciseRemindStatus());
                    result = Arrays.asList(statuses);
                }
                break;
            }
            case 2:
            {
                EarphoneDTO dto = (EarphoneDTO) input;
                // Same null rule as case 1; a non-null DTO returns its spine range detection value
                // as is.
                if (dto == null) {
                    result = Collections.emptyList();
                } else {
                    result = dto.getSpineRangeDetection();
                }
                break;
            }
            case 4:
            {
                EarphoneDTO dto = (EarphoneDTO) input;
                // Cases that only wrap the DTO pass it straight to a view object's constructor,
                // with no null check in this method.
                result = new EarphoneInfo(dto);
                break;
            }
            case 6:
            {
                UpgradeStateInfo state = (UpgradeStateInfo) input;
                Pattern pattern = FirmwareRepository.VERSION_PATTERN;
                // A null upgrade state leaves result null, so the mapped value is null rather than
                // an UpgradeStatus.
                if (state != null) {
                    result = new UpgradeStatus(state);
                }
                break;
            }
            case 7:
            {
                UpgradeStateInfo state = (UpgradeStateInfo) input;
                ObtaTixConstants constants = ObtaTixConstants.INSTANCE;
                if (state != null) {
                    ToneStateInfoDTO dto = new ToneStateInfoDTO();
                    String str = state.mAddress;
                    // A missing address is replaced by the string "0" before copying; the other
                    // three upgrade fields are copied unchanged.
                    if (str == null) {
                        str = "0";
                    }
                    dto.mAddress = str;
                    dto.mUpgradeState = state.mUpgradeState;
                    dto.mUpgradePercent = state.mUpgradePercent;
                    dto.mUpgradeFinishStatus = state.mUpgradeFinishStatus;
                    result = dto;
                }
                break;
            }
            case 8:
            {
                EarphoneDTO dto = (EarphoneDTO) input;
                result = new EarphoneStatusState(dto);
                break;
            }
            case 9:
            {
                EarphoneDTO dto = (EarphoneDTO) input;
                result = new EarphoneSnapshot(dto);
                break;
            }
            case 10:
            {
                EarphoneDTO dto = (EarphoneDTO) input;
                result = new EarphoneState(dto);
                break;
            }
            case 11:
            {
                EarphoneDTO dto = (EarphoneDTO) input;
                result = new EarphoneBatteryState(dto);
                break;
            }
            case 12:
            {
                EarphoneDTO dto = (EarphoneDTO) input;
                result = new app.earphone3.EarphoneStatus(dto);
                break;
            }
            case 13:
            {
                EarphoneDTO dto = (EarphoneDTO) input;
                result = new GameModeVO(dto);
                break;
            }
            case 14:
            {
                EarphoneDTO dto = (EarphoneDTO) input;
                result = new model.earphone.EarphoneStatus(dto);
                break;
            }
            case 15:
            {
                EarphoneDTO dto = (EarphoneDTO) input;
                result = new ItemState(dto);
                break;
            }
            case 16:
            {
                EarphoneDTO dto = (EarphoneDTO) input;
                // Unlike most cases, a null DTO throws here from the Kotlin null check instead of
                // reaching the constructor.
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(dto, "it");
                result = new SeriesDetailUiState(dto);
                break;
            }
            case 17:
            {
                EarphoneDTO dto = (EarphoneDTO) input;
                // Cases 17 and 19 reject a null DTO the same way. Cases that call a getter
                // directly, such as 21 to 23 and 26 to 28, fail on null with a
                // NullPointerException.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dto, "obj");
                result = dto.getHeadsetConnectionState();
                break;
            }
            case 18:
            {
                EarphoneDTO dto = (EarphoneDTO) input;
                result = new GameModeVO(dto);
                break;
            }
            case 19:
            {
                EarphoneDTO dto = (EarphoneDTO) input;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dto, "obj");
                result = dto.getCodecType();
                break;
            }
            case 20:
            {
                EarphoneDTO dto = (EarphoneDTO) input;
                // Collapses the spatial sound status to 1 or 0: only status 1 maps to 1, so for
                // example 2 maps to 0.
                result = dto.getSpatialSoundStatus() != 1 ? 0 : 1;
                break;
            }
            case 21:
            {
                EarphoneDTO dto = (EarphoneDTO) input;
                result = dto.getHeadsetSpatialType();
                break;
            }
            case 22:
            {
                EarphoneDTO dto = (EarphoneDTO) input;
                result = dto.getSpineLiveMonitorStatus();
                break;
            }
            case 23:
            {
                EarphoneDTO dto = (EarphoneDTO) input;
                result = dto.getSpineExerciseRemindStatus();
                break;
            }
            case 24:
            {
                EarphoneDTO dto = (EarphoneDTO) input;
                kotlin.jvm.internal.Intrinsics.checkNotNull(dto);
                result = new EarphoneViewData(dto);
                break;
            }
            case 25:
            {
                EarphoneDTO dto = (EarphoneDTO) input;
                result = new WearDetectionVO(dto);
                break;
            }
            case 26:
            {
                EarphoneDTO dto = (EarphoneDTO) input;
                result = dto.getEarStatus();
                break;
            }
            case 27:
            {
                EarphoneDTO dto = (EarphoneDTO) input;
                result = dto.getConnectionState();
                break;
            }
            case 28:
            {
                EarphoneDTO dto = (EarphoneDTO) input;
                result = dto.getConnectionState();
                break;
            }
            default:
            {
                // Reached by selectors 3, 5, 29 and any number outside 0 to 28. Each of these
                // returns the connection state, like cases 27 and 28.
                EarphoneDTO dto = (EarphoneDTO) input;
                result = dto.getConnectionState();
                break;
            }
        }
        return result;
    }

    @Override
    public void transformPage(View view, float position) {
        View[] itemViews = DiscoveryDialogActivity.sViews;
        // Pages more than one width away are treated as exactly one width away, so scale, offset
        // and alpha stop changing beyond that.
        if (position < -1.0F) {
            position = -1.0F;
        } else if (position > 1.0F) {
            position = 1.0F;
        }
        // Both sizes are floored at 1, so a zero dimension cannot cause a division by zero in the
        // scale ratio.
        int minSize = Math.max(1,
                view.getResources().getDimensionPixelSize(R.dimen.melody_app_discovery_recycle_item_size_min));
        int size = Math.max(1,
                view.getResources().getDimensionPixelSize(R.dimen.melody_app_discovery_recycle_item_size));
        float minScale = minSize * 1.0F / size;
        // Scale falls linearly from 1 at the centre to minScale at position ±1. Example: min size
        // 60 and size 100 give minScale 0.6, and at position 0.5 the scale is 0.4 × 0.5 + 0.6 =
        // 0.8.
        float scale = (1.0F - minScale) * (1.0F - Math.abs(position)) + minScale;
        view.setScaleX(scale);
        view.setScaleY(scale);
        // (size + minSize) / 2 is integer division, and the shift pulls side pages toward the
        // centre. With width 300, size 100, min size 60 and position 0.5, the offset is −0.5 ×
        // (300 − 80) = −110 pixels.
        float translationX = -position * (view.getWidth() - (size + minSize) / 2);
        view.setTranslationX(translationX);
        // Alpha drops from 1 at the centre to about 0.8 at position ±1; position 0.5 gives about
        // 0.9.
        view.setAlpha(1.0F - Math.abs(position) * 0.19999999F);
        Logger.verbose("DiscoveryDialogActivity", "transformPage " + position + " transX=" + translationX + " scale=" + scale);
    }
}
