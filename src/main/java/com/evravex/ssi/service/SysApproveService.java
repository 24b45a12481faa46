/*
 * Service for approval records that adds submitApprove to the IService operations.
 */
package com.evravex.ssi.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.evravex.ssi.constant.CustomException;
import com.evravex.ssi.entity.SysApprove;

public interface SysApproveService extends IService<SysApprove> {
    /**
     * Declares the project's CustomException, which callers must handle.
     */
    void submitApprove(SysApprove approve) throws CustomException;
}
