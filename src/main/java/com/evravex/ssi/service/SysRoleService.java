/*
 * Service for roles. It offers lookups by id, name, key and user, uniqueness checks for name and
 * key, a count of users per role, and insert, update and delete.
 */
package com.evravex.ssi.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.evravex.ssi.entity.SysRole;

public interface SysRoleService extends IService<SysRole> {

    SysRole selectRoleById(Long roleId);

    /**
     * 校验角色名称是否唯一
     */
    String checkRoleNameUnique(SysRole role);

    /**
     * 校验角色权限是否唯一
     */
    String checkRoleKeyUnique(SysRole role);

    /**
     * 根据角色ID查询用户数量
     */
    int countUserRoleByRoleId(Long roleId);

    /**
     * 插入角色信息
     */
    int insertRole(SysRole role);

    /**
     * 修改保存角色信息
     */
    int updateRole(SysRole role);

    /**
     * 删除角色
     */
    int deleteRoleById(Long roleId);

    SysRole queryRoleName(String roleName);

    SysRole queryRoleKey(String roleKey);

    /**
     * Takes no parameters, unlike the mapper method of the same name, which takes a user id.
     */
    SysRole selectRoleListByUserId();


}
