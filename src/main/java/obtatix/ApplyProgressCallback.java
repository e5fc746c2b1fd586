/*
 * Bound to one page and one dress when it is created. It ignores onStart, and on a connect result
 * it logs the status and passes the dress to the page's applyObtaTix only on success.
 */
package obtatix;

import com.oplus.melody.model.repository.obtatix.ObtaTixDTO;

import app.renmezo.connect.RenmeZoConnectSppManager;
import app.utils.Logger2;

/**
 * Applies a dress once the SPP link that its page asked for is up (result 0); any other result
 * leaves the dress unapplied.
 */
public final class ApplyProgressCallback implements RenmeZoConnectSppManager.DirectConnectCallback {
    public final ObtaTixDetailFragment fragment;
    public final ObtaTixDTO.ObtaTixData data;

    public ApplyProgressCallback(ObtaTixDetailFragment fragment, ObtaTixDTO.ObtaTixData data) {
        this.fragment = fragment;
        this.data = data;
    }

    @Override
    public void onStart(String address) {
    }

    @Override
    public void onConnectResult(String address, int reason) {
        Logger2.info("ObtaTixDetailFragment", "m_spp_le.onConnectResult.applyObtaTix, status: " + reason + ", addr: " + address, null);
        // Any non-zero reason ends after the log line, and the page is not called.
        if (reason == 0) {
            fragment.applyObtaTix(data);
        }
    }
}
