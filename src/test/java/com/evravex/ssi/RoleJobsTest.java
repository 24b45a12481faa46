/*
 * Tests the role endpoints and how a role limits what a user other than the administrator sees.
 * Setup inserts a page menu and a button under it by SQL, then adds role CSJS holding both through
 * the add endpoint; links() reads the role's undeleted menu links back. Role 1 and the key XTGL
 * are built in: the handlers here refuse to add that key again, to change role 1 or to delete it.
 * The last test logs in a user holding only CSJS to show that routes and permissions follow the
 * user's roles.
 */
package com.evravex.ssi;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.everyItem;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.is;
import static org.hamcrest.Matchers.not;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.evravex.ssi.service.impl.SysPermissionService;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Jobs 14-19: /sysRoleController, and the routes and perms of a user other than id 1.
 */
class RoleJobsTest extends JobTestBase {

    private static final String URL = "/sysRoleController";

    @Autowired
    SysPermissionService sysPermissionService;

    private Long menu;
    private Long button;
    private Long role;

    /** two menus, and a role holding them added through the handler */
    @BeforeEach
    void addRole() throws Exception {
        // The button's parent is the page just inserted, whose id is read with max(menu_id) before
        // the second insert.
        jdbc.update("insert into sys_menu (menu_name, parent_id, order_num, path, menu_type) values ('角色测试菜单', 0, 1, 'rt', 'C')");
        menu = id("select max(menu_id) from sys_menu");
        jdbc.update("insert into sys_menu (menu_name, parent_id, order_num, menu_type, perms) values ('角色测试按钮', ?, 1, 'F', 'rt:add')", menu);
        button = id("select max(menu_id) from sys_menu");
        postJson(URL + "/addRole", json("{'roleName':'测试角色','roleKey':'CSJS','roleSort':9,'status':'0','roleType':'1','menuIds':[%d,%d]}", menu, button))
                .andExpect(msg("添加角色成功"));
        // del_flag '0' keeps soft-deleted roles with the same key out of the result.
        role = id("select role_id from sys_role where role_key = 'CSJS' and del_flag = '0'");
    }

    private static String json(String format, Object... args) {
        return String.format(format, args).replace('\'', '"');
    }

    /**
     * Only undeleted links, ordered by menu id so assertions can use containsExactly.
     */
    private List<Long> links(Long roleId) {
        return jdbc.queryForList("select menu_id from sys_role_menu where role_id = ? and del_flag = '0' order by menu_id", Long.class, roleId);
    }

    @Test
    void addRoleSavesItsMenuLinks() {
        assertThat(links(role)).containsExactly(menu, button);
    }

    @Test
    void addRoleRules() throws Exception {
        // Each case breaks one rule: a blank name, a 16-character name when 15 is the limit, no
        // key, the built-in key XTGL, no sort, no status, the key CSJS taken in setup, and a
        // 251-character remark when 250 is the limit.
        String[][] cases = {
            {"{'roleName':' ','roleKey':'K1','roleSort':1,'status':'0','menuIds':[]}", "角色名称不能为空!"},
            {"{'roleName':'" + "名".repeat(16) + "','roleKey':'K1','roleSort':1,'status':'0','menuIds':[]}", "角色名称不能超过15个字符！"},
            {"{'roleName':'n','roleSort':1,'status':'0','menuIds':[]}", "角色权限不能为空!"},
            {"{'roleName':'n','roleKey':'XTGL','roleSort':1,'status':'0','menuIds':[]}", "内置角色不能再次添加！"},
            {"{'roleName':'n','roleKey':'K1','status':'0','menuIds':[]}", "角色排序不能为空!"},
            {"{'roleName':'n','roleKey':'K1','roleSort':1,'menuIds':[]}", "角色状态不能为空!"},
            {"{'roleName':'n','roleKey':'CSJS','roleSort':1,'status':'0','menuIds':[]}", "新增角色'n'失败，CSJS字符标识已存在！"},
            {"{'roleName':'n','roleKey':'K1','roleSort':1,'status':'0','remark':'" + "r".repeat(251) + "','menuIds':[]}", "备注不能超过250个字符！"},
        };
        for (String[] c : cases) {
            postJson(URL + "/addRole", json(c[0])).andExpect(msg(c[1]));
        }
    }

