/*
 * Checks the approval endpoint and the user service against a real database. Helpers insert
 * approval rows with personal fields encrypted under the public key, submit a decision for a row,
 * and confirm the row is marked approved; each test then inspects sys_user directly or through the
 * service. The cases cover masked display in the list, refusal of a stale version, approved or
 * refused insert, update, delete and role-grant operations, and the plain service methods.
 */
package com.evravex.ssi;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import cn.hutool.crypto.SmUtil;
import cn.hutool.crypto.asymmetric.KeyType;

import com.evravex.ssi.entity.SysApprove;
import com.evravex.ssi.entity.SysUser;
import com.evravex.ssi.service.SysUserService;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Jobs 36-37: /sysApproveController, and the rest of SysUserService.
 */
class ApproveJobsTest extends JobTestBase {

    private static final String URL = "/sysApproveController";

    /** the public key that matches SysApproveController.SM2_KEY */
    private static final String PUBLIC_KEY = "0422315d71429bc241facc546009782b272ed74ff4713270ffea43165fd0ee13"
            + "39e447657fe94acf180a5b8c2ecf721b1ff9b8169781ac08683ce28166202f9259";

    @Autowired
    SysUserService sysUserService;

    private static String enc(String text) {
        // SM2 encryption is randomized, so the same text yields different hex on each call;
        // results can only be compared after decrypting with the matching private key.
        return SmUtil.sm2(null, PUBLIC_KEY).encryptHex(text, KeyType.PublicKey);
    }

    /** an approval of 用户管理 for user zsf; returns its id */
    private Long approval(String operation, Object masterId, String oldUserJson, String roleId) {
        // The operation is "1" to "4", following ApproveOperaterEnum. master_id names the target
        // user for updates, deletes and role grants, and parameter_content holds the old user as
        // JSON for updates.
        jdbc.update("insert into sys_approve (module_name, operation, master_id, parameter_content, username, idcard, nickname,"
                + " mailbox, phonenumber, usertype, status, role_id, exp_date) values ('用户管理', ?, ?, ?, 'zsf', ?, ?, ?, ?, '1', '0', ?, '2028-01-31')",
                operation, masterId, oldUserJson, enc("110101199001011234"), enc("张三丰"), enc("zsf@example.com"), enc("13812345678"), roleId);
        // max(id) is the row just inserted, as long as no other insert runs in between.
        return id("select max(id) from sys_approve");
    }

    private Long user() {
        // The nickname is stored as plain text here, so when an update is refused the test can
        // read it back unchanged through JDBC.
        jdbc.update("insert into sys_user (username, password, signstr, nickname) values ('zsf', ?, '1', 'old')", HASH);
        return id("select id from sys_user where username = 'zsf'");
    }

    private void submit(Long id, String result) throws Exception {
        // Version 1 matches a freshly inserted approval row. approveResult "0" approves and "1"
        // refuses, as the update test shows.
        postJson(URL + "/submitApprove", "{\"id\":" + id + ",\"version\":1,\"approveResult\":\"" + result + "\"}")
                .andExpect(jsonPath("$.data").value("审核提交成功"));
        // Whatever the decision, the approval ends with approve_status "1".
        assertThat(jdbc.queryForObject("select approve_status from sys_approve where id = ?", String.class, id)).isEqualTo("1");
    }

    @Test
    void getAllShowsUserFieldsDecryptedAndMasked() throws Exception {
        // Expected masking: the ID keeps its first five and last two characters, the name its
        // first character, the mailbox its first character before @, and the phone its first three
        // and last four digits; usertype "1" displays as a business user.
        String shown = "账号：zsf,身份证号码：11010***********34,用户类型：业务用户,姓名：张**,邮箱：z**@example.com,手机号码：138****5678";
        Long insert = approval("1", null, null, null);
        // The old values for the update are encrypted too, and usertype "0" displays as an
        // administrator.
        String old = "{\"username\":\"zsf\",\"usertype\":\"0\",\"idcard\":\"" + enc("110101199001011234") + "\",\"nickname\":\""
                + enc("李四") + "\",\"mailbox\":\"" + enc("ls@example.com") + "\",\"phonenumber\":\"" + enc("13900001111") + "\"}";
        Long update = approval("2", 5, old, null);
        Long delete = approval("3", 5, null, null);
        get(URL + "/getAll", "currentPage", "1", "pageSize", "9", "approveStatus", "0")
                .andExpect(jsonPath("$.data.records[?(@.id == " + insert + ")].parameterContent").value(shown + ",账号有效期：2028-01-31"))
                .andExpect(jsonPath("$.data.records[?(@.id == " + delete + ")].parameterContent").value(shown + ",账号有效期：2028-01-31"))
                .andExpect(jsonPath("$.data.records[?(@.id == " + update + ")].parameterContent").value("修改前内容：\n"
                        + "账号：zsf,身份证号码：11010***********34,用户类型：管理员,姓名：李*,邮箱：l*@example.com,手机号码：139****1111\n"
                        + "修改后内容：\n" + shown + ",账号有效期：2028-01-31"));
        get(URL + "/getAll", "currentPage", "", "pageSize", "9").andExpect(msg("currentPage不能是空！"));
    }

    @Test
    void staleVersionIsRefused() throws Exception {
        Long id = approval("1", null, null, null);
        // Version 0 does not match the stored version, so the optimistic lock rejects the
        // submission with a refresh message.
        postJson(URL + "/submitApprove", "{\"id\":" + id + ",\"version\":0,\"approveResult\":\"0\"}")
                .andExpect(msg("此数据被操作过，自动刷新列表后请重试操作！"));
    }

