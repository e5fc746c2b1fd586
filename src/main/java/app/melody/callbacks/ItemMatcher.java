/*
 * Implements one Predicate whose test is chosen by the type code given at construction, with the
 * target object supplying the reference value. Code 0 checks whether a feature type appears in a
 * list, and code 1 rejects one value. Code 2 watches for one Bluetooth event and completes a
 * future from it, and any other code compares zen-mode resource ids. A target or argument of the
 * wrong class fails at the cast with ClassCastException.
 */
package app.melody.callbacks;

import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.oplus.melody.btsdk.ota.FeatureSwitchInfo;
import com.oplus.melody.btsdk.spp.common.parcel.DeviceInfo;
import com.oplus.melody.component.discovery.DiscoveryDialogActivity;
import com.oplus.melody.model.db.ZenModeResourceInfo;
import com.oplus.melody.model.repository.earphone.EarphoneRepositoryServerImpl;
import com.oplus.melody.model.repository.zenmode.ZenModeRepository2;

import app.init.CompactnessFunctions;
import bluetooth.bridge.BluetoothReceiveDto;
import db.ZenModeScene;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import app.utils.Logger2;

public final class ItemMatcher implements Predicate{
	/**
	 * Chooses the branch in test(): 0, 1 and 2 have their own cases, and every other value takes
	 * the zen-mode comparison.
	 */
	public final int type;
    public final Object target;

	public ItemMatcher(Object target,int type) {
		this.type = type;
		this.target = target;
	}

	@Override // java.util.function.Predicate
	public final boolean test(Object obj) {
		switch (this.type) {
			case 0:
				// The target is a Pair whose second element lists FeatureSwitchInfo items, and obj
				// matches when any item has the same feature type; a null list or null obj gives
				// false.
				Pair pair = (Pair) this.target;
				FeatureSwitchInfo featureSwitchInfo = (FeatureSwitchInfo) obj;
				List list = (List) pair.second;
				if (list != null && featureSwitchInfo != null) {
					for (Object item : list) {
						if (((FeatureSwitchInfo) item).getFeatureType() == featureSwitchInfo.getFeatureType()) {
							return true;
						}
					}
					return false;
				}
				return false;
			case 1:
				Integer num = (Integer) obj;
				View[] views = DiscoveryDialogActivity.sViews;
				// matches every value except one equal to the target
				return num == null || !num.equals(this.target);
			case 2:
				CompletableFuture completableFuture = (CompletableFuture) this.target;
				BluetoothReceiveDto bluetoothReceiveDto = (BluetoothReceiveDto) obj;
				AtomicInteger atomicInteger = EarphoneRepositoryServerImpl.COUNTER;
				// Only this event id matches, and matching also completes the future with the
				// device's ear tone list, passed through Logger2.emptyIfNull and mapped by
				// CompactnessFunctions.MAPPER_23; once the future is done, further complete calls
				// have no effect.
				if (bluetoothReceiveDto.getEventId() == 1048653) {
					completableFuture.complete((List) Logger2.emptyIfNull(((DeviceInfo) bluetoothReceiveDto.getData()).getEarTone()).stream().map(CompactnessFunctions.MAPPER_23).collect(Collectors.toList()));
					return true;
				}
				return false;
			default:
				ZenModeScene zenModeScene = (ZenModeScene) this.target;
				ZenModeResourceInfo zenModeResourceInfo = (ZenModeResourceInfo) obj;
				int modeValue = ZenModeRepository2.DEFAULT_VALUE;
				// TextUtils.equals compares the two resource ids null-safely; a null obj never
				// matches.
				return (zenModeResourceInfo == null || !TextUtils.equals(zenModeResourceInfo.getResId(), zenModeScene.getResId())) ? false : true;
		}
	}
}
