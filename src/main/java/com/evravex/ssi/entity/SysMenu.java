/*
 * Maps sys_menu rows, which point to their parent through parentId. They form a tree only after a
 * service fills the in-memory children list, and tree building skips type F.
 */
package com.evravex.ssi.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 菜单，menuType：M目录 C菜单 F按钮
 */
@EqualsAndHashCode(callSuper = true)
@Data
@TableName("sys_menu")
public class SysMenu extends BaseEntity {

    @TableId(value = "menu_id", type = IdType.AUTO)
    private Long menuId;

    private String menuName;

    private Long parentId;

    private Integer orderNum;

    private String path;

    private String component;

    private String query;

    /**
     * 0外链 1否
     */
    private String isFrame;

    private String menuType;

    private String perms;

    /**
     * Not a column. The list starts empty so tree building can append to it directly, and it stays
     * empty for leaf menus.
     */
    @TableField(exist = false)
    private List<SysMenu> children = new ArrayList<>();
}
