/*
 * Holds a list of objects, passed as the query arguments in kind 0 of both runnables.
 */
package app.task;

import java.util.List;


public final class ItemHolder {
    public List<Object> items;
}
