/*
 * Builds a new custom dress on disk from a source media file and reports whether the view model
 * now holds a dress id. get() picks a video or image task from the MIME major type, reserves a
 * fresh timestamped directory, loads the task config and stamps it with the name and MIME type. It
 * then copies the default dress's connected-state buds and box images into the new directory, runs
 * the task's prepare step and writes config.json. Any failed step deletes the new directory; only
 * full success stores the timestamp as the view model's dressId and notifies the dress source of
 * the change.
 */
package app.dress;

import android.text.TextUtils;

import app.model.banner.BannerModel;
import app.model.banner.ConnectionStateConfig;
import app.model.banner.DiscoveryStateSet;
import app.utils.AppContext;
import app.utils.FileUtils;
import app.utils.JsonUtils;
import app.utils.Logger2;

import com.oplus.melody.model.repository.obtatix.ObtaTixSource;

import resource.DressFiles;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Objects;
import java.util.function.Supplier;

/**
 * The result of get() is a Boolean, returned as Object through the raw Supplier type.
 */
public final class DressCreateSupplier implements Supplier {
    public final File file;
    public final String name;
    public final DressViewModel owner;
    public final String type;

    public DressCreateSupplier(String type, DressViewModel dressViewModel, File file, String name) {
        this.type = type;
        this.owner = dressViewModel;
        this.file = file;
        this.name = name;
    }

