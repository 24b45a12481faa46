/*
 * Checks the operation-log and login-log endpoints and the two log services against rows that
 * addLogs inserts before each test. addLogs puts four operation logs and three login logs in place
 * and keeps the id of one of each for the delete tests. The expected totals below depend on how
 * those rows spread over days, users, audit types and statuses, so changing a row in addLogs
 * changes several assertions.
 */
package com.evravex.ssi;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.evravex.ssi.entity.SysLogininfor;
import com.evravex.ssi.entity.SysOperLog;
import com.evravex.ssi.service.SysLogininforService;
import com.evravex.ssi.service.SysOperLogService;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Jobs 20-28: /sysOperlogController and /sysLogininforController, and the log services' own statements.
 */
class LogJobsTest extends JobTestBase {

    private static final String OPER = "/sysOperlogController";
    private static final String LOGIN = "/sysLogininforController";

    @Autowired
    SysOperLogService sysOperLogService;

    @Autowired
    SysLogininforService sysLogininforService;

    /**
     * Id of the first operation log and of the first user's successful login, found again after
     * each insert.
     */
    private Long operId;
    private Long infoId;

    @BeforeEach
    void addLogs() {
        // One log on the first morning, one a minute before midnight of the first day, one at
        // exactly midnight of the second and one on the third; the two around midnight show
        // whether a day filter covers a whole day and no more.
        jdbc.update("insert into sys_oper_log (title, business_type, oper_name, oper_ip, oper_time, status, audit_type) values"
                + " ('日志甲', 2, 'ann', '10.0.0.1', '2026-03-01 08:00:00', 0, 0),"
                + " ('日志乙', 17, 'bob', '10.0.0.2', '2026-03-01 23:59:00', 1, 1),"
                + " ('日志丙', 1, 'ann', '10.0.0.1', '2026-03-02 00:00:00', 0, 1),"
                + " ('日志丁', 1, 'ann', '10.0.0.1', '2026-03-03 09:00:00', 0, 1)");
        // min() keeps the result to one row even if the table already holds a row with this title.
        operId = id("select min(oper_id) from sys_oper_log where title = '日志甲'");
        // One success by the first user, then two failures by the second, the last of them on the
        // second day with the consecutive-failure message.
        jdbc.update("insert into sys_logininfor (user_name, ipaddr, status, msg, login_time) values"
                + " ('ann', '10.0.0.1', '0', '登录成功', '2026-03-01 08:00:00'),"
                + " ('bob', '10.0.0.2', '1', '登录失败', '2026-03-01 09:00:00'),"
                + " ('bob', '10.0.0.2', '1', '连续登录失败', '2026-03-02 09:00:00')");
        infoId = id("select min(info_id) from sys_logininfor where user_name = 'ann' and login_time = '2026-03-01 08:00:00'");
    }

    @Test
    void auditTypesAndOperLogsFollowTheCallersRole() throws Exception {
        get(OPER + "/getAuditType").andExpect(msg("获取审计类型异常"));
        get(OPER + "/getAll", "currentPage", "1", "pageSize", "9").andExpect(msg("获取操作日志列表异常"));
        // The admin gets two audit-type labels; without a token both endpoints return only an
        // error message.
        assertThat(read(getAs(token("admin", "Admin@123"), OPER + "/getAuditType"), "$.data[*].label").toString()).isEqualTo("[\"系统\",\"业务\"]");

        // Role 900 with key SJYW is the role whose users see a single audit type.
        jdbc.update("insert into sys_role (role_id, role_name, role_key, role_sort, status) values (900, '审计业务', 'SJYW', 0, '0')");
        addUser("sjuser", 900L);
        String sjyw = token("sjuser", "Admin@123");
        getAs(sjyw, OPER + "/getAuditType").andExpect(jsonPath("$.data[*].label").value("业务"));
        // From the first to the third day all four rows are in range, yet this role gets 3, the
        // rows with audit type 1; asking for audit type 0 gives none, so the role's restriction
        // wins over the caller's filter.
        getAs(sjyw, OPER + "/getAll", "currentPage", "1", "pageSize", "9", "startOperTime", "2026-03-01", "endOperTime", "2026-03-03")
                .andExpect(jsonPath("$.data.total").value(3));
        getAs(sjyw, OPER + "/getAll", "currentPage", "1", "pageSize", "9", "auditType", "0").andExpect(jsonPath("$.data.total").value(0));
    }

