package com.oplus.epona;

/** Stand-in for com.oplus.epona's component provider, kept by the component registry under its name. */
public interface b {
}
