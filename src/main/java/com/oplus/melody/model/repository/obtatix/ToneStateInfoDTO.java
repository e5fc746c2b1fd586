/*
 * A plain holder with public fields and no parcelling; a new instance starts with every code at 0,
 * so its finish status already reads as success.
 */
package com.oplus.melody.model.repository.obtatix;

import app.config2.ObjectCopier;

/**
 * Progress of writing a dress (tone) to the earphone: the earphone, the upgrade state code, the
 * percent done and, once finished, the finish status (0 is success).
 */
public class ToneStateInfoDTO extends ObjectCopier {
    public String mAddress;
    public int mUpgradeState;
    public int mUpgradePercent;
    public int mUpgradeFinishStatus;
}
