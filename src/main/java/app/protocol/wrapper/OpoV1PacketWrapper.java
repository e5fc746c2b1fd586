/*
 * Splits outgoing bytes into frames made of an SOF byte, a varint length, a control byte, a
 * reserved byte, an optional FSN byte and a payload slice, and rebuilds whole frames from incoming
 * chunks. buildFrames picks the maximum frame size from mCommandId and the data's first bytes,
 * then stores it in both mSendLimit and mDeviceMaxFrameSize. spliceMtuPackage buffers a partial
 * frame in mMtuPacketContent while mTotalDataLen and mLeftDataLen track its progress, and it
 * queues finished frames in mFrames, which getFrames drains. parseResponsePacket strips the header
 * from one frame and reports through PacketFlags whether it is a slice and whether the sequence is
 * complete.
 */
package app.protocol.wrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.packet.PacketFlags;
import util.ToastUtils;
import app.utils.Logger2;
import app.message.MessageWrapper;
import app.common2.LogHelper;

public class OpoV1PacketWrapper implements MessageWrapper, Cloneable {
	private static final String TAG = "OPOv1Wrapper";
	/**
	 * Stays -1 until setCommandId is called; command 102 gets its own frame sizes in buildFrames.
	 */
	public int mCommandId = -1;
	public int mDeviceMaxFrameSize = 2000;
	public List<byte[]> mFrames = new ArrayList<>();
	/**
	 * buildFrames updates this only for data of at least 10 bytes whose first two bytes read 768,
	 * so any other call reuses the value an earlier call left.
	 */
	public boolean mHasV3Header;
	public int mLeftDataLen = 0;
	public byte[] mMtuPacketContent;
	public int mReceiveLimit = 20;
	public int mSendLimit = 20;
	/**
	 * Full byte length of the frame being reassembled; 0 means spliceMtuPackage expects the next
	 * chunk to start a new frame.
	 */
	public int mTotalDataLen = 0;

	// Decodes the 7-bit varint that starts at the given index.
	// Returns -1 if the varint runs past the end of the data or does not fit in an int.
	public final int getLinkDataLen(byte[] data, int start) {
		int offset = 0;
		int shift = 0;
		int result = 0;
		while (true) {
			int index = start + offset;
			// The index checks also catch a start outside the array, and the shift bound stops
			// after five bytes, since a sixth would shift by 35 bits.
			if (index < 0 || index >= data.length || shift * 7 >= Integer.SIZE) {
				return -1;
			}
			// Groups are read low first: a byte with the top bit clear ends the number, so 0x91
			// then 0x05 gives 17 + 5 * 128 = 657.
			if ((data[index] & 0x80) == 0) {
				result |= (data[index] & 0x7f) << shift * 7;
				return result < 0 ? -1 : result;
			}
			result |= (data[index] & 0x7f) << shift * 7;
			offset++;
			shift++;
		}
	}

	public final boolean isValidHeader(byte[] data) {
		// Takes byte 1 as the high byte and byte 0 as the low byte and compares the result with
		// 770; arrays of two bytes or fewer never pass.
		return data.length > 2 && ((data[1] << 8) | data[0]) == 770;
	}

