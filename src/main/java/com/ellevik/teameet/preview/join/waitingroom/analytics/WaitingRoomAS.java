/*
 * Reports waiting-room analytics events through the base tracker, which receives the logger and
 * the page name "WaitingRoom". The show-page event is logged without parameters, while the leave
 * and request results each send a single "value" parameter.
 */
package com.ellevik.teameet.preview.join.waitingroom.analytics;

import androidx.annotation.NonNull;

import app.analytics.AnalyticsLogger;

import app.analytics2.BaseAnalyticsTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * WaitingRoom用于数据埋点
 */
public class WaitingRoomAS extends BaseAnalyticsTracker {

	public WaitingRoomAS(@NonNull AnalyticsLogger logger) {
		super(logger);
	}

	@NonNull
	@Override
	protected String getPageName() {
		return "WaitingRoom";
	}

	/**
	 * 上报页面展示
	 */
	public void reportShowPage() {
		logSimpleEvent("WaitingRoom_Show_Page");
	}

	/**
	 * 上报离开结果
	 *
	 * @param confirmLeave 上报为 1（true）或 0（false）
	 */
	public void reportResultLeave(boolean confirmLeave) {
		Map<String, Object> params = new HashMap<>();
		int value = confirmLeave ? 1 : 0;
		params.put("value", value);
		logEvent("WaitingRoom_Result_Leave", params);
	}

	/**
	 * 上报请求结果
	 * @param resultRequestValue {@link WaitingRoomConstants.ResultRequestValue}
	 */
	public void reportResultRequest(@NonNull WaitingRoomConstants.ResultRequestValue resultRequestValue) {
		Map<String, Object> params = new HashMap<>();
		// The request result is sent as the enum's numeric code from getValue(), not its name.
		params.put("value", resultRequestValue.getValue());
		logEvent("WaitingRoom_Result_Request", params);
	}

}
