/*
 * Service for user-role links that only inherits IService.
 */
package com.evravex.ssi.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.evravex.ssi.entity.SysUserRole;

public interface SysUserRoleService extends IService<SysUserRole> {

}
