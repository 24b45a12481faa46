/*
 * Exercises captcha generation, login with its failure counting and locking, token refresh, route
 * menus and logout through MockMvc, checking sys_user state with SQL. Logins use the admin
 * account, whose row has id 1, and changes to that row rely on the class-level rollback.
 */
package com.evravex.ssi;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.evravex.ssi.constant.CacheConstants;
import com.evravex.ssi.util.LocalCache;

import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Jobs 1-5: captcha, login, token refresh, routes, logout.
 */
class LoginJobsTest extends JobTestBase {

    @Test
    void captchaIsAPngOfFourMixedCharacters() throws Exception {
        String[] captcha = captcha();
        // A second request for its image; the PNG signature is checked on the decoded bytes, while
        // the text comes from the first request.
        String png = read(get("/getVerifyCode", "murmur", MURMUR), "$.data.imgBase64");
        assertThat(Base64.getDecoder().decode(png)).startsWith(0x89, 'P', 'N', 'G');
        // Four characters with at least one digit and at least one letter.
        assertThat(captcha[1]).hasSize(4).containsPattern("[0-9]").containsPattern("[a-zA-Z]");

        get("/getVerifyCode", "murmur", "short").andExpect(msg("不能生成验证码！")).andExpect(jsonPath("$.data").isEmpty());
    }

    @Test
    void loginGivesATokenAndRecordsIt() throws Exception {
        // err_num starts above zero so the test can see a successful login reset it to 0.
        jdbc.update("update sys_user set err_num = 2 where id = 1");
        String[] captcha = captcha();
        // The code is sent in upper case, so a match must not depend on letter case.
        post("/user/login", "username", "admin", "password", "Admin@123", "murmur", MURMUR,
                "verifyuuid", captcha[0], "code", captcha[1].toUpperCase())
                .andExpect(jsonPath("$.data.token").isString())
                .andExpect(jsonPath("$.data.tokenHead").value("Authorization"));
        Map<String, Object> admin = jdbc.queryForMap("select * from sys_user where id = 1");
        assertThat(admin.get("err_num")).isEqualTo(0);
        assertThat(admin.get("login_ip")).isEqualTo("127.0.0.1");
        assertThat(admin.get("login_date")).isNotNull();
        assertThat(admin.get("password")).isEqualTo(HASH);
    }

    @Test
    void wrongCaptchaOrUserIsRefusedAndTheCaptchaIsSpent() throws Exception {
        String[] captcha = captcha();
        // Picks a code that differs from the real one.
        String wrong = captcha[1].equals("aaaa") ? "bbbb" : "aaaa";
        post("/user/login", "username", "admin", "password", "Admin@123", "murmur", MURMUR,
                "verifyuuid", captcha[0], "code", wrong)
                .andExpect(jsonPath("$.code").value(401)).andExpect(msg("验证码错误"));
        // Even a wrong answer removes the captcha from the cache, so retrying with the right code
        // is refused too.
        assertThat(LocalCache.get("captcha_codes:" + captcha[0] + MURMUR)).isNull();
        post("/user/login", "username", "admin", "password", "Admin@123", "murmur", MURMUR,
                "verifyuuid", captcha[0], "code", captcha[1]).andExpect(msg("验证码错误"));

        // An unknown user gets the same 401 code as a wrong captcha.
        login("nobody", "Admin@123").andExpect(jsonPath("$.code").value(401)).andExpect(msg("用户名或密码错误"));
    }

    @Test
    void wrongPasswordsCountDownByPolicyThenLockUntilTheLockEnds() throws Exception {
        // Three failures allowed and a 20-minute lock, which the messages count down: 2 chances
        // left, then 1, then the third failure locks.
        jdbc.update("update sys_policy set login_fails = 3, login_lock = 20");
        login("admin", "bad").andExpect(msg("用户名或密码不正确，还有2次机会"));
        login("admin", "bad").andExpect(msg("用户名或密码不正确，还有1次机会"));
        login("admin", "bad").andExpect(msg("用户锁定，稍后再试"));
        // A correct password is still refused during the lock, showing seconds left; 20 × 60 =
        // 1200, and 1100 to 1299 allows for timing.
        assertThat(read(login("admin", "Admin@123"), "$.msg").toString()).matches("用户已锁定,请隔1[12]\\d\\d秒再登录");

        // lock_time is epoch milliseconds; setting it 21 minutes back puts the 20-minute lock in
        // the past, so login succeeds and status returns to '0'.
        jdbc.update("update sys_user set lock_time = ? where id = 1", System.currentTimeMillis() - 21 * 60 * 1000);
        login("admin", "Admin@123").andExpect(jsonPath("$.data.token").isString());
        assertThat(jdbc.queryForObject("select status from sys_user where id = 1", String.class)).isEqualTo("0");
    }

    @Test
    void refreshTokenGivesAWorkingNewToken() throws Exception {
        String old = token("admin", "Admin@123");
        String fresh = read(postAs(old, "/refreshToken"), "$.data");
        assertThat(fresh).isNotBlank().isNotEqualTo(old);
        // The old token is mapped to the new one in the static LOGIN_TOKEN_MAP, and the new token
        // opens an authenticated endpoint.
        assertThat(CacheConstants.LOGIN_TOKEN_MAP).containsEntry(old, fresh);
        getAs(fresh, "/getRouters").andExpect(jsonPath("$.code").value(200));

        // A token that cannot be parsed gives code 500.
        postAs("not-a-token", "/refreshToken").andExpect(jsonPath("$.code").value(500)).andExpect(msg("刷新token异常"));
    }

    @Test
    void routersAreTheAdministratorsMenusWithoutButtons() throws Exception {
        // A directory, a menu under it and a button (type F) under that menu; routes keep the
        // first two and leave out the button, so the menu's children are empty.
        jdbc.update("insert into sys_menu (menu_id, menu_name, parent_id, order_num, path, menu_type) values"
                + " (901, '系统', 0, 1, 'system', 'M'), (902, '用户', 901, 1, 'user', 'C'), (903, '新增', 902, 1, '', 'F')");
        // The filter picks the test directory out of the admin's other routes.
        List<Map<String, Object>> routers = read(getAs(token("admin", "Admin@123"), "/getRouters"), "$.data[?(@.path == 'system')]");
        assertThat(routers).singleElement().satisfies(system -> {
            assertThat(system.get("title")).isEqualTo("系统");
            assertThat((List<Map<String, Object>>) system.get("children")).singleElement()
                    .satisfies(user -> assertThat((List<?>) user.get("children")).isEmpty());
        });

        get("/getRouters").andExpect(msg("获取路由菜单信息异常"));
    }

    @Test
    void logoutEndsTheLogin() throws Exception {
        // After logout the same token is refused with code 500.
        String token = token("admin", "Admin@123");
        postAs(token, "/logout").andExpect(msg("退出登录成功"));
        getAs(token, "/getRouters").andExpect(jsonPath("$.code").value(500));
    }
}
