/*
 * Provides shared mappers, each tagged with an integer id, that turn earphone DTOs, database
 * handles, compiled statements, received Bluetooth data, preference maps or filter configs into a
 * single value or view object. apply() switches on the id, casts the argument to that branch's
 * type, and returns a field or a new wrapper built from it. Ids 0 to 28 each have a case, and any
 * other id, including DEFAULT_EAR_CAPABILITY's 29, falls to the default, which reads the ear
 * capability. Several ids return the same connection state.
 */
package app.task;

import com.oplus.melody.btsdk.manager.notify.BluetoothReceiveData;
import com.oplus.melody.common.helper.MelodyAlivePreferencesHelper;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;

import java.util.Map;

import app.autoswitch.EarphoneConnectionInfo;
import app.config2.FilterConfig;
import app.detail2.EarphoneBatteryState;
import app.discovery.EarphoneInfo;
import app.finddevice.FindDeviceState;
import app.gamemode.GameModeState;
import app.melody.equalizer.EqualizerInfo;
import app.melody.equalizer.EqualizerState;
import app.overview.EarphoneOverviewVO;
import app.prefs.AndroidPreferencesRepository;
import app.summary.EarphoneSummaryVO;
import bluetooth.bridge.BluetoothMessageHandler;
import bluetooth.bridge.BluetoothReceiveDto;
import androidx.collection.ArrayMap;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteDatabase;
import earphone.ota.OtaEarphoneInfo;
import androidx.arch.core.util.Function;
import observer.HealthSpineVO;

// One mapper per function id; apply() dispatches on that id.
public final class EarphoneFunction implements Function {
   /**
    * Constants are declared out of id order; the number passed in, not the position, selects the
    * branch in apply().
    */
   public static final EarphoneFunction EARPHONE_CONNECTION_STATE= new EarphoneFunction(20);
   /**
    * Id 0 returns the database file path.
    */
   public static final EarphoneFunction DATABASE_PATH= new EarphoneFunction(0);
   /**
    * Id 29 has no case, so the default branch returns the ear capability, the same result as
    * EAR_CAPABILITY.
    */
   public static final EarphoneFunction DEFAULT_EAR_CAPABILITY= new EarphoneFunction(29);
   public static final EarphoneFunction EARPHONE_OVERVIEW= new EarphoneFunction(16);
   public static final EarphoneFunction CODEC_TYPE= new EarphoneFunction(13);
   public static final EarphoneFunction EQUALIZER_INFO= new EarphoneFunction(15);
   /**
    * Id 1 executes the statement as an UPDATE or DELETE and returns the number of rows it changed.
    */
   public static final EarphoneFunction EXECUTE_UPDATE= new EarphoneFunction(1);
   public static final EarphoneFunction EAR_CAPABILITY= new EarphoneFunction(18);
   public static final EarphoneFunction OTA_EARPHONE_INFO= new EarphoneFunction(17);
   public static final EarphoneFunction WHITE_LIST= new EarphoneFunction(7);
   public static final EarphoneFunction ACCOUNT_KEY= new EarphoneFunction(12);
   public static final EarphoneFunction DEVICE_CONNECTION_STATE= new EarphoneFunction(19);
   public static final EarphoneFunction EARPHONE_INFO= new EarphoneFunction(4);
   public static final EarphoneFunction CURRENT_CONNECTION_STATE= new EarphoneFunction(23);
   public static final EarphoneFunction FIND_DEVICE_STATE= new EarphoneFunction(28);
   public static final EarphoneFunction SPINE_RANGE_DETECTION= new EarphoneFunction(25);
   public static final EarphoneFunction CONNECTION_INFO= new EarphoneFunction(11);
   /**
    * Id 2 is the only connection-state mapper with a null check; a null DTO gives 0.
    */
   public static final EarphoneFunction CONNECTION_STATE_OR_ZERO= new EarphoneFunction(2);
   public static final EarphoneFunction BATTERY_STATE= new EarphoneFunction(27);
   public static final EarphoneFunction RECEIVE_DATA= new EarphoneFunction(5);
   public static final EarphoneFunction SPINE_CALIBRATION_RESULT= new EarphoneFunction(26);
   public static final EarphoneFunction CHECKED_CONNECTION_STATE= new EarphoneFunction(8);
   public static final EarphoneFunction SAVE_LOG_STATUS= new EarphoneFunction(14);
   public static final EarphoneFunction PREFERENCE_VALUES= new EarphoneFunction(6);
   public static final EarphoneFunction EARPHONE_SUMMARY= new EarphoneFunction(10);
   public static final EarphoneFunction HEALTH_SPINE= new EarphoneFunction(3);
   public static final EarphoneFunction CONNECTION_STATE= new EarphoneFunction(9);
   public static final EarphoneFunction EQUALIZER_STATE= new EarphoneFunction(21);
   public static final EarphoneFunction GAME_MODE_STATE= new EarphoneFunction(22);
   public static final EarphoneFunction LATEST_CONNECTION_STATE= new EarphoneFunction(24);
   /**
    * Fixed at construction and read on every apply() call.
    */
   public final int functionId;

   public EarphoneFunction(int functionId) {
      this.functionId = functionId;
   }

