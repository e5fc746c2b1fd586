/*
 * Provides shared mapper instances, each tagged with an integer id, that turn a database object, a
 * compiled statement, a multi-connect record or an earphone DTO into one field or view object.
 * apply() switches on the id, casts its argument to the type that branch expects, and either
 * returns a value read from it or wraps it in a new state or info object. Several ids give the
 * same result, and ids without a case fall to the default, which reads the ear status. The same
 * instances also serve as a permission callback whose requestPermissions only logs.
 */
package app.task;

import com.oplus.melody.btsdk.protocol.commands.multiconnect.MultiConnectInformations;
import com.oplus.melody.model.repository.earphone.DataMapperFunction;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import app.codec.EarphoneCodecList;
import app.context.EarphoneContextInfo;
import app.discovery.EarphoneInfo;
import app.earphone.EarphoneDetailState;
import app.detail3.EarphoneState;
import app.finddevice.FindDeviceFragment;
import app.finddevice.FindDeviceInfo;
import app.gamemode.GameSoundState;
import app.gamesound.DeviceConnectionInfo;
import app.gamesound.LocalConnectionInfoProvider;
import app.melody.equalizer.EqualizerInfo;
import app.melody.equalizer.EqualizerSettings;
import app.status.EarphoneStatusVO;
import app.utils.Logger;
import app.widget.RuntimePermissionAlert;
import velrivio.VelriVioState;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteDatabase;
import earphone.ota.OtaEarphoneInfo;
import androidx.arch.core.util.Function;
import util.CollectionUtils;

public final class ConfigConstants implements RuntimePermissionAlert.PermissionCallback, FindDeviceFragment.PermissionRequestCallback, Function {
    /**
     * Id 0 maps any input, including null, to null.
     */
    public static final ConfigConstants NULL_RESULT = new ConfigConstants(0);
    /**
     * Id 3 runs the compiled statement as an insert and returns the row id that
     * SupportSQLiteStatement.executeInsert reports.
     */
    public static final ConfigConstants EXECUTE_INSERT = new ConfigConstants(3);
    public static final ConfigConstants EAR_STATUS_LIST = new ConfigConstants(4);
    public static final ConfigConstants SPINE_CALIBRATION_RESULT = new ConfigConstants(5);
    public static final ConfigConstants EARPHONE_INFO = new ConfigConstants(6);
    public static final ConfigConstants MULTI_CONNECT_INFO = new ConfigConstants(7);
    public static final ConfigConstants SUPPORT_MULTI_DEVICE_CONNECT = new ConfigConstants(8);
    public static final ConfigConstants OTA_EARPHONE_INFO = new ConfigConstants(9);
    public static final ConfigConstants SUPPORT_CUSTOM_EQ = new ConfigConstants(10);
    public static final ConfigConstants CODEC_LIST = new ConfigConstants(11);
    public static final ConfigConstants EAR_STATUS = new ConfigConstants(12);
    public static final ConfigConstants CONTEXT_INFO = new ConfigConstants(13);
    public static final ConfigConstants EAR_CAPABILITY = new ConfigConstants(14);
    public static final ConfigConstants DETAIL_STATE = new ConfigConstants(15);
    public static final ConfigConstants EARPHONE_STATE = new ConfigConstants(16);
    public static final ConfigConstants AUTO_VOLUME_STATE = new ConfigConstants(17);
    public static final ConfigConstants CURRENT_EAR_CAPABILITY = new ConfigConstants(18);
    public static final ConfigConstants EQUALIZER_INFO = new ConfigConstants(19);
    public static final ConfigConstants EQUALIZER_SETTINGS = new ConfigConstants(20);
    public static final ConfigConstants GAME_SOUND_STATE = new ConfigConstants(21);
    public static final ConfigConstants EARPHONE_STATUS = new ConfigConstants(22);
    public static final ConfigConstants CURRENT_EAR_STATUS = new ConfigConstants(23);
    public static final ConfigConstants SPINE_CERVICAL_STATUS = new ConfigConstants(24);
    public static final ConfigConstants ZEN_MODE_SWITCH_STATUS = new ConfigConstants(25);
    public static final ConfigConstants DEVICE_EAR_STATUS = new ConfigConstants(26);
    public static final ConfigConstants LATEST_EAR_STATUS = new ConfigConstants(27);
    public static final ConfigConstants FIND_DEVICE_INFO = new ConfigConstants(28);
    public static final ConfigConstants DEFAULT_EAR_STATUS = new ConfigConstants(29);

    /**
     * Picks the branch in apply(). DEVICE_EAR_STATUS, LATEST_EAR_STATUS and DEFAULT_EAR_STATUS
     * (26, 27, 29) have no case and reach the default, which returns the ear status.
     */
    public final int functionId;

    public ConfigConstants(int i) {
        this.functionId = i;
    }

    @Override
    public void requestPermissions() {
        // Logs under the FindDeviceFragment tag; no permission request is issued by this method.
        ArrayList<String> arrayList = FindDeviceFragment.REQUIRED_PERMISSIONS;
        Logger.log("FindDeviceFragment", "checkGoSettingsDialog go!");
    }

