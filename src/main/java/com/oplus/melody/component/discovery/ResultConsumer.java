/*
 * Collects several two-argument callbacks under one BiConsumer, chosen by kind. Kind 0 sets the
 * ready state's activity play state to 2, whatever result or error arrives. Kinds 1 and 2 push a
 * list for an address into a per-address cache entry, creating the entry the first time that
 * address is seen. Any other kind logs a warning about setting a firmware version ignored for the
 * target's address.
 */
package com.oplus.melody.component.discovery;

import app.detail3.NoiseSelectArgs;
import app.utils.Logger2;
import app.network2.ControlPresenter;
import com.oplus.melody.model.db.ConnectedDeviceEncryptDao;
import com.oplus.melody.model.db.ConnectedDeviceEntity;
import com.oplus.melody.model.db.HearingEnhancementEncryptDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.BiConsumer;

public final class ResultConsumer implements BiConsumer<Object, Object> {
    public final int kind;
    public final Object target;

    public ResultConsumer(final Object target, final int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(final Object o, final Object o2) {
        switch (this.kind) {
            case 0: {
                final DiscoveryDialogActivity.ViewState viewState = (DiscoveryDialogActivity.ReadyViewState)this.target;
                final Integer value = (Integer) o;
                final Throwable t = (Throwable) o2;
                // Set to 2 on success and failure alike; neither argument is read.
                viewState.activity.mPlayState = 2;
                break;
            }
            case 1: {
                final ConnectedDeviceEncryptDao connectedDeviceEncryptDao = (ConnectedDeviceEncryptDao)this.target;
                final String s = (String)o;
                final List list = (List)o2;
                ControlPresenter<List<ConnectedDeviceEntity>> cached;
                // The first list for an address creates its cache entry; later lists update that
                // same entry.
                if ((cached = connectedDeviceEncryptDao.deviceCache.get((Object)s)) == null) {
                    cached = new ControlPresenter<List<ConnectedDeviceEntity>>();
                    connectedDeviceEncryptDao.deviceCache.put(s, cached);
                }
                cached.update(list);
                break;
            }
            case 2: {
                final HearingEnhancementEncryptDao hearingEnhancementEncryptDao = (HearingEnhancementEncryptDao)this.target;
                final String s2 = (String)o;
                final List list2 = (List)o2;
                ControlPresenter cached2;
                if ((cached2 = hearingEnhancementEncryptDao.addressLiveDataMap.get((Object)s2)) == null) {
                    cached2 = new ControlPresenter<>();
                    hearingEnhancementEncryptDao.addressLiveDataMap.put(s2, cached2);
                }
                // Unlike kind 1, this branch passes a new ArrayList copy, so later changes to the
                // incoming list do not reach the cached value.
                cached2.update(new ArrayList<>(list2));
                break;
            }
            default: {
                final NoiseSelectArgs detailViewModel = (NoiseSelectArgs)this.target;
                final String s3 = (String)o;
                final Throwable t2 = (Throwable) o2;
                Objects.requireNonNull(detailViewModel);
                // The address is masked before logging.
                Logger2.warn("DetailMainViewModel", "setFirmwareVersionIgnored " + s3 + " mac=" + Logger2.maskAddress(detailViewModel.address), t2);
                break;
            }
        }
    }
}
