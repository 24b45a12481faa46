/*
 * Mapper for roles. It extends BaseMapper with an insert, lookups by role id and by user id,
 * probes by role name and role key, and a delete.
 */
package com.evravex.ssi.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.evravex.ssi.entity.SysRole;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface SysRoleMapper extends BaseMapper<SysRole> {

    int insertRole(SysRole role);

    SysRole selectRoleById(Long roleId);

    /**
     * Yields one SysRole, not a list.
     */
    SysRole selectRoleListByUserId(Long userId);

    SysRole checkRoleNameUnique(String roleName);

    SysRole checkRoleKeyUnique(String roleKey);

    /**
     * Takes an updateBy string as well as the role id.
     */
    int deleteRoleById(String updateBy,Long roleId);

}
