/*
 * Serves the operation-log endpoints: it lists audit-type options, returns filtered, sorted and
 * paged log rows, deletes one entry or clears all entries through SysOperLogService, and builds
 * per-day statistics. The option list and the paged query both look up the caller's role through
 * SysRoleService, and role key "SJYW" limits the caller to audit type "1". The statistics endpoint
 * loads every matching row into memory, groups the rows by day, counts them in several ways and
 * sorts the result by day. Invalid parameters return ResponseVO.fail, and any exception is
 * rethrown as CustomException with a request-specific message.
 */
package com.evravex.ssi.controller;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.NumberUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.evravex.ssi.constant.CustomException;
import com.evravex.ssi.entity.SysOperLog;
import com.evravex.ssi.entity.SysRole;
import com.evravex.ssi.service.SysOperLogService;
import com.evravex.ssi.service.SysRoleService;
import com.evravex.ssi.util.DateUtils;
import com.evravex.ssi.util.ResponseVO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description 系统操作日志
 */
@RestController
@RequestMapping("/sysOperlogController")
public class SysOperlogController {
    /**
     * Written to only when a delete or clear call reports false.
     */
    private static final Logger log = LoggerFactory.getLogger(SysOperlogController.class);

    @Autowired
    SysOperLogService sysOperLogService;
    /**
     * Called with no arguments; the role key of the returned role decides what audit types a
     * caller may see, and a null role makes getRoleKey throw, which surfaces as CustomException.
     */
    @Autowired
    SysRoleService sysRoleService;

    /**
     * Builds value/label options from the role: "SJYW" gets only value "1", and every other role
     * gets "0" and "1" in that order.
     */
    @GetMapping("/getAuditType")
    public ResponseVO getAuditType() throws CustomException {
        List<Map> list = new ArrayList<>();
        try {
            SysRole sysRole = sysRoleService.selectRoleListByUserId();
            if ("SJYW".equals(sysRole.getRoleKey())) {
                Map<String, String> map = new HashMap<>();
                map.put("value", "1");
                map.put("label", "业务");
                list.add(map);
            } else {
                Map<String, String> map1 = new HashMap<>();
                map1.put("value", "0");
                map1.put("label", "系统");
                list.add(map1);
                Map<String, String> map2 = new HashMap<>();
                map2.put("value", "1");
                map2.put("label", "业务");
                list.add(map2);
            }
        } catch (Exception e) {
            throw new CustomException("获取审计类型异常",e);
        }
        return ResponseVO.success(list);
    }

