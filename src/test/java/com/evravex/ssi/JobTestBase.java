/*
 * Shared base for the endpoint tests. It starts the whole Spring application with MockMvc and
 * wraps requests so that subclasses pass parameters as name-value pairs. Login runs captcha() then
 * login() then token(): captcha() asks for a code and reads the code's text straight from the
 * process-wide LocalCache, so tests can answer it without reading the image. addUser() and id()
 * write and read rows through JdbcTemplate inside the same rolled-back transaction that the
 * requests use.
 */
package com.evravex.ssi;

import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.evravex.ssi.util.LocalCache;
import com.jayway.jsonpath.JsonPath;

import java.nio.charset.StandardCharsets;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.ResultMatcher;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;
import org.springframework.transaction.annotation.Transactional;

/**
 * The whole program on MariaDB's ssi_test database; each test's rows are rolled back. MyBatis's
 * session cache is kept to one statement, since the tests also write rows with JdbcTemplate.
 */
@SpringBootTest(properties = {"spring.datasource.url=jdbc:mariadb://localhost:3306/ssi_test",
        "mybatis-plus.configuration.local-cache-scope=statement"})
@AutoConfigureMockMvc
@Transactional
public abstract class JobTestBase {

    // Fixed 32-character murmur sent with each captcha request; the cache key of the captcha text
    // ends with it, and LoginJobsTest shows that a value like "short" is refused.
    protected static final String MURMUR = "0123456789abcdef0123456789abcdef";

    /** BCrypt of Admin@123, the administrator's initial password */
    protected static final String HASH = "$2a$10$kCxRPNnp/eq642PKk26yiOmEAgxQz6TMItB62PM6WYJDeL70mg4xS";

    @Autowired
    protected MockMvc mvc;

    @Autowired
    protected JdbcTemplate jdbc;

    // params alternate name and value; see perform.
    protected ResultActions get(String url, String... params) throws Exception {
        return perform(MockMvcRequestBuilders.get(url), params);
    }

    protected ResultActions post(String url, String... params) throws Exception {
        return perform(MockMvcRequestBuilders.post(url), params);
    }

    protected ResultActions postJson(String url, String json) throws Exception {
        return mvc.perform(MockMvcRequestBuilders.post(url).contentType(MediaType.APPLICATION_JSON).content(json));
    }

    // The token goes into the Authorization header exactly as given, with no scheme prefix added.
    protected ResultActions getAs(String token, String url, String... params) throws Exception {
        return perform(MockMvcRequestBuilders.get(url).header("Authorization", token), params);
    }

    // Sends no parameters; callers use it for endpoints that need only the token.
    protected ResultActions postAs(String token, String url) throws Exception {
        return mvc.perform(MockMvcRequestBuilders.post(url).header("Authorization", token));
    }

    // Takes params in pairs, params[i] as the name and params[i + 1] as its value; e.g. ("a", "1",
    // "b", "2") adds a=1 and b=2, and an odd count throws ArrayIndexOutOfBoundsException on the
    // last name.
    private ResultActions perform(MockHttpServletRequestBuilder request, String... params) throws Exception {
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        return mvc.perform(request);
    }

    // The body is decoded as UTF-8 so the Chinese messages survive, then JsonPath evaluates the
    // path; T is inferred from the caller, so asking for the wrong type fails with
    // ClassCastException at the call site.
    protected static <T> T read(ResultActions actions, String path) throws Exception {
        return JsonPath.read(actions.andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8), path);
    }

    // Matches $.msg exactly against the given text.
    protected static ResultMatcher msg(String msg) {
        return jsonPath("$.msg").value(msg);
    }

    /** a captcha's uuid and, from the process cache, its text */
    protected String[] captcha() throws Exception {
        String uuid = read(get("/getVerifyCode", "murmur", MURMUR), "$.data.uuid");
        // The key joins the prefix, the uuid and the same murmur sent in the request; reading
        // LocalCache directly works only because the test runs in the same JVM as the application.
        return new String[] {uuid, LocalCache.get("captcha_codes:" + uuid + MURMUR)};
    }

    // Fetches a fresh captcha on every call, since one login attempt spends a captcha, right or
    // wrong (see LoginJobsTest).
    protected ResultActions login(String username, String password) throws Exception {
        String[] captcha = captcha();
        return post("/user/login", "username", username, "password", password, "murmur", MURMUR,
                "verifyuuid", captcha[0], "code", captcha[1]);
    }

    protected String token(String username, String password) throws Exception {
        return read(login(username, password), "$.data.token");
    }

    /** a new user with the password Admin@123 and one role: its id */
    protected Long addUser(String username, Long roleId) {
        // The new row's id is read back by username, so a username must not already exist in the
        // test's data or queryForObject finds more than one row.
        jdbc.update("insert into sys_user (username, password) values (?, ?)", username, HASH);
        Long user = id("select id from sys_user where username = ?", username);
        jdbc.update("insert into sys_user_role (user_id, role_id) values (?, ?)", user, roleId);
        return user;
    }

    // queryForObject expects exactly one row and throws otherwise; count, min and max queries give
    // one row even on an empty table.
    protected Long id(String sql, Object... args) {
        return jdbc.queryForObject(sql, Long.class, args);
    }
}
