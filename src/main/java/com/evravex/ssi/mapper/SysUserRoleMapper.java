/*
 * Mapper for sys_user_role links, with one extra query that counts the link rows referencing a
 * role; a count of zero means no user holds that role.
 */
package com.evravex.ssi.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.evravex.ssi.entity.SysUserRole;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Select;

@Mapper
public interface SysUserRoleMapper extends BaseMapper<SysUserRole> {

    /**
     * 使用该角色的用户数量
     */
    @Select("select count(1) from sys_user_role where role_id = #{roleId}")
    int countUserRoleByRoleId(Long roleId);
}
