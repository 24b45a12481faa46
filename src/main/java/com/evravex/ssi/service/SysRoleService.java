package com.evravex.ssi.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.evravex.ssi.entity.SysRole;

public interface SysRoleService extends IService<SysRole> {

    abstract SysRole selectRoleById(Long roleId);

    /**
     * 校验角色名称是否唯一
     */
    abstract String checkRoleNameUnique(SysRole role);

    /**
     * 校验角色权限是否唯一
     */
    abstract String checkRoleKeyUnique(SysRole role);

    /**
     * 根据角色ID查询用户数量
     */
    abstract int countUserRoleByRoleId(Long roleId);

    /**
     * 插入角色信息
     */
    abstract int insertRole(SysRole role);

    /**
     * 修改保存角色信息
     */
    abstract int updateRole(SysRole role);

    /**
     * 删除角色
     */
    abstract int deleteRoleById(Long roleId);

    /**
     * Looks up a role by name alone, unlike checkRoleNameUnique, which takes a whole SysRole.
     */
    abstract SysRole queryRoleName(String  roleName);

    abstract SysRole queryRoleKey(String  roleKey);

    /**
     * Takes no user id, unlike the mapper's selectRoleListByUserId, so the implementation must
     * find the user on its own.
     */
    SysRole selectRoleListByUserId();


}
