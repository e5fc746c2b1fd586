/*
 * Static helpers for the hearing-enhancement screens: lookup tables from band index to string
 * resources, conversion of per-frequency levels into radar chart entries, recovery of a stored
 * restore description id, and random-number helpers. Band indexes 1 to 20 split into low (1-6),
 * middle (7-12) and high (13-20) groups. Each index has a regular description, a gold description
 * and a gold intro resource. The tables are filled once in the static initializer.
 */
package app.hearing2;

import android.util.SparseIntArray;

import com.github.mikephil.charting.data.RadarEntry;
import com.ixlalor.twspods.R;
import com.oplus.melody.model.db.HearingEnhancementEntity;
import com.oplus.melody.model.repository.hearingenhance.HearingDetectInfoDTO;
import com.oplus.melody.model.repository.hearingenhance.HearingEnhanceDataDTO;
import com.oplus.melody.model.repository.hearingenhance.HearingEnhancementRepository;

import app.utils.AppContext;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

public class HearingEnhanceUtils {
    public static int lastIndex;
    /**
     * Band indexes grouped by range; they match the keys used in the description tables below.
     */
    public static final int[] lowBandIndexes = {1, 2, 3, 4, 5, 6};
    public static final int[] midBandIndexes = {7, 8, 9, 10, 11, 12};
    public static final int[] highBandIndexes = {13, 14, 15, 16, 17, 18, 19, 20};
    /**
     * Maps a band index to its regular description string; SparseIntArray.get returns 0 for any
     * key not put here.
     */
    public static final SparseIntArray bandDescRes = new SparseIntArray();
    /**
     * Keys 0, 1 and 2 name the low, middle and high frequency groups.
     */
    public static final SparseIntArray bandNameRes = new SparseIntArray();
    public static final SparseIntArray goldBandDescRes = new SparseIntArray();
    /**
     * Several band indexes share one intro resource; for example, 1, 3 and 6 all use the first low
     * intro.
     */
    public static final SparseIntArray goldBandIntroRes = new SparseIntArray();

