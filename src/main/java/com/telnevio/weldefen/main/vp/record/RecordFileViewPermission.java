/*
 * Maps integer codes to who may view a record file; a code with no matching constant resolves to
 * BY_APPLY, which is also the default.
 */
package com.telnevio.weldefen.main.vp.record;

public enum RecordFileViewPermission {

	EVERYONE(0),

	ONLY_CREATOR(1),

	BY_APPLY(2);

	private int value;

	RecordFileViewPermission(int value) {
		this.value = value;
	}

	public static RecordFileViewPermission getDefault() {
		return BY_APPLY;
	}

	/**
	 * Linear scan over the three constants, e.g. 1 gives ONLY_CREATOR and 7 gives BY_APPLY.
	 */
	public static RecordFileViewPermission getRecordFileViewPermissionByValue(int value) {
		RecordFileViewPermission defaultPermission = getDefault();
		for (RecordFileViewPermission permission : values()) {
			if (value == permission.getValue()) {
				return permission;
			}
		}

		return defaultPermission;
	}

	public int getValue() {
		return value;
	}
}
