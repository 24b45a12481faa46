/*
 * Route node built from a menu; child routes nest the same way the menus nest.
 */
package com.evravex.ssi.entity.vo;

import java.util.List;

import lombok.Data;

/**
 * 前端路由
 */
@Data
public class RouterVo {

    private String name;

    private String path;

    private String component;

    /**
     * 菜单名称
     */
    private String title;

    private List<RouterVo> children;
}
