/*
 * Runs the password and lock checks for a user the caller has already looked up, and when both
 * pass, opens a Sa-Token session keyed by the user id. Any refusal returns null, so callers cannot
 * tell a wrong password from an active lock.
 */
package com.evravex.ssi.service.impl;

import cn.dev33.satoken.secure.BCrypt;
import cn.dev33.satoken.stp.SaTokenInfo;
import cn.dev33.satoken.stp.StpUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.evravex.ssi.entity.SysPolicy;
import com.evravex.ssi.entity.SysUser;
import com.evravex.ssi.mapper.SysUserMapper;
import com.evravex.ssi.service.SysPolicyService;
import com.evravex.ssi.service.UmsAdminService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 后台用户登录
 */
@Service
public class UmsAdminServiceImpl extends ServiceImpl<SysUserMapper, SysUser> implements UmsAdminService {

    @Autowired
    SysPolicyService sysPolicyService;

    /**
     * 密码与哈希相符且用户未锁定时登录，否则返回null。锁定在 lock_time 之后 login_lock 分钟结束
     */
    @Override
    public SaTokenInfo login(String password, SysUser user) {
        if (!BCrypt.checkpw(password, user.getPassword())) {
            return null;
        }
        if ("1".equals(user.getStatus())) {
            SysPolicy sysPolicy = sysPolicyService.getOne(new QueryWrapper<>());
            // Example: a loginLock of 5 gives 5 × 1000 × 60 = 300000 ms, so a user locked at T is
            // refused until T + 300000. A policy row and lockTime must exist here.
            if (user.getLockTime() + sysPolicy.getLoginLock() * 1000L * 60 > System.currentTimeMillis()) {
                return null;
            }
        }
        // login must run before getTokenInfo, which reads the token of the session just created.
        StpUtil.login(user.getId());
        return StpUtil.getTokenInfo();
    }
}
