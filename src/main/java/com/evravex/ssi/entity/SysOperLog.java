/*
 * Maps sys_oper_log rows, one per recorded operation: its title, numeric business type, operator
 * name and address, time, outcome status and audit category, with a database-generated operId.
 */
package com.evravex.ssi.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 操作日志，status：0成功 1失败；auditType：0系统 1业务
 */
@EqualsAndHashCode(callSuper = true)
@Data
@TableName("sys_oper_log")
public class SysOperLog extends BaseEntity {

    @TableId(value = "oper_id", type = IdType.AUTO)
    private Long operId;

    private String title;

    private Integer businessType;

    private String operName;

    private String operIp;

    private Date operTime;

    private Integer status;

    private Integer auditType;
}
