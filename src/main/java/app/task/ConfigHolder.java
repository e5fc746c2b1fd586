/*
 * Holds a key, a list of values and a Room query callback.
 */
package app.task;

import java.util.List;

import androidx.room.RoomDatabase;

public final class ConfigHolder {
    public String key;
    public List<Object> values;
    public RoomDatabase.QueryCallback helper;
}
