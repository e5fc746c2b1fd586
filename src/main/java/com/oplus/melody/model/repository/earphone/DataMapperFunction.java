/*
 * Bundles thirty mappers into one Function class. Each public constant holds a kind from 0 to 29,
 * and apply switches on that kind to pick the conversion. The kinds fall into a few groups:
 * parsing JSON text into result or entity objects, and copying fields between DTOs and protocol or
 * view types. Others parse strings into numbers or booleans, or wrap a database entry in an
 * Optional. The rest turn a Throwable into a fallback value, either through a helper in another
 * class or by logging and returning null or false. The only state is kind, fixed at construction.
 */
package com.oplus.melody.model.repository.earphone;

import android.bluetooth.BluetoothDevice;

import app.config2.ProductInfo;
import app.zaldario.ZaldaRioVO;
import app.earphone2.EarphoneActions;
import app.gamemode.GameModeHelper;
import app.gamesound.DeviceConnectionInfo;
import app.utils.JsonUtils;
import app.utils.Logger2;

import com.oplus.melody.btsdk.protocol.commands.KeyFunctionInfo;
import com.oplus.melody.btsdk.protocol.commands.multiconnect.MultiConnectInformationElement;
import com.oplus.melody.model.db.DeviceResourceInfo;
import com.oplus.melody.model.db.HearingEnhancementEntity;
import com.oplus.melody.mydevices.devicecard.DeviceCardManager;

import app.network2.ControlPresenter;

import java.util.Optional;
import java.util.function.Function;

public final class DataMapperFunction implements Function {
    /**
     * Chooses the branch in apply. Kinds 0 to 28 have their own case, and every other value, 29
     * included, goes to the default branch, which passes the Throwable to
     * EarphoneActions.handleFailure.
     */
    public final int kind;
    public static final DataMapperFunction STRING_TO_EARPHONE =         /* kind = 0             */
            new DataMapperFunction(0);
    public static final DataMapperFunction KEY_FUNCTION_TO_INFO =      /* kind = 1         */
            new DataMapperFunction(1);
    public static final DataMapperFunction DEVICE_TO_ADDRESS =     /* kind = 2             */
            new DataMapperFunction(2);
    public static final DataMapperFunction ADDRESS_TO_ENTRY =  /* kind = 3  */
            new DataMapperFunction(3);
    public static final DataMapperFunction INFO_TO_KEY_FUNCTION =        /* kind = 4           */
            new DataMapperFunction(4);
    public static final DataMapperFunction STRING_TO_INT =     /* kind = 5                                 */
            new DataMapperFunction(5);
    public static final DataMapperFunction STRING_TO_CONFIG =  /* kind = 6                              */
            new DataMapperFunction(6);
    public static final DataMapperFunction STRING_TO_INT_OPTIONAL =      /* kind = 7           */
            new DataMapperFunction(7);
    public static final DataMapperFunction STRING_TO_HEARING_ENTITY =    /* kind = 8   */
            new DataMapperFunction(8);
    public static final DataMapperFunction STRING_TO_EARPHONE_INFO =      /* kind = 9          */
            new DataMapperFunction(9);
    public static final DataMapperFunction STRING_TO_EARPHONE_STATE =        /* kind = 10      */
            new DataMapperFunction(10);
    public static final DataMapperFunction MULTI_CONNECT_TO_INFO =        /* kind = 11        */
            new DataMapperFunction(11);
    public static final DataMapperFunction STRING_TO_BOOLEAN =        /* kind = 12                        */
            new DataMapperFunction(12);
    public static final DataMapperFunction STRING_TO_ZEN_MODE =        /* kind = 13                     */
            new DataMapperFunction(13);
    public static final DataMapperFunction THROWABLE_TO_DEVICE_CARD =   /* kind = 14       */
            new DataMapperFunction(14);
    public static final DataMapperFunction THROWABLE_TO_DEVICE_CARD_ERROR =   /* kind = 15 */
            new DataMapperFunction(15);
    public static final DataMapperFunction STRING_TO_TRIANGLE_INT =        /* kind = 16                 */
            new DataMapperFunction(16);
    public static final DataMapperFunction STRING_TO_TRIANGLE_BOOLEAN =        /* kind = 17       */
            new DataMapperFunction(17);
    public static final DataMapperFunction STRING_TO_TRIANGLE_FLAG =        /* kind = 18          */
            new DataMapperFunction(18);
    public static final DataMapperFunction LOG_SYNC_RELATED_ERROR =        /* kind = 19           */
            new DataMapperFunction(19);
    public static final DataMapperFunction LOG_SYNC_SCREEN_ERROR =        /* kind = 20            */
            new DataMapperFunction(20);
    public static final DataMapperFunction SETTING_TO_CONFIG =       /* kind = 21                 */
            new DataMapperFunction(21);
    public static final DataMapperFunction OPTIONAL_DB_ENTRY =       /* kind = 22                 */
            new DataMapperFunction(22);
    public static final DataMapperFunction LOG_AUTO_VOLUME_ERROR =          /* kind = 23        */
            new DataMapperFunction(23);
    public static final DataMapperFunction LOG_BOX_BUDS_ERROR =             /* kind = 24           */
            new DataMapperFunction(24);
    public static final DataMapperFunction LOG_DRESS_ERROR =                /* kind = 25              */
            new DataMapperFunction(25);
    public static final DataMapperFunction THROWABLE_TO_RESULT =         /* kind = 26               */
            new DataMapperFunction(26);
    public static final DataMapperFunction LOG_CODEC_ERROR =         /* kind = 27               */
            new DataMapperFunction(27);
    public static final DataMapperFunction THROWABLE_TO_ERROR_A =        /* kind = 28             */
            new DataMapperFunction(28);
    public static final DataMapperFunction THROWABLE_TO_ERROR_B =        /* kind = 29                 */
            new DataMapperFunction(29);

