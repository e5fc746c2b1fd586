/*
 * Bottom navigation view with an extra setter that accepts the vendor listener type and wraps it
 * as the material library's item-selected listener.
 */
package com.oplus.melody.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * The bottom tool bar of the list screens (the delete action), declared in their layouts; its
 * listener is the vendor navigation listener ({@link f5.COUINavigationView.b}).
 */
public class MelodyCompatNavigationView extends BottomNavigationView {
    public MelodyCompatNavigationView(Context context) {
        super(context);
    }

    public MelodyCompatNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null listener is passed on as null, because binding a method reference to a null receiver
     * throws at once.
     */
    public void setOnNavigationItemSelectedListener(f5.COUINavigationView.b listener) {
        setOnNavigationItemSelectedListener(listener == null ? null : (OnNavigationItemSelectedListener) listener::a);
    }
}