    @Test
    void operLogPageMatchesFiltersWholeDaysAndSort() throws Exception {
        String admin = token("admin", "Admin@123");
        // Both ends on the first day give 2 rows, the morning one and the 23:59 one, so the end
        // covers the whole day while the midnight row of day two stays out; "field&direction" desc
        // puts the 23:59 row first.
        getAs(admin, OPER + "/getAll", "currentPage", "1", "pageSize", "9", "startOperTime", "2026-03-01", "endOperTime", "2026-03-01",
                "sortOrder", "operTime&desc")
                .andExpect(jsonPath("$.data.total").value(2)).andExpect(jsonPath("$.data.records[0].title").value("日志乙"));
        // The filters combine: all titles share the prefix, and of the first user's three rows
        // only two have business type 1, audit type 1 and status 0; ascending time puts the
        // midnight row first.
        getAs(admin, OPER + "/getAll", "currentPage", "1", "pageSize", "9", "title", "日志", "operName", "ann", "auditType", "1",
                "businessType", "1", "status", "0", "sortOrder", "operTime&asc")
                .andExpect(jsonPath("$.data.total").value(2)).andExpect(jsonPath("$.data.records[0].title").value("日志丙"));
        // A non-integer page size comes back as a message, not an HTTP error.
        getAs(admin, OPER + "/getAll", "currentPage", "1", "pageSize", "x").andExpect(msg("pageSize不是整数！"));
    }

    @Test
    void delOperlogMarksTheRowDeleted() throws Exception {
        // No token is needed here; deletion is soft, with del_flag set to '1' so getAll stops
        // listing the row, and a second delete reports failure because no undeleted row matches.
        post(OPER + "/delOperlog", "operId", operId.toString()).andExpect(jsonPath("$.data").value("操作日志删除成功"));
        getAs(token("admin", "Admin@123"), OPER + "/getAll", "currentPage", "1", "pageSize", "9", "title", "日志甲")
                .andExpect(jsonPath("$.data.total").value(0));
        assertThat(id("select count(1) from sys_oper_log where oper_id = ? and del_flag = '1'", operId)).isEqualTo(1);
        post(OPER + "/delOperlog", "operId", operId.toString()).andExpect(msg("操作日志删除失败"));
    }

    @Test
    void cleanOperLogMarksAllOnce() throws Exception {
        post(OPER + "/cleanOperLog").andExpect(jsonPath("$.data").value("操作日志清空成功"));
        getAs(token("admin", "Admin@123"), OPER + "/getAll", "currentPage", "1", "pageSize", "9").andExpect(jsonPath("$.data.total").value(0));
        // A second clean reports failure once no undeleted rows remain.
        post(OPER + "/cleanOperLog").andExpect(msg("操作日志清空失败"));
    }

    @Test
    void operLogTotalCountsPerDayInDayOrder() throws Exception {
        // This endpoint takes startLoginTime and endLoginTime as its range names; per-day values
        // come back as strings, in day order.
        List<Map<String, String>> days = read(get(OPER + "/sysOperlogTotal", "startLoginTime", "2026-03-01", "endLoginTime", "2026-03-02"), "$.data");
        assertThat(days).extracting(day -> day.get("day")).containsExactly("2026-03-01", "2026-03-02");
        // On the first day the two rows split one and one by audit type and by status, and come
        // from two addresses.
        assertThat(days.get(0)).containsEntry("syscount", "1").containsEntry("bizcount", "1").containsEntry("success", "1")
                .containsEntry("fail", "1").containsEntry("ips", "2").containsEntry("yqfw", "1").containsEntry("ipyc", "1");
    }

