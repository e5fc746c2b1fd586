/*
 * Abstract whitelist source with one repository per process. Concrete subclasses supply the list,
 * the config and its live data. Every lookup helper here ends in matchInList, which hands the list
 * and the model and name strings to FeatureSupportUtils.matchProduct.
 */
package melody.whitelist;

import common.CommonUtils;
import androidx.lifecycle.LiveData;

import java.util.List;

import app.config2.FilterConfig;
import app.config2.ProductInfo;
import app.common.ToastUtils;
import app.lifecycle.LifecycleObserverBase;
import app.process.ProcessUtils;
import app.utils.AppContext;
import app.utils.FeatureSupportUtils;

public abstract class WhiteListRepository extends LifecycleObserverBase {
    /**
     * Volatile, so a thread that sees a non-null value in the unlocked check also sees the fully
     * constructed repository.
     */
    public static volatile WhiteListRepository instance;

    public static WhiteListRepository getInstance() {
        if (instance == null) {
            synchronized (WhiteListRepository.class) {
                if (instance == null) {
                    // Decided once per process. The main process gets the MainWhiteListRepository
                    // singleton, and any other process gets a new DefaultWhiteListRepository
                    // backed by messages.
                    if (ProcessUtils.isMainProcess(AppContext.context)) {
                        instance = MainWhiteListRepository.INSTANCE;
                    } else {
                        instance = new DefaultWhiteListRepository();
                    }
                }
            }
        }
        return instance;
    }

    public abstract List<ProductInfo> getWhiteList();

    public abstract FilterConfig getWhiteListData();

    public abstract LiveData<FilterConfig> getWhiteListLiveData();

    public final ProductInfo getByProductId(int i) {
        // Passes an empty name, whereas getByName passes a null model.
        return getByProductIdAndName(i, "");
    }

    public final ProductInfo getByName(String str) {
        return getByModelAndName(null, str);
    }

    public final ProductInfo matchInList(List<ProductInfo> list, String str, String str2) {
        // A null list is replaced by an empty one before matching.
        return FeatureSupportUtils.matchProduct(CommonUtils.emptyIfNull(list), str, str2);
    }

    public final ProductInfo getByModelAndName(String str, String str2) {
        return matchInList(getWhiteList(), str, str2);
    }

    public final ProductInfo getByProductIdAndName(int i, String str) {
        return getByModelAndName(ToastUtils.formatProductId(i), str);
    }

    public abstract void refresh();
}
