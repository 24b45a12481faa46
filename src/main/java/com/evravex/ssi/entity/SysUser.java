/*
 * Maps sys_user rows: login name, password hashes, encrypted personal fields, type, status,
 * lockout counters and expiry. Name lookups skip rows with status "2", and status "1" triggers the
 * lock-time check at login.
 */
package com.evravex.ssi.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 系统用户，idcard、nickname、mailbox、phonenumber 为 SM2 密文
 */
@EqualsAndHashCode(callSuper = true)
@Data
@TableName("sys_user")
public class SysUser extends BaseEntity {

    @TableId(value = "id", type = IdType.AUTO)
    private Long id;

    private String username;

    /**
     * BCrypt 哈希
     */
    private String password;

    private String checkPassword;

    private String bakPassword;

    private Date lastUpdatePwdTime;

    private String signstr;

    private String idcard;

    private String nickname;

    private String mailbox;

    private String phonenumber;

    /**
     * 0管理员 其它业务用户
     */
    private String usertype;

    /**
     * 0正常 1锁定 2已删除
     */
    private String status;

    private String onlineStatus;

    private Integer errNum;

    /**
     * Epoch milliseconds at which the lock began. Login adds the policy's lock minutes to this
     * value, and unlocking resets it to 0.
     */
    private Long lockTime;

    private String loginIp;

    private Date loginDate;

    private Date expDate;
}
