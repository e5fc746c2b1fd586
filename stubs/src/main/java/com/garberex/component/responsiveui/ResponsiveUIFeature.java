package com.garberex.component.responsiveui;

import androidx.lifecycle.MutableLiveData;

import com.garberex.component.responsiveui.status.WindowFeature;

/**
 * Stand-in for the vendor UI library's responsive-layout feature
 * (com.garberex.component.responsiveui.ResponsiveUIFeature): holds the window's current layout feature
 * for observers.
 */
public class ResponsiveUIFeature {
    public final MutableLiveData<WindowFeature> windowFeatureLiveData = new MutableLiveData<>();
}
