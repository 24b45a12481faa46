/*
 * Serves create, update, delete and paged listing of system parameters, which are
 * key/value/description rows stored through SysParameterService. Add and update share one set of
 * rules: the key is trimmed, must contain no spaces, must be unique and is capped at 50
 * characters; the value is capped at 50 and the description at 200. Update also compares a version
 * number so that stale edits are rejected. The static flag CacheConstants.use_send_mail follows
 * the row whose key is "useSendMail": saving that row sets the flag, and deleting or renaming it
 * resets the flag to true.
 */
package com.evravex.ssi.controller;

import cn.hutool.core.util.NumberUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.evravex.ssi.constant.CacheConstants;
import com.evravex.ssi.constant.CustomException;
import com.evravex.ssi.entity.SysParameter;
import com.evravex.ssi.service.SysParameterService;
import com.evravex.ssi.util.ResponseVO;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description 系统参数
 */
@RestController
@RequestMapping("/sysParameterController")
public class SysParameterController {
    private static final Logger log = LoggerFactory.getLogger(SysParameterController.class);
    /**
     * Used for every read and write; queryByKey is called with a key and a second string value.
     */
    @Autowired
    SysParameterService sysParameterService;

    /**
     * Validation returns the first failure, and the flag is touched only once the row has been
     * saved.
     */
    @PostMapping("/addParameter")
    public ResponseVO addParameter(@RequestBody SysParameter sysParameter) throws CustomException {
        try {
            // The second check, after trimming, rejects whitespace-only keys such as "   ".
            if (StringUtils.isEmpty(sysParameter.getSysKey()) || StringUtils.isEmpty(sysParameter.getSysKey().trim())) {
                return ResponseVO.fail("参数名不能为空!");
            }
            String sysKey = sysParameter.getSysKey().trim();
            // The trimmed key is written back so the saved row stores it without the outer spaces.
            sysParameter.setSysKey(sysKey);
            // Only ASCII spaces are checked, so "a b" is rejected.
            if (sysKey.contains(" ")) {
                return ResponseVO.fail("参数名不能含有空格！");
            }
            // Any result other than the passed "null" is treated as an existing key.
            if (!"null".equals(sysParameterService.queryByKey(sysKey, "null"))) {
                return ResponseVO.fail(sysKey + "参数名已存在！");
            }
            if (sysKey.length() > 50) {
                return ResponseVO.fail("参数名长度不能超过50个字符！");
            }
            // The value is not trimmed, so leading or trailing spaces count toward the
            // 50-character limit.
            if (StringUtils.isEmpty(sysParameter.getSysValue())) {
                return ResponseVO.fail("参数值不能为空!");
            }
            if (sysParameter.getSysValue().length() > 50) {
                return ResponseVO.fail("参数值长度不能超过50个字符！");
            }
            if (StringUtils.isEmpty(sysParameter.getSysDescribe())) {
                return ResponseVO.fail("参数描述不能为空!");
            }
            if (sysParameter.getSysDescribe().length() > 200) {
                return ResponseVO.fail("参数描述长度不能超过200个字符！");
            }
            boolean bo = sysParameterService.save(sysParameter);
            if (bo) {
                if ("useSendMail".equals(sysParameter.getSysKey())) {
                    // Boolean.parseBoolean yields true only for "true" in any case, so a value
                    // such as "yes" or "1" sets the flag to false.
                    CacheConstants.use_send_mail = Boolean.parseBoolean(sysParameter.getSysValue());
                }
                return ResponseVO.success("添加参数信息成功");
            } else {
                log.error("添加参数信息失败");
                return ResponseVO.fail("添加参数信息失败");
            }
        } catch (Exception e) {
            throw new CustomException("添加参数信息异常", e);
        }
    }