    @Override // androidx.arch.core.util.Function
    public Object apply(Object obj) {
        // Each branch casts obj to its expected type, so a wrong type throws ClassCastException.
        // Branches that call a getter without a shown null check throw NullPointerException on
        // null.
        switch (this.functionId) {
            case 0:
                return null;
            // Ids 1 and 2 have no named constant. Instances built with them read a database's
            // read-only flag or its file path.
            case 1:
                return ((SupportSQLiteDatabase) obj).isReadOnly();
            case 2:
                return ((SupportSQLiteDatabase) obj).getPath();
            case 3:
                return ((SupportSQLiteStatement) obj).executeInsert();
            case 4:
                EarphoneDTO earphoneDTO = (EarphoneDTO) obj;
                // A null DTO or a missing ear status gives an empty list. Otherwise the result is
                // a two-element list in left-then-right order; for example, left 1 and right 0
                // give [1, 0].
                return (earphoneDTO == null || earphoneDTO.getEarStatus() == null) ? Collections.emptyList() : Arrays.asList(Integer.valueOf(earphoneDTO.getEarStatus().getLeftStatus()), Integer.valueOf(earphoneDTO.getEarStatus().getRightStatus()));
            case 5:
                EarphoneDTO earphoneDTO2 = (EarphoneDTO) obj;
                // A null DTO gives an empty list; otherwise the DTO's spine calibration result is
                // returned as it is.
                return earphoneDTO2 == null ? Collections.emptyList() : earphoneDTO2.getSpineCalibrationResult();
            case 6:
                return new EarphoneInfo((EarphoneDTO) obj);
            case 7:
                MultiConnectInformations obveToInformations = (MultiConnectInformations) obj;
                int defaultValue = LocalConnectionInfoProvider.DEFAULT_VALUE;
                DeviceConnectionInfo deviceConnectionInfo = new DeviceConnectionInfo();
                deviceConnectionInfo.setAddress(obveToInformations.getAddress());
                // Keeps the address and maps each element of the information list through
                // MULTI_CONNECT_TO_INFO into a new list, preserving order.
                deviceConnectionInfo.setElements((List) CollectionUtils.toList(obveToInformations.getObveToInformationList()).stream().map(DataMapperFunction.MULTI_CONNECT_TO_INFO).collect(Collectors.toList()));
                return deviceConnectionInfo;
            case 8:
                return ((EarphoneDTO) obj).getSupportMultiDeviceConnect();
            case 9:
                EarphoneDTO earphoneDTO3 = (EarphoneDTO) obj;
                return new OtaEarphoneInfo(earphoneDTO3);
            case 10:
                return ((EarphoneDTO) obj).getSupportCustomEq();
            case 11:
                return new EarphoneCodecList((EarphoneDTO) obj);
            case 12:
                // EAR_STATUS and CURRENT_EAR_STATUS (12 and 23) return the same ear status object
                // from the DTO.
                return ((EarphoneDTO) obj).getEarStatus();
            case 13:
                return new EarphoneContextInfo((EarphoneDTO) obj);
            case 14:
                // EAR_CAPABILITY and CURRENT_EAR_CAPABILITY (14 and 18) both return the DTO's ear
                // capability unchanged.
                return ((EarphoneDTO) obj).getEarCapability();
            case 15:
                return new EarphoneDetailState((EarphoneDTO) obj);
            case 16:
                EarphoneDTO earphoneDTO4 = (EarphoneDTO) obj;
                return new EarphoneState(earphoneDTO4);
            case 17:
                EarphoneDTO earphoneDTO5 = (EarphoneDTO) obj;
                return new VelriVioState(earphoneDTO5);
            case 18:
                return ((EarphoneDTO) obj).getEarCapability();
            case 19:
                EarphoneDTO earphoneDTO6 = (EarphoneDTO) obj;
                return new EqualizerInfo(earphoneDTO6);
            case 20:
                return new EqualizerSettings((EarphoneDTO) obj);
            case 21:
                EarphoneDTO earphoneDTO7 = (EarphoneDTO) obj;
                return new GameSoundState(earphoneDTO7);
            case 22:
                EarphoneDTO earphoneDTO8 = (EarphoneDTO) obj;
                // Unlike the other branches that build a view object, this one checks for null and
                // returns null instead of an EarphoneStatusVO.
                return earphoneDTO8 != null ? new EarphoneStatusVO(earphoneDTO8) : null;
            case 23:
                return ((EarphoneDTO) obj).getEarStatus();
            case 24:
                return ((EarphoneDTO) obj).getSpineCervicalStatus();
            case 25:
                return ((EarphoneDTO) obj).getZenModeSwitchStatus();
            case 28:
                EarphoneDTO earphoneDTO9 = (EarphoneDTO) obj;
                return new FindDeviceInfo(earphoneDTO9);
            default:
                // Reached by ids 26, 27, 29 and any other id without a case; a null DTO here
                // throws NullPointerException.
                return ((EarphoneDTO) obj).getEarStatus();
        }
    }
}
