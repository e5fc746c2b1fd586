/*
 * Checked exception thrown when a packet cannot be parsed, such as input under five bytes.
 */
package app.packet;

public class PacketException extends Exception {
    public PacketException(int code) {
    }

    @Override
    public String toString() {
        return "";
    }
}