    @Test
    void approvedInsertAddsTheUser() throws Exception {
        submit(approval("1", null, null, null), "0");
        // The name lookup succeeds only if the new row's status is not "2", and the decrypted
        // fields must equal the plaintext that was encrypted into the approval.
        SysUser added = sysUserService.queryUserName("zsf");
        assertThat(added.getSignstr()).isEqualTo("0");
        assertThat(sysUserService.queryAllUserByDecrypt()).filteredOn(u -> "zsf".equals(u.getUsername())).singleElement()
                .satisfies(u -> assertThat(u.getNickname() + u.getMailbox() + u.getPhonenumber() + u.getIdcard())
                        .isEqualTo("张三丰zsf@example.com13812345678110101199001011234"));
    }

    @Test
    void updateWritesTheBaseInfoWhenApprovedAndOnlyResetsSignstrWhenRefused() throws Exception {
        Long user = user();
        // A refused update resets signstr to "0" but leaves the stored nickname untouched.
        submit(approval("2", user, "{}", null), "1");
        assertThat(jdbc.queryForMap("select signstr, nickname from sys_user where id = ?", user)).containsEntry("signstr", "0").containsEntry("nickname", "old");

        // signstr is set back to "1" so that the second, approved update shows it being reset
        // again.
        jdbc.update("update sys_user set signstr = '1' where id = ?", user);
        submit(approval("2", user, "{}", null), "0");
        Map<String, Object> row = jdbc.queryForMap("select signstr, exp_date, nickname from sys_user where id = ?", user);
        assertThat(row.get("signstr")).isEqualTo("0");
        // An approved update copies the expiry date and the encrypted nickname from the approval
        // row.
        assertThat(row.get("exp_date").toString()).isEqualTo("2028-01-31");
        assertThat(sysUserService.queryAllUserByDecrypt()).filteredOn(u -> u.getId().equals(user)).singleElement()
                .satisfies(u -> assertThat(u.getNickname()).isEqualTo("张三丰"));
    }

    @Test
    void approvedDeleteEndsTheUsersLogins() throws Exception {
        Long user = user();
        // The first login shows the account works before the delete is approved.
        login("zsf", "Admin@123").andExpect(jsonPath("$.data.token").isString());
        submit(approval("3", user, null, null), "0");
        // An approved deletion sets status "2", which the name lookup skips, so the next login
        // fails with the generic credentials message.
        assertThat(jdbc.queryForObject("select status from sys_user where id = ?", String.class, user)).isEqualTo("2");
        login("zsf", "Admin@123").andExpect(msg("用户名或密码错误"));
    }

    @Test
    void approvedApproveGivesTheRole() throws Exception {
        Long user = user();
        // Operation "4" with role_id "1" grants that role, after which the test user is listed
        // alongside admin under role key XTGL.
        submit(approval("4", user, null, "1"), "0");
        assertThat(sysUserService.selectUserByRole("XTGL")).extracting(SysUser::getUsername).contains("admin", "zsf");
    }

    @Test
    void userServiceSavesFindsResetsUnlocksAndDeletes() {
        SysUser user = new SysUser();
        user.setUsername("svc");
        user.setMailbox("m@x");
        assertThat(sysUserService.saveUser(user)).isTrue();
        // saveUser writes the generated id back into the entity, and the mailbox lookup must
        // return that same id.
        assertThat(sysUserService.queryMailBox("m@x").getId()).isEqualTo(user.getId());
        assertThat(sysUserService.queryAllUsers()).extracting(SysUser::getUsername).contains("admin", "svc");

        // The row is first put into a locked state with a password timestamp, so that the reset
        // and the unlock visibly change each column.
        jdbc.update("update sys_user set status = '1', err_num = 3, lock_time = 5, last_update_pwd_time = now() where id = ?", user.getId());
        assertThat(sysUserService.resetPassword(user.getId().intValue(), "p", "c", "b")).isTrue();
        assertThat(sysUserService.relockUserById(user.getId().intValue())).isTrue();
        // The reset writes all three hashes and clears last_update_pwd_time; the unlock sets
        // status "0" and zeroes err_num and lock_time.
        assertThat(jdbc.queryForMap("select password, check_password, bak_password, last_update_pwd_time, status, err_num, lock_time"
                + " from sys_user where id = ?", user.getId())).containsEntry("password", "p").containsEntry("check_password", "c")
                .containsEntry("bak_password", "b").containsEntry("last_update_pwd_time", null).containsEntry("status", "0")
                .containsEntry("err_num", 0).containsEntry("lock_time", 0L);

        assertThat(sysUserService.deleteUser("svc")).isTrue();
        // After the logical delete, the name lookup finds nothing.
        assertThat(sysUserService.queryUserName("svc")).isNull();

        SysApprove approve = new SysApprove();
        approve.setUsername("byid");
        // The explicit id 9999 is kept instead of a generated one, and removing by entity only
        // flags that row with del_flag "1".
        assertThat(sysUserService.addUserByApprove(9999L, approve)).isTrue();
        assertThat(sysUserService.removeUserById(sysUserService.queryUserName("byid"))).isTrue();
        assertThat(jdbc.queryForObject("select del_flag from sys_user where id = 9999", String.class)).isEqualTo("1");
    }
}
