/*
 * Gathers a user's menu permission strings from SysMenuService into a new HashSet, which removes
 * duplicates and gives the caller its own set to change.
 */
package com.evravex.ssi.service.impl;

import com.evravex.ssi.service.SysMenuService;

import java.util.HashSet;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 权限业务
 *
 */
@Component
public class SysPermissionService
{
    @Autowired
    private SysMenuService sysMenuService;

    /**
     * 获取菜单数据权限
     *
     * @param userId 用户Id
     * @return 菜单权限信息
     */
    public Set<String> getMenuPermission(Long userId)
    {
        Set<String> perms = new HashSet<String>();
        perms.addAll(sysMenuService.selectMenuPermsByUserId(userId));
        return perms;
    }
}