    /**
     * 审计类型 auditType 0代表系统 1代表业务
     * sortOrder格式：字段&asc  asc代表升序 其它代表降序
     *
     * @param status        0（为成功）1（失败）
     * @param businessType  业务类型
     * @param startOperTime 起始时间
     * @param endOperTime   结束时间
     */
    @GetMapping("/getAll")
    public ResponseVO getAll(String currentPage, String pageSize, String title, String operName,
                             String auditType, String businessType, String status,
                             String startOperTime, String endOperTime, String sortOrder) throws CustomException {
        // Checks run in a fixed order and return at the first failure, so only one message comes
        // back even when several inputs are bad.
        try {
            // Double negation means null or "" is rejected.
            if (!StringUtils.isNotEmpty(currentPage)) {
                return ResponseVO.fail("currentPage不能是空！");
            }
            // Checked before parsing, so text such as "abc" gives a fail response rather than a
            // NumberFormatException.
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
            // Lengths are capped before any query is built, so overlong filters never reach the
            // database.
            if (StringUtils.isNotEmpty(title) && title.length() > 50) {
                return ResponseVO.fail("系统模块长度不能超过50个字符！");
            }
            if (StringUtils.isNotEmpty(operName) && operName.length() > 50) {
                return ResponseVO.fail("操作人员长度不能超过50个字符！");
            }
            // Each non-empty filter adds one AND condition; empty ones are skipped, so with no
            // filters every row qualifies.
            QueryWrapper<SysOperLog> wrapper = new QueryWrapper<>();
            // MyBatis-Plus like matches the value anywhere in the column (%value%).
            if (StringUtils.isNotEmpty(title)) {
                //系统模块
                wrapper.like("title", title);
            }
            if (StringUtils.isNotEmpty(operName)) {
                //操作人员
                wrapper.like("oper_name", operName);
            }
            if (StringUtils.isNotEmpty(auditType)) {
                wrapper.eq("audit_type", auditType);
            }
            if (StringUtils.isNotEmpty(businessType)) {
                //业务类型
                wrapper.eq("business_type", businessType);
            }
            if (StringUtils.isNotEmpty(status)) {
                wrapper.eq("status", status);
            }
            // The start date is widened to the start of its day and the end date to the last
            // moment of its day, so giving one date for both returns that whole day.
            if (StringUtils.isNotEmpty(startOperTime)) {
                //操作时间
                wrapper.ge("oper_time", DateUtils.getDayStartTime(DateUtil.parseDate(startOperTime)));
            }
            if (StringUtils.isNotEmpty(endOperTime)) {
                //操作时间
                wrapper.le("oper_time", DateUtils.getDayLastTime(DateUtil.parseDate(endOperTime)));
            }
            if (StringUtils.isNotEmpty(sortOrder)) {
                //排序
                String orders[] = sortOrder.replaceAll("＆", "&").split("&");
                String sortDbField = "";
                // Request field names map to fixed column names, so the text of sortOrder itself
                // is never used as a column.
                if ("operTime".equals(orders[0])) {
                    sortDbField = "oper_time";
                } else if ("title".equals(orders[0])) {
                    sortDbField = "title";
                } else if ("operName".equals(orders[0])) {
                    sortDbField = "oper_name";
                }
                // Only the exact string "asc" sorts ascending; any other or missing second part
                // sorts descending. An unknown field adds no ordering.
                if (orders.length > 1 && "asc".equals(orders[1])) {
                    wrapper.orderByAsc(StringUtils.isNotEmpty(sortDbField), sortDbField);
                } else {
                    wrapper.orderByDesc(StringUtils.isNotEmpty(sortDbField), sortDbField);
                }
            }
            // Applied after the caller's own filters and ANDed with them: an "SJYW" caller who
            // asks for auditType=0 gets audit_type=0 AND audit_type=1, which matches no rows.
            SysRole sysRole = sysRoleService.selectRoleListByUserId();
            if ("SJYW".equals(sysRole.getRoleKey())) {
                wrapper.eq("audit_type", "1");
            }
            // cp is the page number and ps the page size, both taken unchanged from the request.
            Page<SysOperLog> result = sysOperLogService.page(new Page<>(cp, ps), wrapper);
            return ResponseVO.success(result);
        } catch (Exception e) {
            // Also catches parse failures such as an unparseable date string in the time filters.
            throw new CustomException("获取操作日志列表异常",e);
        }
    }

    /**
     * The id must be a decimal long; text like "x" makes Long.parseLong throw, giving
     * CustomException rather than a fail response.
     */
    @PostMapping("/delOperlog")
    public ResponseVO delOperlog(String operId) throws CustomException {
        try {
            if (StringUtils.isEmpty(operId)) {
                return ResponseVO.fail("id不能为空!");
            }
            boolean bo = sysOperLogService.removeOperlogById(Long.parseLong(operId));
            if (bo) {
                return ResponseVO.success("操作日志删除成功");
            } else {
                log.error("操作日志删除失败");
                return ResponseVO.fail("操作日志删除失败");
            }
        } catch (Exception e) {
            throw new CustomException("操作日志删除异常",e);
        }
    }

    /**
     * Takes no filter; success depends only on the boolean the service returns.
     */
    @PostMapping("/cleanOperLog")
    public ResponseVO cleanOperLog() throws CustomException {
        try {
            boolean bo = sysOperLogService.cleanOperLog();
            if (bo) {
                return ResponseVO.success("操作日志清空成功");
            } else {
                log.error("操作日志清空失败");
                return ResponseVO.fail("操作日志清空失败");
            }
        } catch (Exception e) {
            throw new CustomException("操作日志清空异常",e);
        }
    }

