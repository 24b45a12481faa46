/*
 * Admin login service whose login takes a password and a SysUser and returns Sa-Token's
 * SaTokenInfo.
 */
package com.evravex.ssi.service;

import cn.dev33.satoken.stp.SaTokenInfo;

import com.baomidou.mybatisplus.extension.service.IService;
import com.evravex.ssi.entity.SysUser;

/**
 * 后台用户服务
 */
public interface UmsAdminService extends IService<SysUser> {

    SaTokenInfo login(String password, SysUser user);
}
