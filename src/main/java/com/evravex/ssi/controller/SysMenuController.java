/*
 * REST endpoints for menu records: a filtered list, add, update, detail lookup, delete, and menu
 * trees for a dropdown or for a role. Each handler checks its request values in a fixed order and
 * returns an errorTips result at the first failure, before any service write. Work that passes is
 * handed to SysMenuService, with SysRoleService used only to resolve a role for the role trees.
 * Every handler wraps any exception, service errors included, in a CustomException that keeps the
 * cause. The add and update handlers apply the same field limits, and update adds id, existence
 * and self-parent checks.
 */
package com.evravex.ssi.controller;

import cn.hutool.core.util.NumberUtil;

import com.evravex.ssi.constant.CustomException;
import com.evravex.ssi.entity.SysMenu;
import com.evravex.ssi.entity.SysRole;
import com.evravex.ssi.service.SysMenuService;
import com.evravex.ssi.service.SysRoleService;
import com.evravex.ssi.util.RyStringUtils;
import com.evravex.ssi.util.SaResultRefit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 菜单信息 前端控制器
 */
@RestController
@RequestMapping("/sysMenuController")
public class SysMenuController {

    /**
     * Used only when an insert, update or delete returns a count other than 1.
     */
    private static final Logger log = LoggerFactory.getLogger(SysMenuController.class);


    @Autowired
    private SysMenuService sysMenuService;

    /**
     * Read only by the two role tree endpoints, to check that the role exists and to supply its
     * key.
     */
    @Autowired
    private SysRoleService sysRoleService;

    @GetMapping("/list")
    public SaResultRefit list(String menuName) throws CustomException {
        try {
            // A null or empty name skips the length check and goes to the service unchanged.
            // length() counts UTF-16 units, so 50 Chinese characters still pass.
            if (StringUtils.isNotEmpty(menuName)) {
                if (menuName.length() > 50) {
                    return SaResultRefit.errorTips("菜单名长度不能超过50个字符！");
                }
            }
            // The probe menu carries only the name into selectMenuList; every other field keeps
            // its default.
            SysMenu menu = new SysMenu();
            menu.setMenuName(menuName);
            List<SysMenu> menus = this.sysMenuService.selectMenuList(menu, 1L);
            return SaResultRefit.data(menus);
        } catch (Exception e) {
            throw new CustomException("获取菜单列表异常", e);
        }
    }

    @PostMapping("/addMenu")
    public SaResultRefit addMenu(@RequestBody SysMenu menu) throws CustomException {
        try {
            // trim() runs only when the first isEmpty check passes, so a name made only of spaces
            // fails the second check.
            if (RyStringUtils.isEmpty(menu.getMenuName()) || RyStringUtils.isEmpty(menu.getMenuName().trim())) {
                return SaResultRefit.errorTips("菜单名称不能为空！");
            }
            // The trimmed copy is used only for the length test. The menu object keeps the name as
            // sent, so "  abc  " passes as length 3 but is checked for uniqueness and stored with
            // its spaces.
            String menuName = menu.getMenuName().trim();
            if (menuName.length() > 50) {
                return SaResultRefit.errorTips("菜单名长度不能超过50个字符！");
            }
            // Only type "F" may omit a route path. Any other type, null included, must have a
            // non-blank path of at most 200 characters after trimming.
            if (!"F".equals(menu.getMenuType())) {
                if (RyStringUtils.isEmpty(menu.getPath()) || RyStringUtils.isEmpty(menu.getPath().trim())) {
                    return SaResultRefit.errorTips("路由地址不能为空！");
                }
                String routerPath = menu.getPath().trim();
                if (routerPath.length() > 200) {
                    return SaResultRefit.errorTips("路由地址长度不能超过200个字符！");
                }
            }
            if (menu.getOrderNum() == null) {
                return SaResultRefit.errorTips("排序不能为空！");
            } else if (!NumberUtil.isInteger(menu.getOrderNum() + "")) {
                return SaResultRefit.errorTips("排序不是整型数值！");
            }
            // Component, query and perms are optional. When present, they are measured untrimmed
            // against limits of 200, 200 and 100 characters.
            if (RyStringUtils.isNotEmpty(menu.getComponent()) && menu.getComponent().length() > 200) {
                return SaResultRefit.errorTips("组件路径长度不能超过200个字符！");
            }
            if (RyStringUtils.isNotEmpty(menu.getQuery()) && menu.getQuery().length() > 200) {
                return SaResultRefit.errorTips("路由参数长度不能超过200个字符！");
            }
            if (RyStringUtils.isNotEmpty(menu.getPerms()) && menu.getPerms().length() > 100) {
                return SaResultRefit.errorTips("权限字符长度不能超过100个字符！");
            }
            // The uniqueness service reports a clash as the string "1". The http rule applies only
            // when isFrame is "0", and it checks the untrimmed path.
            if ("1".equals(sysMenuService.checkMenuNameUnique(menu))) {
                return SaResultRefit.errorTips(menu.getMenuName() + "'失败，菜单名称已存在！");
            } else if ("0".equals(menu.getIsFrame()) && !RyStringUtils.ishttp(menu.getPath())) {
                return SaResultRefit.errorTips(menu.getMenuName() + "'失败，地址必须以http(s)://开头！");
            }
            // Overwrites any creator sent in the request body with an empty string.
            menu.setCreateBy("");
            // Success requires exactly one affected row. A count of 0 or any other value is logged
            // and returned as a failure tip.
            int bo = this.sysMenuService.insertMenu(menu);
            if (bo == 1) {
                return SaResultRefit.ok("添加菜单成功");
            } else {
                log.error("添加菜单失败");
                return SaResultRefit.errorTips("添加菜单失败");
            }
        } catch (Exception e) {
            throw new CustomException("添加菜单异常", e);
        }
    }

