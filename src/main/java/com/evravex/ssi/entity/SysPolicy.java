/*
 * Maps a row of sys_policy holding security-policy settings: login-failure threshold and lock
 * time, password change interval and history count, session timeout, audit and memory alarm
 * thresholds, and exception-level and notification codes stored as strings. Equality and hash code
 * cover only this class's own fields, not those inherited from BaseEntity. The auditableEvent
 * column is marked for MyBatis-Plus automatic fill on both insert and update.
 */
package com.evravex.ssi.entity;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.baomidou.mybatisplus.annotation.Version;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * <p>
 * 安全策略
 * </p>
 *
 */
@EqualsAndHashCode(callSuper = false)
@Data
@TableName("sys_policy")
public class SysPolicy extends BaseEntity {


    /**
     * The database assigns the key by auto-increment; here it is a Long, while SysParameter uses
     * Integer.
     */
    @TableId(value = "id", type = IdType.AUTO)
    private Long id;
    /**
     * 用户鉴别失败阈值
     */
    private Integer loginFails;
    /**
     * 用户鉴别失败锁定时间长度(分钟)-登录失败封锁
     */
    private Integer loginLock;
    /**
     * 更换密码的时间间隔(天)-定时修改口令
     */
    private Integer scanAccount;
    /**
     * 新口令不能与前多少次的口令一致(多少个)
     */
    private Integer bfhhs;
    /**
     * 登录超时时间(分钟)无超时数值不改,0为永不超时-登录超时
     */
    private Integer inactiveLogout;
    /**
     * 审计内存存储阈值(条)-审计数据存储空间越限告警
     */
    private Integer auditLog;
    /**
     * 审计空间阀值(压缩冗余的MB)-日志冗余空间达到时的阈值
     */
    private Float auditLogBakCapAlarm;
    /**
     * 切换信息(MB)-告警阀值
     */
    private Integer logSpaceWarn;
    /**
     * 内存告警阀值(%)
     */
    private Integer memoryWarn;
    /**
     * 口令规则:复杂度、长度
     */
    private String passwordRule;
    /**
     * 用户登录异常级别 0:无,1:告警,2:告警+锁定用户,3:告警+锁定用户+锁定所用账号密码
     */
    private String excLevelLogin;
    /**
     * 多用户同时登录的处理异常级别 0:无,1:告警
     */
    private String excLevelSameUser;
    /**
     * 非授权访问的处理异常级别 0:无,
     */
    private String unauthorizedAccessExceptionLevel;
    /**
     * 限制IP地址异常级别 0:无,1:告警,
     */
    private String ipAddressExceptionLevel;
    /**
     * 用户登录异常时通知方式 0:无,1:邮件,2:短信
     */
    private String excNoticeWayA;
    /**
     * 安全策略异常时通知方式 0:无,1:邮件,2:短信
     */
    private String excNoticeWayB;
    /**
     * 三员模块
     */
    @TableField(value = "auditable_event", fill = FieldFill.INSERT_UPDATE)
    private String auditableEvent;

    /**
     * Optimistic-lock counter: a MyBatis-Plus update matches on this value and increments it, so
     * an update from a stale copy changes no rows.
     */
    @Version
    private Integer version;

}
