/*
 * Exposes the login log over HTTP: a filtered, sortable paged list, deletion of one entry,
 * clearing the whole log, and per-day statistics. The list and statistics endpoints both turn
 * optional date strings into inclusive login_time bounds through DateUtils, then query
 * SysLogininforService with a MyBatis-Plus QueryWrapper. Input problems return ResponseVO.fail,
 * and any exception is rethrown as CustomException for the global handler. The class holds no
 * state beyond the injected service.
 */
package com.evravex.ssi.controller;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.NumberUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.evravex.ssi.constant.CustomException;
import com.evravex.ssi.entity.SysLogininfor;
import com.evravex.ssi.service.SysLogininforService;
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
 * 登录日志
 */
@RestController
@RequestMapping("/sysLogininforController")
public class SysLogininforController {
    private static final Logger log = LoggerFactory.getLogger(SysLogininforController.class);
    @Autowired
    SysLogininforService sysLogininforService;



    /**
     * 获得所有的登录日志信息
     */
    @GetMapping("/getAll")
    public ResponseVO getAll(String currentPage, String pageSize,
                             String ipaddr,
                             String userName,
                             String status,
                             String startLoginTime,
                             String endLoginTime,
                             String sortOrder
    ) throws CustomException {

        try {
            //参数现验证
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
            // Caps on the free-text filters: an ipaddr longer than 128 characters or a userName
            // longer than 50 characters is refused before any query runs.
            if(StringUtils.isNotEmpty(ipaddr) && ipaddr.length() > 128){
                return ResponseVO.fail("登录地址长度不能超过128个字符！");
            }
            if(StringUtils.isNotEmpty(userName) && userName.length() > 50){
                return ResponseVO.fail("用户账号长度不能超过50个字符！");
            }

            // Each filter is an equality match added only when its value is non-empty, and the two
            // date strings bound login_time.
            QueryWrapper<SysLogininfor> wrapper = new QueryWrapper<>();
            if(StringUtils.isNotEmpty(ipaddr))
                wrapper.eq("ipaddr",ipaddr);
            if(StringUtils.isNotEmpty(userName))
                wrapper.eq("user_name",userName);
            if(StringUtils.isNotEmpty(status))
                wrapper.eq("status",status);
            if(StringUtils.isNotEmpty(startLoginTime)){
                // The parsed date goes through DateUtils and becomes a >= bound; an unparseable
                // string throws, and the catch wraps it.
                wrapper.ge("login_time", DateUtils.getDayStartTime(DateUtil.parseDate(startLoginTime)));
            }
            if(StringUtils.isNotEmpty(endLoginTime)){
                // The end date goes through the matching DateUtils helper and becomes a <= bound,
                // so the range is inclusive at both ends.
                wrapper.le("login_time",DateUtils.getDayLastTime(DateUtil.parseDate(endLoginTime)));
            }
            if(StringUtils.isNotEmpty(sortOrder)){
                // Full-width ＆ is normalised to ASCII & so either separator works. The first part
                // names the field, and only loginTime and userName map to columns; only an exact
                // "asc" after the separator sorts ascending. "userName&asc" sorts user_name
                // ascending and "loginTime" sorts login_time descending. "foo&asc" leaves
                // sortDbField empty, so the condition flag is false and no ORDER BY is added.
                sortOrder = sortOrder.replaceAll("＆","&");
                String[] orders = sortOrder.split("&");
                String sortDbField = "";
                if("loginTime".equals(orders[0])){
                    sortDbField = "login_time";
                }else if("userName".equals(orders[0])){
                    sortDbField = "user_name";
                }
                if(orders.length > 1 && "asc".equals(orders[1])){
                    wrapper.orderByAsc(StringUtils.isNotEmpty(sortDbField), sortDbField);
                }else{
                    wrapper.orderByDesc(StringUtils.isNotEmpty(sortDbField), sortDbField);
                }
            }

            // Paging works as in MyBatis-Plus Page(current, size), and the Page with its records
            // and totals is returned unchanged.
            Page<SysLogininfor> result = sysLogininforService.page(new Page<>(cp, ps),wrapper);
            return ResponseVO.success(result);

        } catch (Exception e) {
            //将自定义异常抛给全局异常捕捉 方便统一处理异常
            throw new CustomException("获取登录日志列表异常" ,e);
        }
    }

    /**
     * 删除登录日志
     */
    @PostMapping("/delLoginInfo")
    public ResponseVO delLoginInfo(String infoId) throws CustomException {
        try {
            // isEmpty covers null and ""; a non-numeric id makes parseLong throw, and the catch
            // rethrows it as CustomException.
            if(StringUtils.isEmpty(infoId)){
                return ResponseVO.fail("id不能为空!");
            }
            // The service reports the outcome as a boolean, and false becomes a fail response
            // rather than an exception.
            boolean bo = sysLogininforService.removeLoginInfoById(Long.parseLong(infoId));
            if (bo){
                return ResponseVO.success("删除登录信息成功");
            }
            log.error("删除用户信息失败");
            return ResponseVO.fail("删除登录信息失败");
        } catch (Exception e) {
            //将自定义异常抛给全局异常捕捉 方便统一处理异常
            throw new CustomException("删除登录信息异常" ,e);
        }
    }

