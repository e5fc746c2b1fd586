/*
 * Shared observer that logs the version code of each FilterConfig the whitelist live data
 * delivers, under the WhitelistRepository tag. It keeps no state and changes nothing.
 */
package melody.whitelist;

import androidx.lifecycle.Observer;

import app.config2.FilterConfig;
import app.common2.StringUtils;
import app.utils.Logger2;

public final class WhiteListChangeObserver implements Observer {
    public static final WhiteListChangeObserver INSTANCE = new WhiteListChangeObserver();

    @Override
    public final void onChanged(Object obj) {
        FilterConfig filterConfig = (FilterConfig) obj;
        int defaultId = DefaultWhiteListRepository.DEFAULT_ID;
        Logger2.debug("WhitelistRepository", StringUtils.newBuilder("onChanged ").append(filterConfig.getVersionCode()).toString());
    }
}
