/*
 * Exposes role management over HTTP: paged search, create, update, lookup by id, delete and
 * listing by type, each handing storage to SysRoleService. Every handler validates its input in a
 * fixed order and returns an error tip on the first failure, so later checks and service calls run
 * only for input that passed the earlier ones. The role key XTGL marks the built-in role: it
 * cannot be added, given to another role, taken away or deleted, and only a caller whose role
 * carries it sees roles outside role_type "1". Exceptions are rethrown as CustomException with the
 * cause.
 */
package com.evravex.ssi.controller;

import cn.hutool.core.util.NumberUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.evravex.ssi.constant.CustomException;
import com.evravex.ssi.entity.SysRole;
import com.evravex.ssi.service.SysRoleService;
import com.evravex.ssi.util.SaResultRefit;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/sysRoleController")
public class SysRoleController {
    private static final Logger log = LoggerFactory.getLogger(SysRoleController.class);
    @Autowired
    SysRoleService roleService;

    @GetMapping("/getAll")
    public SaResultRefit getAll(String currentPage, String pageSize, String roleName, String status, String roleKey) throws CustomException {
        try {
            Integer cp, ps;
            if (StringUtils.isNotEmpty(currentPage)) {
                // Hutool's isInteger turns text such as "1.5" or "abc" into an error tip instead
                // of letting parseInt throw.
                if (NumberUtil.isInteger(currentPage)) {
                    cp = Integer.parseInt(currentPage);
                } else {
                    return SaResultRefit.errorTips("currentPage不是整数！");
                }
            } else {
                return SaResultRefit.errorTips("currentPage不能是空！");
            }
            if (StringUtils.isNotEmpty(pageSize)) {
                if (NumberUtil.isInteger(pageSize)) {
                    ps = Integer.parseInt(pageSize);
                } else {
                    return SaResultRefit.errorTips("pageSize不是整数！");
                }
            } else {
                return SaResultRefit.errorTips("pageSize不能是空！");
            }
            // Filter lengths use the same limits as addRole: 15 characters for the name and 50 for
            // the key.
            if (StringUtils.isNotEmpty(roleName)) {
                if (roleName.length() > 15) {
                    return SaResultRefit.errorTips("角色名称不能超过15个字符！");
                }
            }
            if (StringUtils.isNotEmpty(roleKey)) {
                if (roleKey.length() > 50) {
                    return SaResultRefit.errorTips("角色权限不能超过50个字符！");
                }
            }
            QueryWrapper<SysRole> wrapper = new QueryWrapper<>();
            if (StringUtils.isNotEmpty(roleName)) {
                // Name and key filter by substring match, while status must match exactly.
                wrapper.like("role_name", roleName);
            }
            if (StringUtils.isNotEmpty(status)) {
                wrapper.eq("status", status);
            }
            if (StringUtils.isNotEmpty(roleKey)) {
                wrapper.like("role_key", roleKey);
            }
            wrapper.orderByAsc("role_sort");
            // The role returned by selectRoleListByUserId decides visibility: unless its key is
            // XTGL, the query is limited to rows whose role_type is "1".
            SysRole sysRole = roleService.selectRoleListByUserId();
            if (!"XTGL".equals(sysRole.getRoleKey())) {
                wrapper.eq("role_type", "1");
            }
            // MyBatis-Plus pages count from 1, so cp 2 with ps 10 returns the 11th to 20th rows in
            // role_sort order.
            Page<SysRole> result = roleService.page(new Page<>(cp, ps), wrapper);
            return SaResultRefit.data(result);
        } catch (Exception e) {
            throw new CustomException("获取角色列表异常", e);
        }
    }

