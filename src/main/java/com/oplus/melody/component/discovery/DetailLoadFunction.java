/*
 * Provides a Function with two modes, fixed by the constructor that is used. The list constructor
 * (kind 0) ignores its input, logs how much time has passed since startTime for a video seek, and
 * returns FadeHelper.fadeIn(200, ...) for the listed views. The string constructor (kind 1) takes
 * a device resource record and returns a future. That future loads the full detail resource when
 * the record is non-null, the model view is supported, and the model file or the picture file
 * exists. In every other case it returns a future for a default image keyed by the string and
 * position.
 */
package com.oplus.melody.component.discovery;

import com.oplus.melody.model.db.DeviceResourceInfo;
import com.oplus.melody.ui.widget.MelodyDetailModelView;

import app.detail.DetailRepository;
import detail.ResourceResult;
import app.utils.FileUtils;
import app.utils.Logger;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

public final class DetailLoadFunction implements Function {
    public final int kind;
    public final Object owner;
    /**
     * In kind 0 the seek position is only logged; in kind 1 it is passed on to loadDefaultImage.
     */
    public final int position;
    /**
     * Its clock depends on the mode: it is subtracted from System.nanoTime in kind 0 and from
     * System.currentTimeMillis in kind 1, so callers must pass a start value taken from the
     * matching clock.
     */
    public final long startTime;

    public DetailLoadFunction(int position, long startTime, List list) {
        this.kind = 0;
        this.position = position;
        this.startTime = startTime;
        this.owner = list;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                Logger.debug("DiscoveryDialogActivity",
                        "seekVideoWithAnimation fadeIn seek=" + this.position + " delay="
                        + TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - this.startTime));
                return FadeHelper.fadeIn(200, (List) this.owner);
            default: {
                DeviceResourceInfo info = (DeviceResourceInfo) obj;
                CompletableFuture<ResourceResult> future;
                // Either file is enough; a null record short-circuits before any getter is called,
                // so it takes the default-image path.
                if (info != null && MelodyDetailModelView.isSupported()
                        && (FileUtils.exists(info.getModelFilePath()) || FileUtils.exists(info.getPicFilePath()))) {
                    Logger.debug("DetailMainViewModel",
                            "requestAllSource ok, totalTime: " + (System.currentTimeMillis() - this.startTime) + ", entity: "
                            + info);
                    future = DetailRepository.getInstance().loadResource(info);
                } else {
                    Logger.warn("DetailMainViewModel",
                            "requestAllSource, entity is null, download default 2d image, totalTime: "
                            + (System.currentTimeMillis() - this.startTime));
                    future = DetailRepository.getInstance().loadDefaultImage((String) this.owner, this.position);
                }
                return future;
            }
        }
    }

    public DetailLoadFunction(long startTime, String str, int position) {
        this.kind = 1;
        this.startTime = startTime;
        this.owner = str;
        this.position = position;
    }
}
