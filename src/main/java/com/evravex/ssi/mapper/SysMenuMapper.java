/*
 * Adds two hand-written queries to the basic sys_menu mapper: the menus reachable through a user's
 * roles, and the menu ids of one role.
 */
package com.evravex.ssi.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.evravex.ssi.entity.SysMenu;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Select;

/**
 * Custom SQL does not get the automatic del_flag condition, so these queries filter del_flag = '0'
 * themselves; distinct drops the duplicates that appear when several roles grant the same menu.
 */
@Mapper
public interface SysMenuMapper extends BaseMapper<SysMenu> {

    /**
     * 用户的角色所分配的菜单（含按钮）
     */
    @Select("select distinct m.* from sys_menu m join sys_role_menu rm on rm.menu_id = m.menu_id"
            + " join sys_user_role ur on ur.role_id = rm.role_id"
            + " where ur.user_id = #{userId} and m.del_flag = '0' and rm.del_flag = '0'"
            + " order by m.parent_id, m.order_num")
    List<SysMenu> selectMenusByUserId(Long userId);

    /**
     * 角色所分配的菜单id
     */
    @Select("select menu_id from sys_role_menu where role_id = #{roleId} and del_flag = '0'")
    List<Long> selectMenuIdsByRoleId(Long roleId);
}
