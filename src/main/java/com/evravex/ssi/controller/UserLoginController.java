/*
 * Serves the login flow over HTTP. A captcha is stored in LocalCache under a key built from a
 * fresh UUID plus the caller's 32-character murmur, and the login endpoint must later receive that
 * same uuid and murmur together with the code. Login consumes the code once, then checks the user
 * and password. A password failure updates the user's error count, lock status and lock time
 * against the limits in the policy row; a success clears them and returns the Sa-Token value and
 * name. refreshToken and getRouters need a logged-in Sa-Token session, and refreshToken records
 * old-to-new token pairs in a shared map.
 */
package com.evravex.ssi.controller;

import cn.dev33.satoken.stp.SaTokenInfo;
import cn.dev33.satoken.stp.StpUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.evravex.ssi.constant.CacheConstants;
import com.evravex.ssi.constant.CustomException;
import com.evravex.ssi.entity.SysMenu;
import com.evravex.ssi.entity.SysPolicy;
import com.evravex.ssi.entity.SysUser;
import com.evravex.ssi.service.SysMenuService;
import com.evravex.ssi.service.SysPolicyService;
import com.evravex.ssi.service.SysUserService;
import com.evravex.ssi.service.UmsAdminService;
import com.evravex.ssi.util.IPUtils;
import com.evravex.ssi.util.IdUtils;
import com.evravex.ssi.util.LocalCache;
import com.evravex.ssi.util.ResponseVO;
import com.evravex.ssi.util.SaResultRefit;
import com.wf.captcha.SpecCaptcha;
import com.wf.captcha.base.Captcha;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class UserLoginController {

    private static final Logger log = LoggerFactory.getLogger(UserLoginController.class);

    @Autowired
    SysUserService sysUserService;

    @Autowired
    SysMenuService sysMenuService;

    @Autowired
    SysPolicyService sysPolicyService;

    @Autowired
    UmsAdminService umsAdminService;

    @GetMapping("/getVerifyCode")
    public SaResultRefit getVerifyCode(String murmur, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws CustomException {
        try{
            // The murmur must be exactly 32 characters, since it forms part of the cache key that
            // login rebuilds; any other value gets an error tip and no captcha.
            if(null==murmur||murmur.length()!=32){
                return SaResultRefit.errorTips("不能生成验证码！");
            }
            String textcode = "";
            String base64 = "";
            SpecCaptcha specCaptcha;
            char[] text;
            // 重新生成，直到验证码中既有数字又有字母
            while(true) {
                specCaptcha=new SpecCaptcha(150,40,4);  //图形验证码
                specCaptcha.setCharType(Captcha.TYPE_DEFAULT);//类型
                specCaptcha.setCharType(8);
                text = specCaptcha.textChar();
                int digitCount = 0;
                for (int i = 0; i < text.length; i++) {
                    if (Character.isDigit(text[i])) {
                        digitCount++;
                    }
                }
                // Each image draws four characters (the third constructor argument), so a
                // digitCount of 1 to 3 means a mix of digits and letters. All-letter (0) or
                // all-digit (4) codes are redrawn, with no cap on retries.
                if (digitCount != 0 && digitCount != 4) {
                    break;
                }
            }
            textcode = String.valueOf(text);
            base64=specCaptcha.toBase64();
            String uuid = IdUtils.simpleUUID();
            // Only the UUID is returned to the client, which already holds its murmur; login
            // rebuilds this exact key from verifyuuid plus murmur.
            String verifyKey = "captcha_codes:" + uuid + murmur;
            LocalCache.set(verifyKey,textcode);
            // Everything up to and including the first comma is dropped so that only the encoded
            // image data remains; with no comma, indexOf gives -1 and substring(0) keeps the whole
            // string.
            int commaIndex = base64.indexOf(",");
            String substring = base64.substring(commaIndex + 1);
            Map<String,String> dataMap = new HashMap<>(16);
            dataMap.put("uuid",uuid);
            dataMap.put("imgBase64",substring);
            return SaResultRefit.data(dataMap);
        }catch (Exception e){
            throw new CustomException("生成验证码异常",e);
        }
    }




    @PostMapping("/refreshToken")
    public ResponseVO refreshToken(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws CustomException {
        try {
            //传递进来的token
            String oldToken = httpServletRequest.getHeader("Authorization");
            // Logging in again with the current login id makes Sa-Token issue a fresh token for
            // the same account. getLoginId throws when no session is logged in, and the catch
            // turns that into CustomException.
            StpUtil.login(StpUtil.getLoginId());
            String newToken = StpUtil.getTokenValue();
            //存储新的token
            CacheConstants.LOGIN_TOKEN_MAP.put(oldToken,newToken);
            return ResponseVO.success(newToken);
        }catch (Exception e){
            throw new CustomException("刷新token异常",e);
        }
    }


    @GetMapping("getRouters")
    public SaResultRefit getRouters() throws CustomException {
        try {
            // The Sa-Token login id is parsed as a long; a non-numeric id throws
            // NumberFormatException, which is wrapped below.
            long userId = Long.parseLong(StpUtil.getLoginId().toString());
            List<SysMenu> menus;
            // User id 1 passes null to the menu query instead of its id, while every other user is
            // queried by id; both results go through buildMenus.
            if (userId == 1) {
                menus = sysMenuService.selectMenuTreeByUserId(null);
            } else {
                menus = sysMenuService.selectMenuTreeByUserId(userId);
            }
            return SaResultRefit.data(sysMenuService.buildMenus(menus));
        }catch (Exception e){
            throw new CustomException("获取路由菜单信息异常",e);
        }
    }

    /**
     * 登录模块
     */
    @PostMapping("/user/login")
    public SaResultRefit login(HttpServletRequest request, @RequestParam("username") String username,
                            @RequestParam("password") String password, @RequestParam("murmur") String murmur,
                            @RequestParam("verifyuuid") String verifyuuid, @RequestParam("code") String code){
        String cachedCode = null;
        // The cached code is removed right after it is read, before any check, so each captcha
        // allows one try: a wrong code, a wrong password or a replay all need a new captcha.
        Object object = LocalCache.get("captcha_codes:" + verifyuuid + murmur);
        LocalCache.remove("captcha_codes:" + verifyuuid + murmur);
        // A missing or empty cached value, for example from an unknown uuid or a changed murmur,
        // fails with the same 401 text as a wrong code.
        if(object != null&&!"".equals(object)){
            cachedCode = String.valueOf(object);
        }else{
            return SaResultRefit.errorTips(401,"验证码错误");
        }
        if (StringUtils.isEmpty(code)) {
            return SaResultRefit.errorTips(401,"验证码错误");
        }
        if (code.length() != 4) {
            return SaResultRefit.errorTips(401,"验证码错误");
        }
        // The comparison ignores case, so a cached "a7Bc" accepts "A7bC".
        if (!cachedCode.toLowerCase()
                .equals(code.toLowerCase())) {
            return SaResultRefit.errorTips(401,"验证码错误");
        }
        SysUser sysUser = sysUserService.queryUserName(username);
        // An unknown username gets the same message as a wrong password.
        if (sysUser == null) {
            return SaResultRefit.errorTips(401,"用户名或密码错误");
        }
        // A null result is treated as a wrong password; the failure bookkeeping below runs only
        // for a user that exists.
        SaTokenInfo saTokenInfo = umsAdminService.login(password, sysUser);
        if (saTokenInfo == null) {
            SysPolicy sysPolicy = sysPolicyService.getOne(new QueryWrapper<>());
            int loginFails = sysPolicy.getLoginFails();
            // loginLock is in minutes and is converted to milliseconds to match the lock
            // timestamps; for example, 10 minutes gives 600000.
            int lockTime = sysPolicy.getLoginLock() * 1000 * 60;
            String tips = "";
            // Status "1" means locked, and secondsLeft is what remains of the lock. Below zero the
            // lock has expired, and this failure starts a new round counted as one.
            if (sysUser.getStatus().equals("1")) {
                // Example: a user locked at T with a 10-minute lock who retries at T+120000 ms
                // gets (T+600000-T-120000)/1000 = 480 seconds left. Division truncates toward
                // zero, so the last fraction of a second shows as 0 and still counts as locked.
                Long secondsLeft = (sysUser.getLockTime() + lockTime - System.currentTimeMillis()) / 1000;
                if (secondsLeft < 0) {
                    // When loginFails is 1, a failure right after the lock expires locks the user
                    // again at once; otherwise the user is unlocked with this failure counted as
                    // the first.
                    if (loginFails - 1 == 0) {
                        tips = "用户锁定，稍后再试";
                        sysUser.setErrNum(0);
                        sysUser.setStatus("1");
                        sysUser.setLockTime(System.currentTimeMillis());
                    } else {
                        sysUser.setStatus("0");
                        sysUser.setErrNum(1);
                        tips = "用户名或密码不正确，还有" + (loginFails - 1) + "次机会";
                    }
                    sysUserService.updateUser(sysUser);
                } else {
                    tips = "用户已锁定,请隔" + secondsLeft + "秒再登录";
                }

            } else {
                int errFailNum = sysUser.getErrNum();
                // Example with loginFails 5: errNum values 0 to 3 report 4, 3, 2 and 1 chances
                // left and raise errNum by one. At errNum 4, the fifth straight failure locks the
                // user and resets errNum to 0.
                if (errFailNum < loginFails - 1) {
                    tips = "用户名或密码不正确，还有" + (loginFails - 1 - errFailNum) + "次机会";
                    errFailNum = errFailNum + 1;
                    sysUser.setErrNum(errFailNum);
                    sysUserService.updateUser(sysUser);
                } else {
                    tips = "用户锁定，稍后再试";
                    sysUser.setErrNum(0);
                    sysUser.setStatus("1");
                    sysUser.setLockTime(System.currentTimeMillis());
                    sysUserService.updateUser(sysUser);
                }
            }
            return SaResultRefit.errorTips(401,tips);
        }
        // Success clears the error count, lock time and lock status, sets online status to "0",
        // and records the client IP and time before the token is returned.
        sysUser.setErrNum(0);
        sysUser.setLockTime(0L);
        sysUser.setStatus("0");
        sysUser.setOnlineStatus("0");
        String ip = IPUtils.getIpAddr(request);
        sysUser.setLoginIp(ip);
        sysUser.setLoginDate(new Date());
        sysUserService.updateUser(sysUser);
        Map<String,String> tokenMap = new HashMap<>();
        // tokenHead carries Sa-Token's token name alongside the token value itself.
        tokenMap.put("token",saTokenInfo.getTokenValue());
        tokenMap.put("tokenHead",saTokenInfo.getTokenName());
        return SaResultRefit.data(tokenMap);

    }


    @RequestMapping(value = "/logout")
    public SaResultRefit logout() {

        // Ends the current Sa-Token login session; the reply text is fixed.
        StpUtil.logout();
        return SaResultRefit.ok("退出登录成功");
    }
}
