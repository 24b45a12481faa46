/*
 * Maintains roles and their role-menu links. insertRole and updateRole both finish in
 * insertRoleMenu, which builds link rows from role.getMenuIds(); updateRole first deletes the
 * role's existing links so the new list replaces them. The uniqueness checks return "1" when a
 * name or key is taken by a different role and "0" otherwise. deleteRoleById removes the links
 * before the role in one transaction. selectRoleListByUserId takes the user id from the current
 * Sa-Token login.
 */
package com.evravex.ssi.service.impl;

import cn.dev33.satoken.stp.StpUtil;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.evravex.ssi.entity.SysRole;
import com.evravex.ssi.entity.SysRoleMenu;
import com.evravex.ssi.mapper.SysRoleMapper;
import com.evravex.ssi.mapper.SysRoleMenuMapper;
import com.evravex.ssi.mapper.SysUserRoleMapper;
import com.evravex.ssi.service.SysRoleService;
import com.evravex.ssi.util.RyStringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class SysRoleServiceImpl extends ServiceImpl<SysRoleMapper, SysRole> implements SysRoleService {

    @Autowired
    SysRoleMapper roleMapper;

    @Autowired
    SysRoleMenuMapper roleMenuMapper;

    @Autowired
    SysUserRoleMapper sysUserRoleMapper;

    @Override
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public int insertRole(SysRole role) {
        // insertRoleMenu copies role.getRoleId() into each link, so the role id must be set on
        // role by the time this insert returns.
        roleMapper.insertRole(role);
        return insertRoleMenu(role);
    }

    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public int insertRoleMenu(SysRole role) {
        // Starting at 1 lets a role with an empty menu list report success with no batch call. For
        // example, [] returns 1, while [3, 5] returns the batch insert's count.
        int rows = 1;
        // 新增角色与菜单关联
        List<SysRoleMenu> list = new ArrayList<SysRoleMenu>();
        for (Long menuId : role.getMenuIds()) {
            SysRoleMenu rm = new SysRoleMenu();
            rm.setRoleId(role.getRoleId());
            rm.setMenuId(menuId);
            rm.setDelFlag("0");
            // Links are stamped with an empty creator and the current time.
            rm.setCreateBy("");
            rm.setCreateTime(new Date());
            list.add(rm);
        }
        if (list.size() > 0) {
            rows = roleMenuMapper.batchRoleMenu(list);
        }
        return rows;
    }

    @Override
    public SysRole selectRoleById(Long roleId) {
        return this.getById(roleId);
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public int updateRole(SysRole role) {
        // 修改角色信息
        updateById(role);
        // 删除角色与菜单关联
        roleMenuMapper.deleteRoleMenuByRoleId("", role.getRoleId());
        // By this point the role has been updated and all of its old links removed, so menuIds
        // replaces the previous set instead of adding to it.
        return insertRoleMenu(role);
    }

    @Override
    public String checkRoleNameUnique(SysRole role) {
        // A new role has no id, so -1 stands in and any existing row with the same name counts as
        // a clash. Editing role 7 returns "0" if the match is role 7 and "1" if it is role 4.
        Long roleId = RyStringUtils.isNull(role.getRoleId()) ? -1L : role.getRoleId();
        SysRole info = roleMapper.checkRoleNameUnique(role.getRoleName());
        if (RyStringUtils.isNotNull(info) && info.getRoleId().longValue() != roleId.longValue()) {
            return "1";
        }
        return "0";
    }

    @Override
    public String checkRoleKeyUnique(SysRole role) {
        Long roleId = RyStringUtils.isNull(role.getRoleId()) ? -1L : role.getRoleId();
        // The key check uses the same rule: a match on the role's own id is not treated as a
        // duplicate.
        SysRole info = roleMapper.checkRoleKeyUnique(role.getRoleKey());
        if (RyStringUtils.isNotNull(info) && info.getRoleId().longValue() != roleId.longValue()) {
            return "1";
        }
        return "0";
    }

    @Override
    public SysRole queryRoleName(String roleName) {
        LambdaQueryWrapper<SysRole> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(SysRole::getRoleName,roleName);
        // More than one role with this name makes selectOne fail; no match returns null.
        return roleMapper.selectOne(queryWrapper);
    }

    @Override
    public SysRole queryRoleKey(String roleKey) {
        LambdaQueryWrapper<SysRole> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(SysRole::getRoleKey,roleKey);
        return roleMapper.selectOne(queryWrapper);
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public int deleteRoleById(Long roleId) {
        // Both deletes receive the same empty username.
        String username = "";
        //删除角色与菜单关联
        roleMenuMapper.deleteRoleMenuByRoleId(username, roleId);
        // Only the role delete's count is returned; how many menu links were removed is not
        // reported.
        return roleMapper.deleteRoleById(username, roleId);
    }

    @Override
    public SysRole selectRoleListByUserId(){
        // Sa-Token throws when there is no login, and the login id must print as a number or
        // parseLong fails.
        Long userId = Long.parseLong(StpUtil.getLoginId().toString());
        return roleMapper.selectRoleListByUserId(userId);
    }

    @Override
    public int countUserRoleByRoleId(Long roleId) {
        // Counts user-role links for this role, so a caller can refuse to delete a role that is
        // still assigned.
        return sysUserRoleMapper.countUserRoleByRoleId(roleId);
    }
}
