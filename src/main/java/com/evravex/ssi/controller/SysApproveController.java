/*
 * Serves the approval list and approval submission over HTTP. getAll checks the paging strings,
 * adds optional status and result filters, and pages approval rows through SysApproveService. It
 * then rewrites parameterContent on user-management rows into a readable summary, whose sensitive
 * fields are SM2-decrypted with SM2_KEY and then masked with Hutool's DesensitizedUtil.
 * submitApprove compares the client's version with the stored row and calls the service only when
 * they match. Both endpoints report input problems as ResponseVO.fail, and any exception is
 * rethrown as CustomException for the global handler.
 */
package com.evravex.ssi.controller;

import cn.hutool.core.util.DesensitizedUtil;
import cn.hutool.core.util.NumberUtil;
import cn.hutool.json.JSONUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.evravex.ssi.backenum.ApproveOperaterEnum;
import com.evravex.ssi.constant.CustomException;
import com.evravex.ssi.entity.SysApprove;
import com.evravex.ssi.entity.SysUser;
import com.evravex.ssi.service.SysApproveService;
import com.evravex.ssi.service.SysUserService;
import com.evravex.ssi.util.ResponseVO;
import com.evravex.ssi.util.SM2CryptUtils;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 审核功能操作记录
 *
 */
@RestController
@RequestMapping("/sysApproveController")
public class SysApproveController {
    private static final Logger log = LoggerFactory.getLogger(SysApproveController.class);

    // SM2 私钥，用于解密用户敏感字段
    public static final String SM2_KEY = "2fa264194287e935b04776fd754eea62c91ec72a6cebf06b392900e0980b8a97";

    /**
     * Spring-injected service that runs the paged query and performs the submission.
     */
    @Autowired
    SysApproveService sysApproveService;

    @Autowired
    SysUserService sysUserService;

