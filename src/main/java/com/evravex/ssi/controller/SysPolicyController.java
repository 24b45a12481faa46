/*
 * Serves the single system-wide policy record: login-failure limit, password rule, lockout length
 * and inactivity logout. Reads return the policy row. Writes pass each field through a fixed chain
 * of range checks before one saveOrUpdate call, and the first failing check returns an error tip
 * without saving. Unexpected exceptions on either path are rethrown as CustomException with the
 * cause attached.
 */
package com.evravex.ssi.controller;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.evravex.ssi.constant.CustomException;
import com.evravex.ssi.entity.SysPolicy;
import com.evravex.ssi.service.SysPolicyService;
import com.evravex.ssi.util.SaResultRefit;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/sysPolicyController")
public class SysPolicyController {

    private static final Logger log = LoggerFactory.getLogger(SysPolicyController.class);
    @Autowired
    SysPolicyService sysPolicyService;

    @GetMapping("/getAll")
    public SaResultRefit getAll() throws CustomException {
        try {
            // An empty QueryWrapper applies no filter, so this relies on the table holding one
            // row; MyBatis-Plus getOne fails when several rows match, and that failure is wrapped
            // below.
            SysPolicy sysPolicy = sysPolicyService.getOne(new QueryWrapper<>());
            return SaResultRefit.data(sysPolicy);
        } catch (Exception e) {
            throw new CustomException("获取策略配置信息异常", e);
        }
    }

    @PostMapping
    public SaResultRefit update(@RequestBody SysPolicy sysPolicy) throws CustomException {
        try {
            if (sysPolicy.getLoginFails() == null) {
                return SaResultRefit.errorTips("登录失败次数限制不能为空!");
            }
            // The string form must be 1 to 9 or exactly 10, so 10 passes while 0, 11 and -1 fail.
            if (!String.valueOf(sysPolicy.getLoginFails()).matches("^([1-9]|10)$")) {
                return SaResultRefit.errorTips("登录失败次数限制请输入1-10整数");
            }
            if (StringUtils.isEmpty(sysPolicy.getPasswordRule())) {
                return SaResultRefit.errorTips("密码规则不能为空!");
            }
            // Counts comma-separated parts, so "a,b" gives 2 and is rejected while "a,b,c" passes;
            // split drops trailing empty parts, so "a,b," also counts as 2.
            if (sysPolicy.getPasswordRule().split(",").length < 3) {
                return SaResultRefit.errorTips("密码规则至少需要3种以上的组合!");
            }

            if (sysPolicy.getLoginLock() == null) {
                return SaResultRefit.errorTips("登录失败锁定时长不能为空!");
            }
            // Two digits starting with 2 to 9, or exactly 100, give a range of 20 to 100, so 19
            // and 101 fail.
            if (!String.valueOf(sysPolicy.getLoginLock()).matches("^(?:[2-9]\\d|100)$")) {
                return SaResultRefit.errorTips("登录失败锁定时长请输入20-100整数");
            }
            if (sysPolicy.getInactiveLogout() == null) {
                return SaResultRefit.errorTips("非活动状态登出系统不能为空!");
            }
            // The alternatives cover 1 to 9, 10 to 29 and 30, giving a range of 1 to 30.
            if (!String.valueOf(sysPolicy.getInactiveLogout()).matches("^([1-9]|[1-2]\\d|30)$")) {
                return SaResultRefit.errorTips("非活动状态登出系统请输入1-30整数");
            }
            // saveOrUpdate updates when the entity's id matches a stored row and inserts
            // otherwise; a false result is reported as a save failure rather than thrown.
            boolean bo = sysPolicyService.saveOrUpdate(sysPolicy);
            if (bo) {
                return SaResultRefit.ok("策略配置保存成功");
            } else {
                return SaResultRefit.errorTips("策略配置保存失败");
            }
        } catch (Exception e) {
            throw new CustomException("策略配置保存异常", e);
        }
    }
}
