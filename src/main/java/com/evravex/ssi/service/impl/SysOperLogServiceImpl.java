/*
 * Handles operation-log rows the same way login records are handled. Inserts use a custom mapper
 * statement. Removing one log or cleaning all logs sets delFlag to 1 through a lambda update
 * wrapper. deleteOperLogByIds calls a mapper statement for an id array. Each method is
 * transactional with rollback on any exception and reports true when the affected row count is
 * above zero.
 */
package com.evravex.ssi.service.impl;

import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.evravex.ssi.entity.BaseEntity;
import com.evravex.ssi.entity.SysOperLog;
import com.evravex.ssi.mapper.SysOperLogMapper;
import com.evravex.ssi.service.SysOperLogService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class SysOperLogServiceImpl extends ServiceImpl<SysOperLogMapper,SysOperLog> implements SysOperLogService {

    @Autowired
    private SysOperLogMapper operLogMapper;

    @Override
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public void insertOperlog(SysOperLog operLog) {
        operLogMapper.insertOperlog(operLog);
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public boolean removeOperlogById(Long operId) {
        LambdaUpdateWrapper<SysOperLog> updateWrapper = new UpdateWrapper<SysOperLog>().lambda();
        // This matches on operId and sets del_flag to 1, which hides the log without deleting it.
        updateWrapper.eq(SysOperLog::getOperId, operId).set(BaseEntity::getDelFlag,1);

        // The blank entity contributes no columns, so the update writes only what the wrapper
        // sets.
        int count = operLogMapper.update(new SysOperLog(), updateWrapper);
        if (count > 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public boolean cleanOperLog() {
        LambdaUpdateWrapper<SysOperLog> updateWrapper = new UpdateWrapper<SysOperLog>().lambda();
        // Filtering on delFlag 0 means rows already cleaned are not counted; for example, with 3
        // live and 2 flagged rows, the count is 3.
        updateWrapper.eq(BaseEntity::getDelFlag,0).set(BaseEntity::getDelFlag,1);

        int count = operLogMapper.update(new SysOperLog(), updateWrapper);
        if (count > 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public boolean deleteOperLogByIds(Long[] operIds) {
        // A count of 0, for example when none of the ids exist, returns false.
        int count = operLogMapper.deleteOperLogByIds(operIds);
        if (count > 0) {
            return true;
        } else {
            return false;
        }
    }
}
