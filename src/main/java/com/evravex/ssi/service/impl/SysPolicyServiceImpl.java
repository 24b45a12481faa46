/*
 * Registers a Spring service bean giving inherited MyBatis-Plus CRUD operations on SysPolicy
 * records, with nothing added.
 */
package com.evravex.ssi.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.evravex.ssi.entity.SysPolicy;
import com.evravex.ssi.mapper.SysPolicyMapper;
import com.evravex.ssi.service.SysPolicyService;

import org.springframework.stereotype.Service;

@Service
public class SysPolicyServiceImpl extends ServiceImpl<SysPolicyMapper, SysPolicy> implements SysPolicyService {
}
