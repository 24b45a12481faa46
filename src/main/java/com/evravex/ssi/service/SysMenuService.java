/*
 * Service contract for menus. It builds a user's menu tree and turns menus into router objects or
 * tree-select nodes. It also covers menu lookup, insert, update and delete, checks for name
 * uniqueness, children and role use, and collects a user's permission strings.
 */
package com.evravex.ssi.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.evravex.ssi.entity.SysMenu;
import com.evravex.ssi.entity.TreeSelect;
import com.evravex.ssi.entity.vo.RouterVo;

import java.util.List;
import java.util.Set;

/**
 * 菜单 业务层
 *
 */
public interface SysMenuService extends IService<SysMenu> {

    List<SysMenu> selectMenuTreeByUserId(Long userId);

    List<RouterVo> buildMenus(List<SysMenu> menus);

    /**
     * 根据用户查询系统菜单列表
     *
     * @param menu 菜单信息
     * @param userId 用户ID
     * @return 菜单列表
     */
    public List<SysMenu> selectMenuList(SysMenu menu, Long userId);

    /**
     * Returns its verdict as a String, not a boolean.
     */
    public String checkMenuNameUnique(SysMenu menu);

    public int insertMenu(SysMenu menu);

    public SysMenu selectMenuById(Long menuId);

    public int updateMenu(SysMenu menu);

    /**
     * Answers as a boolean, while deleteMenuById below reports an int.
     */
    boolean hasChildByMenuId(Long menuId);

    int deleteMenuById(Long menuId);

    /**
     * Both tree builders take a routerNumber along with the flat menu list.
     */
    public List<TreeSelect> buildMenuTreeSelect(List<SysMenu> menus, String routerNumber);

    public List<SysMenu> buildMenuTree(List<SysMenu> menus, String routerNumber);

    /**
     * 根据用户查询系统菜单列表
     *
     * @param userId 用户ID
     * @return 菜单列表
     */
    public List<SysMenu> selectMenuList(Long userId);

    /**
     * 根据角色ID查询菜单树信息
     *
     * @param roleId 角色ID
     * @return 选中菜单列表
     */
    public List<Long> selectMenuListByRoleId(Long roleId);

    /**
     * Returns a Set, so duplicate permission strings collapse.
     */
    Set<String> selectMenuPermsByUserId(Long userId);

    /**
     * Returns a boolean, while SysRoleMenuMapper's method of the same name returns an int.
     */
    boolean checkMenuExistRole(Long menuId);
}