	@Override
	public List<byte[]> buildFrames(byte[] data) {
		ArrayList<byte[]> frameList;
		// Empty input yields null rather than an empty list.
		if (data.length == 0) {
			frameList = null;
		} else {
			frameList = new ArrayList<>();
			int leftLength = data.length;
			// The loop writes control 0 for a lone frame, 1 for the first of several, 2 for middle
			// frames and 3 for the last; control is reset to 3 after each frame, so a final frame
			// keeps it.
			int control = 3;
			int fsn = 0;
			if (data.length >= 10 && ((data[1] << 8) | data[0]) == 768) {
				this.mHasV3Header = data[9] == 3;
			}
			// Both limits always get the same value: 12388 only for a 770 header with mHasV3Header
			// outside command 102, 500 for command 102 without the 770 header, and 660 otherwise.
			if (this.mCommandId == 102) {
				if (isValidHeader(data)) {
					this.mSendLimit = 660;
					this.mDeviceMaxFrameSize = 660;
				} else {
					this.mSendLimit = 500;
					this.mDeviceMaxFrameSize = 500;
				}
			} else if (data.length > 2) {
				if (((data[1] << 8) | data[0]) == 770 && this.mHasV3Header) {
					this.mSendLimit = 12388;
					this.mDeviceMaxFrameSize = 12388;
				} else if (isValidHeader(data)) {
					this.mSendLimit = 660;
					this.mDeviceMaxFrameSize = 660;
				} else {
					this.mSendLimit = 660;
					this.mDeviceMaxFrameSize = 660;
				}
			} else {
				this.mSendLimit = 660;
				this.mDeviceMaxFrameSize = 660;
			}
			int previousControl = 0;
			int offset = 0;
			int payloadSize = 0;
			// Each frame: SOF, varint length, control byte, reserved byte, optional FSN, payload.
			while (leftLength > 0) {
				int maxFrameSize = this.mDeviceMaxFrameSize;
				int lengthSize;
				// One length byte suffices while frameLength stays at most 127: a lone frame adds
				// 2 bytes to its payload (125 + 2), and a later frame adds 3 for control, reserved
				// and FSN (124 + 3); a device maximum of 129 or less caps it the same way.
				if (maxFrameSize <= 129 || (fsn == 0 ? leftLength <= 125 : leftLength <= 124)) {
					lengthSize = 1;
				} else {
					lengthSize = 2;
				}
				// Room left after SOF, the length field and the control and reserved bytes; for
				// example, 660 with a two-byte length gives 660 - 2 - 1 - 2 = 655.
				int payloadSizeAndFsnSize = maxFrameSize - lengthSize - 1 - 2 - 0;
				LogHelper.appendAndLog(new StringBuilder("getFrameList, lengthSize = ").append(lengthSize)
						.append(", payloadSizeAndFSNSize = ").append(payloadSizeAndFsnSize)
						.append(", mDeviceMaxFrameSize = "), this.mDeviceMaxFrameSize, TAG);
				int hasFsn;
				if (fsn != 0) {
					if (fsn > 0) {
						// Later frames always carry an FSN, so one byte leaves the payload; if the
						// rest still doesn't fit, this is a middle frame (control 2), otherwise it
						// takes every remaining byte and keeps control 3.
						if (leftLength > --payloadSizeAndFsnSize) {
							hasFsn = 1;
							control = 2;
							payloadSize = payloadSizeAndFsnSize;
						} else {
							payloadSize = leftLength;
							hasFsn = 1;
						}
					} else {
						control = previousControl;
						hasFsn = 1;
					}
				} else {
					// The first frame leaves out the FSN only when everything fits; otherwise it
					// gives one byte to the FSN and gets control 1, so 1000 bytes at 660 give 654
					// payload bytes.
					if (leftLength <= payloadSizeAndFsnSize) {
						payloadSizeAndFsnSize = leftLength;
						hasFsn = 0;
					} else {
						payloadSizeAndFsnSize--;
						hasFsn = 1;
					}
					control = hasFsn;
					payloadSize = payloadSizeAndFsnSize;
				}
				Logger2.info(TAG, "hasFSN = " + (hasFsn != 0) + "  , curFramePayloadSize = " + payloadSize);
				int frameLength;
				if (hasFsn != 0) {
					// frameLength counts the bytes after the length field (control, reserved,
					// optional FSN and payload), so 654 payload bytes with an FSN give 657.
					frameLength = payloadSize + 3;
				} else {
					frameLength = payloadSize + 2;
				}
				// Adding SOF and the length field makes the 657 example 660 bytes, exactly the
				// device maximum.
				byte[] frame = new byte[frameLength + 1 + lengthSize + 0];
				frame[0] = -86;
				byte[] lengthBytes;
				if (frameLength == 0) {
					lengthBytes = new byte[]{0};
				} else {
					int count = 0;
					// Counts 7-bit groups: 657 needs two, written as 0x91 then 0x05, the same
					// low-first order that getLinkDataLen reads.
					for (int value = frameLength; value != 0; value >>>= 7) {
						count++;
					}
					lengthBytes = new byte[count];
					for (int index = 0; index < count; index++) {
						if (index == count - 1) {
							lengthBytes[index] = (byte) (frameLength & 0x7f);
						} else {
							lengthBytes[index] = (byte) (frameLength & 0x7f | 0x80);
						}
						frameLength >>>= 7;
					}
				}
				for (int index = 0; index < lengthBytes.length; index++) {
					frame[index + 1] = lengthBytes[index];
				}
				// With SOF at 0 and the length at 1..lengthSize, the control byte goes at
				// lengthSize + 1, with the reserved byte after it.
				lengthSize++;
				frame[lengthSize] = (byte) (control | 0);
				frame[lengthSize + 1] = 0;
				int position = lengthSize + 2;
				if (hasFsn != 0) {
					// The cast keeps only the low 8 bits, so frame numbers past 255 wrap.
					frame[position] = (byte) fsn;
					position++;
				}
				int end = offset + payloadSize;
				byte[] payload = Arrays.copyOfRange(data, offset, end);
				int payloadLength = payload.length;
				for (int index = 0; index < payloadLength; index++) {
					frame[position + index] = payload[index];
				}
				frameList.add(frame);
				// Once fsn is nonzero, every following frame takes the FSN path; in the 1000-byte
				// example, the second frame carries the remaining 346 bytes with control 3.
				fsn++;
				leftLength -= payloadSize;
				offset = end;
				previousControl = control;
				control = 3;
			}
		}
		return frameList;
	}