    @PostMapping("/addRole")
    public SaResultRefit addRole(@RequestBody SysRole role) throws CustomException {
        try {
            // The name is checked raw and trimmed so an all-space name counts as empty; the
            // 15-character limit is measured on the trimmed text, so "  admin  " passes as 5
            // characters while the role object keeps the padded name.
            if (StringUtils.isEmpty(role.getRoleName()) || StringUtils.isEmpty(role.getRoleName().trim())) {
                return SaResultRefit.errorTips("角色名称不能为空!");
            } else {
                String roleName = role.getRoleName().trim();
                if (roleName.length() > 15) {
                    return SaResultRefit.errorTips("角色名称不能超过15个字符！");
                }
            }
            if (StringUtils.isEmpty(role.getRoleKey())) {
                return SaResultRefit.errorTips("角色权限不能为空!");
            } else {
                if (role.getRoleKey().length() > 50) {
                    return SaResultRefit.errorTips("角色权限不能超过50个字符！");
                }
                // XTGL is reserved for the built-in role, so a request carrying that key is
                // refused before the uniqueness check runs.
                if ("XTGL".equals(role.getRoleKey())) {
                    return SaResultRefit.errorTips("内置角色不能再次添加！");
                }
            }
            if (role.getRoleSort() == null) {
                return SaResultRefit.errorTips("角色排序不能为空!");
            }
            if (StringUtils.isEmpty(role.getStatus())) {
                return SaResultRefit.errorTips("角色状态不能为空!");
            }
            // "1" means the role key is already taken
            if ("1".equals(roleService.checkRoleKeyUnique(role))) {
                return SaResultRefit.errorTips("新增角色'" + role.getRoleName() + "'失败，" + role.getRoleKey() + "字符标识已存在！");
            }
            // The remark is optional; only a non-empty remark longer than 250 characters is
            // rejected.
            if (StringUtils.isNotEmpty(role.getRemark()) && role.getRemark().length() > 250) {
                return SaResultRefit.errorTips("备注不能超过250个字符！");
            }
            role.setCreateBy("");
            // insertRole returns an affected-row count; zero is logged and reported as a failure
            // tip.
            int i = roleService.insertRole(role);
            if (i > 0) {
                return SaResultRefit.ok("添加角色成功");
            }
            log.error("添加角色失败");
            return SaResultRefit.errorTips("添加角色失败");
        } catch (Exception e) {
            throw new CustomException("添加角色异常", e);
        }
    }

    @PostMapping("/updateRole")
    public SaResultRefit updateRole(@RequestBody SysRole role) throws CustomException {
        try {
            // The stored row is fetched first because the XTGL rules and uniqueness checks below
            // compare the request against it; an unknown roleId stops here.
            SysRole existRole = roleService.getById(role.getRoleId());
            if (existRole == null) {
                return SaResultRefit.errorTips("没有角色，不能修改!");
            }
            if (StringUtils.isEmpty(role.getRoleName()) || StringUtils.isEmpty(role.getRoleName().trim())) {
                return SaResultRefit.errorTips("角色名称不能为空!");
            } else {
                String roleName = role.getRoleName().trim();
                if (roleName.length() > 15) {
                    return SaResultRefit.errorTips("角色名称不能超过15个字符！");
                }
            }
            if (StringUtils.isEmpty(role.getRoleKey())) {
                return SaResultRefit.errorTips("角色权限不能为空!");
            } else {
                if (role.getRoleKey().length() > 50) {
                    return SaResultRefit.errorTips("角色权限不能超过50个字符！");
                }
                // Together with the next check, this ties XTGL to the role that already has it:
                // the built-in role cannot lose the key, and no other role can take it on.
                if ("XTGL".equals(existRole.getRoleKey()) && !"XTGL".equals(role.getRoleKey())) {
                    return SaResultRefit.errorTips("内置角色权限不能修改！");
                }
                if (!"XTGL".equals(existRole.getRoleKey()) && "XTGL".equals(role.getRoleKey())) {
                    return SaResultRefit.errorTips("内置角色不能再次添加！");
                }
            }
            if (role.getRoleSort() == null) {
                return SaResultRefit.errorTips("角色排序不能为空!");
            }
            if (StringUtils.isEmpty(role.getStatus())) {
                return SaResultRefit.errorTips("角色状态不能为空!");
            }
            // Uniqueness is only queried when a value changes, so resubmitting a role with its own
            // name and key does not collide with itself, while renaming to a name another role
            // holds is refused.
            if (!existRole.getRoleName().equals(role.getRoleName())) {
                SysRole _role = roleService.queryRoleName(role.getRoleName());
                if (_role != null) {
                    return SaResultRefit.errorTips(role.getRoleName() + "角色名称已存在！");
                }
            }
            if (!existRole.getRoleKey().equals(role.getRoleKey())) {
                SysRole _role = roleService.queryRoleKey(role.getRoleKey());
                if (_role != null) {
                    return SaResultRefit.errorTips(role.getRoleKey() + "角色权限已存在！");
                }
            }
            if (StringUtils.isNotEmpty(role.getRemark()) && role.getRemark().length() > 250) {
                return SaResultRefit.errorTips("备注不能超过250个字符！");
            }
            // updateRole returns an affected-row count; zero is logged and reported as a failure
            // tip.
            if (roleService.updateRole(role) > 0) {
                return SaResultRefit.ok("修改角色信息成功");
            }
            log.error("修改用户信息失败");
            return SaResultRefit.errorTips("修改角色信息失败");
        } catch (Exception e) {
            throw new CustomException("修改角色信息异常", e);
        }
    }