    /**
     * 获取所有审核列表功能
     */
    @GetMapping("/getAll")
    public ResponseVO getAll(String currentPage,
                             String pageSize,
                             String approveStatus,
                             String approveResult
    ) throws CustomException {

        // Each early return below is a business failure carried inside the ResponseVO; only thrown
        // exceptions reach the catch.
        try {
            //参数现验证
            if (!StringUtils.isNotEmpty(currentPage)) {
                return ResponseVO.fail("currentPage不能是空！");
            }
            // Checking isInteger before parseInt turns input such as "1.5" or "abc" into a fail
            // response instead of a NumberFormatException; zero and negative values still pass and
            // go to the Page constructor.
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

            // A filter is added only when its value is supplied, as an equality on the raw string,
            // so with neither filter every approval row is paged.
            QueryWrapper<SysApprove> wrapper = new QueryWrapper<>();
            if(StringUtils.isNotEmpty(approveStatus)){
                wrapper.eq("approve_status",approveStatus);
            }
            if(StringUtils.isNotEmpty(approveResult)){
                wrapper.eq("approve_result",approveResult);
            }
            // MyBatis-Plus Page(current, size): currentPage=2 and pageSize=10 request rows 11 to
            // 20 of the filtered set, and the returned Page also carries the totals.
            Page<SysApprove> result = sysApproveService.page(new Page<>(cp, ps),wrapper);
            // The list belongs to the page object, so setting parameterContent on a record changes
            // what is serialised in the response; nothing here writes it back to the database.
            List<SysApprove> records = result.getRecords();
            records.forEach(record -> {
                // Only user-management rows are reshaped; rows from other modules, or with an
                // operation code not matched below, keep their stored parameterContent.
                if(record.getModuleName().equals("用户管理")){
                    // Operation is stored as the string form of the enum code, so the code goes
                    // through String.valueOf before the comparison.
                    if(record.getOperation().equals(String.valueOf(ApproveOperaterEnum.INSERT.getCode()))){
                        // For an insert, the record's own encrypted columns hold the new user's
                        // data.
                        String idcard = SM2CryptUtils.decrypt(record.getIdcard(),SM2_KEY);
                        String nickname = SM2CryptUtils.decrypt(record.getNickname(),SM2_KEY);
                        String mailbox = SM2CryptUtils.decrypt(record.getMailbox(),SM2_KEY);
                        String phonenumber = SM2CryptUtils.decrypt(record.getPhonenumber(),SM2_KEY);
                        // Masking runs after decryption. The id number keeps its first 5 and last
                        // 2 characters, so an 18-character value shows 5 characters, 11 stars and
                        // 2 characters. The name keeps its first character, the phone keeps its
                        // first 3 and last 4 digits, and the e-mail keeps its first character and
                        // its domain.
                        idcard = DesensitizedUtil.idCardNum(idcard, 5,2);
                        nickname = DesensitizedUtil.chineseName(nickname);
                        mailbox = DesensitizedUtil.email(mailbox);
                        phonenumber =  DesensitizedUtil.mobilePhone(phonenumber);
                        // The summary is a comma-separated list of labelled fields in a fixed
                        // order, and the same layout is built in all three branches.
                        StringBuffer parameterContent = new StringBuffer("");
                        parameterContent.append("账号：" + record.getUsername());
                        parameterContent.append(",身份证号码：" + idcard);
                        // A usertype of "0" is shown as administrator; any other value, including
                        // null, is shown as business user.
                        if("0".equals(record.getUsertype())){
                            parameterContent.append(",用户类型：管理员");
                        }else{
                            parameterContent.append(",用户类型：业务用户");
                        }
                        parameterContent.append(",姓名：" + nickname);
                        parameterContent.append(",邮箱：" + mailbox);
                        parameterContent.append(",手机号码：" + phonenumber);
                        // The validity date is optional; without it the summary ends at the phone
                        // number.
                        if(record.getExpDate()!=null){
                            parameterContent.append(",账号有效期：" + DateFormatUtils.format(record.getExpDate(),"yyyy-MM-dd"));
                        }
                        record.setParameterContent(parameterContent.toString());
                    }else if(record.getOperation().equals(String.valueOf(ApproveOperaterEnum.UPDATE.getCode()))){
                        StringBuffer parameterContent = new StringBuffer("");
                        String oldInfo = record.getParameterContent();
                        // toBean maps the JSON onto SysUser so the old values can be read with the
                        // same getters; their sensitive fields are still SM2-encrypted at this
                        // point.
                        SysUser oldSysUser = JSONUtil.toBean(oldInfo,SysUser.class);
                        parameterContent.append("修改前内容：\n");
                        //加解密算法=sm2
                        String oldidcard = SM2CryptUtils.decrypt(oldSysUser.getIdcard(),SM2_KEY);
                        String oldnickname = SM2CryptUtils.decrypt(oldSysUser.getNickname(),SM2_KEY);
                        String oldmailbox = SM2CryptUtils.decrypt(oldSysUser.getMailbox(),SM2_KEY);
                        String oldphonenumber = SM2CryptUtils.decrypt(oldSysUser.getPhonenumber(),SM2_KEY);

                        // The same masking rules apply as for the new values, so the before and
                        // after lines can be compared field by field.
                        String tmidcard = DesensitizedUtil.idCardNum(oldidcard, 5,2);
                        String tmnickname = DesensitizedUtil.chineseName(oldnickname);
                        String tmailbox = DesensitizedUtil.email(oldmailbox);
                        String tmphonenumber =  DesensitizedUtil.mobilePhone(oldphonenumber);
                        parameterContent.append("账号：" + oldSysUser.getUsername());
                        parameterContent.append(",身份证号码：" + tmidcard);
                        if("0".equals(oldSysUser.getUsertype())){
                            parameterContent.append(",用户类型：管理员");
                        }else{
                            parameterContent.append(",用户类型：业务用户");
                        }
                        parameterContent.append(",姓名：" + tmnickname);
                        parameterContent.append(",邮箱：" + tmailbox);
                        parameterContent.append(",手机号码：" + tmphonenumber);
                        if(oldSysUser.getExpDate()!=null){
                            parameterContent.append(",账号有效期：" + DateFormatUtils.format(oldSysUser.getExpDate(),"yyyy-MM-dd"));
                        }
                        // The newline separates the before block from the after block, each of
                        // which starts with its own heading line.
                        parameterContent.append("\n");
                        String idcard = SM2CryptUtils.decrypt(record.getIdcard(),SM2_KEY);
                        String nickname = SM2CryptUtils.decrypt(record.getNickname(),SM2_KEY);
                        String mailbox = SM2CryptUtils.decrypt(record.getMailbox(),SM2_KEY);
                        String phonenumber = SM2CryptUtils.decrypt(record.getPhonenumber(),SM2_KEY);
                        idcard = DesensitizedUtil.idCardNum(idcard, 5,2);
                        nickname = DesensitizedUtil.chineseName(nickname);
                        mailbox = DesensitizedUtil.email(mailbox);
                        phonenumber =  DesensitizedUtil.mobilePhone(phonenumber);
                        parameterContent.append("修改后内容：\n");
                        parameterContent.append("账号：" + record.getUsername());
                        parameterContent.append(",身份证号码：" + idcard);
                        if("0".equals(record.getUsertype())){
                            parameterContent.append(",用户类型：管理员");
                        }else{
                            parameterContent.append(",用户类型：业务用户");
                        }
                        parameterContent.append(",姓名：" + nickname);
                        parameterContent.append(",邮箱：" + mailbox);
                        parameterContent.append(",手机号码：" + phonenumber);
                        if(record.getExpDate()!=null){
                            parameterContent.append(",账号有效期：" + DateFormatUtils.format(record.getExpDate(),"yyyy-MM-dd"));
                        }
                        // The JSON snapshot is replaced with display text on the returned object
                        // only.
                        record.setParameterContent(parameterContent.toString());
                    }else if(record.getOperation().equals(String.valueOf(ApproveOperaterEnum.DELETE.getCode()))) {
                        String idcard = SM2CryptUtils.decrypt(record.getIdcard(),SM2_KEY);
                        String nickname = SM2CryptUtils.decrypt(record.getNickname(),SM2_KEY);
                        String mailbox = SM2CryptUtils.decrypt(record.getMailbox(),SM2_KEY);
                        String phonenumber = SM2CryptUtils.decrypt(record.getPhonenumber(),SM2_KEY);
                        idcard = DesensitizedUtil.idCardNum(idcard, 5,2);
                        nickname = DesensitizedUtil.chineseName(nickname);
                        mailbox = DesensitizedUtil.email(mailbox);
                        phonenumber =  DesensitizedUtil.mobilePhone(phonenumber);
                        StringBuffer parameterContent = new StringBuffer("");
                        parameterContent.append("账号：" + record.getUsername());
                        parameterContent.append(",身份证号码：" + idcard);
                        if("0".equals(record.getUsertype())){
                            parameterContent.append(",用户类型：管理员");
                        }else{
                            parameterContent.append(",用户类型：业务用户");
                        }
                        parameterContent.append(",姓名：" + nickname);
                        parameterContent.append(",邮箱：" + mailbox);
                        parameterContent.append(",手机号码：" + phonenumber);
                        if(record.getExpDate()!=null){
                            parameterContent.append(",账号有效期：" + DateFormatUtils.format(record.getExpDate(),"yyyy-MM-dd"));
                        }
                        record.setParameterContent(parameterContent.toString());
                    }
                }
            });
            return ResponseVO.success(result);

        } catch (Exception e) {
            //将自定义异常抛给全局异常捕捉 方便统一处理异常
            throw new CustomException("获取所有审核异常" ,e);
        }
    }

    /**
     * 提交审核
     */
    @PostMapping("/submitApprove")
    public ResponseVO submitApprove(@RequestBody SysApprove sysApprove) throws CustomException {
        try {
            //判断是否有人修改了此数据
            SysApprove oldSysApprove = sysApproveService.getById(sysApprove.getId());
            if(oldSysApprove == null || sysApprove.getVersion().intValue() != oldSysApprove.getVersion().intValue() ){
                return ResponseVO.fail("此数据被操作过，自动刷新列表后请重试操作！");
            }

            // The service does the approval work itself; this method adds only the version guard
            // and the response.
            sysApproveService.submitApprove(sysApprove);
            return ResponseVO.success("审核提交成功");
        } catch (Exception e) {
            //将自定义异常抛给全局异常捕捉 方便统一处理异常
            throw new CustomException("审核提交异常" ,e);
        }
    }
}
