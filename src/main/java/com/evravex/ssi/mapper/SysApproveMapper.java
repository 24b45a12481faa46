/*
 * MyBatis mapper for SysApprove that inherits generic CRUD from BaseMapper and adds no methods.
 */
package com.evravex.ssi.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.evravex.ssi.entity.SysApprove;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface SysApproveMapper extends BaseMapper<SysApprove> {
}
