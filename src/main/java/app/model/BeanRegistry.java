/*
 * Holds a public map from String keys to Bean objects; the field starts as null.
 */
package app.model;

import java.util.Map;

public class BeanRegistry {
    public Map<String, Bean> beans;
}