    /**
     * Both bounds are optional and filter on oper_time; with neither, every log row is loaded and
     * counted.
     */
    @GetMapping("/sysOperlogTotal")
    public ResponseVO sysOperlogTotal(String startLoginTime, String endLoginTime) throws CustomException {
        try {
            QueryWrapper<SysOperLog> wrapper = new QueryWrapper<>();
            if (StringUtils.isNotEmpty(startLoginTime)) {
                //起始时间
                wrapper.ge("oper_time", DateUtils.getDayStartTime(DateUtil.parseDate(startLoginTime)));
            }
            if (StringUtils.isNotEmpty(endLoginTime)) {
                //结束时间
                wrapper.le("oper_time", DateUtils.getDayLastTime(DateUtil.parseDate(endLoginTime)));
            }
            // All matching rows are fetched at once and grouped in memory by their operTime
            // formatted as a day string.
            List<SysOperLog> sysOperLogList = sysOperLogService.list(wrapper);

            // 按"yyyy-MM-dd"格式分组
            Map<String, List<SysOperLog>> map = sysOperLogList.stream().collect(Collectors.groupingBy(item -> DateUtil.format(item.getOperTime(), "yyyy-MM-dd")));


            // Holds one string-valued map per day, with keys day, syscount, bizcount, success,
            // fail, ips, yqfw and ipyc.
            List<Map<String, String>> resultList = new ArrayList<>();

            // 遍历输出：day 为日期，list 为该日期下的访问记录
            map.forEach((day, list) -> {
                Map<String, String> recordMap = new HashMap<>();
                recordMap.put("day", day);
                // 系统类型次数
                List<SysOperLog> sysTypeList = list.stream().filter(sysOperLog -> sysOperLog.getAuditType().intValue() == 0).collect(Collectors.toList());
                // Rows with an audit type other than 0 or 1 are counted in neither syscount nor
                // bizcount, and a null audit type throws on intValue.
                recordMap.put("syscount", sysTypeList.size() + "");
                // 业务类型次数
                List<SysOperLog> bizTypeList = list.stream().filter(sysOperLog -> sysOperLog.getAuditType().intValue() == 1).collect(Collectors.toList());
                recordMap.put("bizcount", bizTypeList.size() + "");

                // 成功次数
                List<SysOperLog> successList = list.stream().filter(sysOperLog -> sysOperLog.getStatus() == 0).collect(Collectors.toList());
                // Status 0 counts as success and 1 as fail; other values appear in neither count.
                recordMap.put("success", successList.size() + "");
                // 失败次数
                List<SysOperLog> failList = list.stream().filter(sysOperLog -> sysOperLog.getStatus() == 1).collect(Collectors.toList());
                recordMap.put("fail", failList.size() + "");

                //根据ip去重后的访问IP数量
                int ips = list.stream().collect(
                        Collectors.collectingAndThen(
                                // 根据IP去重
                                Collectors.toCollection(() -> new TreeSet<>(Comparator.comparing(item -> item.getOperIp()))),
                                ArrayList::new)
                ).size();
                // The TreeSet treats rows with equal operIp as duplicates, so three rows from two
                // addresses give 2; a null IP makes the comparator throw.
                recordMap.put("ips", ips + "");

                // 验签异常，业务类型为2
                List<SysOperLog> yqfwList = list.stream().filter(sysOperLog -> (sysOperLog.getBusinessType().intValue() == 2)).collect(Collectors.toList());
                recordMap.put("yqfw", yqfwList.size() + "");
                //IP异常，业务类型为17
                List<SysOperLog> ipycList = list.stream().filter(sysOperLog -> (sysOperLog.getBusinessType().intValue() == 17)).collect(Collectors.toList());
                recordMap.put("ipyc", ipycList.size() + "");

                // resultList is a local that is never reassigned, so the lambda may add to it.
                resultList.add(recordMap);
            });
            //根据day排序，分组结果的哈希表无序
            Collections.sort(resultList, new Comparator<Map<String, String>>() {
                @Override
                public int compare(Map<String, String> o1, Map<String, String> o2) {
                    // Plain string order is also date order here because yyyy-MM-dd is fixed-width
                    // and zero-padded, e.g. month 09 sorts before 10.
                    return o1.get("day").compareTo(o2.get("day"));
                }

            });


            return ResponseVO.success(resultList);
        } catch (Exception e) {
            throw new CustomException("获取操作日志统计列表异常",e);
        }
    }

}
