/*
 * Service for operation-log records. It adds an insert, removal by id, clear-all and batch delete
 * by an id array to IService, and reports each removal as a boolean.
 */
package com.evravex.ssi.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.evravex.ssi.entity.SysOperLog;

public interface SysOperLogService extends IService<SysOperLog> {

    void insertOperlog(SysOperLog operLog);

    boolean removeOperlogById(Long operId);

    boolean cleanOperLog();

    boolean deleteOperLogByIds(Long[] operIds);
}
