/*
 * Reads one system parameter by its key. It returns the stored value, or the caller's default when
 * no row has that key.
 */
package com.evravex.ssi.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.evravex.ssi.entity.SysParameter;
import com.evravex.ssi.mapper.SysParameterMapper;
import com.evravex.ssi.service.SysParameterService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SysParameterServiceImpl extends ServiceImpl<SysParameterMapper, SysParameter> implements SysParameterService {

    @Autowired
    SysParameterMapper sysParameterMapper;

    @Override
    public String queryByKey(String key,String defaultValue) {
        LambdaQueryWrapper<SysParameter> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(SysParameter::getSysKey,key);
        // selectOne expects at most one match; two rows sharing a key make it fail instead of
        // picking one.
        SysParameter sysParameter = sysParameterMapper.selectOne(queryWrapper);
        if(sysParameter==null){
            return defaultValue;
        }
        // A row whose value is null returns null, not the default.
        return sysParameter.getSysValue();
    }
}