    static {
        bandDescRes.put(1, R.string.melody_ui_hearing_enhancement_describe_low_strength_power);
        bandDescRes.put(2, R.string.melody_ui_hearing_enhancement_describe_low_full_thick);
        bandDescRes.put(3, R.string.melody_ui_hearing_enhancement_describe_low_surging_feeling);
        bandDescRes.put(4, R.string.melody_ui_hearing_enhancement_describe_low_rhythm_sensation);
        bandDescRes.put(5, R.string.melody_ui_hearing_enhancement_describe_low_speed);
        bandDescRes.put(6, R.string.melody_ui_hearing_enhancement_describe_low_strength);
        bandDescRes.put(7, R.string.melody_ui_hearing_enhancement_describe_middle_warm_feeling);
        bandDescRes.put(8, R.string.melody_ui_hearing_enhancement_describe_middle_softness);
        bandDescRes.put(9, R.string.melody_ui_hearing_enhancement_describe_middle_liveness);
        bandDescRes.put(10, R.string.melody_ui_hearing_enhancement_describe_middle_satiety);
        bandDescRes.put(11, R.string.melody_ui_hearing_enhancement_describe_middle_third_dimension);
        bandDescRes.put(12, R.string.melody_ui_hearing_enhancement_describe_middle_atmosphere);
        bandDescRes.put(13, R.string.melody_ui_hearing_enhancement_describe_high_sense_of_extension);
        bandDescRes.put(14, R.string.melody_ui_hearing_enhancement_describe_high_delicate_feeling);
        bandDescRes.put(15, R.string.melody_ui_hearing_enhancement_describe_high_brightness);
        bandDescRes.put(16, R.string.melody_ui_hearing_enhancement_describe_high_clear_feeling);
        bandDescRes.put(17, R.string.melody_ui_hearing_enhancement_describe_high_sense_of_penetration);
        bandDescRes.put(18, R.string.melody_ui_hearing_enhancement_describe_high_permeability);
        bandDescRes.put(19, R.string.melody_ui_hearing_enhancement_describe_high_sense_of_detail);
        bandDescRes.put(20, R.string.melody_ui_hearing_enhancement_describe_high_sense_of_clarity);
        bandNameRes.put(0, R.string.melody_ui_hearing_enhancement_low_frequency);
        bandNameRes.put(1, R.string.melody_ui_hearing_enhancement_medium_frequency);
        bandNameRes.put(2, R.string.melody_ui_hearing_enhancement_high_frequency);
        goldBandDescRes.put(1, R.string.melody_common_gold_hearing_des_low_strength_power);
        goldBandDescRes.put(2, R.string.melody_common_gold_hearing_des_low_full_thick);
        goldBandDescRes.put(3, R.string.melody_common_gold_hearing_des_low_surging_feeling);
        goldBandDescRes.put(4, R.string.melody_common_gold_hearing_des_low_rhythm_sensation);
        goldBandDescRes.put(5, R.string.melody_common_gold_hearing_des_low_speed);
        goldBandDescRes.put(6, R.string.melody_common_gold_hearing_des_low_strength);
        goldBandDescRes.put(7, R.string.melody_common_gold_hearing_des_middle_warm_feeling);
        goldBandDescRes.put(8, R.string.melody_common_gold_hearing_des_middle_softness);
        goldBandDescRes.put(9, R.string.melody_common_gold_hearing_des_middle_liveness);
        goldBandDescRes.put(10, R.string.melody_common_gold_hearing_des_middle_satiety);
        goldBandDescRes.put(11, R.string.melody_common_gold_hearing_des_middle_third_dimension);
        goldBandDescRes.put(12, R.string.melody_common_gold_hearing_des_middle_atmosphere);
        goldBandDescRes.put(13, R.string.melody_common_gold_hearing_des_high_sense_of_extension);
        goldBandDescRes.put(14, R.string.melody_common_gold_hearing_des_high_delicate_feeling);
        goldBandDescRes.put(15, R.string.melody_common_gold_hearing_des_high_brightness);
        goldBandDescRes.put(16, R.string.melody_common_gold_hearing_des_high_clear_feeling);
        goldBandDescRes.put(17, R.string.melody_common_gold_hearing_des_high_sense_of_penetration);
        goldBandDescRes.put(18, R.string.melody_common_gold_hearing_des_high_permeability);
        goldBandDescRes.put(19, R.string.melody_common_gold_hearing_des_high_sense_of_detail);
        goldBandDescRes.put(20, R.string.melody_common_gold_hearing_des_high_sense_of_clarity);
        goldBandIntroRes.put(1, R.string.melody_common_gold_hearing_des_low_intro1);
        goldBandIntroRes.put(2, R.string.melody_common_gold_hearing_des_low_intro2);
        goldBandIntroRes.put(3, R.string.melody_common_gold_hearing_des_low_intro1);
        goldBandIntroRes.put(4, R.string.melody_common_gold_hearing_des_low_intro3);
        goldBandIntroRes.put(5, R.string.melody_common_gold_hearing_des_low_intro3);
        goldBandIntroRes.put(6, R.string.melody_common_gold_hearing_des_low_intro1);
        goldBandIntroRes.put(7, R.string.melody_common_gold_hearing_des_middle_intro1);
        goldBandIntroRes.put(8, R.string.melody_common_gold_hearing_des_middle_intro1);
        goldBandIntroRes.put(9, R.string.melody_common_gold_hearing_des_middle_intro2);
        goldBandIntroRes.put(10, R.string.melody_common_gold_hearing_des_middle_intro3);
        goldBandIntroRes.put(11, R.string.melody_common_gold_hearing_des_middle_intro2);
        goldBandIntroRes.put(12, R.string.melody_common_gold_hearing_des_middle_intro2);
        goldBandIntroRes.put(13, R.string.melody_common_gold_hearing_des_high_intro1);
        goldBandIntroRes.put(14, R.string.melody_common_gold_hearing_des_high_intro2);
        goldBandIntroRes.put(15, R.string.melody_common_gold_hearing_des_high_intro3);
        goldBandIntroRes.put(16, R.string.melody_common_gold_hearing_des_high_intro3);
        goldBandIntroRes.put(17, R.string.melody_common_gold_hearing_des_high_intro4);
        goldBandIntroRes.put(18, R.string.melody_common_gold_hearing_des_high_intro5);
        goldBandIntroRes.put(19, R.string.melody_common_gold_hearing_des_high_intro5);
        goldBandIntroRes.put(20, R.string.melody_common_gold_hearing_des_high_intro5);
    }

