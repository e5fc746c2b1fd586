/*
 * MessageWrapper with no protocol behavior: framing, splicing and parsing return null, both limits
 * are zero, and reset and setCommandId do nothing. Only clone does work, returning a shallow copy
 * from Object.clone, or logging and returning null if cloning fails.
 */
package app.protocol.wrapper;

import app.packet.PacketFlags;
import app.message.MessageWrapper;

import java.util.List;

import app.utils.Logger2;

public class CommonPacketWrapper implements MessageWrapper, Cloneable {
    @Override
    public List<byte[]> buildFrames(byte[] data) {
		return null;
	}

	@Override
	public int getSendLimit() {
		return 0;
	}

	@Override
	public Object clone() {
		try {
			return (CommonPacketWrapper) super.clone();
		} catch (CloneNotSupportedException e) {
			Logger2.error("CommonWrapper", "clone throws CloneNotSupportedException:" + e);
			return null;
		}
	}

	@Override
	public void reset() {
	}

	@Override
	public int getReceiveLimit() {
		return 0;
	}

	@Override
	public PacketFlags parseResponsePacket(byte[] data) {
		return null;
	}

	@Override
	public void setCommandId(int commandId) {
	}

	@Override
	public List<byte[]> spliceMtuPackage(byte[] data) {
		return null;
	}
     
     }
