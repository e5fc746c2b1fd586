/*
 * Turns each EarphoneDTO update for one address into a new EarphoneVO held in a MediatorLiveData.
 * The first update seeds the discovery and account-binding states from the view model's entry type
 * and bind filter, and later updates carry both states over from the held VO. Each update then
 * works out a connection state, picks battery levels from SPP or headset values and moves the
 * discovery state according to the connection state. It adds OTA details for products that qualify
 * and publishes the VO only when it differs from the held one. The view model's firstCreate flag
 * is shared by every holder.
 */
package com.oplus.melody.component.discovery;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import app.dorvelin.BindAccountManager;
import app.utils.FeatureSupportUtils;
import app.utils.Logger2;
import app.config2.ProductInfo;
import app.firmware.OtaSwitchManager;

import com.oplus.melody.component.coveraction.DiscoveryActionManager;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneHelper;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;

import melody.whitelist.WhiteListRepository;

public final class ViewStateHolderObserver implements Observer {

    public final String address;

    public final DiscoveryDialogViewModel viewModel;

    public final MediatorLiveData holder;

    public ViewStateHolderObserver(DiscoveryDialogViewModel discoveryDialogViewModel, MediatorLiveData holder, String address) {
        this.viewModel = discoveryDialogViewModel;
        this.holder = holder;
        this.address = address;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        DiscoveryDialogViewModel discoveryDialogViewModel = this.viewModel;
        MediatorLiveData mediatorLiveData = this.holder;
        String str = this.address;
        // The update must be non-null, because its getters are called without a check.
        EarphoneDTO earphoneDTO = (EarphoneDTO) obj;
        EarphoneVO earphoneVO = (EarphoneVO) mediatorLiveData.getValue();
        int discoveryState;
        int accountBindingState;
        // No held VO means this is the holder's first update. The starting state is 1 only while
        // the view model is on its first create and options.type is 1, and 2 otherwise.
        if (earphoneVO == null) {
            if (discoveryDialogViewModel.firstCreate && discoveryDialogViewModel.options.type == 1) {
                discoveryState = 1;
            } else {
                discoveryState = 2;
            }
            // Bind support is only checked for bind or rebind entries; every other entry passes
            // false to the filter.
            boolean supportBindAccount = (discoveryDialogViewModel.isBindEntry() || discoveryDialogViewModel.isRebindEntry()) ? BindAccountManager.getInstance().isEarphoneSupportBindAccount(str) : false;
            String accountKeyFilter = BindAccountManager.getInstance().getAccountKeyFilter(str);
            String productId = earphoneDTO.getProductId();
            String name = earphoneDTO.getName();
            boolean bindEntry = discoveryDialogViewModel.isBindEntry() || discoveryDialogViewModel.isRebindEntry();
            boolean shouldBindAccountByFilter = DiscoveryActionManager.shouldBindAccountByFilter(str, supportBindAccount, accountKeyFilter, productId, name, bindEntry);
            StringBuilder message = new StringBuilder("createLiveDataHolder isEarphoneSupportBindAccount = ");
            message.append(supportBindAccount);
            message.append(", getAccountKeyFilter = ");
            message.append(BindAccountManager.getInstance().getAccountKeyFilter(str));
            message.append(", shouldBindAccountByFilter = ");
            message.append(shouldBindAccountByFilter);
            message.append(", isMyDeviceStatementAccepted = ");
            message.append(BindAccountManager.getInstance().isMyDeviceStatementAccepted());
            Logger2.debug("DiscoveryDialogViewModel", message.toString());
            // Binding starts (binding state 1, discovery state 2) only for a bind or rebind entry
            // whose filter passes and whose device statement is accepted. Otherwise binding stays
            // 0 and discovery keeps the value chosen above.
            if ((discoveryDialogViewModel.isBindEntry() || discoveryDialogViewModel.isRebindEntry()) && shouldBindAccountByFilter && BindAccountManager.getInstance().isMyDeviceStatementAccepted()) {
                discoveryState = 2;
                accountBindingState = 1;
            } else {
                accountBindingState = 0;
                if (discoveryDialogViewModel.firstCreate && discoveryDialogViewModel.options.type == 1) {
                    discoveryState = 1;
                }
            }
            // Clearing the shared flag means only the first holder created in this view model can
            // start in discovery state 1.
            discoveryDialogViewModel.firstCreate = false;
        } else {
            // Later updates keep the states stored in the held VO, though the code below may still
            // move discoveryState.
            discoveryState = earphoneVO.getDiscoveryState();
            accountBindingState = earphoneVO.getAccountBindingState();
        }
        boolean isWhiteListed = FeatureSupportUtils.checkConfig(WhiteListRepository.getInstance().getByModelAndName(earphoneDTO.getProductId(), earphoneDTO.getName()));
        // Outside SPP mode the state is 2 when binding is 0, else the helper's value. In SPP mode
        // it is 2 when the update is bonded, a held VO exists and that VO was unbonded or in
        // discovery state 6. Otherwise whitelisted or non-SPP devices use the headset state and
        // the rest use the helper's value. Example: SPP mode, a bonded update and an unbonded held
        // VO give 2.
        int headsetConnectionState = discoveryDialogViewModel.isSppMode() ? (!earphoneDTO.isDeviceBonded() || earphoneVO == null || (earphoneVO.isDeviceBonded() && earphoneVO.getDiscoveryState() != 6)) ? (isWhiteListed || !EarphoneHelper.isSppConnected(earphoneDTO)) ? earphoneDTO.getHeadsetConnectionState() : EarphoneHelper.getConnectionState(earphoneDTO) : 2 : accountBindingState != 0 ? EarphoneHelper.getConnectionState(earphoneDTO) : 2;
        int boxBattery;
        int leftBattery;
        int rightBattery;
        // Unlisted SPP devices use the SPP values and fall back to the headset values when all
        // three are 0. Unlisted non-SPP devices use the headset values. Listed devices use the
        // headset values, falling back to fixBattery on the SPP values when all three are 0 and
        // SPP is connected.
        if (!isWhiteListed) {
            if (EarphoneHelper.isSppConnected(earphoneDTO)) {
                boxBattery = earphoneDTO.getBoxBattery();
                leftBattery = earphoneDTO.getLeftBattery();
                rightBattery = earphoneDTO.getRightBattery();
                if (boxBattery == 0 && leftBattery == 0 && rightBattery == 0) {
                    leftBattery = earphoneDTO.getHeadsetLeftBattery();
                    rightBattery = earphoneDTO.getHeadsetRightBattery();
                    boxBattery = earphoneDTO.getHeadsetBoxBattery();
                }
            } else {
                leftBattery = earphoneDTO.getHeadsetLeftBattery();
                rightBattery = earphoneDTO.getHeadsetRightBattery();
                boxBattery = earphoneDTO.getHeadsetBoxBattery();
            }
        } else {
            leftBattery = earphoneDTO.getHeadsetLeftBattery();
            rightBattery = earphoneDTO.getHeadsetRightBattery();
            boxBattery = earphoneDTO.getHeadsetBoxBattery();
            if (EarphoneHelper.isSppConnected(earphoneDTO) && boxBattery == 0 && leftBattery == 0 && rightBattery == 0) {
                boxBattery = discoveryDialogViewModel.fixBattery(earphoneDTO.getBoxBattery());
                leftBattery = discoveryDialogViewModel.fixBattery(earphoneDTO.getLeftBattery());
                rightBattery = discoveryDialogViewModel.fixBattery(earphoneDTO.getRightBattery());
                StringBuilder batteryMessage = new StringBuilder("rlm use spp battery , fixLeftBattery = ");
                batteryMessage.append(leftBattery);
                batteryMessage.append(" , fixRightBattery = ");
                batteryMessage.append(rightBattery);
                batteryMessage.append(" , fixBoxBattery = ");
                batteryMessage.append(boxBattery);
                batteryMessage.append(" , rawLeftBattery = ");
                batteryMessage.append(earphoneDTO.getLeftBattery());
                batteryMessage.append(" , rawRightBattery = ");
                batteryMessage.append(earphoneDTO.getRightBattery());
                batteryMessage.append(" , rawBoxBattery = ");
                batteryMessage.append(earphoneDTO.getBoxBattery());
                batteryMessage.append(" ,  ");
                batteryMessage.append(Logger2.mask(earphoneDTO.getMacAddress()));
                Logger2.debug("DiscoveryDialogViewModel", batteryMessage.toString());
            }
        }
        // Connection 1 sets state 4 unless a bind or rebind entry is binding. Connection 2 is
        // handled below, and connection 5 sets 7. Any other value keeps the state: in state 3 it
        // starts pairing when pairing is 1, and in state 6 it clears the repository flag when the
        // connection is not 0.
        if (headsetConnectionState != 1) {
            if (headsetConnectionState != 2) {
                if (headsetConnectionState != 5) {
                    if (discoveryState == 3) {
                        if (earphoneDTO.getPairingState() == 1) {
                            discoveryDialogViewModel.handlePairing(earphoneDTO.getMacAddress());
                        }
                    } else if (discoveryState == 6 && headsetConnectionState != 0) {
                        String macAddress = earphoneDTO.getMacAddress();
                        EarphoneRepository.getInstance().updateFlag(macAddress, false);
                    }
                } else {
                    discoveryState = 7;
                }
            } else if (discoveryDialogViewModel.isSppMode()) {
                // In SPP mode, binding 1 or 2 moves to 5 only once the update's connection state
                // is 2. Any other binding state moves to 6 when either earbud battery is non-zero,
                // and zero batteries keep the state.
                if (accountBindingState == 1 || accountBindingState == 2) {
                    if (earphoneDTO.getConnectionState() == 2) {
                        discoveryState = 5;
                    }
                } else if (leftBattery != 0 || rightBattery != 0) {
                    discoveryState = 6;
                }
            } else if ((discoveryDialogViewModel.isBindEntry() || discoveryDialogViewModel.isRebindEntry()) && accountBindingState != 0) {
                if (discoveryState == 4) {
                    discoveryState = 5;
                }
            } else {
                discoveryState = 6;
            }
        } else if (accountBindingState == 0 || (!discoveryDialogViewModel.isBindEntry() && !discoveryDialogViewModel.isRebindEntry())) {
            discoveryState = 4;
        }
        Logger2.debug("DiscoveryDialogViewModel", "createLiveDataHolder discoveryViewState=" + discoveryState + " accountBindingState=" + accountBindingState + " connectionState=" + earphoneDTO.getConnectionState() + " pairingState=" + earphoneDTO.getPairingState() + " mac=" + Logger2.mask(earphoneDTO.getMacAddress()));
        EarphoneVO newEarphoneVO = new EarphoneVO();
        newEarphoneVO.setId(earphoneDTO.getMacAddress());
        newEarphoneVO.setName(earphoneDTO.getName());
        newEarphoneVO.setProductId(earphoneDTO.getProductId());
        newEarphoneVO.setProductColorId(earphoneDTO.getColorId());
        // While the state stays at 6, a box level of 0 or below is replaced by the held VO's
        // level. Example: held box 60 and new box 0 give 60.
        if (earphoneVO != null && earphoneVO.getDiscoveryState() == 6 && discoveryState == 6 && boxBattery <= 0) {
            boxBattery = earphoneVO.getBoxBattery();
        }
        newEarphoneVO.setBoxBattery(boxBattery);
        newEarphoneVO.setLeftBattery(leftBattery);
        newEarphoneVO.setRightBattery(rightBattery);
        newEarphoneVO.setBoxCharging(earphoneDTO.getIsBoxCharging());
        newEarphoneVO.setLeftCharging(earphoneDTO.getIsLeftCharging());
        newEarphoneVO.setRightCharging(earphoneDTO.getIsRightCharging());
        newEarphoneVO.setDeviceBonded(earphoneDTO.isDeviceBonded());
        newEarphoneVO.setPairingState(earphoneDTO.getPairingState());
        newEarphoneVO.setConnectState(earphoneDTO.getConnectionState());
        newEarphoneVO.setDiscoveryState(discoveryState);
        newEarphoneVO.setAccountBindingState(accountBindingState);
        newEarphoneVO.setSupportBindAccount(earphoneDTO.getSupportBindAccount());
        newEarphoneVO.setObveToSwitchStatus(earphoneDTO.getObveToSwitchStatus());
        // The binding result code is copied only while the binding state is 5. In any other state
        // it keeps the new VO's default.
        if (accountBindingState == 5 && earphoneVO != null) {
            newEarphoneVO.setAccountBindingResultCode(earphoneVO.getAccountBindingResultCode());
        }
        ProductInfo byModelAndName = WhiteListRepository.getInstance().getByModelAndName(newEarphoneVO.getProductId(), newEarphoneVO.getName());
        // OTA fields are set only for whitelisted products that support SPP and whose function
        // info supports automatic firmware update with firmware discovery enabled, with true
        // passed to isEnabledOrDefault as the default. The software version also needs the version
        // list to have been received.
        if (byModelAndName != null && byModelAndName.getSupportSpp()) {
            ProductInfo.FunctionInfo function = byModelAndName.getFunction();
            if (function != null && FeatureSupportUtils.isSupported(function.getAutoFirmwareUpdate()) && FeatureSupportUtils.isEnabledOrDefault(function.getFirmwareDiscovery(), true)) {
                newEarphoneVO.setOtaEnabled(true);
                newEarphoneVO.setAutoOtaOn(OtaSwitchManager.getInstance().isAutoOtaEnabled(earphoneDTO.getAutoOTASwitch()));
                if (earphoneDTO.isVersionListReceived()) {
                    newEarphoneVO.setSoftwareVersion(EarphoneHelper.getSoftwareVersion(earphoneDTO.getMacAddress(), earphoneDTO.getDeviceVersionList()));
                }
            }
        }
        Logger2.debug("DiscoveryDialogViewModel", "createLiveDataHolder " + newEarphoneVO);
        // Relies on EarphoneVO.equals: an update that builds an equal VO sets nothing, so
        // observers are not notified twice for the same view.
        if (newEarphoneVO.equals(mediatorLiveData.getValue())) {
            return;
        }
        mediatorLiveData.setValue(newEarphoneVO);
    }
}
