/*
 * Plain data holder for one frame: header, payload, type, timestamp.
 */
package app.bluetooth2;

public class Frame {
    public byte[] header;
    public long timestamp;

    public byte[] payload;
    public int type;
}
