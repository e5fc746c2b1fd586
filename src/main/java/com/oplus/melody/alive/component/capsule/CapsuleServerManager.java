/*
 * On init, routes a source LiveData into a MediatorLiveData through a callback that holds a new
 * transformer and the mediator.
 */
package com.oplus.melody.alive.component.capsule;

import android.content.Context;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Transformations;

import c7.a_2;

import d7.b_2;

import app.utils.Logger2;

public class CapsuleServerManager extends a_2 {
    @Override
    public void init(Context context) {
        Logger2.e("CapsuleServerManager", "init: " + getClass().getSimpleName());
        b_2 transformer = new b_2();
        MediatorLiveData liveData = new MediatorLiveData<>();
        liveData.addSource(i9.b_2.e().b(), new d7.a_2(transformer, liveData));
        // Only values that differ from the last one reach the observer, and observeForever ties it
        // to no lifecycle, so it stays registered until it is removed.
        Transformations.distinctUntilChanged(liveData).observeForever(new a7.a_2(this));
    }
}
