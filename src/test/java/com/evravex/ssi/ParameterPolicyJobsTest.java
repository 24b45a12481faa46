/*
 * Tests the system-parameter and security-policy endpoints. The useSendMail parameter also sets
 * the static CacheConstants.use_send_mail flag, which lives outside the rolled-back transaction,
 * so resetMailFlag restores it after each test. Updates to both tables carry a version that must
 * match the stored one and is raised by one on success.
 */
package com.evravex.ssi;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.evravex.ssi.constant.CacheConstants;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Jobs 29-35: /sysParameterController and /sysPolicyController.
 */
class ParameterPolicyJobsTest extends JobTestBase {

    private static final String PARAM = "/sysParameterController";
    private static final String POLICY = "/sysPolicyController";

    @AfterEach
    void resetMailFlag() {
        // Without this reset a false flag set by one test would carry over into the next, e.g.
        // breaking useSendMailIsTrueWhereThereIsNone.
        CacheConstants.use_send_mail = true;
    }

    private Long add(String key, String value) throws Exception {
        postJson(PARAM + "/addParameter", "{\"sysKey\":\"" + key + "\",\"sysValue\":\"" + value + "\",\"sysDescribe\":\"说明\"}")
                .andExpect(jsonPath("$.data").value("添加参数信息成功"));
        // Only undeleted rows (del_flag '0') are searched, so a soft-deleted row with the same key
        // cannot make the query return two rows.
        return id("select id from sys_parameter where sys_key = ? and del_flag = '0'", key);
    }

    @Test
    void addParameterSavesItAndTheMailFlag() throws Exception {
        // Adding useSendMail as "false" changes the static flag at once, and getUseSendMail
        // reports it.
        add("useSendMail", "false");
        assertThat(CacheConstants.use_send_mail).isFalse();
        get(PARAM + "/getUseSendMail").andExpect(jsonPath("$.data").value("false"));
    }

    @Test
    void addParameterRules() throws Exception {
        // "taken" is added first so the duplicate-key case has a row to clash with; key and value
        // allow 50 characters and the description 200, so one more than each fails.
        add("taken", "1");
        String[][] cases = {
            {"{'sysKey':'a b','sysValue':'1','sysDescribe':'d'}", "参数名不能含有空格！"},
            {"{'sysKey':'taken','sysValue':'1','sysDescribe':'d'}", "taken参数名已存在！"},
            {"{'sysKey':'" + "k".repeat(51) + "','sysValue':'1','sysDescribe':'d'}", "参数名长度不能超过50个字符！"},
            {"{'sysKey':'k','sysValue':'','sysDescribe':'d'}", "参数值不能为空!"},
            {"{'sysKey':'k','sysValue':'" + "v".repeat(51) + "','sysDescribe':'d'}", "参数值长度不能超过50个字符！"},
            {"{'sysKey':'k','sysValue':'1','sysDescribe':'" + "d".repeat(201) + "'}", "参数描述长度不能超过200个字符！"},
        };
        for (String[] c : cases) {
            postJson(PARAM + "/addParameter", c[0].replace('\'', '"')).andExpect(msg(c[1]));
        }
    }

    @Test
    void updateParameterNeedsTheCurrentVersion() throws Exception {
        Long id = add("useSendMail", "false");
        // A new row's version is 1, as the next assertion shows: the update raises it to 2, so
        // sending the same body again with version 1 is refused.
        String json = "{\"id\":" + id + ",\"sysKey\":\"useSendMail\",\"sysValue\":\"true\",\"sysDescribe\":\"说明\",\"version\":1}";
        postJson(PARAM + "/updateParameter", json).andExpect(jsonPath("$.data").value("修改参数信息成功"));
        assertThat(CacheConstants.use_send_mail).isTrue();
        assertThat(id("select version from sys_parameter where id = ?", id)).isEqualTo(2);
        postJson(PARAM + "/updateParameter", json).andExpect(msg("此数据被操作过，自动刷新列表后请重试操作！"));
    }

    @Test
    void deleteParameterRemovesItFromGetAll() throws Exception {
        Long id = add("gone", "1");
        post(PARAM + "/deleteParameter", "id", id.toString()).andExpect(jsonPath("$.data").value("删除参数信息成功"));
        get(PARAM + "/getAll", "currentPage", "1", "pageSize", "9", "keywords", "gone").andExpect(jsonPath("$.data.total").value(0));
    }

    @Test
    void getAllMatchesTheKeyExactly() throws Exception {
        // keywords matches the key exactly: "alpha" does not also find "alphabet".
        add("alpha", "1");
        add("alphabet", "2");
        get(PARAM + "/getAll", "currentPage", "1", "pageSize", "9", "keywords", "alpha")
                .andExpect(jsonPath("$.data.total").value(1)).andExpect(jsonPath("$.data.records[0].sysValue").value("1"));
    }

    @Test
    void useSendMailIsTrueWhereThereIsNone() throws Exception {
        get(PARAM + "/getUseSendMail").andExpect(jsonPath("$.data").value("true"));
    }

    @Test
    void policyIsReadAndSavedAndLoginCountsByIt() throws Exception {
        get(POLICY + "/getAll").andExpect(jsonPath("$.data.id").value(1));
        String json = "{\"id\":1,\"loginFails\":2,\"loginLock\":30,\"inactiveLogout\":10,\"passwordRule\":\"a,b,c\",\"version\":%d}";
        // The current version is read first so the save matches it; success raises it by one.
        Long version = id("select version from sys_policy where id = 1");
        postJson(POLICY, String.format(json, version)).andExpect(msg("策略配置保存成功"));
        get(POLICY + "/getAll").andExpect(jsonPath("$.data.loginLock").value(30)).andExpect(jsonPath("$.data.version").value(version + 1));
        // With loginFails at 2, the first wrong password leaves one chance.
        login("admin", "bad").andExpect(msg("用户名或密码不正确，还有1次机会"));
    }

    @Test
    void policyRules() throws Exception {
        // Ranges: loginFails 1-10, loginLock 20-100, inactiveLogout 1-30, and passwordRule needs
        // at least three comma-separated entries, so "a,b" fails.
        String[][] cases = {
            {"{'loginFails':11,'loginLock':30,'inactiveLogout':10,'passwordRule':'a,b,c'}", "登录失败次数限制请输入1-10整数"},
            {"{'loginFails':5,'loginLock':30,'inactiveLogout':10,'passwordRule':'a,b'}", "密码规则至少需要3种以上的组合!"},
            {"{'loginFails':5,'loginLock':19,'inactiveLogout':10,'passwordRule':'a,b,c'}", "登录失败锁定时长请输入20-100整数"},
            {"{'loginFails':5,'loginLock':30,'inactiveLogout':31,'passwordRule':'a,b,c'}", "非活动状态登出系统请输入1-30整数"},
        };
        for (String[] c : cases) {
            postJson(POLICY, c[0].replace('\'', '"')).andExpect(msg(c[1]));
        }
    }
}
