/*
 * Maps one sys_role_menu link between a role and a menu, which inherits the delete flag that the
 * menu queries filter on.
 */
package com.evravex.ssi.entity;

import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 角色和菜单关联
 */
@EqualsAndHashCode(callSuper = true)
@Data
@TableName("sys_role_menu")
public class SysRoleMenu extends BaseEntity {

    private Long roleId;

    private Long menuId;
}
