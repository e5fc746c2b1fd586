package app.earphonedata;

/**
 * Told of each new {@link EarphoneDataInfo} (MelodyObserverRouter's default case, reached only
 * by a kind above 28, which no caller passes).
 */
public interface EarphoneDataListener {

    /** Called with each new value. */
    void onEarphoneDataChanged(EarphoneDataInfo info);
}
