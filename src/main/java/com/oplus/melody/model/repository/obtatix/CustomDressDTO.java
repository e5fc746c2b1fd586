package com.oplus.melody.model.repository.obtatix;

import app.config2.ObjectCopier;

/**
 * The custom dress of a product and colour that the main process publishes (message 17027); its
 * callers read no member of it yet.
 */
public class CustomDressDTO extends ObjectCopier {
}
