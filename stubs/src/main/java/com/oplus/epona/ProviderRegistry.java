package com.oplus.epona;

/** Stand-in for com.oplus.epona's component registry, which keeps the providers of the components. */
public interface ProviderRegistry {
}
