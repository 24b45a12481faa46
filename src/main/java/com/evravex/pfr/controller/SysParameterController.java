/*
 * Exposes HTTP endpoints to add, update, delete and page through system parameters, each a key, a
 * value and a description kept through SysParameterService. Add and update validate fields in a
 * fixed order and return a tip for the first rule broken, so nothing is written unless every check
 * passes. Key uniqueness is checked through queryByKey, and update also compares version numbers
 * to refuse edits based on stale data. Every handler wraps any exception in a CustomException that
 * carries a message and the cause.
 */
package com.evravex.pfr.controller;

import cn.hutool.core.util.NumberUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.evravex.ssi.constant.CustomException;
import com.evravex.ssi.entity.SysParameter;
import com.evravex.ssi.service.SysParameterService;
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
@RequestMapping("/sysParameterController")
public class SysParameterController {

    /**
     * Used only to record a save, update or delete that returned false without throwing.
     */
    private static final Logger log = LoggerFactory.getLogger(SysParameterController.class);

    @Autowired
    SysParameterService sysParameterService;

    /**
     * Creates a parameter after checking the key, then the value, then the description; the first
     * failed rule returns its tip and nothing is saved.
     */
    @PostMapping("/addParameter")
    public SaResultRefit addParameter(@RequestBody SysParameter sysParameter) throws CustomException {
        try {
            // The second test catches keys made only of whitespace: "   " passes the first isEmpty
            // but trims to "".
            if (StringUtils.isEmpty(sysParameter.getSysKey()) || StringUtils.isEmpty(sysParameter.getSysKey().trim())){
                return SaResultRefit.errorTips("参数名不能为空!");
            }else{
                String sysKey = sysParameter.getSysKey().trim();
                // The trimmed key is written back so the saved row holds the same key that the
                // duplicate check searched for.
                sysParameter.setSysKey(sysKey);
                // Trimming removes only the ends, so a key such as "a b" still has an inner space
                // and is rejected here.
                if (sysKey.contains(" ")){
                    return SaResultRefit.errorTips("参数名不能含有空格！");
                }
                // queryByKey is given "null" as its fallback, and any other result is treated as
                // an existing key with that name.
                if (!"null".equals(sysParameterService.queryByKey(sysKey,"null"))) {
                    return SaResultRefit.errorTips(sysKey + "参数名已存在！");
                }
                // The length is measured on the trimmed key, so surrounding spaces do not count
                // toward the 50 characters.
                if (sysKey.length() > 50){
                    return SaResultRefit.errorTips("参数名长度不能超过50个字符！");
                }
            }
            if (StringUtils.isEmpty(sysParameter.getSysValue())){
                return SaResultRefit.errorTips("参数值不能为空!");
            }else{
                if (sysParameter.getSysValue().length() > 50){
                    return SaResultRefit.errorTips("参数值长度不能超过50个字符！");
                }
            }
            if (StringUtils.isEmpty(sysParameter.getSysDescribe())){
                return SaResultRefit.errorTips("参数描述不能为空!");
            }else{
                if (sysParameter.getSysDescribe().length() > 200){
                    return SaResultRefit.errorTips("参数描述长度不能超过200个字符！");
                }
            }
            // A false result is reported as a tip and not thrown, so the caller gets a normal
            // response.
            boolean bo = sysParameterService.save(sysParameter);
            if (bo) {
                return SaResultRefit.ok("添加参数信息成功");
            } else {
                log.error("添加参数信息失败");
                return SaResultRefit.errorTips("添加参数信息失败");
            }
        } catch (Exception e) {
            // Validation tips return before this point, so only failures from parsing or the
            // service reach this wrapper.
            throw new CustomException("添加参数信息异常", e);
        }
    }

