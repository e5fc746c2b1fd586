package com.brilanex.onepluspods;

/**
 * Marks the classes whose fields are filled or read by reflection (JSON parsing of the guide
 * configuration, the hearing test's cached protocol data), so that code shrinking keeps their
 * names.
 */
public interface KeepForReflection {
}
