/*
 * Adds only a stored Context to the platform span; onClick stays abstract, so each subclass
 * supplies the action.
 */
package com.brilanex.onepluspods;

import android.content.Context;

/**
 * A link span of this app, made with the context of the text that shows it; subclasses give the
 * click.
 */
public abstract class ClickableSpan extends android.text.style.ClickableSpan {

    protected final Context mContext;

    public ClickableSpan(Context context) {
        mContext = context;
    }
}
