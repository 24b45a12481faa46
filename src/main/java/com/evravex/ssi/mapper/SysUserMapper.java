/*
 * Mapper for system users. It combines BaseMapper CRUD and a lookup by role key with three inline
 * UPDATE statements, each keyed on the row id.
 */
package com.evravex.ssi.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.evravex.ssi.entity.SysUser;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Update;

@Mapper
public interface SysUserMapper extends BaseMapper<SysUser> {

    List<SysUser> selectUserByRole(String roleKey);

    /**
     * Writes the three password columns and also resets last_update_pwd_time to null.
     */
    @Update("update sys_user t set t.password=#{password},t.check_password=#{checkPassword},t.bak_password=#{bakPassword},t.last_update_pwd_time=null where t.id=#{id}")
    int resetPassword(Long id, String password, String checkPassword, String bakPassword);

    @Update("update sys_user t set t.signstr=#{signstr} where t.id=#{id}")
    int updateSignstr(Long id, String signstr);

    /**
     * Sets all five columns unconditionally, so a null argument clears the stored value.
     */
    @Update("update sys_user t set t.signstr=#{signstr},t.nickname=#{nickname},t.mailbox=#{mailbox},t.phonenumber=#{phonenumber},t.exp_date=#{exp_date} where t.id=#{id}")
    int updateBaseInfo(Long id, String signstr, String nickname, String mailbox, String phonenumber, Date exp_date);

}
