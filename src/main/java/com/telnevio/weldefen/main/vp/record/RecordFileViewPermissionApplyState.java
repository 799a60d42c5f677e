/*
 * Maps integer codes to the state of a request for permission to view a record file.
 */
package com.telnevio.weldefen.main.vp.record;

public enum RecordFileViewPermissionApplyState {

	UNKNOWN(-1),

	NOT_APPLY(0),

	APPLYING(1),

	APPLY_PASS(2),

	APPLY_REJECT(3),

	INVALID(4);

	private final int value;

	RecordFileViewPermissionApplyState(int value) {
		this.value = value;
	}

	public static RecordFileViewPermissionApplyState getDefault() {
		return APPLYING;
	}

	/**
	 * Null gives UNKNOWN, but an unmatched number gives APPLYING: 9 gives APPLYING, while -1
	 * matches UNKNOWN.
	 */
	public static RecordFileViewPermissionApplyState getRecordFileViewPermissionApplyStateByValue(Integer value) {
		if (value == null) {
			return UNKNOWN;
		}

		final RecordFileViewPermissionApplyState defaultState = getDefault();
		for (RecordFileViewPermissionApplyState state : values()) {
			// Auto-unboxing makes this compare numbers, not Integer references.
			if (value == state.getValue()) {
				return state;
			}
		}

		return defaultState;
	}

	public int getValue() {
		return value;
	}
}
