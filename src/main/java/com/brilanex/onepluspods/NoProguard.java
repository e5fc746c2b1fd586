package com.brilanex.onepluspods;

/**
 * Marks a class that is read by Gson and so keeps its field names.
 */
public interface NoProguard {
}
