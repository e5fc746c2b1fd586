package com.brilanex.onepluspods;

/**
 * Marks a class whose members are reached by reflection (Gson beans, parcelables), so that they
 * keep their names.
 */
public interface KeepForReflection {
}