    /**
     * Updates a parameter by id with the same field rules as add, plus a version check against the
     * stored row.
     */
    @PostMapping("/updateParameter")
    public SaResultRefit updateParameter(@RequestBody SysParameter sysParameter) throws CustomException {
        try {
            // An id with no stored row is refused before any field is validated.
            SysParameter existSysParameter = sysParameterService.getById(sysParameter.getId());
            if (existSysParameter == null){
                return SaResultRefit.errorTips("非法访问不能修改!");
            }else{
                if (StringUtils.isEmpty(sysParameter.getSysKey()) || StringUtils.isEmpty(sysParameter.getSysKey().trim())){
                    return SaResultRefit.errorTips("参数名不能为空!");
                }else{
                    String sysKey = sysParameter.getSysKey().trim();
                    if (sysKey.contains(" ")){
                        return SaResultRefit.errorTips("参数名不能含有空格！");
                    }
                    if (sysKey.length() > 50){
                        return SaResultRefit.errorTips("参数名长度不能超过50个字符！");
                    }
                    sysParameter.setSysKey(sysKey);
                    // The duplicate lookup runs only when the key changed, so a row may keep its
                    // own key.
                    if (!existSysParameter.getSysKey().equals(sysKey)){
                        if (!"null".equals(sysParameterService.queryByKey(sysKey,"null"))) {
                            return SaResultRefit.errorTips(sysKey + "参数名已存在！");
                        }
                    }
                }
                if (StringUtils.isEmpty(sysParameter.getSysValue())){
                    return SaResultRefit.errorTips("参数值不能为空!");
                }else{
                    if (sysParameter.getSysValue().length() > 50){
                        return SaResultRefit.errorTips("参数值长度不能超过50个字符！");
                    }
                }
                if (StringUtils.isEmpty(sysParameter.getSysDescribe())){
                    return SaResultRefit.errorTips("参数描述不能为空!");
                }else{
                    if (sysParameter.getSysDescribe().length() > 200){
                        return SaResultRefit.errorTips("参数描述长度不能超过200个字符！");
                    }
                }
                // The row is read again and its version compared with the client's copy; a
                // mismatch means the row changed after the client loaded it, and the client is
                // told to refresh.
                SysParameter oldSysParameter =sysParameterService.getById(sysParameter.getId());
                if (sysParameter.getVersion().intValue()!=oldSysParameter.getVersion().intValue()){
                    return SaResultRefit.errorTips("此数据被操作过，自动刷新列表后请重试操作！");
                }
            }
            boolean bo = sysParameterService.updateById(sysParameter);
            if (bo) {
                return SaResultRefit.ok("修改参数信息成功");
            } else {
                log.error("修改参数信息失败");
                return SaResultRefit.errorTips("修改参数信息失败");
            }
        } catch (Exception e) {
            throw new CustomException("修改参数信息异常", e);
        }
    }

    /**
     * The id comes as a plain request parameter, not a JSON body; a non-numeric value makes
     * parseInt throw, and that is rethrown at 150.
     */
    @PostMapping("/deleteParameter")
    public SaResultRefit deleteParameter(String id) throws CustomException {
        try {
            if (StringUtils.isEmpty(id)){
                return SaResultRefit.errorTips("id不能为空!");
            }else{
                SysParameter sysParameter = sysParameterService.getById(Integer.parseInt(id));
                // A missing row is reported as stale data, so the client refreshes its list.
                if (sysParameter == null){
                    return SaResultRefit.errorTips("此数据被操作过，自动刷新列表后请重试操作！");
                }
            }
            boolean bo = sysParameterService.removeById(Integer.parseInt(id));
            if (bo) {
                return SaResultRefit.ok("删除参数信息成功");
            } else {
                log.error("删除用户信息失败");
                return SaResultRefit.errorTips("删除参数信息失败");
            }
        } catch (Exception e) {
            throw new CustomException("删除参数信息异常", e);
        }
    }

    @GetMapping("/getAll")
    public SaResultRefit getAll(String currentPage, String pageSize, String keywords) throws CustomException {
        try {
            if (StringUtils.isNotEmpty(currentPage)) {
                // Checking with NumberUtil.isInteger before parsing lets a bad page number return
                // a tip instead of throwing.
                if (!NumberUtil.isInteger(currentPage)) {
                    return SaResultRefit.errorTips("currentPage不是整数！");
                }
            } else {
                return SaResultRefit.errorTips("currentPage不能是空！");
            }
            Integer cp = Integer.parseInt(currentPage);
            if (StringUtils.isNotEmpty(pageSize)) {
                if (!NumberUtil.isInteger(pageSize)) {
                    return SaResultRefit.errorTips("pageSize不是整数！");
                }
            } else {
                return SaResultRefit.errorTips("pageSize不能是空！");
            }
            Integer ps = Integer.parseInt(pageSize);
            if (StringUtils.isNotEmpty(keywords)){
                if (keywords.length() > 200){
                    return SaResultRefit.errorTips("参数描述长度不能超过200个字符！");
                }
            }
            QueryWrapper<SysParameter> wrapper = new QueryWrapper<>();
            if (StringUtils.isNotEmpty(keywords)){
                // The keyword is matched exactly against the sys_key column, not as a substring.
                wrapper.eq("sys_key",keywords);
            }
            // Page takes the page number and the page size: with cp 2 and ps 10 the result holds
            // rows 11 to 20 plus paging totals.
            Page<SysParameter> result = sysParameterService.page(new Page<>(cp, ps), wrapper);
            return SaResultRefit.data(result);
        } catch (Exception e) {
            throw new CustomException("获取参数异常", e);
        }
    }
}