   @Override
   public final Object apply(Object paramObject) {
      // Each branch assumes its input type, so a mismatched argument throws ClassCastException.
      // Getter branches without a null check throw NullPointerException on null.
      switch(this.functionId) {
      case 0:
         return ((SupportSQLiteDatabase)paramObject).getPath();
      case 1:
         return ((SupportSQLiteStatement)paramObject).executeUpdateDelete();
      case 2:
         EarphoneDTO paramObjectEarphoneDTO = (EarphoneDTO)paramObject;
         // For example, a DTO whose connection state is 2 gives 2, and null gives 0 instead of
         // throwing.
         return paramObjectEarphoneDTO == null ? 0 : paramObjectEarphoneDTO.getConnectionState();
      case 3:
         paramObjectEarphoneDTO = (EarphoneDTO)paramObject;
         return new HealthSpineVO(paramObjectEarphoneDTO);
      case 4:
         paramObjectEarphoneDTO = (EarphoneDTO)paramObject;
         return new EarphoneInfo(paramObjectEarphoneDTO);
      case 5:
         BluetoothReceiveData bluetoothReceiveDataParamObject = (BluetoothReceiveData)paramObject;
         int defaultState = BluetoothMessageHandler.DEFAULT_STATE;
         // Keeps only the event id and payload of the received data in a new BluetoothReceiveDto.
         BluetoothReceiveDto<?> bluetoothReceiveDtoObject= new BluetoothReceiveDto<>(bluetoothReceiveDataParamObject.getEventId(), bluetoothReceiveDataParamObject.getData());
         return bluetoothReceiveDtoObject;
      case 6:
         Map<?,?> mapParamObject = (Map<?,?>)paramObject;
         AndroidPreferencesRepository repository = AndroidPreferencesRepository.INSTANCE;
         // Sized to the input map. Keys are kept as they are and each value goes through
         // convertValue, so an empty map gives an empty ArrayMap.
         ArrayMap<Object, Object> argumentMap = new ArrayMap<>(mapParamObject.size());
         for (Map.Entry<?,?> entry : mapParamObject.entrySet()) {
            Object key = entry.getKey();
            MelodyAlivePreferencesHelper helper = MelodyAlivePreferencesHelper.INSTANCE;
            argumentMap.put(key, MelodyAlivePreferencesHelper.convertValue(entry.getValue()));
         }
         return argumentMap;
      case 7:
         // Id 7 takes a FilterConfig, not an EarphoneDTO, and returns its white list.
         return ((FilterConfig)paramObject).getWhiteList();
      case 8:
         paramObjectEarphoneDTO= (EarphoneDTO)paramObject;
         // Ids 8, 9, 19, 20, 23 and 24 all return the DTO's connection state; only the constant
         // naming them differs.
         return paramObjectEarphoneDTO.getConnectionState();
      case 9:
         return ((EarphoneDTO)paramObject).getConnectionState();
      case 10:
         paramObjectEarphoneDTO = (EarphoneDTO)paramObject;
         return new EarphoneSummaryVO(paramObjectEarphoneDTO);
      case 11:
         paramObjectEarphoneDTO = (EarphoneDTO)paramObject;
         return new EarphoneConnectionInfo(paramObjectEarphoneDTO);
      case 12:
         return ((EarphoneDTO)paramObject).getAccountKey();
      case 13:
         return ((EarphoneDTO)paramObject).getCodecType();
      case 14:
         return ((EarphoneDTO)paramObject).getSaveLogStatus();
      case 15:
         paramObjectEarphoneDTO = (EarphoneDTO)paramObject;
         return new EqualizerInfo(paramObjectEarphoneDTO);
      case 16:
         paramObjectEarphoneDTO = (EarphoneDTO)paramObject;
         return new EarphoneOverviewVO(paramObjectEarphoneDTO);
      case 17:
         paramObjectEarphoneDTO = (EarphoneDTO)paramObject;
         // A null DTO gives null instead of an OtaEarphoneInfo.
         return paramObjectEarphoneDTO != null ? new OtaEarphoneInfo(paramObjectEarphoneDTO) : null;
      case 18:
         return ((EarphoneDTO)paramObject).getEarCapability();
      case 19:
         paramObjectEarphoneDTO = (EarphoneDTO)paramObject;
         return paramObjectEarphoneDTO.getConnectionState();
      case 20:
         paramObjectEarphoneDTO = (EarphoneDTO)paramObject;
         return paramObjectEarphoneDTO.getConnectionState();
      case 21:
         paramObjectEarphoneDTO = (EarphoneDTO)paramObject;
         return new EqualizerState(paramObjectEarphoneDTO);
      case 22:
         paramObjectEarphoneDTO = (EarphoneDTO)paramObject;
         return new GameModeState(paramObjectEarphoneDTO);
      case 23:
         paramObjectEarphoneDTO = (EarphoneDTO)paramObject;
         return paramObjectEarphoneDTO.getConnectionState();
      case 24:
         paramObjectEarphoneDTO = (EarphoneDTO)paramObject;
         return paramObjectEarphoneDTO.getConnectionState();
      case 25:
         // Id 25 returns the DTO's spine range detection value unchanged.
         return ((EarphoneDTO)paramObject).getSpineRangeDetection();
      case 26:
         // Id 26 returns the DTO's spine calibration result unchanged; there is no null check.
         return ((EarphoneDTO)paramObject).getSpineCalibrationResult();
      case 27:
         paramObjectEarphoneDTO = (EarphoneDTO)paramObject;
         return new EarphoneBatteryState(paramObjectEarphoneDTO);
      case 28:
         paramObjectEarphoneDTO = (EarphoneDTO)paramObject;
         return new FindDeviceState(paramObjectEarphoneDTO);
      default:
         // Reached by id 29 and any other id without a case.
         return ((EarphoneDTO)paramObject).getEarCapability();
      }
   }
}
