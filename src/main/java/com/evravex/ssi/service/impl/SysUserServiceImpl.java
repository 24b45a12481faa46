/*
 * Reads and writes sys_user rows for the user-management and approval code. Most methods are
 * one-line MyBatis-Plus calls, so removals only flag rows as deleted and every generated query
 * skips flagged rows. Personal fields stay encrypted in storage: addUserByApprove copies the
 * ciphertext from an approval record unchanged, and queryAllUserByDecrypt decrypts it with the
 * private key held in SysApproveController. Role grants are written through the sys_user_role
 * mapper.
 */
package com.evravex.ssi.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.evravex.ssi.controller.SysApproveController;
import com.evravex.ssi.entity.SysApprove;
import com.evravex.ssi.entity.SysUser;
import com.evravex.ssi.entity.SysUserRole;
import com.evravex.ssi.mapper.SysUserMapper;
import com.evravex.ssi.mapper.SysUserRoleMapper;
import com.evravex.ssi.service.SysUserService;
import com.evravex.ssi.util.SM2CryptUtils;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 系统用户服务，删除为逻辑删除
 */
@Service
public class SysUserServiceImpl extends ServiceImpl<SysUserMapper, SysUser> implements SysUserService {

    @Autowired
    SysUserRoleMapper sysUserRoleMapper;

    @Override
    public List<SysUser> queryAllUsers() {
        // Returns every row that is not flagged as deleted, with personal fields still encrypted.
        return list();
    }

    @Override
    public boolean saveUser(SysUser sysUser) {
        // On success, save writes the generated id back into the entity.
        return save(sysUser);
    }

    @Override
    public boolean updateUser(SysUser sysUser) {
        // Under the default update strategy, null fields are left out of the update.
        return updateById(sysUser);
    }

    @Override
    public boolean deleteUser(String userName) {
        // Sets del_flag to "1" on every row with this username instead of deleting it, and returns
        // true when at least one row changed.
        return lambdaUpdate().eq(SysUser::getUsername, userName).remove();
    }

    /**
     * 审核删除的用户（status 为"2"）不算
     */
    @Override
    public SysUser queryUserName(String userName) {
        // one() throws if more than one row matches, so usernames must be unique among live rows.
        return lambdaQuery().eq(SysUser::getUsername, userName).ne(SysUser::getStatus, "2").one();
    }

    @Override
    public SysUser queryMailBox(String mailbox) {
        // Compares against the stored column as-is; the argument is neither encrypted nor
        // decrypted.
        return lambdaQuery().eq(SysUser::getMailbox, mailbox).one();
    }

    @Override
    public boolean removeUserById(SysUser sysUser) {
        // Removing by entity uses its id and, through the delete flag, only sets del_flag to "1".
        return removeById(sysUser);
    }

    @Override
    public boolean resetPassword(Integer id, String password, String checkPassword, String bakPassword) {
        // Widens the Integer id to Long for the mapper; returns true when at least one row was
        // updated.
        return baseMapper.resetPassword(id.longValue(), password, checkPassword, bakPassword) > 0;
    }

    /**
     * 解除锁定
     */
    @Override
    public boolean relockUserById(Integer id) {
        // Clears a lock in one update by setting status "0" and zeroing both the error count and
        // the lock time; returns true when a row matched.
        return lambdaUpdate().eq(SysUser::getId, id).set(SysUser::getStatus, "0")
                .set(SysUser::getErrNum, 0).set(SysUser::getLockTime, 0L).update();
    }

    @Override
    public int insertUserAuth(Long userId, Long roleId) {
        // Returns the inserted row count, which is 1 on success.
        return sysUserRoleMapper.insert(new SysUserRole(userId, roleId));
    }

    @Override
    public List<SysUser> selectUserByRole(String roleKey) {
        return baseMapper.selectUserByRole(roleKey);
    }

    /**
     * 身份证号、姓名、邮箱、手机号解密后的全部用户
     */
    @Override
    public List<SysUser> queryAllUserByDecrypt() {
        List<SysUser> users = list();
        for (SysUser user : users) {
            // Decrypts the entities from the list in place. Empty values come back unchanged, and
            // any ciphertext that fails to decrypt makes the whole call throw.
            user.setIdcard(SM2CryptUtils.decrypt(user.getIdcard(), SysApproveController.SM2_KEY));
            user.setNickname(SM2CryptUtils.decrypt(user.getNickname(), SysApproveController.SM2_KEY));
            user.setMailbox(SM2CryptUtils.decrypt(user.getMailbox(), SysApproveController.SM2_KEY));
            user.setPhonenumber(SM2CryptUtils.decrypt(user.getPhonenumber(), SysApproveController.SM2_KEY));
        }
        return users;
    }

    /**
     * 按审核单新增用户（SysApproveServiceImpl.submitApprove 的新增处理），id 为空时自增
     */
    @Override
    public boolean addUserByApprove(Long id, SysApprove sysApprove) {
        // No password is set here. When id is null, save writes the generated id back into
        // sysUser; an explicit id is inserted as given.
        SysUser sysUser = new SysUser();
        sysUser.setId(id);
        sysUser.setUsername(sysApprove.getUsername());
        sysUser.setIdcard(sysApprove.getIdcard());
        sysUser.setUsertype(sysApprove.getUsertype());
        sysUser.setNickname(sysApprove.getNickname());
        sysUser.setMailbox(sysApprove.getMailbox());
        sysUser.setPhonenumber(sysApprove.getPhonenumber());
        sysUser.setStatus(sysApprove.getStatus());
        sysUser.setExpDate(sysApprove.getExpDate());
        // New users start with signstr "0" and onlineStatus "1"; the test for approved inserts
        // expects signstr "0".
        sysUser.setSignstr("0");
        sysUser.setOnlineStatus("1");
        return save(sysUser);
    }
}
