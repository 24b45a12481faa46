/*
 * Service for system parameters that reads a value by key and accepts a fallback value.
 */
package com.evravex.ssi.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.evravex.ssi.entity.SysParameter;

public interface SysParameterService extends IService<SysParameter> {
    String queryByKey(String key, String defaultValue);
}