    /**
     * Public, so callers can build mappers beyond the constants; a kind out of range is not
     * rejected and ends in the default branch.
     */
    public DataMapperFunction(int kind) {
        this.kind = kind;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        switch (this.kind) {
            /* 第0种数据处理 */
            case 0: {
                String res = (String) obj;
                // Parses the JSON text into a SetCommandResult through JsonUtils; kinds 9 and 10
                // do exactly the same, so those three constants map identically.
                return (SetCommandResult) JsonUtils.fromJson(res, SetCommandResult.class);
            } /* 第1种数据处理 */
            case 1: {
                KeyFunctionInfoDTO obj1 = (KeyFunctionInfoDTO) obj;
                // Copies the four DTO fields into a new protocol KeyFunctionInfo in constructor
                // order: device type, button, action, function. Kind 4 is the reverse copy.
                return new KeyFunctionInfo(obj1.getDeviceType(), obj1.getDeviceButton(),
                        obj1.getButtonAction(), obj1.getFunction());
            } /* 第2种数据处理 */
            case 2: {
                BluetoothDevice obj1 = (BluetoothDevice) obj;
                return obj1.getAddress();
            } /* 第3种数据处理 */
            case 3: {
                String address = (String) obj;
                return new EarphoneRepositoryServerImpl.MatchFlag(null);
            } /* 第4种数据处理 */
            case 4: {
                KeyFunctionInfo obj1 = (KeyFunctionInfo) obj;
                // Builds a fresh DTO field by field from the protocol object, the inverse of kind
                // 1.
                KeyFunctionInfoDTO keyFunctionInfoDTO = new KeyFunctionInfoDTO();
                keyFunctionInfoDTO.setDeviceType(obj1.getDeviceType());
                keyFunctionInfoDTO.setDeviceButton(obj1.getDeviceButton());
                keyFunctionInfoDTO.setButtonAction(obj1.getButtonAction());
                keyFunctionInfoDTO.setFunction(obj1.getFunction());
                return keyFunctionInfoDTO;
            } /* 第5种数据处理 */
            case 5: {
                // Kotlin's check throws at once on a null string, so null never reaches parseInt.
                // A string like "42" yields 42, while "4x" still fails with NumberFormatException.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter((String) obj, "it");
                return Integer.parseInt((String) obj);
            } /* 第6种数据处理 */
            case 6: {
                String data = (String) obj;
                return new ControlPresenter();
            } /* 第7中数据处理 */
            case 7: {
                String data = (String) obj;
                // Unlike kind 5, a null string maps to null instead of throwing. "7" becomes
                // Integer 7, and a non-numeric string still throws NumberFormatException.
                return data != null ? Integer.valueOf(Integer.parseInt(data)) : null;
            } /* 第8种数据处理 */
            case 8: {
                String he = (String) obj;
                // Parses the JSON text into a HearingEnhancementEntity through JsonUtils.
                return (HearingEnhancementEntity) JsonUtils.fromJson(he, HearingEnhancementEntity.class);
            } /* 第9种数据处理 */
            case 9: {
                String hea = (String) obj;
                return (SetCommandResult) JsonUtils.fromJson(hea, SetCommandResult.class);
            } /* 第10种数据处理 */
            case 10: {
                String dataa = (String) obj;
                return (SetCommandResult) JsonUtils.fromJson(dataa, SetCommandResult.class);
            } /* 第11中数据处理 */
            case 11: {
                MultiConnectInformationElement m = (MultiConnectInformationElement) obj;
                // Copies address, connection state, name, flag and length from the protocol
                // element into a new DeviceElement, one setter each.
                DeviceConnectionInfo.DeviceElement re = new DeviceConnectionInfo.DeviceElement();
                re.setAddress(m.getAddress());
                re.setConnectionState(m.getConnectionState());
                re.setDeviceName(m.getDeviceName());
                re.setFlag(m.getFlag());
                re.setLength(m.getLength());
                return re;
            } /* 第12种数据处理 */
            case 12: {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter((String) obj, "it");
                // After the null check, Boolean.parseBoolean returns true only for "true" in any
                // letter case; "1", "yes" or an empty string all give false. Kinds 17 and 18
                // behave the same way.
                return Boolean.parseBoolean((String) obj);
            } /* 第13种数据处理 */
            case 13: {
                String da = (String) obj;
                // Parses the JSON text into a ZenModeResourceInfo through JsonUtils.
                return (com.oplus.melody.model.db.ZenModeResourceInfo) JsonUtils.fromJson(da,
                        com.oplus.melody.model.db.ZenModeResourceInfo.class);
            } /* 第14种数据处理 */
            case 14: {
                Throwable m = (Throwable) obj;
                // Whatever DeviceCardManager.handleError returns becomes the mapped value; kind 15
                // does the same through handleFailure.
                return DeviceCardManager.handleError(m);
            } /* 第15种数据处理 */
            case 15: {
                Throwable data = (Throwable) obj;
                return DeviceCardManager.handleFailure(data);
            } /* 第16种数据处理 */
            case 16: {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter((String) obj, "it");
                // Same parsing as kind 5: a null string throws from the check, otherwise parseInt
                // decides.
                return Integer.parseInt((String) obj);
            } /* 第17种数据处理 */
            case 17: {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter((String) obj, "it");
                return Boolean.parseBoolean((String) obj);
            } /* 第18种数据处理 */
            case 18: {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter((String) obj, "it");
                return Boolean.parseBoolean((String) obj);
            } /* 第19种数据处理 */
            case 19: {
                Throwable ac = (Throwable) obj;
                // Logs the error with its stack trace and yields null as the mapped value; kind 20
                // does the same under a different message.
                Logger2.e("SyncExecutor", "syncRelatedDeviceInfo", ac);
                return null;
            } /* 第20种数据处理 */
            case 20: {
                Throwable act = (Throwable) obj;
                Logger2.e("SyncExecutor", "syncHostScreenOnInfo", act);
                return null;
            } /* 第21种数据处理 */
            case 21: {
                ProductInfo.ControlItem ag = (ProductInfo.ControlItem) obj;
                // The action goes to the constructor and again to setAction. Then support, ear,
                // show-ear and minimum select count are copied across.
                ZaldaRioVO.ActionItem aa = new ZaldaRioVO.ActionItem(ag.getAction());
                aa.setAction(ag.getAction());
                aa.setSupport(ag.getSupport());
                aa.setEar(ag.getEar());
                aa.setShowEar(ag.getShowEar());
                aa.setMinSelectCount(ag.getMinSelectCount());
                return aa;
            } /* 第22种数据处理 */
            case 22: {
                DeviceResourceInfo imei = (DeviceResourceInfo) obj;
                // Wraps the entry so that a null one becomes Optional.empty() rather than null.
                return Optional.ofNullable(imei);
            } /* 第23中数据处理 */
            case 23: {
                Throwable me = (Throwable) obj;
                // A null throwable is logged with the text "null" in place of a message.
                Logger2.e("VelriVioActivity", "set auto volume mode exception " + (me != null ? me.getMessage() : null));
                return null;
            } /* 第24中数据处理 */
            case 24: {
                Throwable logger = (Throwable) obj;
                Logger2.e("CustomDressViewModel", "getBoxBudsRes error:" + logger.getMessage());
                return null;
            } /* 第25中数据处理 */
            case 25: {
                Throwable re = (Throwable) obj;
                Logger2.e("CustomDressViewModel", "createDress error:" + re.getMessage());
                // Returns Boolean.FALSE rather than null, so this failure maps to a false result
                // where kinds 23, 24 and 27 give null.
                return Boolean.FALSE;
            } /* 第26种数据处理 */
            case 26: {
                Throwable e = (Throwable) obj;
                // The result is whatever GameModeHelper.handleError returns for this throwable.
                return GameModeHelper.handleError(e);
            } /* 第27种数据处理 */
            case 27: {
                Throwable message = (Throwable) obj;
                Logger2.e("HighAudioDetailFragment", "set codec type exception " + message.getMessage());
                return null;
            } /* 第28种数据处理 */
            case 28: {
                Throwable message = (Throwable) obj;
                // Kind 28 goes to EarphoneActions.handleError, while the default branch below goes
                // to handleFailure.
                return EarphoneActions.handleError(message);
            } /* 第29中数据处理 */
            default: {
                Throwable messages = (Throwable) obj;
                return EarphoneActions.handleFailure(messages);
            }
        }
    }
}
