/*
 * Registered as a Spring bean, it fills audit fields for MyBatis-Plus. Inserts set createTime to
 * the current time and createBy to the user name, and updates replace updateTime and updateBy the
 * same way.
 */
package com.evravex.ssi.handler;

import com.baomidou.mybatisplus.core.handlers.MetaObjectHandler;

import java.util.Date;

import org.apache.ibatis.reflection.MetaObject;
import org.springframework.stereotype.Component;

//mybatisplus公共字段自动填充
@Component
public class MyMetaObjectHandler implements MetaObjectHandler {

    @Override
    public void insertFill(MetaObject metaObject) {
        // The user name is always an empty string, so the by-fields receive "" and never null.
        String username = "";
        /**
         strictInsertFill第二个参数是实体里面对应字段的名称; 第三个参数是指字段的类型
         */
        this.strictInsertFill(metaObject, "createTime", Date.class, new Date());
        this.strictInsertFill(metaObject, "createBy", String.class, username);
    }

    @Override
    public void updateFill(MetaObject metaObject) {
        String username = "";

        //更新时候需要先置空，否则已有值时自动填充不会覆盖
        metaObject.setValue("updateTime",null);
        // The strict fill helper used below only writes a field that is still null.
        metaObject.setValue("updateBy",null);


        /**
         strictInsertFill第二个参数是实体里面对应字段的名称; 第三个参数是指字段的类型
         */
        this.strictInsertFill(metaObject, "updateTime", Date.class, new Date());
        this.strictInsertFill(metaObject, "updateBy", String.class, username);
    }
}
