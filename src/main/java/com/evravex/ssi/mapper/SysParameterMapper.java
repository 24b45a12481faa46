/*
 * MyBatis mapper for SysParameter that adds no methods to the generic BaseMapper CRUD.
 */
package com.evravex.ssi.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.evravex.ssi.entity.SysParameter;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface SysParameterMapper extends BaseMapper<SysParameter> {

}
