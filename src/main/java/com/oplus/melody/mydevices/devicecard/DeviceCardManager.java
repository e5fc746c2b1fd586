/*
 * Connects device reports to the card on the device list. init builds the view model and the
 * observation chain, onDeviceCardChanged takes each card, and refreshCard and updateCard fold late
 * resource URIs into the same card object. Every post to the view model goes through postCard, so
 * the card is built on its handler's thread. Cards that arrive before init are dropped.
 */
package com.oplus.melody.mydevices.devicecard;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.MediatorLiveData;

import app.belnolor.DeviceInfoObserver;
import app.devicecard.zb.DeviceCard;
import app.devicecard.zb.DeviceCardUpdater;
import app.event.EventDispatcher;
import app.task.TaskRunnable;
import app.utils.Logger2;
import app.utils2.DeviceResourceCache;
import bluetooth.bridge.DeviceManagerProvider;

import com.oplus.melody.model.repository.earphone.DataMapperFunction;

/**
 * Business component that BusinessCenter starts through init(Context): every DeviceInfo report
 * becomes a DeviceCard (DeviceInfoObserver kind 1), which is handed to EarDeviceCardViewModel for
 * the "my devices" card, and handed again once its box image or capsule video URI arrives.
 */
public class DeviceCardManager {
    private static final String TAG = "DeviceCardManager";
    public EarDeviceCardViewModel viewModel;

    public void init(Context context) {
        Logger2.d(TAG, "init");
        this.viewModel = new EarDeviceCardViewModel(context);
        // The MediatorLiveData turns receive events into cards, and observeForever lets the
        // dispatcher observe them without a lifecycle owner.
        MediatorLiveData<DeviceCard> cards = new MediatorLiveData<>();
        cards.addSource(DeviceManagerProvider.getInstance().getReceiveLiveData(), new DeviceInfoObserver(cards, 1));
        cards.observeForever(new EventDispatcher(this, 7));
    }

    /**
     * Posts the card at once, then asks for its resource URIs; kind 0 of DeviceCardUpdater takes
     * the box image, kind 1 the capsule video.
     */
    public static void onDeviceCardChanged(DeviceCardManager manager, DeviceCard card) {
        // A null card, or one that arrives before init, is dropped without requesting any
        // resources.
        if (card == null || manager.viewModel == null) {
            return;
        }
        // Posting first shows the card at once; each URI request may post it again later.
        postCard(manager, card);
        // exceptionally turns a failed request into a value, so DeviceCardUpdater still runs after
        // a failure. The two requests run separately, and either may finish first.
        DeviceResourceCache.INSTANCE.requestBoxImage(card.mAddress, card.mProductId, card.mColorId)
                .exceptionally(DataMapperFunction.THROWABLE_TO_DEVICE_CARD)
                .thenAccept(new DeviceCardUpdater(manager, card, 0));
        DeviceResourceCache.INSTANCE.requestCapsuleVideo(card.mAddress, card.mProductId, card.mColorId)
                .exceptionally(DataMapperFunction.THROWABLE_TO_DEVICE_CARD_ERROR)
                .thenAccept(new DeviceCardUpdater(manager, card, 1));
    }

    /** A new box image URI re-posts the card; an empty or unchanged one is dropped. */
    public static void refreshCard(DeviceCardManager manager, DeviceCard card, String boxImageUri) {
        // Example: a card whose box image is "a" gets "a" again, and nothing is posted; getting
        // "b" sets it and posts the card. A null, such as the one handleError returns, counts as
        // empty.
        if (TextUtils.isEmpty(boxImageUri) || TextUtils.equals(boxImageUri, card.getBoxImageUri())) {
            return;
        }
        // The card is the object already posted, so the new post also carries any capsule video
        // URI set before it.
        card.setBoxImageUri(boxImageUri);
        postCard(manager, card);
    }

    /** A new capsule video URI re-posts the card; an empty or unchanged one is dropped. */
    public static void updateCard(DeviceCardManager manager, DeviceCard card, String capsuleVideoUri) {
        if (TextUtils.isEmpty(capsuleVideoUri) || TextUtils.equals(capsuleVideoUri, card.getCapsuleVideoUri())) {
            return;
        }
        card.setCapsuleVideoUri(capsuleVideoUri);
        postCard(manager, card);
    }

    /** A failed box image request counts as no URI. */
    public static String handleError(Throwable throwable) {
        Logger2.e(TAG, "requestBoxImage failed", throwable);
        return null;
    }

    /** A failed capsule video request counts as no URI. */
    public static String handleFailure(Throwable throwable) {
        Logger2.e(TAG, "requestCapsuleVideo failed", throwable);
        return null;
    }

    // TaskRunnable kind 9 builds the card from the DeviceCard on the view model's thread.
    private static void postCard(DeviceCardManager manager, DeviceCard card) {
        manager.viewModel.handler.post(new TaskRunnable(manager.viewModel, card, 9));
    }
}
