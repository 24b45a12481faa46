/*
 * Service for login-log records. It adds an insert, removal by id, clear-all and batch deletion by
 * an id array, and the three removals report their outcome as a boolean.
 */
package com.evravex.ssi.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.evravex.ssi.entity.SysLogininfor;

public interface SysLogininforService extends IService<SysLogininfor> {


    void insertLogininfor(SysLogininfor logininfor);

    boolean removeLoginInfoById(Long id);

    boolean cleanLogininfor();

    boolean deleteLogininforByIds(Long[] infoIds);
}
