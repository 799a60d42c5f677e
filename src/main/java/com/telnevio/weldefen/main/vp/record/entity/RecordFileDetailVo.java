/*
 * Extends RecordFileDetail with fields for display: formatted start time and duration strings, a
 * deleted flag, the record state and a map of members keyed by user id. The map is not kept in
 * step with the member list by itself. updateMemberInfoMap must be called after the list is set or
 * changed, and until then getMemberInfoMap returns null.
 */
package com.telnevio.weldefen.main.vp.record.entity;

import android.text.TextUtils;

import com.telnevio.weldefen.main.data.account.AccountMemory;
import com.telnevio.weldefen.main.data.constant.recordstate.RecordStateAllStep;
import com.telnevio.weldefen.main.data.domain.RecordFileDetail;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util2.CollectionUtils;

/**
 * 优化 {@link RecordFileDetail}，包含 {@link MemberInfo} mapping
 */
public class RecordFileDetailVo extends RecordFileDetail {

    private static final long serialVersionUID = -1634708958884636546L;

    private boolean deleted = false;

    private String durationFromServerFormat;

    private String startTimeFormat;

    /**
     * Null until updateMemberInfoMap first runs.
     */
    private Map<String, MemberInfo> memberInfoMap;

    private RecordStateAllStep recordStateAllStep;

    public String getDurationFromServerFormat() {
        return durationFromServerFormat;
    }

    public Map<String, MemberInfo> getMemberInfoMap() {
        return memberInfoMap;
    }

    public RecordStateAllStep getRecordStateAllStep() {
        return recordStateAllStep;
    }

    public String getStartTimeFormat() {
        return startTimeFormat;
    }

    public boolean isDeleted() {
        return deleted;
    }

    /**
     * TextUtils.equals treats two nulls as equal, so this is true when both the account code and
     * the editor id are null.
     */
    public boolean isSelfRecordFileEditor() {
        return TextUtils.equals(AccountMemory.getInstance().getCode(), getRecordFileEditorId());
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setDurationFromServerFormat(String durationFromServerFormat) {
        this.durationFromServerFormat = durationFromServerFormat;
    }

    public void setRecordStateAllStep(RecordStateAllStep recordStateAllStep) {
        this.recordStateAllStep = recordStateAllStep;
    }

    public void setStartTimeFormat(String startTimeFormat) {
        this.startTimeFormat = startTimeFormat;
    }


    /**
     * Builds a fresh map on every call and skips null members. When two members share a user id,
     * the later one wins: two entries with id "u1" leave only the second in the map. An empty list
     * yields an empty map rather than null.
     */
    public void updateMemberInfoMap() {
        Map<String, MemberInfo> map = new HashMap<>();
        List<MemberInfo> memberInfoList = getMemberInfoList();
        if (CollectionUtils.isListNotEmpty(memberInfoList)) {
            for (MemberInfo member : memberInfoList) {
                if (member == null) {
                    continue;
                }
                map.put(member.getUserId(), member);
            }
        }
        // The reference is swapped in whole, so a map returned earlier by getMemberInfoMap is left
        // unchanged.
        memberInfoMap = map;
    }
}