    @PostMapping("/updateParameter")
    public ResponseVO updateParameter(@RequestBody SysParameter sysParameter) throws CustomException {
        try {
            // The id comes from the request body; an id with no stored row is refused before any
            // field check.
            SysParameter existSysParameter = sysParameterService.getById(sysParameter.getId());
            if (existSysParameter == null) {
                return ResponseVO.fail("非法访问不能修改!");
            }
            if (StringUtils.isEmpty(sysParameter.getSysKey()) || StringUtils.isEmpty(sysParameter.getSysKey().trim())) {
                return ResponseVO.fail("参数名不能为空!");
            }
            String sysKey = sysParameter.getSysKey().trim();
            sysParameter.setSysKey(sysKey);
            if (sysKey.contains(" ")) {
                return ResponseVO.fail("参数名不能含有空格！");
            }
            if (sysKey.length() > 50) {
                return ResponseVO.fail("参数名长度不能超过50个字符！");
            }
            // Uniqueness is checked only when the key changes, so saving a row under its own key
            // is not reported as a duplicate.
            if (!existSysParameter.getSysKey().equals(sysKey)) {
                if (!"null".equals(sysParameterService.queryByKey(sysKey, "null"))) {
                    return ResponseVO.fail(sysKey + "参数名已存在！");
                }
            }
            if (StringUtils.isEmpty(sysParameter.getSysValue())) {
                return ResponseVO.fail("参数值不能为空!");
            }
            if (sysParameter.getSysValue().length() > 50) {
                return ResponseVO.fail("参数值长度不能超过50个字符！");
            }
            if (StringUtils.isEmpty(sysParameter.getSysDescribe())) {
                return ResponseVO.fail("参数描述不能为空!");
            }
            if (sysParameter.getSysDescribe().length() > 200) {
                return ResponseVO.fail("参数描述长度不能超过200个字符！");
            }

            //防止数据操作过时问题
            SysParameter oldSysParameter = sysParameterService.getById(sysParameter.getId());
            // The client must send back the version it loaded: a client holding 3 against a stored
            // 4 is rejected, and a null version throws on intValue.
            if (sysParameter.getVersion().intValue() != oldSysParameter.getVersion().intValue()) {
                return ResponseVO.fail("此数据被操作过，自动刷新列表后请重试操作！");
            }
            boolean bo = sysParameterService.updateById(sysParameter);
            if (bo) {
                // As in addParameter, the in-memory mail flag follows the saved value only when
                // the update succeeds. Renaming useSendMail away resets it to the default, as a
                // delete does.
                if ("useSendMail".equals(sysParameter.getSysKey())) {
                    CacheConstants.use_send_mail = Boolean.parseBoolean(sysParameter.getSysValue());
                } else if ("useSendMail".equals(existSysParameter.getSysKey())) {
                    CacheConstants.use_send_mail = true;
                }
                return ResponseVO.success("修改参数信息成功");
            } else {
                log.error("修改参数信息失败");
                return ResponseVO.fail("修改参数信息失败");
            }
        } catch (Exception e) {
            throw new CustomException("修改参数信息异常", e);
        }
    }

    /**
     * Looks up the row first so the mail flag can be reset when the deleted key is "useSendMail".
     */
    @PostMapping("/deleteParameter")
    public ResponseVO deleteParameter(String id) throws CustomException {
        try {
            if (StringUtils.isEmpty(id)) {
                return ResponseVO.fail("id不能为空!");
            }
            // A non-numeric id makes Integer.parseInt throw, which surfaces as CustomException.
            SysParameter sysParameter = sysParameterService.getById(Integer.parseInt(id));
            if (sysParameter == null) {
                // A missing row is reported as changed by someone else, asking the client to
                // refresh.
                return ResponseVO.fail("此数据被操作过，自动刷新列表后请重试操作！");
            }
            if ("useSendMail".equals(sysParameter.getSysKey())) {
                // The reset happens before removeById, so the flag is already true even if the
                // removal then fails.
                CacheConstants.use_send_mail = true;
            }
            boolean bo = sysParameterService.removeById(Integer.parseInt(id));
            if (bo) {
                return ResponseVO.success("删除参数信息成功");
            } else {
                log.error("删除用户信息失败");
                return ResponseVO.fail("删除参数信息失败");
            }
        } catch (Exception e) {
            throw new CustomException("删除参数信息异常", e);
        }
    }

    /**
     * 数据参数
     *
     * @param keywords    查询条件
     */
    @GetMapping("/getAll")
    public ResponseVO getAll(String currentPage, String pageSize, String keywords) throws CustomException {
        // Paging input is checked as in the log listing; keywords must match sys_key exactly (eq,
        // not like) and is capped at 200 characters.
        try {
            if (!StringUtils.isNotEmpty(currentPage)) {
                return ResponseVO.fail("currentPage不能是空！");
            }
            if (!NumberUtil.isInteger(currentPage)) {
                return ResponseVO.fail("currentPage不是整数！");
            }
            Integer cp = Integer.parseInt(currentPage);
            if (!StringUtils.isNotEmpty(pageSize)) {
                return ResponseVO.fail("pageSize不能是空！");
            }
            if (!NumberUtil.isInteger(pageSize)) {
                return ResponseVO.fail("pageSize不是整数！");
            }
            Integer ps = Integer.parseInt(pageSize);
            if (StringUtils.isNotEmpty(keywords) && keywords.length() > 200) {
                return ResponseVO.fail("参数描述长度不能超过200个字符！");
            }
            QueryWrapper<SysParameter> wrapper = new QueryWrapper<>();
            if (StringUtils.isNotEmpty(keywords)) {
                wrapper.eq("sys_key", keywords);
            }
            Page<SysParameter> result = sysParameterService.page(new Page<>(cp, ps), wrapper);
            return ResponseVO.success(result);
        } catch (Exception e) {
            throw new CustomException("获取参数异常", e);
        }
    }

    /**
     * 获取邮箱口令配置项
     */
    @GetMapping("/getUseSendMail")
    public ResponseVO getUseSendMail() throws CustomException {
        try {
            // Reads the stored parameter through the service rather than the in-memory flag and
            // returns the string unchanged, with "true" passed as the second argument.
            String useSendMail = sysParameterService.queryByKey("useSendMail", "true");
            return ResponseVO.success(useSendMail);
        } catch (Exception e) {
            throw new CustomException("获取邮箱口令参数异常", e);
        }
    }
}
