/*
 * Delivers a list of items together with a device address and an error code.
 */
package app.upgrade;

import java.util.List;

public interface ItemListCallback<E> {

    void notifyItems(String deviceAddr, int errorCode, List<E> list);}
