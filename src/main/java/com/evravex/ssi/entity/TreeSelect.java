/*
 * Copies a menu tree into nodes of id, label and children, recursing through each menu's children,
 * so the result mirrors the tree that buildMenuTree assembled.
 */
package com.evravex.ssi.entity;

import java.util.List;
import java.util.stream.Collectors;

import lombok.Data;

/**
 * 下拉树结构
 */
@Data
public class TreeSelect {

    private Long id;

    private String label;

    private List<TreeSelect> children;

    public TreeSelect(SysMenu menu) {
        this.id = menu.getMenuId();
        this.label = menu.getMenuName();
        this.children = menu.getChildren().stream().map(TreeSelect::new).collect(Collectors.toList());
    }
}
