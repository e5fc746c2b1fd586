/*
 * Main-process equalizer repository. It reads presets and the equalizer mode straight from the
 * cached device info, and it turns requests into commands, started through the app context or sent
 * as packets via the poll command manager. handleMessage is the entry point for requests from
 * other processes: each message code maps to one of the public methods, and most codes then get an
 * empty reply. Per-address preset LiveData objects live in a concurrent map and are created on
 * first use, so local observers and remote listeners of one address share the same object.
 */
package app.equalizer;

import app.common2.BundleFactory;
import app.common2.StringUtils;

import format.IntLogFormatter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import app.command.PollCommandManager;
import app.event.EventDispatcher;
import app.executor.MessengerServerHelper;
import app.init.CompactnessFunctions;
import app.update.MiscUtils;
import app.utils.AppContext;
import app.utils.JsonUtils;
import app.utils.Logger2;

import bluetooth.bridge.DeviceManagerProvider;

import app.network2.ControlPresenter;

import com.oplus.melody.btsdk.multidevice.DeviceInfoManager;
import com.oplus.melody.btsdk.multidevice.HeadsetCoreService;
import com.oplus.melody.btsdk.protocol.commands.EqInfo;
import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo;
import com.oplus.melody.model.repository.earphone.DataMapperFunction;
import com.oplus.melody.model.repository.earphone.SetCommandResult;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import holder.ItemHolderCallback;

import protocol.packet.Packet;
import protocol.packet.PacketBuilder;

import ui.ToastUtils;

public final class EqRepositoryLocalImpl extends EqRepository {
	public static final int TYPE_NONE = 0;
	public final ControlPresenter<BassEngineValue> modeLiveData = new ControlPresenter<BassEngineValue>();
	public final Map<String, CompletableFuture<SetCommandResult>> eqInfoFutures;
	/**
	 * Keyed by device address. observeEqInfoList and getEqInfoLiveData both use computeIfAbsent
	 * with the same factory, so they return one shared presenter per address.
	 */
	public final Map<String, ControlPresenter<List<EqSettings>>> eqInfoLiveDataByAddress;

	public EqRepositoryLocalImpl() {
		this.eqInfoLiveDataByAddress = new ConcurrentHashMap<String, ControlPresenter<List<EqSettings>>>();
		this.eqInfoFutures = new ConcurrentHashMap<>();
		// Observes the device manager's receive LiveData only while this observer is active,
		// through an EventDispatcher bound to this repository.
		observeOnActive(DeviceManagerProvider.getInstance().getReceiveLiveData(), new EventDispatcher(this, 2));
	}

	@Override
	public LiveData<BassEngineValue> getModeLiveData(String address) {
		// The address is ignored, so every device shares the single mode presenter.
		return modeLiveData;
	}

	@Override
	public List<EqSettings> getEqInfoList(String address) {
		// A null address is looked up as the empty string, so the lookup is never given null.
		DeviceInfo deviceInfo = DeviceInfoManager.getInstance().deviceInfoMap.get(address == null ? "" : address);
		if (deviceInfo != null && deviceInfo.getEqInfoList() != null) {
			// Builds a new list from the cached presets on each call.
			return (List<EqSettings>) deviceInfo.getEqInfoList().stream().map(CompactnessFunctions.MAPPER_27).collect(Collectors.toList());
		}
		// A missing device or a missing preset list yields an empty list, never null.
		return Collections.emptyList();
	}

	@Override
	public LiveData<List<EqSettings>> observeEqInfoList(String address) {
		return this.eqInfoLiveDataByAddress.computeIfAbsent(address, DataMapperFunction.STRING_TO_CONFIG);
	}

	@Override
	public int getEqualizerMode(String address) {
		DeviceInfo deviceInfo = DeviceInfoManager.getInstance().deviceInfoMap.get(address == null ? "" : address);
		if (deviceInfo == null || deviceInfo.getEqualizerModeInfo() == null) {
			// Returns 0, the TYPE_NONE value, when the device or its mode info is unknown.
			return 0;
		}
		return deviceInfo.getEqualizerModeInfo().getEqualizerModeType();
	}

