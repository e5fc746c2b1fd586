package app.task;

import java.util.List;

import sqlite.ItemCallback;

/**
 * Holds the items passed to the helper with each query.
 */
public final class ItemHolder implements ItemCallback {
    public List<Object> items;
}
