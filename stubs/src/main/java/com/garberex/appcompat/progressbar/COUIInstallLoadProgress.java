package com.garberex.appcompat.progressbar;

import android.content.Context;
import android.util.AttributeSet;


/**
 * Stand-in for the vendor UI library's install button with progress (com.garberex.appcompat.progressbar.COUIInstallLoadProgress): a plain COUILoadProgress.
 */
public class COUIInstallLoadProgress extends COUILoadProgress {
    public COUIInstallLoadProgress(Context context) {
        super(context);
    }

    public COUIInstallLoadProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIInstallLoadProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
