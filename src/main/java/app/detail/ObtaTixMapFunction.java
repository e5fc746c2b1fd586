package app.detail;

import androidx.lifecycle.MutableLiveData;

import app.data.DataResult;
import app.executor.PreferenceResult;
import app.utils2.DeviceResourceCache;
import melody.whitelist.WhitelistRepository;

import com.oplus.melody.model.db.DeviceResourceInfo;
import com.oplus.melody.model.repository.headsettip.HeadsetTipRepositoryClientImpl;
import com.oplus.melody.model.repository.obtatix.ObtaTixConstants;
import com.oplus.melody.model.repository.obtatix.ObtaTixDTO;
import com.oplus.melody.model.repository.obtatix.ObtaTixRepository;
import com.oplus.melody.model.repository.sharedpreferences.SharedPreferencesRepositoryClientImpl;
import com.oplus.melody.triangle.repository.MessengerTriangleMyDeviceRepository;

import app.model.banner.DeviceResourceConfig;

import obtatix.DressItem;
import obtatix.ObtaTixListFragment;

import java.io.File;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import app.hearing2.GoldHearingDetectFragmentV2;

/**
 * Third adapter with its own kind numbering, 0 to 14 plus a default. Default and case 14 behave
 * identically, both casting to CompletionStage.
 */
public final class ObtaTixMapFunction implements Function {
    public final int kind;
    public final ug.l_2 function;

    public ObtaTixMapFunction(ug.l_2 function1, int kind) {
        this.kind = kind;
        this.function = function1;
    }

    @Override
    public final Object apply(Object object) {
        switch (this.kind) {
            default: {
                ug.l_2 function1 = this.function;
                // This static read has no effect on the result; it only loads the class. The same
                // holds for the static reads in cases 14, 12, 9, 8, 7, 6, 5, 4, 3, 2 and 1.
                int defaultState = GoldHearingDetectFragmentV2.DEFAULT_STATE;
                v.e.s(function1, "$tmp0");
                return (CompletionStage) function1.invoke(object);
            }
            case 14: {
                ug.l_2 function1 = this.function;
                int defaultState = GoldHearingDetectFragmentV2.DEFAULT_STATE;
                v.e.s(function1, "$tmp0");
                return (CompletionStage) function1.invoke(object);
            }
            case 13: {
                ug.l_2 function1 = this.function;
                v.e.s(function1, "$tmp0");
                return (MutableLiveData) function1.invoke(object);
            }
            case 12: {
                ug.l_2 function1 = this.function;
                int zeroValue = ObtaTixListFragment.ZERO_VALUE;
                v.e.s(function1, "$tmp0");
                return (DressItem) function1.invoke(object);
            }
            case 11: {
                ug.l_2 function1 = this.function;
                v.e.s(function1, "$tmp0");
                return (CompletionStage) function1.invoke(object);
            }
            case 10: {
                ug.l_2 function1 = this.function;
                v.e.s(function1, "$tmp0");
                return (String) function1.invoke(object);
            }
            case 9: {
                ug.l_2 function1 = this.function;
                int versionUnset = MessengerTriangleMyDeviceRepository.VERSION_UNSET;
                v.e.s(function1, "$tmp0");
                // The cast to Integer fails if the function returns an int-like value of another
                // boxed type, such as a Long.
                return (Integer) function1.invoke(object);
            }
            case 8: {
                ug.l_2 function1 = this.function;
                ConcurrentHashMap<String, DeviceResourceCache.ControlSourceValue> concurrentHashMap = DeviceResourceCache.futureCache;
                v.e.s(function1, "$tmp0");
                return (DeviceResourceConfig) function1.invoke(object);
            }
            case 7: {
                ug.l_2 function1 = this.function;
                WhitelistRepository repository = WhitelistRepository.INSTANCE;
                v.e.s(function1, "$tmp0");
                return (CompletionStage) function1.invoke(object);
            }
            case 6: {
                ug.l_2 function1 = this.function;
                SharedPreferencesRepositoryClientImpl repositoryClient = SharedPreferencesRepositoryClientImpl.INSTANCE;
                v.e.s(function1, "$tmp0");
                return (PreferenceResult) function1.invoke(object);
            }
            case 5: {
                ug.l_2 function1 = this.function;
                ObtaTixConstants repository = ObtaTixConstants.instance;
                v.e.s(function1, "$tmp0");
                return (ObtaTixDTO) function1.invoke(object);
            }
            case 4: {
                ug.l_2 function1 = this.function;
                ObtaTixConstants repository = ObtaTixConstants.instance;
                v.e.s(function1, "$tmp0");
                return (DataResult) function1.invoke(object);
            }
            case 3: {
                ug.l_2 function1 = this.function;
                ObtaTixRepository repository = ObtaTixRepository.instance;
                v.e.s(function1, "$tmp0");
                return (ObtaTixDTO) function1.invoke(object);
            }
            case 2: {
                ug.l_2 function1 = this.function;
                ObtaTixRepository instance = ObtaTixRepository.instance;
                v.e.s(function1, "$tmp0");
                return (File) function1.invoke(object);
            }
            case 1: {
                ug.l_2 function1 = this.function;
                int initialValue = HeadsetTipRepositoryClientImpl.INITIAL_VALUE;
                v.e.s(function1, "$tmp0");
                // Case 1 returns the result uncast, so any type or null is passed on.
                return function1.invoke(object);
            }
            case 0: {
                ug.l_2 function1 = this.function;
                v.e.s(function1, "$tmp0");
                return (DeviceResourceInfo) function1.invoke(object);
            }
        }
    }
}
