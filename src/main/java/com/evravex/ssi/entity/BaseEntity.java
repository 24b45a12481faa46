/*
 * Columns shared by every entity that extends it: audit fields that are filled automatically on
 * insert or update, and a logical-delete flag.
 */
package com.evravex.ssi.entity;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableLogic;

import java.util.Date;

import lombok.Data;

/**
 * 公共字段：创建、更新由 MyMetaObjectHandler 填充，delFlag 为逻辑删除标志（0存在 1删除）
 */
@Data
public class BaseEntity {

    @TableField(fill = FieldFill.INSERT)
    private String createBy;

    @TableField(fill = FieldFill.INSERT)
    private Date createTime;

    @TableField(fill = FieldFill.INSERT_UPDATE)
    private String updateBy;

    @TableField(fill = FieldFill.INSERT_UPDATE)
    private Date updateTime;

    /**
     * MyBatis-Plus turns deletes into an update that sets "1" and adds del_flag = '0' to the
     * queries it generates; hand-written SQL must filter on it itself.
     */
    @TableLogic(value = "0", delval = "1")
    private String delFlag;
}