    @PostMapping("/updateMenu")
    public SaResultRefit updateMenu(@RequestBody SysMenu menu) throws CustomException {
        try {
            if (menu.getMenuId() == null) {
                return SaResultRefit.errorTips("主键为空不能修改!");
            }
            // The name is trimmed before the empty and length checks, but the menu object keeps
            // the name as sent.
            String menuName = RyStringUtils.trimToEmpty(menu.getMenuName());
            if (RyStringUtils.isEmpty(menuName)) {
                return SaResultRefit.errorTips("菜单名称不能为空！");
            }
            if (menuName.length() > 50) {
                return SaResultRefit.errorTips("菜单名长度不能超过50个字符！");
            }
            if (!"F".equals(menu.getMenuType())) {
                String routerPath = RyStringUtils.trimToEmpty(menu.getPath());
                if (RyStringUtils.isEmpty(routerPath)) {
                    return SaResultRefit.errorTips("路由地址不能为空！");
                }
                if (routerPath.length() > 200) {
                    return SaResultRefit.errorTips("路由地址长度不能超过200个字符！");
                }
            }
            if (menu.getOrderNum() == null) {
                return SaResultRefit.errorTips("排序不能为空！");
            } else if (!NumberUtil.isInteger(menu.getOrderNum() + "")) {
                return SaResultRefit.errorTips("排序不是整型数值！");
            }
            if (RyStringUtils.isNotEmpty(menu.getComponent()) && menu.getComponent().length() > 200) {
                return SaResultRefit.errorTips("组件路径长度不能超过200个字符！");
            }
            if (RyStringUtils.isNotEmpty(menu.getQuery()) && menu.getQuery().length() > 200) {
                return SaResultRefit.errorTips("路由参数长度不能超过200个字符！");
            }
            if (RyStringUtils.isNotEmpty(menu.getPerms()) && menu.getPerms().length() > 100) {
                return SaResultRefit.errorTips("权限字符长度不能超过100个字符！");
            }
            // Existence is checked first, so an unknown id gets its own message before the name,
            // http and parent checks. These later checks run in a fixed else-if order, and only
            // the first failure is reported.
            SysMenu existingMenu = this.sysMenuService.selectMenuById(menu.getMenuId());
            if (existingMenu == null) {
                return SaResultRefit.errorTips("非法访问不能修改！");
            } else if ("1".equals(sysMenuService.checkMenuNameUnique(menu))) {
                return SaResultRefit.errorTips("修改菜单'" + menu.getMenuName() + "'失败，菜单名称已存在！");
            } else if ("0".equals(menu.getIsFrame()) && !RyStringUtils.ishttp(menu.getPath())) {
                return SaResultRefit.errorTips("修改菜单'" + menu.getMenuName() + "'失败，地址必须以http(s)://开头");
            } else if (menu.getMenuId().equals(menu.getParentId())) {
                return SaResultRefit.errorTips("修改菜单'" + menu.getMenuName() + "'失败，上级菜单不能选择自己");
            }
            int bo = this.sysMenuService.updateMenu(menu);
            if (bo == 1) {
                return SaResultRefit.ok("修改菜单成功");
            } else {
                log.error("修改菜单失败");
                return SaResultRefit.errorTips("修改菜单失败");
            }
        } catch (Exception e) {
            throw new CustomException("修改菜单异常", e);
        }
    }

    /**
     * The path variable matches any single segment that a more specific mapping such as /list or
     * /treeselect does not take. The segment itself is ignored; menuId comes from the request
     * parameter.
     */
    @GetMapping("/{getDetailInfo}")
    public SaResultRefit getDetailInfo(String menuId) throws CustomException {
        try {
            if (StringUtils.isNotEmpty(menuId)) {
                // isLong runs before parseLong, so non-numeric text gets an error tip instead of a
                // NumberFormatException. A well-formed id with no matching menu still returns data
                // with whatever selectMenuById gives back.
                if (NumberUtil.isLong(menuId)) {
                    Long menuid = Long.parseLong(menuId);
                    SysMenu sysMenu = this.sysMenuService.selectMenuById(menuid);
                    return SaResultRefit.data(sysMenu);
                } else {
                    return SaResultRefit.errorTips("菜单id不是类型不对！");
                }
            } else {
                return SaResultRefit.errorTips("菜单id不能为空！");
            }
        } catch (Exception e) {
            throw new CustomException("获取菜单明细异常", e);
        }
    }