    /**
     * Turns levels keyed by frequency into radar entries, one for each element of frequencies and
     * in the same order. Each present level is multiplied by scale, divided by that frequency's
     * divisor, added to the y of the entry at the same position in list, and floored at minValue.
     * Example: level -6, scale 10, divisor 5 and base 10 give -12 + 10 = -2, which a minValue of 2
     * raises to 2. Returns null when map or frequencies is null.
     */
    public static List<RadarEntry> buildRadarEntries(Map<Float, Double> map, List<RadarEntry> list, List<Float> frequencies, float scale, float minValue, Map<Float, Float> divisors) {
        if (map == null || frequencies == null) {
            return null;
        }
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < frequencies.size(); i++) {
            Float frequency = Float.valueOf(frequencies.get(i).floatValue());
            // list must have at least as many entries as frequencies, since each position reads
            // its base y from it.
            double baseY = list.get(i).getY();
            RadarEntry radarEntry = null;
            Double value = map.get(frequency);
            // A frequency with no level still adds a null entry, which keeps later entries aligned
            // with their frequencies.
            if (value != null) {
                // divisors needs a value for each frequency that has a level, or the unboxing
                // throws.
                double entryValue = ((value.doubleValue() * scale) / divisors.get(frequency).floatValue()) + baseY;
                if (entryValue < minValue) {
                    entryValue = minValue;
                }
                radarEntry = new RadarEntry((float) entryValue);
            }
            arrayList.add(radarEntry);
        }
        return arrayList;
    }

    /**
     * Picks the gold table when the flag is set; a band index with no entry yields id 0 and thus
     * null.
     */
    public static String getDescription(int bandIndex, boolean isGoldOrHighEq) {
        int id = isGoldOrHighEq ? goldBandDescRes.get(bandIndex) : bandDescRes.get(bandIndex);
        if (id > 0) {
            return AppContext.context.getResources().getString(id);
        }
        return null;
    }

    /**
     * Looks for a saved entity at the same address whose detection values equal this entity's, and
     * returns that entity's restore description id, or 0 if none matches. Two lists match only if
     * they have the same size and each position has equal device type, type and dB value, with a
     * positive restore id on the saved side. The first match wins. When both lists are empty, the
     * comparison loop never runs, so that saved entity's id is returned whatever its value.
     */
    public static int findRestoreDescId(HearingEnhancementEntity entity) {
        if (entity.getData() != null) {
            List<HearingDetectInfoDTO> detectInfoList = entity.getData().getHearingEnhancementList();
            if (detectInfoList == null) {
                return 0;
            }
            // Candidates are all entities the repository holds for this entity's address.
            List<HearingEnhancementEntity> savedEntities = HearingEnhancementRepository.getInstance()
                    .getEntities(entity.getAddress());
            if (savedEntities != null && !savedEntities.isEmpty()) {
                for (HearingEnhancementEntity savedEntity : savedEntities) {
                    HearingEnhanceDataDTO data = savedEntity.getData();
                    if (data != null && data.getHearingEnhancementList() != null) {
                        List<HearingDetectInfoDTO> savedInfoList = data.getHearingEnhancementList();
                        if (savedInfoList != null && detectInfoList.size() == savedInfoList.size()) {
                            // a saved result with identical detection values supplies the restore description
                            boolean matches = true;
                            for (int i = 0; i < detectInfoList.size(); i++) {
                                if (!(detectInfoList.get(i).getDeviceType() == savedInfoList.get(i).getDeviceType()
                                        && detectInfoList.get(i).getType() == savedInfoList.get(i).getType()
                                        && detectInfoList.get(i).getDbValue() == savedInfoList.get(i).getDbValue()
                                        && data.getRestoreDesId() > 0)) {
                                    matches = false;
                                    break;
                                }
                            }
                            if (matches) {
                                return data.getRestoreDesId();
                            }
                        }
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Returns a value from min up to but not including max, drawn from ThreadLocalRandom; with min
     * at or above max, min is returned, and any failure gives 0. Example: (0, 4) yields 0, 1, 2 or
     * 3; (5, 5) yields 5.
     */
    public static int randomInRange(int min, int max) {
        if (min >= max) {
            return min;
        }
        try {
            return ThreadLocalRandom.current().nextInt(min, max);
        } catch (Exception unused) {
            return 0;
        }
    }

    /**
     * Draws an int from a SHA1PRNG SecureRandom and returns its absolute value; if the algorithm
     * is unavailable, the value falls back to 0.
     */
    public static int randomNonNegative() {
        int value;
        try {
            value = SecureRandom.getInstance("SHA1PRNG").nextInt();
        } catch (Exception unused) {
            value = 0;
        }
        return Math.abs(value);
    }
}