	@Override
	public void requestAllEqInfo(String address) {
		// A null or empty address is logged and dropped, and no command is started.
		if (TextUtils.isEmpty(address)) {
			Logger2.error("EqRepository", "requestAllEqInfo address is empty!");
			return;
		}
		BundleFactory.logWithAddress(address, StringUtils.startBuilder("requestAllEqInfo : "), "EqRepository");
		Context context = AppContext.context;
		// The value under param_id selects the operation: 4113 here, 4112 in startEqSync and 4114
		// in setEqInfo.
		ItemHolderCallback.startCommand(context, "param_id", 4113, "param_address", address, context);
	}

	@Override
	public void requestEqMode(String address) {
		PollCommandManager pollCommandManager = HeadsetCoreService.Holder.INSTANCE.pollCommandManager;
		// Command 292 is sent only if the device supports it. Otherwise the refusal is just logged
		// and no packet goes out.
		if (!pollCommandManager.commandSupport.supportsCommand(address, 292)) {
			MiscUtils.appendHexAndLog(292, StringUtils.startBuilder("Command is not be support Command "), "PollCommandManager", address);
		} else {
			// createPacket uses up the next per-device sequence number, and the empty payload
			// means the request carries no data.
			Packet packet = pollCommandManager.commandBuilder.createPacket(address, 292, PacketBuilder.EMPTY_DATA);
			((HeadsetCoreService) pollCommandManager.service).sendPacket(address, packet);
		}
	}

	@Override
	public boolean handleMessage(Message message) {
		Bundle data = message.getData();
		// Codes 10001 and 10005 do nothing but still receive the empty reply below. Unknown codes
		// return false and get no reply.
		switch (message.what) {
			case 10001:
			case 10005:
				break;
			case 10002:
				requestAllEqInfo(data.getString("arg1"));
				break;
			case 10003:
				// If parsing yields null, the preset is not applied, but the reply below is still
				// sent.
				EqSettings eqSettings = JsonUtils.fromJson(data.getString("arg2"), EqSettings.class);
				if (eqSettings != null) {
					setEqInfo(data.getString("arg1"), eqSettings, data.getInt("arg3"));
				}
				break;
			case 10004:
				startEqSync(data.getString("arg1"));
				break;
			case 10006:
				String address1 = data.getString("arg1");
				// Listen requests return early so the shared reply is skipped. The message and the
				// per-address presenter go to startListen instead.
				MessengerServerHelper.INSTANCE.startListen(message, getEqInfoLiveData(address1));
				return true;
			case 10007:
				data.getString("arg1");
				MessengerServerHelper.INSTANCE.startListen(message, this.modeLiveData);
				return true;
			case 10008:
				requestEqMode(data.getString("arg1"));
				break;
			default:
				return false;
		}
		// Reached by every code that breaks out of the switch, and acknowledges the request with a
		// null payload.
		MessengerServerHelper.INSTANCE.reply(message, null);
		return true;
	}

	@Override
	public void startEqSync(String address) {
		Context context = AppContext.context;
		ItemHolderCallback.startCommand(context, "param_id", 4112, "param_address", address, context);
	}

	@Override
	public void setEqInfo(String address, EqSettings eqSettings, int action) {
		BundleFactory.logWithAddress(address, new StringBuilder().append("setEqInfo action : ").append(action).append(", eqInfo : ").append(eqSettings).append("adr : "), "EqRepository");
		Context context = AppContext.context;
		// toEqInfo copies the arrays, so the intent does not share arrays with the caller's
		// EqSettings.
		EqInfo eqInfo = eqSettings.toEqInfo();
		Intent sendIntent = IntLogFormatter.buildIntent(context, "param_id", 4114, "param_address", address);
		sendIntent.putExtra("param_eq_info", eqInfo);
		sendIntent.putExtra("param_set_eq_action", action);
		ToastUtils.sendIntent(context, sendIntent);
	}

	public ControlPresenter<List<EqSettings>> getEqInfoLiveData(String address) {
		// Uses the same map and factory as observeEqInfoList, but returns the concrete presenter
		// type that is handed to startListen.
		return this.eqInfoLiveDataByAddress.computeIfAbsent(address, DataMapperFunction.STRING_TO_CONFIG);
	}
}
