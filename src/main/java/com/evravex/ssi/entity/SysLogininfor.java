/*
 * Maps sys_logininfor rows, one per login attempt, recording who tried, from which address, when,
 * the outcome and a message; the database assigns infoId.
 */
package com.evravex.ssi.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 登录日志，status：0成功 1失败
 */
@EqualsAndHashCode(callSuper = true)
@Data
@TableName("sys_logininfor")
public class SysLogininfor extends BaseEntity {

    @TableId(value = "info_id", type = IdType.AUTO)
    private Long infoId;

    private String userName;

    private String ipaddr;

    private String status;

    private String msg;

    private Date loginTime;
}
