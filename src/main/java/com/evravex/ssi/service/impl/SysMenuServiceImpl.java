/*
 * Serves menus to the rest of the program. It fetches them for one user or for everyone, turns
 * flat lists into parent-child trees, and converts those trees into router or dropdown nodes.
 * selectMenuList is the base fetch. selectMenuTreeByUserId fetches, drops buttons and calls
 * buildMenuTree, and that output then feeds buildMenus or TreeSelect. Single-row reads and writes
 * go straight to the MyBatis-Plus base mapper, so deletes are logical. Trees are built by
 * appending to each SysMenu's children list, so the flat list and the tree share the same entity
 * objects.
 */
package com.evravex.ssi.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.evravex.ssi.entity.SysMenu;
import com.evravex.ssi.entity.TreeSelect;
import com.evravex.ssi.entity.vo.RouterVo;
import com.evravex.ssi.mapper.SysMenuMapper;
import com.evravex.ssi.mapper.SysRoleMenuMapper;
import com.evravex.ssi.service.SysMenuService;
import com.evravex.ssi.util.RyStringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 菜单 业务层处理
 */
@Service
public class SysMenuServiceImpl extends ServiceImpl<SysMenuMapper, SysMenu> implements SysMenuService {

    @Autowired
    SysRoleMenuMapper roleMenuMapper;

    /**
     * userId 为空时是全部菜单，否则是该用户角色的菜单；都不含按钮
     */
    @Override
    public List<SysMenu> selectMenuTreeByUserId(Long userId) {
        // A null user id falls back to user 1, which selectMenuList treats as seeing every menu.
        List<SysMenu> menus = userId == null ? selectMenuList(1L) : baseMapper.selectMenusByUserId(userId);
        menus = menus.stream().filter(menu -> !"F".equals(menu.getMenuType())).collect(Collectors.toList());
        return buildMenuTree(menus, null);
    }

    @Override
    public List<RouterVo> buildMenus(List<SysMenu> menus) {
        // Recurses depth-first through the children. A leaf yields an empty children list, and the
        // menu path serves as both route name and route path.
        List<RouterVo> routers = new ArrayList<>();
        for (SysMenu menu : menus) {
            RouterVo router = new RouterVo();
            router.setName(menu.getPath());
            router.setPath(menu.getPath());
            router.setComponent(menu.getComponent());
            router.setTitle(menu.getMenuName());
            router.setChildren(buildMenus(menu.getChildren()));
            routers.add(router);
        }
        return routers;
    }

    /**
     * 用户1为全部菜单，其它用户为其角色的菜单；菜单名称模糊查询
     */
    @Override
    public List<SysMenu> selectMenuList(SysMenu menu, Long userId) {
        String menuName = menu.getMenuName();
        // userId is unboxed here, so it must not be null. For any user other than 1, menus are
        // filtered in memory by substring match, and an empty name keeps every row.
        if (userId != 1L) {
            return baseMapper.selectMenusByUserId(userId).stream()
                    .filter(m -> RyStringUtils.isEmpty(menuName) || m.getMenuName().contains(menuName))
                    .collect(Collectors.toList());
        }
        // For user 1 the name goes into SQL as LIKE '%name%', but only when it is non-empty. Rows
        // come back ordered by parent and then by order number, which keeps siblings in display
        // order for tree building.
        return lambdaQuery().like(RyStringUtils.isNotEmpty(menuName), SysMenu::getMenuName, menuName)
                .orderByAsc(SysMenu::getParentId, SysMenu::getOrderNum).list();
    }

    /**
     * 其它菜单已有此名称时返回"1"，否则"0"
     */
    @Override
    public String checkMenuNameUnique(SysMenu menu) {
        // A new menu has no id, so -1 is used in the ne condition. An existing menu excludes its
        // own row, so keeping its current name does not count as a clash.
        Long menuId = RyStringUtils.isNull(menu.getMenuId()) ? -1L : menu.getMenuId();
        long count = lambdaQuery().eq(SysMenu::getMenuName, menu.getMenuName()).ne(SysMenu::getMenuId, menuId).count();
        return count > 0 ? "1" : "0";
    }

    @Override
    public int insertMenu(SysMenu menu) {
        return baseMapper.insert(menu);
    }

    @Override
    public SysMenu selectMenuById(Long menuId) {
        // Returns null when the id does not exist or the row is flagged as deleted.
        return getById(menuId);
    }

    @Override
    public int updateMenu(SysMenu menu) {
        return baseMapper.updateById(menu);
    }

    @Override
    public boolean hasChildByMenuId(Long menuId) {
        // Counts only children that are not deleted, because the generated query adds the
        // delete-flag filter.
        return lambdaQuery().eq(SysMenu::getParentId, menuId).count() > 0;
    }

    @Override
    public int deleteMenuById(Long menuId) {
        // Logical delete: the row stays in the table with del_flag set to "1".
        return baseMapper.deleteById(menuId);
    }

    @Override
    public List<TreeSelect> buildMenuTreeSelect(List<SysMenu> menus, String routerNumber) {
        return buildMenuTree(menus, routerNumber).stream().map(TreeSelect::new).collect(Collectors.toList());
    }

    /**
     * 按 parentId 组成树，父菜单不在列表中的为根
     */
    @Override
    public List<SysMenu> buildMenuTree(List<SysMenu> menus, String routerNumber) {
        // Example: menus with id 1 (parent 0), id 2 (parent 1) and id 3 (parent 2) give ids
        // {1,2,3}. Parent 0 is absent, so only menu 1 is a root, with 2 under it and 3 under 2. A
        // null parentId also makes a menu a root.
        Set<Long> ids = menus.stream().map(SysMenu::getMenuId).collect(Collectors.toSet());
        List<SysMenu> roots = new ArrayList<>();
        for (SysMenu menu : menus) {
            if (!ids.contains(menu.getParentId())) {
                roots.add(menu);
            }
            // Each menu scans the whole list for its children and appends them, so the menus
            // passed in must start with empty children lists.
            for (SysMenu child : menus) {
                if (menu.getMenuId().equals(child.getParentId())) {
                    menu.getChildren().add(child);
                }
            }
        }
        return roots;
    }

    @Override
    public List<SysMenu> selectMenuList(Long userId) {
        return selectMenuList(new SysMenu(), userId);
    }

    @Override
    public List<Long> selectMenuListByRoleId(Long roleId) {
        return baseMapper.selectMenuIdsByRoleId(roleId);
    }

    @Override
    public Set<String> selectMenuPermsByUserId(Long userId) {
        // Blank permission strings are dropped, and duplicates from overlapping menus collapse in
        // the set; unlike the trees, buttons are included here.
        return baseMapper.selectMenusByUserId(userId).stream().map(SysMenu::getPerms)
                .filter(RyStringUtils::isNotEmpty).collect(Collectors.toSet());
    }

    @Override
    public boolean checkMenuExistRole(Long menuId) {
        // True when at least one role-menu link references the menu.
        return roleMenuMapper.checkMenuExistRole(menuId) > 0;
    }
}