    @PostMapping("delMenu")
    public SaResultRefit delMenu(String menuId) throws CustomException {
        try {
            // A menu is deleted only after four checks pass in order: the id is non-empty, the id
            // is numeric, the menu has no children, and no role uses it. Each later parseLong runs
            // after isLong has passed.
            if (StringUtils.isEmpty(menuId)) {
                return SaResultRefit.errorTips("删除菜单的id不能为空!");
            } else if (!NumberUtil.isLong(menuId)) {
                return SaResultRefit.errorTips("菜单id不是类型不对！");
            } else if (this.sysMenuService.hasChildByMenuId(Long.parseLong(menuId))) {
                return SaResultRefit.errorTips("存在子菜单,不允许删除");
            } else if (this.sysMenuService.checkMenuExistRole(Long.parseLong(menuId))) {
                return SaResultRefit.errorTips("菜单已分配,不允许删除");
            }
            // Deletion succeeds only when exactly one row is removed. Any other count is logged
            // and reported as a failure.
            int bo = this.sysMenuService.deleteMenuById(Long.parseLong(menuId));
            if (bo == 1) {
                return SaResultRefit.ok("删除菜单成功");
            } else {
                log.error("删除菜单失败");
                return SaResultRefit.errorTips("删除菜单失败");
            }
        } catch (Exception e) {
            throw new CustomException("删除菜单异常", e);
        }

    }

    /**
     * 获取菜单下拉树列表
     */
    @GetMapping("/treeselect")
    public SaResultRefit treeselect(String pc) throws CustomException {
        try {
            SysMenu menu = new SysMenu();
            List<SysMenu> menus = this.sysMenuService.selectMenuList(menu, 1L);
            return SaResultRefit.data(this.sysMenuService.buildMenuTreeSelect(menus, pc));
        } catch (Exception e) {
            throw new CustomException("获取菜单下拉树列表异常", e);
        }
    }

    /**
     * 加载对应角色菜单列表树
     */
    @GetMapping(value = "/roleMenuTreeselect")
    public SaResultRefit roleMenuTreeselect(String roleId) throws CustomException {
        try {
            // !isNotEmpty means a null or empty roleId is rejected before the numeric check.
            if (!StringUtils.isNotEmpty(roleId)) {
                return SaResultRefit.errorTips("角色id不能为空！");
            } else if (!NumberUtil.isLong(roleId)) {
                return SaResultRefit.errorTips("角色id不是类型不对！");
            } else {
                Long roleid = Long.parseLong(roleId);
                // The role is resolved before any menu is loaded, so an unknown role id returns an
                // error tip without querying menus.
                SysRole sysRole = this.sysRoleService.selectRoleById(roleid);
                if (sysRole == null) {
                    return SaResultRefit.errorTips("找不到角色不能查找角色关联树！");
                }
                List<SysMenu> menus = this.sysMenuService.selectMenuList(1L);
                Map<String, Object> map = new HashMap<>();
                map.put("checkedKeys", this.sysMenuService.selectMenuListByRoleId(roleid));
                map.put("menus", this.sysMenuService.buildMenuTreeSelect(menus, sysRole.getRoleKey()));
                return SaResultRefit.data(map);
            }
        } catch (Exception e) {
            throw new CustomException("获取对应角色菜单列表树异常", e);
        }
    }


    /**
     * 加载不按钮权限 用户在绑定角色的时候 需要使用
     */
    @GetMapping(value = "/roleMenuTreeselectForUser")
    public SaResultRefit roleMenuTreeselectForUser(String roleId) throws CustomException {
        try {
            if (!StringUtils.isNotEmpty(roleId)) {
                return SaResultRefit.errorTips("角色id不能为空！");
            } else if (!NumberUtil.isLong(roleId)) {
                return SaResultRefit.errorTips("角色id不是类型不对！");
            } else {
                Long roleid = Long.parseLong(roleId);
                SysRole sysRole = this.sysRoleService.selectRoleById(roleid);
                if (sysRole == null) {
                    return SaResultRefit.errorTips("找不到角色不能查找角色关联树！");
                }
                List<SysMenu> menus = this.sysMenuService.selectMenuList(1L);
                Map<String, Object> map = new HashMap<>();
                map.put("checkedKeys", this.sysMenuService.selectMenuListByRoleId(roleid));
                // Drops every entry of type "F" before the tree is built. checkedKeys above is not
                // filtered the same way. A menu whose type is null throws here, and the catch
                // turns that into CustomException.
                List<SysMenu> notMenuTypeList = menus.stream().filter(menu -> !menu.getMenuType().equals("F")).collect(Collectors.toList());
                map.put("menus", this.sysMenuService.buildMenuTreeSelect(notMenuTypeList, sysRole.getRoleKey()));
                return SaResultRefit.data(map);
            }
        } catch (Exception e) {
            throw new CustomException("获取对应角色菜单列表树异常", e);
        }
    }
}
