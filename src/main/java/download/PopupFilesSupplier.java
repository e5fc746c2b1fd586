/*
 * Supplies files for popup resources, with the work chosen by the constructor flag. Flag 0 checks
 * a downloaded folder against the SHA-256 stored under its key in the "melody-model-download"
 * preferences. It deletes the folder when that hash is missing or different and returns the folder
 * path either way. Any other flag reads config.json from a DressViewModel's popup folder and
 * returns the box and buds image files listed for the connected state.
 */
package download;

import android.text.TextUtils;

import app.dress.DressViewModel;
import app.model.banner.BannerModel;
import app.model.banner.ConnectionStateConfig;
import app.model.banner.DiscoveryStateSet;
import app.utils.FileUtils;
import app.utils.JsonUtils;
import app.utils2.BleSupportChecker;

import java.io.File;
import java.util.function.Supplier;

public final class PopupFilesSupplier implements Supplier {
    public final int mFlag;
    public final Object mArg;

    public PopupFilesSupplier(Object arg, int flag) {
        this.mFlag = flag;
        this.mArg = arg;
    }

    @Override
    public final Object get() {
        switch (this.mFlag) {
            case 0:
                String key = (String) this.mArg;
                File resourceDir = DownloadRepository.getModelDir(key);
                String storedSha = BleSupportChecker.getPreferences("melody-model-download").getString(key, null);
                // Without a stored hash the cached resource is not trusted either
                if (storedSha == null || !TextUtils.equals(storedSha, FileUtils.getDigest(resourceDir, "SHA-256"))) {
                    FileUtils.delete(resourceDir);
                }
                // The path is returned even after deletion, so callers must check whether the
                // folder still exists.
                return resourceDir;
            default:
                DressViewModel viewModel = (DressViewModel) this.mArg;

                // sourcePath and bgPath become the product and color parts of the folder name, for
                // example "popup_P1_2".
                String productId = viewModel.sourcePath;
                String colorId = viewModel.bgPath;

                File file = DownloadRepository.getModelDir("popup_" + productId + "_" + colorId);
                // If that folder is missing or is a plain file, the "_normal" folder such as
                // "popup_P1_2_normal" is used instead, without checking that it exists.
                if (!file.exists() || file.isFile()) {
                    StringBuilder builder = new StringBuilder();
                    builder.append("popup_");
                    builder.append(productId);
                    builder.append('_');
                    builder.append(colorId);
                    builder.append("_normal");
                    file = DownloadRepository.getModelDir(builder.toString());
                }
                BannerModel bannerModel = (BannerModel) JsonUtils.fromJson(FileUtils.readBytes(new File(file, "config.json")), BannerModel.class);
                // Index 0 holds the box image and index 1 the buds image. A slot stays null when
                // the config, the connected state or that path is absent.
                File[] fileArr = new File[2];
                if (bannerModel != null) {
                    DiscoveryStateSet discoveryStates = bannerModel.getDiscoveryStates();
                    ConnectionStateConfig connectedStateConfig = discoveryStates != null ? discoveryStates.getConnectedState() : null;
                    if (connectedStateConfig != null) {
                        String boxPath = connectedStateConfig.getBoxImageRes().getPath();
                        if (boxPath != null) {
                            fileArr[0] = new File(file, boxPath);
                        }
                        String budsPath = connectedStateConfig.getBudsImageRes().getPath();
                        if (budsPath != null) {
                            fileArr[1] = new File(file, budsPath);
                        }
                    }
                }
                return fileArr;
        }
    }
}
