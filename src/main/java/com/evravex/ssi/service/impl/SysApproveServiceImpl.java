/*
 * Completes an approval record and applies its outcome to user data inside one transaction that
 * rolls back on any exception. submitApprove reloads the approval by id, sets its status and the
 * submitted result, and saves it. Then, for user-management approvals only, it branches on the
 * operation code: insert, update, delete or approve. Result "0" takes the applying path. The
 * update, delete and approve branches also write signstr "0" onto the user whose id is held in
 * masterId, whatever the result.
 */
package com.evravex.ssi.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.evravex.ssi.backenum.ApproveOperaterEnum;
import com.evravex.ssi.backenum.ApproveStatusEnum;
import com.evravex.ssi.constant.CustomException;
import com.evravex.ssi.entity.SysApprove;
import com.evravex.ssi.entity.SysUser;
import com.evravex.ssi.mapper.SysApproveMapper;
import com.evravex.ssi.mapper.SysUserMapper;
import com.evravex.ssi.service.SysApproveService;
import com.evravex.ssi.service.SysUserService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class SysApproveServiceImpl extends ServiceImpl<SysApproveMapper, SysApprove> implements SysApproveService {

    @Autowired
    SysUserMapper sysUserMapper;

    @Autowired
    SysUserService sysUserService;

    @Override
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public void submitApprove(SysApprove sysApprove) throws CustomException {
        //更新审批单
        SysApprove newsysApprove = getById(sysApprove.getId());
        // The status column holds the enum code as text, so the int code is turned into a string
        // by concatenating it with "".
        newsysApprove.setApproveStatus(ApproveStatusEnum.YSP.getCode() + "");
        newsysApprove.setApproveResult(sysApprove.getApproveResult());
        updateById(newsysApprove);

        // Approvals for any other module stop here, after only the approval row itself has been
        // updated.
        if (newsysApprove.getModuleName().equals("用户管理")) {

            if (newsysApprove.getOperation().equals(String.valueOf(ApproveOperaterEnum.INSERT.getCode()))) {
                //新增处理
                if ("0".equals(newsysApprove.getApproveResult())) {
                    // An approved insert creates the user from the approval's stored fields; a
                    // rejected insert changes nothing else.
                    sysUserService.addUserByApprove(null, newsysApprove);
                }
            } else if (newsysApprove.getOperation().equals(String.valueOf(ApproveOperaterEnum.UPDATE.getCode()))) {
                //修改处理
                if ("0".equals(newsysApprove.getApproveResult())) {
                    //审批通过
                    sysUserMapper.updateBaseInfo(Long.parseLong(newsysApprove.getMasterId()),"0",newsysApprove.getNickname(),newsysApprove.getMailbox(),newsysApprove.getPhonenumber(),newsysApprove.getExpDate());
                } else {
                    //审批不通过
                    SysUser sysUser = new SysUser();
                    // masterId holds the user id as text; a non-numeric value makes parseLong
                    // throw, which rolls back the approval update as well.
                    sysUser.setId(Long.parseLong(newsysApprove.getMasterId()));
                    // On rejection the pending base-info changes are dropped, and only the signstr
                    // marker on the user is reset.
                    sysUser.setSignstr("0");
                    sysUserMapper.updateById(sysUser);
                }
            } else if (newsysApprove.getOperation().equals(String.valueOf(ApproveOperaterEnum.DELETE.getCode()))) {
                //删除处理
                SysUser sysUser = new SysUser();
                sysUser.setId(Long.parseLong(newsysApprove.getMasterId()));
                if("0".equals(newsysApprove.getApproveResult())){
                    // Only an approved delete changes the user's status to "2"; a rejected one
                    // leaves the status as it was.
                    sysUser.setStatus("2");
                }
                sysUser.setSignstr("0");
                sysUserMapper.updateById(sysUser);
            }else if (newsysApprove.getOperation().equals(String.valueOf(ApproveOperaterEnum.APPROVE.getCode()))) {
                //审批
                SysUser sysUser = new SysUser();
                sysUser.setId(Long.parseLong(newsysApprove.getMasterId()));
                if("0".equals(newsysApprove.getApproveResult())){
                    // An approved approve operation links the user in masterId to the role in
                    // roleId.
                    sysUserService.insertUserAuth(Long.parseLong(newsysApprove.getMasterId()),Long.parseLong(newsysApprove.getRoleId()));
                }
                sysUser.setSignstr("0");
                sysUserMapper.updateById(sysUser);
            }
        }
    }
}
