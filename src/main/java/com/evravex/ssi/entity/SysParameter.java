/*
 * Maps one row of sys_parameter: a configuration key with its value and description, plus an
 * auto-increment id and an optimistic-lock version.
 */
package com.evravex.ssi.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.baomidou.mybatisplus.annotation.Version;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Equality and hash code include the fields inherited from BaseEntity.
 */
@EqualsAndHashCode(callSuper = true)
@Data
@TableName("sys_parameter")
public class SysParameter extends BaseEntity {

    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;

    private String sysKey;

    private String sysValue;

    private String sysDescribe;

    @Version
    private Integer version;

}
