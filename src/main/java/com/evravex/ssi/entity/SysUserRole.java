/*
 * Maps a sys_user_role link. Unlike the other entities it has no delete flag, so its deletes
 * remove rows physically.
 */
package com.evravex.ssi.entity;

import com.baomidou.mybatisplus.annotation.TableName;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 用户和角色关联
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@TableName("sys_user_role")
public class SysUserRole {

    private Long userId;

    private Long roleId;
}