    @Test
    void loginLogPageMatchesFilters() throws Exception {
        get(LOGIN + "/getAll", "currentPage", "1", "pageSize", "9", "userName", "bob", "ipaddr", "10.0.0.2", "status", "1",
                "startLoginTime", "2026-03-01", "endLoginTime", "2026-03-02", "sortOrder", "loginTime&desc")
                .andExpect(jsonPath("$.data.total").value(2)).andExpect(jsonPath("$.data.records[0].msg").value("连续登录失败"));
        get(LOGIN + "/getAll", "currentPage", "1", "pageSize", "9", "startLoginTime", "2026-03-02", "endLoginTime", "2026-03-02")
                .andExpect(jsonPath("$.data.total").value(1));
    }

    @Test
    void delLoginInfoAndCleanLogininforMarkRowsDeleted() throws Exception {
        // Soft delete as with operation logs: getAll no longer shows the first user's only login,
        // and deleting again fails.
        post(LOGIN + "/delLoginInfo", "infoId", infoId.toString()).andExpect(jsonPath("$.data").value("删除登录信息成功"));
        get(LOGIN + "/getAll", "currentPage", "1", "pageSize", "9", "userName", "ann").andExpect(jsonPath("$.data.total").value(0));
        post(LOGIN + "/delLoginInfo", "infoId", infoId.toString()).andExpect(msg("删除登录信息失败"));

        post(LOGIN + "/cleanLogininfor").andExpect(jsonPath("$.data").value("登录日志清空成功"));
        get(LOGIN + "/getAll", "currentPage", "1", "pageSize", "9").andExpect(jsonPath("$.data.total").value(0));
        // Cleaning again fails once nothing undeleted is left.
        post(LOGIN + "/cleanLogininfor").andExpect(msg("登录日志清空失败"));
    }

    @Test
    void loginLogTotalCountsPerDay() throws Exception {
        List<Map<String, String>> days = read(get(LOGIN + "/logininforTotal", "startLoginTime", "2026-03-01", "endLoginTime", "2026-03-02"), "$.data");
        assertThat(days).extracting(day -> day.get("day")).containsExactly("2026-03-01", "2026-03-02");
        // The first day has one success and one failure from two addresses and no lxfail; the
        // second day's lxfail of 1 is the row with the consecutive-failure message.
        assertThat(days.get(0)).containsEntry("count", "2").containsEntry("success", "1").containsEntry("fail", "1")
                .containsEntry("lxfail", "0").containsEntry("ips", "2");
        assertThat(days.get(1)).containsEntry("lxfail", "1");
    }

    @Test
    void logServicesInsertAndDeleteThroughTheirStatements() {
        SysLogininfor info = new SysLogininfor();
        info.setUserName("svc");
        info.setStatus("0");
        sysLogininforService.insertLogininfor(info);
        Long newInfo = id("select info_id from sys_logininfor where user_name = 'svc'");
        assertThat(sysLogininforService.deleteLogininforByIds(new Long[] {newInfo, infoId})).isTrue();
        // The count ignores del_flag, so 0 shows these service deletes remove rows outright,
        // unlike the soft delete of the endpoints.
        assertThat(id("select count(1) from sys_logininfor where info_id in (?, ?)", newInfo, infoId)).isZero();

        SysOperLog operLog = new SysOperLog();
        operLog.setTitle("svc");
        operLog.setAuditType(1);
        sysOperLogService.insertOperlog(operLog);
        // "oper_time is not null" checks that insertOperlog fills in the time, which the test
        // object leaves unset; without it this query finds no row and throws.
        Long newOper = id("select oper_id from sys_oper_log where title = 'svc' and oper_time is not null");
        assertThat(sysOperLogService.deleteOperLogByIds(new Long[] {newOper})).isTrue();
        // The second delete of the same id returns false once the row is gone.
        assertThat(sysOperLogService.deleteOperLogByIds(new Long[] {newOper})).isFalse();
    }
}
