/*
 * Groups one ConnectionStateConfig for each discovery stage: init, ready, pairing, connecting,
 * connected, back connected and error. Each slot is independent and may be null, and the getters
 * do not fall back from one state to another.
 */
package app.model.banner;

import app.config2.ObjectCopier;

public final class DiscoveryStateSet extends ObjectCopier {
    /**
     * A shared instance whose seven states are all null, so every getter on it returns null.
     */
    public static final DiscoveryStateSet EMPTY = new DiscoveryStateSet();

    /**
     * Each state holds both the inherited stage timings and resources and the connection-specific
     * images, delays and title.
     */
    private ConnectionStateConfig mBackConnectedState;
    private ConnectionStateConfig mConnectedState;
    private ConnectionStateConfig mConnectingState;
    private ConnectionStateConfig mErrorState;
    private ConnectionStateConfig mInitState;
    private ConnectionStateConfig mPairingState;
    private ConnectionStateConfig mReadyState;

    public ConnectionStateConfig getBackConnectedState() {
        return this.mBackConnectedState;
    }

    public ConnectionStateConfig getConnectedState() {
        return this.mConnectedState;
    }

    public ConnectionStateConfig getConnectingState() {
        return this.mConnectingState;
    }

    /**
     * Nothing here selects which state applies; the caller picks it by choosing the getter.
     */
    public ConnectionStateConfig getErrorState() {
        return this.mErrorState;
    }

    public ConnectionStateConfig getInitState() {
        return this.mInitState;
    }

    public ConnectionStateConfig getPairingState() {
        return this.mPairingState;
    }

    public ConnectionStateConfig getReadyState() {
        return this.mReadyState;
    }

    /**
     * Setters accept null, which clears that state.
     */
    public void setBackConnectedState(ConnectionStateConfig connectionStateConfig) {
        this.mBackConnectedState = connectionStateConfig;
    }

    public void setConnectedState(ConnectionStateConfig connectionStateConfig) {
        this.mConnectedState = connectionStateConfig;
    }

    public void setConnectingState(ConnectionStateConfig connectionStateConfig) {
        this.mConnectingState = connectionStateConfig;
    }

    public void setErrorState(ConnectionStateConfig connectionStateConfig) {
        this.mErrorState = connectionStateConfig;
    }

    public void setInitState(ConnectionStateConfig connectionStateConfig) {
        this.mInitState = connectionStateConfig;
    }

    public void setPairingState(ConnectionStateConfig connectionStateConfig) {
        this.mPairingState = connectionStateConfig;
    }

    public void setReadyState(ConnectionStateConfig connectionStateConfig) {
        this.mReadyState = connectionStateConfig;
    }
}
