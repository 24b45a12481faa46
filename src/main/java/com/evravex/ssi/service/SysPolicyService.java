/*
 * Service contract for SysPolicy that only inherits IService.
 */
package com.evravex.ssi.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.evravex.ssi.entity.SysPolicy;

public interface SysPolicyService extends IService<SysPolicy> {

}