    @Override
    public final Object get() {
        String type = this.type;
        DressViewModel viewModel = this.owner;
        File sourceFile = this.file;
        String name = this.name;
        String majorType = MimeUtils.getMimeMajorType(type);
        // Stays null for MIME types that are neither video nor image, in which case nothing is
        // created on disk.
        DressResourceTask abstractDressTask;
        if (Objects.equals(majorType, "video")) {
            abstractDressTask = new VideoDressTask(viewModel.sourcePath, viewModel.bgPath, sourceFile, type, name);
        } else if (Objects.equals(majorType, "image")) {
            abstractDressTask = new ImageDressTask(viewModel.sourcePath, viewModel.bgPath, sourceFile, type, name);
        } else {
            abstractDressTask = null;
        }
        if (abstractDressTask != null) {
            File rootDir = new File(AppContext.context.getFilesDir(), "custom-dress");
            // Pick a timestamped directory that does not exist yet
            do {
                abstractDressTask.timestamp = System.currentTimeMillis();
                String dirName = "popup-" + abstractDressTask.productId + '-' + abstractDressTask.colorId + '-' + abstractDressTask.timestamp;
                abstractDressTask.dressDir = new File(rootDir, dirName);
                Logger2.debug("DressCreateTmp", "create exist:" + abstractDressTask.getDressDir().getAbsolutePath());
            } while (abstractDressTask.getDressDir().exists() && abstractDressTask.getDressDir().isDirectory());
            // The name and background type are written onto the freshly parsed config before it is
            // used to resolve destination paths and later serialised.
            abstractDressTask.config = abstractDressTask.parseConfig();
            abstractDressTask.getConfig().setName(abstractDressTask.iconName);
            abstractDressTask.getConfig().setBgType(abstractDressTask.mimeType);
            // Image sources come from the product's default dress; each null level of its config
            // leaves the matching source file null and the creation fails below.
            File defaultDir = DressFiles.getDefaultDressDir(abstractDressTask.productId, abstractDressTask.colorId);
            BannerModel defaultConfig = DressFiles.readConfig(defaultDir);
            File srcBudsImageFile = null;
            File srcBoxImageFile = null;
            if (defaultConfig != null) {
                DiscoveryStateSet defaultStates = defaultConfig.getDiscoveryStates();
                if (defaultStates != null) {
                    ConnectionStateConfig defaultConnectedState = defaultStates.getConnectedState();
                    if (defaultConnectedState != null) {
                        String budsPath = defaultConnectedState.getBudsImageRes().getPath();
                        if (budsPath != null) {
                            srcBudsImageFile = DressFiles.resolveFile(defaultDir, budsPath);
                        }
                        String boxPath = defaultConnectedState.getBoxImageRes().getPath();
                        if (boxPath != null) {
                            srcBoxImageFile = DressFiles.resolveFile(defaultDir, boxPath);
                        }
                    }
                }
            }
            boolean created = false;
            boolean copied;
            // The copied flag is true only when both source files, both destination files and both
            // copies succeed; each failing case logs which piece was missing.
            if (srcBudsImageFile == null) {
                Logger2.error("DressCreateTmp", "srcBudsImageFile null");
                copied = false;
            } else if (srcBoxImageFile == null) {
                Logger2.error("DressCreateTmp", "srcBoxImageFile null");
                copied = false;
            } else {
                File dstBudsImageFile = null;
                File dstBoxImageFile = null;
                DiscoveryStateSet discoveryStates = abstractDressTask.getConfig().getDiscoveryStates();
                ConnectionStateConfig connectedState;
                // Destination paths are resolved against the new dress directory using the
                // relative paths named in the new config's connected state.
                if (discoveryStates != null && (connectedState = discoveryStates.getConnectedState()) != null) {
                    String budsPath = connectedState.getBudsImageRes().getPath();
                    dstBudsImageFile = budsPath != null ? DressFiles.resolveFile(abstractDressTask.getDressDir(), budsPath) : null;
                    String boxPath = connectedState.getBoxImageRes().getPath();
                    if (boxPath != null) {
                        dstBoxImageFile = DressFiles.resolveFile(abstractDressTask.getDressDir(), boxPath);
                    }
                }
                if (dstBudsImageFile == null) {
                    Logger2.error("DressCreateTmp", "dstBudsImageFile null");
                    copied = false;
                } else if (dstBoxImageFile == null) {
                    Logger2.error("DressCreateTmp", "dstBoxImageFile null");
                    copied = false;
                } else if (!FileUtils.copyFile(srcBudsImageFile, dstBudsImageFile)) {
                    Logger2.error("DressCreateTmp", "createForeground copy srcBudsImageFile to dstBudsImageFile error");
                    copied = false;
                } else if (FileUtils.copyFile(srcBoxImageFile, dstBoxImageFile)) {
                    copied = true;
                } else {
                    Logger2.error("DressCreateTmp", "createForeground copy srcBoxImageFile to dstBoxImageFile error");
                    copied = false;
                }
            }
            // Deleting the directory on failure keeps half-built dresses out of the custom-dress
            // folder.
            if (!copied) {
                Logger2.error("DressCreateTmp", "create copyDefaultRes error return");
                FileUtils.delete(abstractDressTask.getDressDir());
            } else if (!abstractDressTask.prepare()) {
                Logger2.error("DressCreateTmp", "create copyDefaultRes error return");
                FileUtils.delete(abstractDressTask.getDressDir());
            } else {
                File configFile = new File(abstractDressTask.getDressDir(), "config.json");
                String json = JsonUtils.toJson(abstractDressTask.getConfig());
                boolean written;
                // config.json is written only if its parent directory exists or can be created;
                // otherwise the write counts as failed.
                if (FileUtils.ensureDirectory(configFile.getParentFile())) {
                    try {
                        try (FileOutputStream stream = new FileOutputStream(configFile)) {
                            // getBytes() uses the platform default charset for the JSON text.
                            stream.write(json.getBytes());
                            stream.flush();
                            stream.close();
                        }
                        written = true;
                    } catch (Exception e) {
                        Logger2.error("FileUtils", "writeFile String:" + configFile, e);
                        written = false;
                    }
                } else {
                    written = false;
                }
                if (!written) {
                    Logger2.error("DressCreateTmp", "create writeFile config.json error return");
                    FileUtils.delete(abstractDressTask.getDressDir());
                } else {
                    Logger2.debug("DressCreateTmp", "create success path:" + abstractDressTask.getDressDir().getAbsolutePath());
                    created = true;
                }
            }
            // The dress id is the timestamp that also names the directory, so later lookups by
            // dressId find this folder.
            if (created) {
                viewModel.dressId = String.valueOf(abstractDressTask.timestamp);
                ObtaTixSource.Companion.getInstance().notifyDressChanged(viewModel.sourcePath, viewModel.bgPath);
            }
        }
        // The result reflects dressId, not this call alone: if an earlier dress id is already set,
        // a failed or skipped creation still yields true.
        return !TextUtils.isEmpty(viewModel.dressId);
    }
}
