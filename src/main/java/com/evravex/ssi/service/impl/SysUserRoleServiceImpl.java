/*
 * Registers a Spring service bean giving inherited MyBatis-Plus CRUD operations on SysUserRole
 * link records, with nothing added.
 */
package com.evravex.ssi.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.evravex.ssi.entity.SysUserRole;
import com.evravex.ssi.mapper.SysUserRoleMapper;
import com.evravex.ssi.service.SysUserRoleService;

import org.springframework.stereotype.Service;

@Service
public class SysUserRoleServiceImpl extends ServiceImpl<SysUserRoleMapper, SysUserRole> implements SysUserRoleService {

}