    @Test
    void getAllPagesInRoleSortOrderAndShowsXtglOnlyToXtgl() throws Exception {
        String admin = token("admin", "Admin@123");
        // A second role with sort 8 and status '1'.
        postJson(URL + "/addRole", json("{'roleName':'测试角色二','roleKey':'CSJS2','roleSort':8,'status':'1','roleType':'1','menuIds':[]}"));
        // Name and key match by part, so both test roles are found; they come back by ascending
        // roleSort, CSJS2 (8) before CSJS (9).
        getAs(admin, URL + "/getAll", "currentPage", "1", "pageSize", "2", "roleName", "测试角色", "roleKey", "CSJS")
                .andExpect(jsonPath("$.data.total").value(2))
                .andExpect(jsonPath("$.data.records[0].roleKey").value("CSJS2"))
                .andExpect(jsonPath("$.data.records[1].roleKey").value("CSJS"));
        // Status '1' leaves only CSJS2.
        getAs(admin, URL + "/getAll", "currentPage", "1", "pageSize", "2", "status", "1", "roleKey", "CSJS")
                .andExpect(jsonPath("$.data.total").value(1));
        getAs(admin, URL + "/getAll", "currentPage", "1", "pageSize", "99").andExpect(jsonPath("$.data.records[*].roleKey", hasItem("XTGL")));
        getAs(admin, URL + "/getAll", "currentPage", "x", "pageSize", "2").andExpect(msg("currentPage不是整数！"));

        // A user whose only role is CSJS, of roleType '1', sees no XTGL row and only roleType '1'
        // rows; with no token the endpoint answers with an error message.
        addUser("ywuser", role);
        getAs(token("ywuser", "Admin@123"), URL + "/getAll", "currentPage", "1", "pageSize", "99")
                .andExpect(jsonPath("$.data.records[*].roleKey", not(hasItem("XTGL"))))
                .andExpect(jsonPath("$.data.records[*].roleType", everyItem(is("1"))));
        get(URL + "/getAll", "currentPage", "1", "pageSize", "2").andExpect(msg("获取角色列表异常"));
    }

    @Test
    void updateRoleReplacesNameKeyAndMenus() throws Exception {
        // menuIds replaces the role's links: afterwards only the page is linked, and the button's
        // link is gone.
        postJson(URL + "/updateRole", json("{'roleId':%d,'roleName':'改名角色','roleKey':'GMJS','roleSort':9,'status':'0','menuIds':[%d]}", role, menu))
                .andExpect(msg("修改角色信息成功"));
        get(URL + "/getInfo", "roleId", role.toString()).andExpect(jsonPath("$.data.roleName").value("改名角色"))
                .andExpect(jsonPath("$.data.roleKey").value("GMJS"));
        assertThat(links(role)).containsExactly(menu);
    }

    @Test
    void updateRoleRules() throws Exception {
        String format = "{'roleId':%d,'roleName':'%s','roleKey':'%s','roleSort':1,'status':'0','menuIds':[]}";
        // In order: role 1 cannot be changed, another role cannot take the key XTGL, a built-in
        // role's name is taken, an unknown id is refused, and another role's key is taken.
        postJson(URL + "/updateRole", json(format, 1, "系统管理员", "XTGL2")).andExpect(msg("内置角色权限不能修改！"));
        postJson(URL + "/updateRole", json(format, role, "测试角色", "XTGL")).andExpect(msg("内置角色不能再次添加！"));
        postJson(URL + "/updateRole", json(format, role, "系统管理员", "CSJS")).andExpect(msg("系统管理员角色名称已存在！"));
        postJson(URL + "/updateRole", json(format, 999999, "n", "K")).andExpect(msg("没有角色，不能修改!"));
        postJson(URL + "/addRole", json("{'roleName':'测试角色二','roleKey':'CSJS2','roleSort':8,'status':'0','menuIds':[]}"));
        postJson(URL + "/updateRole", json(format, role, "测试角色", "CSJS2")).andExpect(msg("CSJS2角色权限已存在！"));
    }

    @Test
    void getInfoGivesTheRole() throws Exception {
        get(URL + "/getInfo", "roleId", role.toString()).andExpect(jsonPath("$.data.roleKey").value("CSJS"));
    }

    @Test
    void delRoleDeletesARoleNoUserHolds() throws Exception {
        post(URL + "/delRole", "roleId", "1").andExpect(msg("内置角色不能删除！"));
        // A user_role row for a user id with no user row is enough to block deletion; it is
        // removed again before the delete that succeeds.
        jdbc.update("insert into sys_user_role (user_id, role_id) values (999, ?)", role);
        post(URL + "/delRole", "roleId", role.toString()).andExpect(msg("角色已被用户使用,不允许删除"));
        jdbc.update("delete from sys_user_role where user_id = 999");

        post(URL + "/delRole", "roleId", role.toString()).andExpect(msg("删除角色信息成功"));
        getAs(token("admin", "Admin@123"), URL + "/getAll", "currentPage", "1", "pageSize", "9", "roleKey", "CSJS")
                .andExpect(jsonPath("$.data.total").value(0));
        // After the role is deleted, links() finds no undeleted links for it.
        assertThat(links(role)).isEmpty();
    }

    @Test
    void getRoleByTypeGivesThatTypesRoles() throws Exception {
        get(URL + "/getRoleByType", "usertype", "0").andExpect(jsonPath("$.data[*].roleKey").value("XTGL"));
    }

    @Test
    void anotherUserSeesOnlyTheMenusAndPermsOfItsRoles() throws Exception {
        // A menu the role does not hold; the new user must not see it.
        jdbc.update("insert into sys_menu (menu_name, parent_id, order_num, path, menu_type) values ('别的菜单', 0, 1, 'other', 'C')");
        Long user = addUser("rtuser", role);

        // Routes hold only the role's page, with no children since buttons are left out, while the
        // button's perms string is the user's only permission.
        getAs(token("rtuser", "Admin@123"), "/getRouters").andExpect(jsonPath("$.data.length()").value(1))
                .andExpect(jsonPath("$.data[0].path").value("rt")).andExpect(jsonPath("$.data[0].children.length()").value(0));
        assertThat(sysPermissionService.getMenuPermission(user)).containsExactly("rt:add");
    }
}