    @GetMapping("getInfo")
    public SaResultRefit getInfo(String roleId) throws CustomException {
        try {
            if (StringUtils.isNotEmpty(roleId)) {
                // isLong guards the parse; a roleId that matches no role has its result passed to
                // SaResultRefit.data as it is, not turned into an error tip.
                if (NumberUtil.isLong(roleId)) {
                    Long roleid = Long.parseLong(roleId);
                    SysRole result = roleService.selectRoleById(roleid);
                    return SaResultRefit.data(result);
                } else {
                    return SaResultRefit.errorTips("角色id不是类型不对！");
                }
            } else {
                return SaResultRefit.errorTips("角色id不能为空！");
            }
        } catch (Exception e) {
            throw new CustomException("角色编号获取异常", e);
        }
    }

    @PostMapping("/delRole")
    public SaResultRefit delRole(String roleId) throws CustomException {
        try {
            if (StringUtils.isEmpty(roleId)) {
                return SaResultRefit.errorTips("id不能为空!");
            }
            // roleId is parsed without a format check here, so non-numeric text throws
            // NumberFormatException, which the catch turns into CustomException.
            SysRole existRole = roleService.getById(Long.parseLong(roleId));
            if (existRole == null) {
                return SaResultRefit.errorTips("没有角色，不能修改!");
            }
            if ("XTGL".equals(existRole.getRoleKey())) {
                return SaResultRefit.errorTips("内置角色不能删除！");
            }
            // A role that countUserRoleByRoleId finds assigned to any user is kept; deletion runs
            // only after the existence, built-in and usage checks all pass.
            if (roleService.countUserRoleByRoleId(Long.parseLong(roleId)) > 0) {
                return SaResultRefit.errorTips("角色已被用户使用,不允许删除");
            }
            int bo = roleService.deleteRoleById(Long.parseLong(roleId));
            if (bo > 0) {
                return SaResultRefit.ok("删除角色信息成功");
            }
            log.error("删除用户信息失败");
            return SaResultRefit.errorTips("删除角色信息失败");
        } catch (Exception e) {
            throw new CustomException("删除角色信息异常", e);
        }
    }

    @GetMapping("/getRoleByType")
    public SaResultRefit getRoleByType(String usertype) throws CustomException {
        try {
            if (StringUtils.isEmpty(usertype)) {
                return SaResultRefit.errorTips("用户类型为空不能获取角色列表！");
            }
            QueryWrapper<SysRole> wrapper = new QueryWrapper<>();
            // usertype is matched exactly against role_type, and every matching role is returned
            // unpaged, without the XTGL visibility rule that getAll applies.
            wrapper.eq("role_type", usertype);
            List<SysRole> result = roleService.list(wrapper);
            return SaResultRefit.data(result);
        } catch (Exception e) {
            throw new CustomException("获取分配角色列表异常", e);
        }
    }
}
