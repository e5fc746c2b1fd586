/*
 * Whitelist repository used outside the main process, as chosen by
 * WhiteListRepository.getInstance. Its data comes from a MessengerLiveData on message id 4001,
 * parsed by ResponseMapper.parseDeviceItem, and refresh sends message 4002 through
 * MessengerClientHelper. Until a non-empty value arrives, getWhiteList falls back to the bundled
 * default whitelist.
 */
package melody.whitelist;

import common.CommonUtils;
import androidx.lifecycle.LiveData;

import java.util.List;

import app.config2.FilterConfig;
import app.config2.ProductInfo;
import app.executor.MessengerClientHelper;
import app.executor.MessengerLiveData;
import repository.gamesound.ResponseMapper;
import app.utils.AppContext;
import app.utils.FeatureSupportUtils;

public final class DefaultWhiteListRepository extends WhiteListRepository {
    public static final int DEFAULT_ID;
    public final LiveData<FilterConfig> whiteListLiveData;

    static {
        DEFAULT_ID = 0;
    }

    public DefaultWhiteListRepository() {
        MessengerLiveData messengerLiveData = new MessengerLiveData(4001, null, ResponseMapper.parseDeviceItem);
        this.whiteListLiveData = messengerLiveData;
        // Attaches WhiteListChangeObserver through observeOnActive, and that observer logs the
        // version of each delivered config.
        observeOnActive(messengerLiveData, WhiteListChangeObserver.INSTANCE);
    }

    @Override
    public List<ProductInfo> getWhiteList() {
        FilterConfig whiteListData = getWhiteListData();
        // A null config and an empty list both fall through to the default loader, so a received
        // but empty whitelist is replaced by the bundled one, re-read on every such call. A null
        // default gives a new empty list, never null.
        if (whiteListData != null && !CommonUtils.isEmpty(whiteListData.getWhiteList())) {
            return whiteListData.getWhiteList();
        }
        FilterConfig defaults = (FilterConfig) DefaultWhiteListLoader.INSTANCE.get();
        return defaults == null || defaults.getWhiteList() == null ? new java.util.ArrayList<>() : defaults.getWhiteList();
    }

    @Override
    public FilterConfig getWhiteListData() {
        return this.whiteListLiveData.getValue();
    }

    @Override
    public LiveData<FilterConfig> getWhiteListLiveData() {
        return this.whiteListLiveData;
    }

    @Override
    public void refresh() {
        MessengerClientHelper.INSTANCE.send(4002, null);
    }
}
