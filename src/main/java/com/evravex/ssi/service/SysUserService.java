/*
 * Service for system users. It covers listing, saving, updating and deleting users, lookups by
 * user name or mailbox, password reset and unlocking, role linking, and creating a user from an
 * approval.
 */
package com.evravex.ssi.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.evravex.ssi.entity.SysApprove;
import com.evravex.ssi.entity.SysUser;

import java.util.List;

/**
 * 系统用户服务类
 */
public interface SysUserService extends IService<SysUser> {

    List<SysUser> queryAllUsers();

    boolean saveUser(SysUser sysUser);

    boolean updateUser(SysUser sysUser);

    boolean deleteUser(String userName);

    SysUser queryUserName(String userName);

    SysUser queryMailBox(String mailbox);

    /**
     * Takes the whole SysUser, while deleteUser takes only a user name.
     */
    boolean removeUserById(SysUser sysUser);

    /**
     * 重置密码
     * @param id  用户id
     *
     */

    boolean resetPassword(Integer id,String password,String checkPassword,String bakPassword);

    /**
     * Takes an Integer id like resetPassword, whereas SysUserMapper keys its updates on a Long id.
     */
    boolean relockUserById(Integer id);

    int insertUserAuth(Long userId,Long roleId);

    List<SysUser> selectUserByRole(String roleKey);

    List<SysUser> queryAllUserByDecrypt();

    boolean addUserByApprove(Long id, SysApprove sysApprove);
}
