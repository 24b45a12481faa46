/*
 * MyBatis mapper for SysPolicy that only inherits BaseMapper's generic CRUD.
 */
package com.evravex.ssi.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.evravex.ssi.entity.SysPolicy;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface SysPolicyMapper extends BaseMapper<SysPolicy> {

}