	@Override
	public int getSendLimit() {
		return this.mSendLimit;
	}

	@Override
	public Object clone() {
		OpoV1PacketWrapper opoV1PacketWrapper = null;
		try {
			opoV1PacketWrapper = (OpoV1PacketWrapper) super.clone();
			// Object.clone copies fields shallowly, so a fresh list keeps the copy from sharing
			// the original's frame queue, while mMtuPacketContent still points to the same array;
			// null is returned if cloning fails.
			opoV1PacketWrapper.mFrames = new ArrayList<>();
		} catch (CloneNotSupportedException e) {
			Logger2.error(TAG, "clone throws CloneNotSupportedException:" + e);
		}
		return opoV1PacketWrapper;
	}

	@Override
	public void reset() {
		// Only the two counters are cleared; mMtuPacketContent and queued frames are left as they
		// are.
		this.mTotalDataLen = 0;
		this.mLeftDataLen = 0;
	}

	@Override
	public int getReceiveLimit() {
		return this.mReceiveLimit;
	}

	@Override
	public PacketFlags parseResponsePacket(byte[] data) {
		Logger2.debug(TAG, "Enter parseResponsePacket().dataContent.length =" + data.length);
		PacketFlags packetFlags = new PacketFlags();
		// Four bytes cover SOF, one length byte, control and reserved, so the control index below,
		// at most 3, is in range.
		if (data.length < 4) {
			Logger2.warn(TAG, "parseResponsePacket, length is invalid with data = " + ToastUtils.toHexString(data));
			return null;
		}
		int linkDataLen = getLinkDataLen(data, 1);
		if (linkDataLen < 0) {
			Logger2.warn(TAG, "parseResponsePacket, link data length is invalid with data = " + ToastUtils.toHexString(data));
			return null;
		}
		// The control byte follows SOF and a length field taken as one byte, or as two when the
		// decoded length exceeds 127.
		int index = (linkDataLen > 127 ? 2 : 1) + 1;
		// Only the low two bits carry the control value written by buildFrames.
		int control = data[index] & 3;
		if (-86 != data[0]) {
			Logger2.warn(TAG, "strDataContentHex length is invalid with data = " + ToastUtils.toHexString(data));
			return null;
		} else if (control == 0) {
			Logger2.debug(TAG, "controlFSNInfo is Single package.");
			if (index + 2 > data.length) {
				Logger2.warn(TAG, "parseResponsePacket, length is invalid with data = " + ToastUtils.toHexString(data));
				return null;
			}
			packetFlags.slice = false;
			// Skips the control and reserved bytes; a frame of exactly index + 2 bytes gives an
			// empty payload.
			packetFlags.data = Arrays.copyOfRange(data, index + 2, data.length);
			packetFlags.success = true;
			packetFlags.receivedAll = true;
			return packetFlags;
		} else {
			Logger2.debug(TAG, "controlFSNInfo is multi package.");
			if (index + 2 + 1 > data.length) {
				Logger2.warn(TAG, "parseResponsePacket, length is invalid with data = " + ToastUtils.toHexString(data));
				return null;
			}
			packetFlags.slice = true;
			// Slices also skip the FSN byte, which is not passed on in PacketFlags.
			packetFlags.data = Arrays.copyOfRange(data, index + 2 + 1, data.length);
			// success is set only for control 0 or 3; control 1 or 2 marks the data as partial.
			if (3 == control) {
				Logger2.debug(TAG, "Receive all frame.");
				packetFlags.receivedAll = true;
				packetFlags.success = true;
			} else {
				packetFlags.receivedAll = false;
			}
			return packetFlags;
		}
	}

	@Override
	public void setCommandId(int commandId) {
		this.mCommandId = commandId;
	}

