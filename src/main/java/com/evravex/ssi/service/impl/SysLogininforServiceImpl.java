/*
 * Manages login-record rows. Inserts go through a custom mapper statement. Removing one record or
 * clearing all records is a soft delete that sets delFlag to 1. deleteLogininforByIds instead
 * calls the mapper's bulk delete statement for an id array. Each method runs in a transaction that
 * rolls back on any exception. The boolean results mean that at least one row was affected.
 */
package com.evravex.ssi.service.impl;

import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.evravex.ssi.entity.BaseEntity;
import com.evravex.ssi.entity.SysLogininfor;
import com.evravex.ssi.mapper.SysLogininforMapper;
import com.evravex.ssi.service.SysLogininforService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class SysLogininforServiceImpl extends ServiceImpl<SysLogininforMapper, SysLogininfor> implements SysLogininforService {

    /**
     * This mapper is injected next to the baseMapper inherited from ServiceImpl, and every method
     * here calls it directly.
     */
    @Autowired
    private SysLogininforMapper logininforMapper;

    @Override
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public void insertLogininfor(SysLogininfor logininfor) {
        logininforMapper.insertLogininfor(logininfor);
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public boolean removeLoginInfoById(Long infoId) {
        LambdaUpdateWrapper<SysLogininfor> updateWrapper = new UpdateWrapper<SysLogininfor>().lambda();
        // This builds an update equivalent to setting del_flag = 1 where info_id equals the given
        // id, so the row stays in the table.
        updateWrapper.eq(SysLogininfor::getInfoId, infoId).set(BaseEntity::getDelFlag,1);

        // The empty entity supplies no SET columns of its own, so the wrapper's del_flag
        // assignment is the only change written.
        int count = logininforMapper.update(new SysLogininfor(), updateWrapper);
        if (count > 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public boolean cleanLogininfor() {
        LambdaUpdateWrapper<SysLogininfor> updateWrapper = new UpdateWrapper<SysLogininfor>().lambda();
        // Only rows still at delFlag 0 match, so a second clean in a row finds none and returns
        // false.
        updateWrapper.eq(BaseEntity::getDelFlag,0).set(BaseEntity::getDelFlag,1);

        int count = logininforMapper.update(new SysLogininfor(), updateWrapper);
        if (count > 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public boolean deleteLogininforByIds(Long[] infoIds) {
        // Unlike removeLoginInfoById, this goes through the mapper's own delete statement for all
        // the given ids at once.
        int count = logininforMapper.deleteLogininforByIds(infoIds);
        if (count > 0) {
            return true;
        } else {
            return false;
        }
    }
}
