/*
 * MyBatis mapper for ElectricField that inherits generic CRUD from BaseMapper and declares nothing
 * more.
 */
package com.evravex.ssi.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.evravex.ssi.entity.ElectricField;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface ElectricFieldMapper extends BaseMapper<ElectricField> {

}
