/*
 * Mapper for login-log records. On top of BaseMapper CRUD it declares an insert, a filtered list
 * query that takes an example record, a batch delete by an id array, and a clear-all statement.
 */
package com.evravex.ssi.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.evravex.ssi.entity.SysLogininfor;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

/**
 * 登录日志
 */
@Mapper
public interface SysLogininforMapper extends BaseMapper<SysLogininfor> {

    void insertLogininfor(SysLogininfor logininfor);

    List<SysLogininfor> selectLogininforList(SysLogininfor logininfor);

    int deleteLogininforByIds(Long[] infoIds);

    int cleanLogininfor();


}
