package obtatix;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.oplus.melody.model.repository.obtatix.ObtaTixDTO;
import com.oplus.melody.model.repository.obtatix.ObtaTixSource;

import app.utils.AppContext;

import java.io.File;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The state of one dress's page: the dress shown, the page state, and applying the dress to the
 * earphones with its transfer progress.
 */
public class ObtaTixViewModel2 extends ViewModel {
    public String address;
    /** The app's context, for the downloads of the page (ClickRouter's tone preview). */
    public Context context = AppContext.context;
    public String productId;
    public int colorId;
    public final MutableLiveData<ObtaTixDTO.ObtaTixData> dataLiveData = new MutableLiveData<>();
    /** 0 idle, 1 applying, 2 previewing. */
    public final MutableLiveData<Integer> stateLiveData = new MutableLiveData<>(0);
    /** The transfer progress, in percent. */
    public final MutableLiveData<Integer> progressView = new MutableLiveData<>(0);
    /** The last apply started by loadDress; null before the first. */
    public CompletableFuture<?> applyFuture;
    /** The tone previews downloaded so far, by theme id (ClickRouter plays one again from here). */
    public final Map<String, File> previewToneFiles = new ConcurrentHashMap<>();

    public void init(String address, String productId, int colorId) {
        this.address = address;
        this.productId = productId;
        this.colorId = colorId;
    }

    public void setState(int state) {
        this.stateLiveData.setValue(state);
    }

    /** Fetches the dress's preview animation, checked against its SHA-256. */
    public CompletableFuture<File> loadPreviewAnim(String themeId, String url, String sha256) {
        return ObtaTixSource.getInstance().downloadDressPreview(this.productId, themeId, url, sha256);
    }

    /** Shows the dress on the earphones for a preview, without waiting for its transfer. */
    public CompletableFuture<?> applyPreview(ObtaTixDTO.ObtaTixData data) {
        return ObtaTixSource.getInstance().saveObtaTix(data, this.productId, this.colorId, null);
    }

    /**
     * Applies the dress to the earphones; the progress moves from start to end as its tone
     * transfers, and the future completes when the transfer ends. The callers' refresh flag
     * changes nothing here.
     */
    public CompletableFuture<Object> loadDress(ObtaTixDTO.ObtaTixData data, boolean refresh, int start, int end) {
        CancellableDressFuture future = new CancellableDressFuture(ObtaTixSource.getInstance().getToneState());
        this.progressView.postValue(start);
        this.applyFuture = future;
        ObtaTixSource.getInstance().saveObtaTix(data, this.productId, this.colorId, null).whenComplete((result, error) -> {
            if (error != null) {
                future.completeExceptionally(error);
            }
        });
        // Observed once the transfer has set its start, so that the end of an earlier one is not taken for it.
        future.observe(new UpgradeStateObserver(this, start, end, future));
        return future;
    }
}
