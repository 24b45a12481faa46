/*
 * Fixed numeric codes 1 to 4 name the operation an approval record asks for, and getCode returns
 * them.
 */
package com.evravex.ssi.backenum;

/**
 * 审核的操作类型，sys_approve.operation 存 String.valueOf(code)
 */
public enum ApproveOperaterEnum {
    INSERT(1), UPDATE(2), DELETE(3), APPROVE(4);

    private final int code;

    ApproveOperaterEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
