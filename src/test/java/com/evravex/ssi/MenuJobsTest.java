/*
 * Covers the menu endpoints: add, list, update, detail, delete and the two tree views. Each test
 * starts from three menus added through the add endpoint itself, a directory, a page in it and a
 * button in the page, so setup exercises the add handler too. Requests in this class carry no
 * token.
 */
package com.evravex.ssi;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Jobs 6-13: /sysMenuController.
 */
class MenuJobsTest extends JobTestBase {

    private static final String URL = "/sysMenuController";

    private Long dir;
    private Long page;
    private Long button;

    /** a directory, a menu in it and a button in that, added through the handler */
    @BeforeEach
    void addMenus() throws Exception {
        // The page and button embed their parent's id, so these three adds must run in this order.
        dir = add("{'menuName':'测试目录','parentId':0,'orderNum':1,'path':'tdir','menuType':'M'}");
        page = add("{'menuName':'测试菜单','parentId':" + dir + ",'orderNum':1,'path':'tpage','component':'t/index','menuType':'C'}");
        button = add("{'menuName':'测试按钮','parentId':" + page + ",'orderNum':1,'menuType':'F','perms':'t:add'}");
    }

    /**
     * JSON is written with single quotes and turned into double quotes before sending, so no value
     * may contain a quote; max(menu_id) gives the new row's id as long as the key is
     * auto-incremented and nothing else inserts in between.
     */
    private Long add(String json) throws Exception {
        postJson(URL + "/addMenu", json.replace('\'', '"')).andExpect(msg("添加菜单成功"));
        return id("select max(menu_id) from sys_menu");
    }

    @Test
    void addedMenusAreListedAndFoundByPartOfTheirName() throws Exception {
        // menuName matches part of the name: all three contain the shared prefix, while the
        // button's own ending finds only the button.
        List<Integer> ids = read(get(URL + "/list", "menuName", "测试"), "$.data[*].menuId");
        assertThat(ids).containsExactlyInAnyOrder(dir.intValue(), page.intValue(), button.intValue());
        get(URL + "/list", "menuName", "按钮").andExpect(jsonPath("$.data[*].menuId").value(button.intValue()));
    }

    @Test
    void addMenuRules() throws Exception {
        // Each case breaks one rule and expects that rule's message: a blank name, a name of 51
        // characters when 50 is the limit, a page with no path, no order number, the page's name
        // taken in setup, and an external link (isFrame '0') without http(s)://.
        String[][] cases = {
            {"{'menuName':' ','orderNum':1,'menuType':'F'}", "菜单名称不能为空！"},
            {"{'menuName':'" + "名".repeat(51) + "','orderNum':1,'menuType':'F'}", "菜单名长度不能超过50个字符！"},
            {"{'menuName':'无路径','orderNum':1,'menuType':'C'}", "路由地址不能为空！"},
            {"{'menuName':'无排序','menuType':'F'}", "排序不能为空！"},
            {"{'menuName':'测试菜单','orderNum':1,'path':'x','menuType':'C'}", "测试菜单'失败，菜单名称已存在！"},
            {"{'menuName':'外链','orderNum':1,'path':'www.a.com','menuType':'C','isFrame':'0'}", "外链'失败，地址必须以http(s)://开头！"},
        };
        for (String[] c : cases) {
            postJson(URL + "/addMenu", c[0].replace('\'', '"')).andExpect(msg(c[1]));
        }
        add("{'menuName':'外链','orderNum':1,'path':'https://a.com','menuType':'C','isFrame':'0'}");
    }

    @Test
    void updateMenuChangesItUnlessUnknownOrItsOwnParent() throws Exception {
        String json = "{'menuId':%d,'menuName':'改名菜单','parentId':%d,'orderNum':5,'path':'tpage2','menuType':'C'}";
        postJson(URL + "/updateMenu", String.format(json, page, dir).replace('\'', '"')).andExpect(msg("修改菜单成功"));
        get(URL + "/detail", "menuId", page.toString()).andExpect(jsonPath("$.data.menuName").value("改名菜单"))
                .andExpect(jsonPath("$.data.path").value("tpage2"));

        // A menuId with no row is refused.
        postJson(URL + "/updateMenu", String.format(json, 999999, dir).replace('\'', '"')).andExpect(msg("非法访问不能修改！"));
        // A menu whose parentId is its own id is refused, and the message uses the name from the
        // request.
        postJson(URL + "/updateMenu", String.format(json, page, page).replace('\'', '"'))
                .andExpect(msg("修改菜单'改名菜单'失败，上级菜单不能选择自己"));
    }

    @Test
    void detailGivesTheMenu() throws Exception {
        get(URL + "/detail", "menuId", dir.toString()).andExpect(jsonPath("$.data.menuName").value("测试目录"));
        get(URL + "/detail", "menuId", "x").andExpect(msg("菜单id不是类型不对！"));
    }

    @Test
    void delMenuDeletesALeafThatNoRoleHolds() throws Exception {
        // The page still has the button under it, so it cannot go; the button is a leaf and is
        // deleted, leaving two test menus.
        post(URL + "/delMenu", "menuId", page.toString()).andExpect(msg("存在子菜单,不允许删除"));
        post(URL + "/delMenu", "menuId", button.toString()).andExpect(msg("删除菜单成功"));
        get(URL + "/list", "menuName", "测试").andExpect(jsonPath("$.data.length()").value(2));

        // With no children left, a role link alone is enough to block deleting the page.
        jdbc.update("insert into sys_role_menu (role_id, menu_id) values (1, ?)", page);
        post(URL + "/delMenu", "menuId", page.toString()).andExpect(msg("菜单已分配,不允许删除"));
    }

    @Test
    void treeselectNestsAllMenus() throws Exception {
        get(URL + "/treeselect").andExpect(jsonPath("$.data[?(@.id == " + dir + ")].label").value("测试目录"))
                .andExpect(jsonPath("$.data[?(@.id == " + dir + ")].children[0].children[0].label").value("测试按钮"));
    }

    @Test
    void roleMenuTreeselectGivesTheRolesMenusAndTheTree() throws Exception {
        jdbc.update("insert into sys_role_menu (role_id, menu_id) values (1, ?), (1, ?)", page, button);
        // checkedKeys holds only the menus linked to role 1, not the directory above them.
        List<Integer> checked = read(get(URL + "/roleMenuTreeselect", "roleId", "1"), "$.data.checkedKeys");
        assertThat(checked).containsExactlyInAnyOrder(page.intValue(), button.intValue());
        get(URL + "/roleMenuTreeselect", "roleId", "1").andExpect(jsonPath("$.data.menus[?(@.id == " + dir + ")].children[0].children[0].id").value(button.intValue()));
        get(URL + "/roleMenuTreeselect", "roleId", "999999").andExpect(msg("找不到角色不能查找角色关联树！"));
    }

    @Test
    void roleMenuTreeselectForUserLeavesOutButtons() throws Exception {
        get(URL + "/roleMenuTreeselectForUser", "roleId", "1")
                .andExpect(jsonPath("$.data.menus[?(@.id == " + dir + ")].children[0].id").value(page.intValue()))
                .andExpect(jsonPath("$.data.menus[?(@.id == " + dir + ")].children[0].children.length()").value(0));
    }
}
