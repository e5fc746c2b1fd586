/*
 * Serves two background jobs for the dress view model, chosen by the mode given at construction.
 * Mode 0 reads the config of the current custom dress, identified by sourcePath, bgPath and
 * dressId, and returns a DressBackground with the dress name and the absolute path of its
 * background file. Any other mode applies the current dress through the shared dress source and
 * returns its result, or false when no dress id is set.
 */
package app.dress;

import android.text.TextUtils;

import app.model.banner.AnimationStageConfig;
import app.model.banner.BannerModel;
import app.model.banner.DiscoveryStateSet;
import app.utils.Logger2;

import com.oplus.melody.model.repository.obtatix.ObtaTixSource;
import com.oplus.melody.model.zipdata.MelodyResourceDO;

import resource.DressFiles;

import java.io.File;
import java.util.Objects;
import java.util.function.Supplier;

public final class DressItemSupplier implements Supplier {
    public final int mode;
    public final DressViewModel owner;

    public DressItemSupplier(DressViewModel dressViewModel, int mode) {
        this.mode = mode;
        this.owner = dressViewModel;
    }

    @Override
    public final Object get() {
        // Mode 0 loads the background of the current dress, any other mode applies the dress
        switch (this.mode) {
            case 0:
                DressViewModel viewModel = this.owner;
                DressBackground dressBackground = null;
                // A missing or unreadable config makes mode 0 return null rather than an empty
                // background.
                BannerModel bannerState = DressFiles.readConfig(DressFiles.getCustomDressDir(viewModel.sourcePath, viewModel.bgPath, viewModel.dressId));
                if (bannerState != null) {
                    File file = DressFiles.getCustomDressDir(viewModel.sourcePath, viewModel.bgPath, viewModel.dressId);
                    // The resource kind is chosen from the view model's bgType: video picks the
                    // connected state's background video, image picks its background image, and
                    // any other type leaves no resource.
                    String majorType = MimeUtils.getMimeMajorType(viewModel.bgType);
                    MelodyResourceDO melodyResourceDO = null;
                    if (Objects.equals(majorType, "video")) {
                        DiscoveryStateSet discoveryStates = bannerState.getDiscoveryStates();
                        if (discoveryStates != null) {
                            AnimationStageConfig connectedState = discoveryStates.getConnectedState();
                            if (connectedState != null) {
                                melodyResourceDO = connectedState.getBgVideoRes();
                            }
                        }
                    } else if (Objects.equals(majorType, "image")) {
                        DiscoveryStateSet imageDiscoveryStates = bannerState.getDiscoveryStates();
                        if (imageDiscoveryStates != null) {
                            AnimationStageConfig imageConnectedState = imageDiscoveryStates.getConnectedState();
                            if (imageConnectedState != null) {
                                melodyResourceDO = imageConnectedState.getBgImageRes();
                            }
                        }
                    }
                    // bgPath stays null when there is no resource, no path, or no file at that
                    // path inside the dress directory, yet a background carrying the title is
                    // still returned.
                    String bgPath = null;
                    if (melodyResourceDO != null) {
                        String uri = melodyResourceDO.getPath();
                        if (uri != null) {
                            File imageFile = new File(file, uri);
                            if (imageFile.exists()) {
                                bgPath = imageFile.getAbsolutePath();
                            }
                        }
                    }
                    DressBackground background = new DressBackground();
                    background.setMBgPath(bgPath);
                    background.setTitle(bannerState.getName());
                    dressBackground = background;
                }
                return dressBackground;
            default:
                DressViewModel dressViewModel = this.owner;
                Logger2.debug("CustomDressViewModel", "applyDress mDressId:" + dressViewModel.dressId);
                // An empty or null dressId skips the apply call entirely and returns false.
                return TextUtils.isEmpty(dressViewModel.dressId) ? Boolean.FALSE : ObtaTixSource.Companion.getInstance().applyObtaTix(dressViewModel.productId, dressViewModel.dressId, true, true);
        }
    }
}
