/*
 * Maps sys_role rows: display name, key, sort order, status, type and remark, with a
 * database-generated roleId. menuIds is not a column; it only carries the role's menu selection in
 * memory.
 */
package com.evravex.ssi.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 角色
 */
@EqualsAndHashCode(callSuper = true)
@Data
@TableName("sys_role")
public class SysRole extends BaseEntity {

    @TableId(value = "role_id", type = IdType.AUTO)
    private Long roleId;

    private String roleName;

    private String roleKey;

    private Integer roleSort;

    private String status;

    private String roleType;

    private String remark;

    /**
     * 角色的菜单
     */
    @TableField(exist = false)
    private Long[] menuIds;
}
