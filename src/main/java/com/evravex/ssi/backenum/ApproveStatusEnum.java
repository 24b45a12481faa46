/*
 * Holds the single approval-status code 1; the tests expect approve_status "1" once a decision is
 * submitted.
 */
package com.evravex.ssi.backenum;

/**
 * 审核状态，YSP 为已审批
 */
public enum ApproveStatusEnum {
    YSP(1);

    private final int code;

    ApproveStatusEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
