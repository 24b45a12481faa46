/*
 * Bundles a servlet request, a user record and a login time; Lombok's @Data generates accessors,
 * equals, hashCode and toString over these three fields.
 */
package com.evravex.ssi.dto;

import com.evravex.ssi.entity.SysUser;

import javax.servlet.http.HttpServletRequest;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode
@ToString
public class ActiveUserDto {


   private HttpServletRequest httpServletRequest;


    /**
     * 保存当前登录用户信息
     */
   private SysUser sysUser;

    /**
     * 记录登录时间
     */
   private Long loginTime;



}
