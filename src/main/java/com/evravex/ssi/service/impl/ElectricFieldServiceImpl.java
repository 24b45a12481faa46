/*
 * Registers a Spring service bean giving generic MyBatis-Plus CRUD access to ElectricField
 * records; it adds no methods beyond those it inherits.
 */
package com.evravex.ssi.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.evravex.ssi.entity.ElectricField;
import com.evravex.ssi.mapper.ElectricFieldMapper;
import com.evravex.ssi.service.ElectricFieldService;

import org.springframework.stereotype.Service;

@Service
public class ElectricFieldServiceImpl extends ServiceImpl<ElectricFieldMapper, ElectricField> implements ElectricFieldService {

}