	@Override
	public List<byte[]> spliceMtuPackage(byte[] data) {
		// Null or empty input adds nothing but still drains frames already queued.
		if (data == null || data.length == 0) {
			return getFrames();
		}
		int length = data.length;
		Logger2.debug(TAG, "Enter spliceMTUPackage(). data=" + ToastUtils.toHexString(data));
		byte[] content = this.mMtuPacketContent;
		Logger2.debug(TAG, "mLeftDataLen = " + this.mLeftDataLen + "mTotalDataLen = " + this.mTotalDataLen + ", mDataContentBytes.length = " + (content != null ? String.valueOf(content.length) : "null") + ", dataLen = " + length);
		// A chunk opens a new frame only when it starts with SOF and no frame is in progress.
		if (((byte) -86) == data[0] && this.mTotalDataLen == 0) {
			Logger2.debug(TAG, "Enter dataContent[0] == SOF");
			// First chunks under 9 bytes are dropped without changing any state.
			if (length < 9) {
				Logger2.warn(TAG, "spliceMTUPackage strDataContentHex length is invalid with data = " + ToastUtils.toHexString(data));
				return getFrames();
			}
			int linkDataLen = getLinkDataLen(data, 1);
			Logger2.debug(TAG, "spliceMTUPackage,linkDataLen= " + linkDataLen);
			// The upper bound keeps frameLength, which adds at most 3, from overflowing int.
			if (linkDataLen < 0 || linkDataLen > Integer.MAX_VALUE - 5) {
				Logger2.warn(TAG, "spliceMTUPackage link data length is invalid with data = " + ToastUtils.toHexString(data));
				return getFrames();
			}
			// Whole frame size is SOF plus the length field plus the bytes it counts, so a length
			// of 100 gives 1 + 1 + 100 = 102.
			int frameLength = (linkDataLen > 127 ? 2 : 1) + 1 + linkDataLen;
			if (frameLength == data.length) {
				Logger2.debug(TAG, "spliceMTUPackage,frameLength == dataContent");
				this.mFrames.add(data);
				return getFrames();
			} else if (frameLength < data.length) {
				Logger2.debug(TAG, "spliceMTUPackage,frameLength < dataContent " + frameLength + " < " + data.length);
				// Several frames can share one chunk: the first is queued, and the non-empty rest
				// is parsed again when it begins with SOF, otherwise dropped.
				this.mFrames.add(Arrays.copyOf(data, frameLength));
				byte[] remaining = Arrays.copyOfRange(data, frameLength, data.length);
				this.mTotalDataLen = 0;
				this.mLeftDataLen = 0;
				if (((byte) -86) == remaining[0]) {
					return spliceMtuPackage(remaining);
				}
				return getFrames();
			} else {
				Logger2.debug(TAG, "spliceMTUPackage,frameLength > dataContent");
				// For example, a 20-byte first chunk of a 102-byte frame is kept, leaving 82 bytes
				// awaited.
				this.mMtuPacketContent = data;
				// The expected total is frameLength, and mLeftDataLen tracks how many more bytes
				// are awaited.
				this.mTotalDataLen = frameLength;
				this.mLeftDataLen = frameLength - data.length;
			}
		} else if (length != this.mLeftDataLen && ((byte) -86) == data[0]) {
			Logger2.warn(TAG, "pre mtu data content invalid, drop it. pre data=" + ToastUtils.toHexString(this.mMtuPacketContent));
			this.mTotalDataLen = 0;
			this.mLeftDataLen = 0;
			this.mMtuPacketContent = null;
			return spliceMtuPackage(data);
		} else {
			// Continuation chunk; with no frame in progress and nothing buffered, mLeftDataLen is
			// 0, so the chunk reaches the longer-than-awaited path and is discarded.
			byte[] previous = this.mMtuPacketContent;
			if (previous != null) {
				this.mMtuPacketContent = ToastUtils.concat(previous, data);
			}
			int leftDataLen = this.mLeftDataLen;
			if (length >= leftDataLen) {
				if (length == leftDataLen) {
					Logger2.debug(TAG, "data content len equal mLeftDataLen.");
					this.mTotalDataLen = 0;
					this.mLeftDataLen = 0;
					byte[] packet = this.mMtuPacketContent;
					this.mMtuPacketContent = null;
					if (packet != null) {
						this.mFrames.add(packet);
					}
					return getFrames();
				}
				Logger2.debug(TAG, "data content len more than mLeftDataLen.");
				byte[] packet = this.mMtuPacketContent;
				if (packet != null) {
					// Only the first mTotalDataLen bytes form the frame, and the surplus starts
					// the next frame if it begins with SOF; in the 102-byte example, a 90-byte
					// chunk with 82 awaited queues the frame and leaves 8 bytes.
					this.mFrames.add(Arrays.copyOf(packet, this.mTotalDataLen));
					byte[] remaining = Arrays.copyOfRange(packet, this.mTotalDataLen, packet.length);
					this.mMtuPacketContent = null;
					this.mTotalDataLen = 0;
					this.mLeftDataLen = 0;
					if (((byte) -86) == remaining[0]) {
						return spliceMtuPackage(remaining);
					}
				}
				return getFrames();
			}
			Logger2.debug(TAG, "data content len less than mLeftDataLen.");
			// Still short: 82 awaited bytes become 62 after another 20-byte chunk, and no new
			// frame is queued.
			this.mLeftDataLen -= length;
		}
		return getFrames();
	}

	public final List<byte[]> getFrames() {
		if (this.mFrames == null) {
			return null;
		}
		// Returns a copy and empties the queue, so each completed frame is handed out by one call
		// only.
		ArrayList<byte[]> frames = new ArrayList<>(this.mFrames);
		this.mFrames.clear();
		return frames;
	}
     
     }
