/*
 * Plain holder for one Bluetooth device as shown to the app: address, name and alias, a brand
 * code, a connection state, per-side wear states and two support flags. It carries no logic; each
 * field has only a getter and a setter. Int fields that were never set read 0 and string fields
 * read null, so a reader cannot tell an unset value from code 0.
 */
package app.device2;

import app.config2.ObjectCopier;

public class BluetoothDeviceInfo extends ObjectCopier {
    private String alias;
    private int brand;
    private int conn_state;
    private int left_wear_state;
    private String mac;
    private String name;
    private int right_wear_state;
    private int support_find;
    private int support_wear_check;

    public String getAlias() {
        return alias;
    }

    public int getBrand() {
        return brand;
    }

    public int getConn_state() {
        return conn_state;
    }

    public int getLeft_wear_state() {
        return left_wear_state;
    }

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }

    public int getRight_wear_state() {
        return right_wear_state;
    }

    public int getSupport_find() {
        return support_find;
    }

    public int getSupport_wear_check() {
        return support_wear_check;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setBrand(int brand) {
        this.brand = brand;
    }

    public void setConn_state(int conn_state) {
        this.conn_state = conn_state;
    }

    public void setLeft_wear_state(int left_wear_state) {
        this.left_wear_state = left_wear_state;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRight_wear_state(int right_wear_state) {
        this.right_wear_state = right_wear_state;
    }

    public void setSupport_find(int support_find) {
        this.support_find = support_find;
    }

    public void setSupport_wear_check(int support_wear_check) {
        this.support_wear_check = support_wear_check;
    }
}
