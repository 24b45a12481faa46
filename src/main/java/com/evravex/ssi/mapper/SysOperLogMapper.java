/*
 * Mapper for operation-log records. It adds insert, filtered list, batch delete by id array,
 * lookup by id and clear-all to BaseMapper CRUD.
 */
package com.evravex.ssi.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.evravex.ssi.entity.SysOperLog;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

/**
 * 操作日志
 */
@Mapper
public interface SysOperLogMapper extends BaseMapper<SysOperLog> {


    void insertOperlog(SysOperLog operLog);

    List<SysOperLog> selectOperLogList(SysOperLog operLog);

    int deleteOperLogByIds(Long[] operIds);

    SysOperLog selectOperLogById(Long operId);

    /**
     * Unlike cleanLogininfor, this clear returns no count.
     */
    void cleanOperLog();
}
