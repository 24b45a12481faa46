/*
 * Reads and saves the login and password policy through SysPolicyService over two endpoints. The
 * read takes one row using an empty query. The save checks the failed-login limit, the password
 * rule and the lock duration in that order, and returns a tip for the first that fails. Exceptions
 * are wrapped in a CustomException.
 */
package com.evravex.pfr.controller;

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
            // With no conditions the query matches every policy row, and getOne returns a single
            // one.
            SysPolicy sysPolicy = sysPolicyService.getOne(new QueryWrapper<>());
            return SaResultRefit.data(sysPolicy);
        } catch (Exception e) {
            throw new CustomException("获取策略配置信息异常", e);
        }
    }

    @PostMapping
    public SaResultRefit update(@RequestBody SysPolicy sysPolicy) throws CustomException {
        try {
            if(sysPolicy.getLoginFails() == null){
                return SaResultRefit.errorTips("登录失败次数限制不能为空!");
            }else{
                // The number is turned into text and matched: 1 to 10 pass, while 0, 11 and
                // negatives fail.
                if (!String.valueOf(sysPolicy.getLoginFails()).matches("^([1-9]|10)$")){
                    return SaResultRefit.errorTips("登录失败次数限制请输入1-10整数");
                }
            }
            if (StringUtils.isEmpty(sysPolicy.getPasswordRule())){
                return SaResultRefit.errorTips("密码规则不能为空!");
            }else {
                // The rule is a comma-separated list, so "a,b,c" gives three parts and passes, and
                // "a,b" gives two and fails; trailing empty parts are dropped by split, so "a,b,"
                // also counts as two.
                String[] passwordRule = sysPolicy.getPasswordRule().split(",");
                if (passwordRule.length < 3){
                    return SaResultRefit.errorTips("密码规则至少需要3种以上的组合!");
                }
            }
            if(sysPolicy.getLoginLock() == null){
                return SaResultRefit.errorTips("登录失败锁定时长不能为空!");
            }else{
                // The pattern allows a two-digit number from 20 to 99, or exactly 100; 19 and 101
                // fail.
                if (!String.valueOf(sysPolicy.getLoginLock()).matches("^(?:[2-9]\\d|100)$")){
                    return SaResultRefit.errorTips("登录失败锁定时长请输入20-100整数");
                }
            }
            // saveOrUpdate either inserts or updates, depending on the entity's id, so the same
            // endpoint serves both.
            boolean bo = sysPolicyService.saveOrUpdate(sysPolicy);
            if (bo){
                return SaResultRefit.ok("策略配置保存成功");
            }else {
                return SaResultRefit.errorTips("策略配置保存失败");
            }
        } catch (Exception e) {
            throw new CustomException("策略配置保存异常", e);
        }
    }
}
