/*
 * Mutable equalizer preset model that converts to and from the protocol's EqInfo. Both directions
 * copy the frequency and dB arrays and turn null into an empty array, so a converted object never
 * shares arrays with its source. The plain getters and setters, by contrast, return and store the
 * caller's arrays directly.
 */
package app.equalizer;

import com.oplus.melody.btsdk.protocol.commands.EqInfo;

import java.util.Arrays;

import app.config2.ObjectCopier;

public class EqSettings extends ObjectCopier {
	private int mIsSelected;
	private int mMinValue;
	private int mMaxValue;
	private int mEqId;
	/**
	 * Starts at 0 and is stored separately from mName; nothing here recomputes it from the name.
	 */
	private int mNameLength = 0;
	private String mName;
	private int[] mFrequency;
	private int[] mDbValue;

	public EqSettings() {
	}

	/**
	 * Null becomes a zero-length array, so the copies are never null. For example, copyOf(null)
	 * gives int[0], and copyOf({1,2}) gives a new {1,2}.
	 */
	private static int[] copyOf(int[] arr) {
		return arr == null ? new int[0] : Arrays.copyOf(arr, arr.length);
	}

	public int[] getDbValue() {
		return mDbValue;
	}

	public int getEqId() {
		return mEqId;
	}

	public int[] getFrequency() {
		return mFrequency;
	}

	public int getIsSelected() {
		return mIsSelected;
	}

	public int getMaxValue() {
		return mMaxValue;
	}

	public int getMinValue() {
		return mMinValue;
	}

	public String getName() {
		return mName;
	}

	public int getNameLength() {
		return mNameLength;
	}

	public void setDbValue(int[] dbValue) {
		// Stores the reference itself, so later changes to the caller's array show through here.
		mDbValue = dbValue;
	}

	public void setEqId(int eqId) {
		mEqId = eqId;
	}

	public void setFrequency(int[] frequency) {
		mFrequency = frequency;
	}

	public void setIsSelected(int isSelected) {
		mIsSelected = isSelected;
	}

	public void setMaxValue(int maxValue) {
		mMaxValue = maxValue;
	}

	public void setMinValue(int minValue) {
		mMinValue = minValue;
	}

	public void setName(String name) {
		mName = name;
	}

	public void setNameLength(int nameLength) {
		mNameLength = nameLength;
	}

	public EqInfo toEqInfo() {
		EqInfo copy = new EqInfo();
		copy.setIsSelected(mIsSelected);
		copy.setMinValue(mMinValue);
		copy.setMaxValue(mMaxValue);
		copy.setEqId(mEqId);
		copy.setNameLength(mNameLength);
		copy.setName(mName);
		copy.setFrequency(copyOf(mFrequency));
		copy.setDbValue(copyOf(mDbValue));
		return copy;
	}

	/**
	 * The info must be non-null, because every field is read from it.
	 */
	public EqSettings(EqInfo info) {
		mIsSelected = info.getIsSelected();
		mMinValue = info.getMinValue();
		mMaxValue = info.getMaxValue();
		mEqId = info.getEqId();
		mNameLength = info.getNameLength();
		mName = info.getName();
		mFrequency = copyOf(info.getFrequency());
		mDbValue = copyOf(info.getDbValue());
	}
}