    /**
     * 登录日志清空
     */
    @PostMapping("/cleanLogininfor")
    public ResponseVO cleanLogininfor() throws CustomException {
        try {
            // The service decides how the log is cleared and returns whether it succeeded.
            boolean bo = sysLogininforService.cleanLogininfor();
            if (bo){
                return ResponseVO.success("登录日志清空成功");
            }
            log.error("登录日志清空失败");
            return ResponseVO.fail("登录日志清空失败");
        } catch (Exception e) {
            //将自定义异常抛给全局异常捕捉 方便统一处理异常
            throw new CustomException("登录日志清空异常" ,e);
        }
    }


    /**
     * 获得所有的登录日志统计信息
     */
    @GetMapping("/logininforTotal")
    public ResponseVO logininforTotal(String startLoginTime,
                                      String endLoginTime) throws CustomException {
        try {
            // With neither date the wrapper is empty, so list loads every login record into memory
            // and the statistics cover the whole table.
            QueryWrapper<SysLogininfor> wrapper = new QueryWrapper<>();
            if(StringUtils.isNotEmpty(startLoginTime)){
                wrapper.ge("login_time",DateUtils.getDayStartTime(DateUtil.parseDate(startLoginTime)));
            }
            if(StringUtils.isNotEmpty(endLoginTime)){
                wrapper.le("login_time",DateUtils.getDayLastTime(DateUtil.parseDate(endLoginTime)));
            }
            List<SysLogininfor> sysLogininforList = sysLogininforService.list(wrapper);
            // Rows are grouped by login day formatted as yyyy-MM-dd; groupingBy gives a HashMap
            // with no defined key order, which is why the result is sorted below.
            Map<String,List<SysLogininfor> > map = sysLogininforList.stream().collect(Collectors.groupingBy(item ->
                    DateUtil.format(item.getLoginTime(), "yyyy-MM-dd")));
            List<Map<String,String>> resultList = new ArrayList<>();
            map.forEach((key,list) -> {
                // Every value in the map is a string, including the counts.
                Map<String,String> recordMap = new HashMap<>();
                recordMap.put("day",key);         //时间 天
                recordMap.put("count",list.size() + "");     //总登录次数
                // Every row counts toward count, and rows with status "0" count toward success.
                // Rows with status "1" count toward fail or lxfail only when msg is exactly 登录失败
                // or 连续登录失败. For example, a day with 3 successful rows, 1 登录失败 row and 1 status-1
                // row with another message gives count 5, success 3, fail 1 and lxfail 0.
                List<SysLogininfor> successList = list.stream().filter(sysLogininfor -> "0".equals(sysLogininfor.getStatus())).collect(Collectors.toList());
                recordMap.put("success",successList.size() + "");     //成功登录次数
                List<SysLogininfor> failList = list.stream().filter(sysLogininfor -> "1".equals(sysLogininfor.getStatus()) && "登录失败".equals(sysLogininfor.getMsg())).collect(Collectors.toList());
                recordMap.put("fail",failList.size() + "");     //登录失败
                List<SysLogininfor> lxfailList = list.stream().filter(sysLogininfor -> "1".equals(sysLogininfor.getStatus()) && "连续登录失败".equals(sysLogininfor.getMsg())).collect(Collectors.toList());
                recordMap.put("lxfail",lxfailList.size() + "");     //连续登录失败
                // Distinct addresses are counted by adding the rows to a TreeSet ordered by
                // ipaddr, which drops rows with an equal address. Two rows from one address and
                // one row from another give ips 2.
                int ips = list.stream().collect(
                        Collectors.collectingAndThen(
                                Collectors.toCollection(() ->
                                        new TreeSet<>(Comparator.comparing(s -> s.getIpaddr()))), ArrayList::new)).size();
                recordMap.put("ips",ips + "");     //ip登录
                resultList.add(recordMap);
            });
            // yyyy-MM-dd strings sort lexicographically in date order, so days come back oldest
            // first.
            Collections.sort(resultList, new Comparator<Map<String, String>>() {
                @Override
                public int compare(Map<String, String> o1, Map<String, String>  o2) {
                    return o1.get("day").compareTo(o2.get("day"));
                }
            });
            return ResponseVO.success(resultList);

        } catch (Exception e) {
            //将自定义异常抛给全局异常捕捉 方便统一处理异常
            throw new CustomException("获取登录日志统计列表异常" ,e);
        }
    }

}
