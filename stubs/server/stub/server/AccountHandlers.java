/*
 * Backend stand-in (the app's real PHP backend can't be had; see BackendServer's header).
 * AccountHandlers: the account area - sign-up, sign-in (phone, QQ/WeChat), binding a phone,
 * password reset and change, the own profile, security accounts, the member's location.
 *
 *   /index.php/member1/register/captcha  mobile -> SMS code (purpose "register"); a registered
 *                                         number is refused
 *   /index.php/member1/register/subs     captcha, mobile, passwd, device -> a new user
 *   /index.php/member1/login/subs        mobile, passwd, cidtoken -> the user with a new token_app
 *                                         (a wrong password or an unknown number is refused)
 *   /index.php/member1/login/others      open_id, nickname, avatar, from, cidtoken -> the user of
 *                                         that QQ/WeChat account (made on first sign-in) + token
 *   /index.php/member1/login/captcha     mobile, open_id, from -> SMS code (purpose "bind")
 *   /index.php/member1/login/binds       mobile, open_id, from, captcha, device -> the third-party
 *                                         account gets the phone number
 *   /index.php/member1/reset/captcha     mobile -> SMS code (purpose "reset"); unknown numbers refused
 *   /index.php/member1/reset/subs        captcha, mobile, passwd -> the new password
 *   /index.php/member1/captchas/binds    mobile, token -> SMS code (purpose "bindmobile")
 *   /index.php/api5/woyao/binds_mobile   uid, token, mobile, captcha -> the signed-in user's phone
 *   /index.php/api5/woyao/get_user_info  uid, token -> the own profile (see userInfo)
 *   /index.php/api5/woyao/change_user_info  uid, token, nickname, gender, ages, act, avatar (file),
 *                                         province, city_id, county; act "1" = background u_thumb
 *   /index.php/api5/woyao/city_region_all  provinces -> cities (list_a) -> counties (list_b)
 *   /index.php/api5/woyao/change_password  uid, token, oldpwd, newpwd, newpwd2
 *   /index.php/api5/woyao/set_security   uid, token, account, passwd, type (1 QQ, 2 WeChat)
 *   /index.php/api5/woyao/save_member_point  uid, token, lat, lon -> the member's location
 *   /index.php/apps/agree/index          the user agreement (an HTML page for the WebView)
 *
 * Passwords are kept as the app sends them (plain). A sign-in issues a new token (the old one then
 * answers "30000"). Gender is kept as the app sends and reads it ("男"/"女").
 * Per-user fields of other areas live in User.more under the JSON key the app reads; get_user_info
 * sends them all along (is_open_shops, is_open_skills, payment, skills, tellphone, type_geren,
 * type_shangjia, sysinfo_nums, aboutme_nums, attention_nums, ...). This area writes there:
 * province, city_id, county, pro_reg_coun (address), u_thumb (background), qq_account,
 * weixin_account (security accounts), lat, lon (save_member_point).
 */
package stub.server;

import static stub.server.Reply.fail;
import static stub.server.Reply.list;
import static stub.server.Reply.obj;
import static stub.server.Reply.ok;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AccountHandlers implements Area {

    /** What only this area keeps: the passwords of the security accounts, by user id and type. */
    public static class Security {
        public final Map<String, String> passwords = new HashMap<String, String>();
    }

    @Override
    public void register(BackendServer s) {
        s.on("/index.php/member1/register/captcha", r -> {
            String mobile = r.need("mobile");
            if (r.store().userByMobile(mobile) != null) {
                return fail(Reply.REFUSED, "该手机号已注册");
            }
            r.store().captchas.issue(mobile, "register");
            return ok("验证码已发送", "");
        });

        s.on("/index.php/member1/register/subs", r -> {
            String mobile = r.need("mobile");
            String passwd = r.need("passwd");
            if (r.store().userByMobile(mobile) != null) {
                return fail(Reply.REFUSED, "该手机号已注册");
            }
            r.store().captchas.need(mobile, "register", r.p("captcha"));
            Store.User u = r.store().addUser(mobile, passwd, "用户" + mobile.substring(Math.max(0, mobile.length() - 4)));
            u.gender = "";
            return ok("注册成功", user(u, null));
        });

        s.on("/index.php/member1/login/subs", r -> {
            String mobile = r.need("mobile");
            String passwd = r.need("passwd");
            Store.User u = r.store().userByMobile(mobile);
            if (u == null) {
                return fail(Reply.REFUSED, "该手机号未注册");
            }
            if (u.password == null || !u.password.equals(passwd)) {
                return fail(Reply.REFUSED, "密码错误");
            }
            return ok("登录成功", user(u, r.store().issueToken(u)));
        });

        s.on("/index.php/member1/login/others", r -> {
            String openId = r.need("open_id");
            String from = r.need("from");
            Store.User u = byOpenId(r.store(), openId, from);
            if (u == null) {
                u = r.store().addUser(null, null, r.p("nickname", ""));
                u.openId = openId;
                u.from = from;
                u.avatar = r.p("avatar", "");
                u.gender = "";
            }
            return ok("登录成功", user(u, r.store().issueToken(u)));
        });

        s.on("/index.php/member1/login/captcha", r -> {
            String mobile = r.need("mobile");
            if (byOpenId(r.store(), r.need("open_id"), r.need("from")) == null) {
                return fail(Reply.REFUSED, "账号不存在");
            }
            r.store().captchas.issue(mobile, "bind");
            return ok("验证码已发送", "");
        });

        s.on("/index.php/member1/login/binds", r -> {
            String mobile = r.need("mobile");
            Store.User u = byOpenId(r.store(), r.need("open_id"), r.need("from"));
            if (u == null) {
                return fail(Reply.REFUSED, "账号不存在");
            }
            Store.User other = r.store().userByMobile(mobile);
            if (other != null && other != u) {
                return fail(Reply.REFUSED, "该手机号已被绑定");
            }
            r.store().captchas.need(mobile, "bind", r.p("captcha"));
            u.mobile = mobile;
            return ok("绑定成功", user(u, r.store().tokens.get(u.id)));
        });

        s.on("/index.php/member1/reset/captcha", r -> {
            String mobile = r.need("mobile");
            if (r.store().userByMobile(mobile) == null) {
                return fail(Reply.REFUSED, "该手机号未注册");
            }
            r.store().captchas.issue(mobile, "reset");
            return ok("验证码已发送", "");
        });

        s.on("/index.php/member1/reset/subs", r -> {
            String mobile = r.need("mobile");
            String passwd = r.need("passwd");
            Store.User u = r.store().userByMobile(mobile);
            if (u == null) {
                return fail(Reply.REFUSED, "该手机号未注册");
            }
            r.store().captchas.need(mobile, "reset", r.p("captcha"));
            u.password = passwd;
            return ok("密码修改成功", "");
        });

        s.on("/index.php/member1/captchas/binds", r -> {
            String mobile = r.need("mobile");
            if (byToken(r.store(), r.p("token")) == null) {
                return fail(Reply.LOGIN_EXPIRED, "登录状态已失效");
            }
            Store.User other = r.store().userByMobile(mobile);
            if (other != null) {
                return fail(Reply.REFUSED, "该手机号已被绑定");
            }
            r.store().captchas.issue(mobile, "bindmobile");
            return ok("验证码已发送", "");
        });

        s.on("/index.php/api5/woyao/binds_mobile", r -> {
            Store.User u = r.store().userFor(r);
            String mobile = r.need("mobile");
            Store.User other = r.store().userByMobile(mobile);
            if (other != null && other != u) {
                return fail(Reply.REFUSED, "该手机号已被绑定");
            }
            r.store().captchas.need(mobile, "bindmobile", r.p("captcha"));
            u.mobile = mobile;
            return ok("绑定成功", "");
        });

        s.on("/index.php/api5/woyao/get_user_info", r -> {
            Store.User u = r.store().userFor(r);
            return ok(userInfo(r, u));
        });

        s.on("/index.php/api5/woyao/change_user_info", r -> {
            Store.User u = r.store().userFor(r);
            if ("1".equals(r.p("act"))) {
                Req.Part bg = r.file("u_thumb");
                if (bg == null) {
                    return fail(Reply.BAD_REQUEST, "请选择图片");
                }
                u.more.put("u_thumb", r.store().saveUpload("bg", bg));
                return ok("修改成功", "");
            }
            if (r.has("nickname")) {
                u.nickname = r.p("nickname").trim();
            }
            if (r.has("gender")) {
                u.gender = r.p("gender").trim();
            }
            if (r.has("ages")) {
                u.ages = r.p("ages").trim();
            }
            Req.Part avatar = r.file("avatar");
            if (avatar != null) {
                u.avatar = r.store().saveUpload("avatar", avatar);
            }
            if (r.has("county")) {
                Data.Region county = r.data().region(r.p("county"));
                Data.Region city = r.data().region(r.p("city_id"));
                Data.Region province = r.data().region(r.p("province"));
                if (county == null || county.level != 3 || county.parent != city || city.parent != province) {
                    return fail(Reply.BAD_REQUEST, "地区错误");
                }
                u.more.put("province", province.id);
                u.more.put("city_id", city.id);
                u.more.put("county", county.id);
                u.more.put("pro_reg_coun", province.name + " " + city.name + " " + county.name);
            }
            return ok("修改成功", "");
        });

        s.on("/index.php/api5/woyao/city_region_all", r -> {
            List<Object> provinces = list();
            for (Data.Region p : r.data().provinces()) {
                List<Object> cities = list();
                for (Data.Region c : p.cities == null ? Collections.<Data.Region>emptyList() : p.cities) {
                    List<Object> counties = list();
                    for (Data.Region k : r.data().counties(c.id)) {
                        counties.add(obj("area_id", k.id, "area_name", k.name));
                    }
                    cities.add(obj("area_id", c.id, "area_name", c.name, "list_b", counties));
                }
                provinces.add(obj("area_id", p.id, "area_name", p.name, "list_a", cities));
            }
            return ok(provinces);
        });

        s.on("/index.php/api5/woyao/change_password", r -> {
            Store.User u = r.store().userFor(r);
            String oldpwd = r.need("oldpwd");
            String newpwd = r.need("newpwd");
            if (u.password == null || !u.password.equals(oldpwd)) {
                return fail(Reply.REFUSED, "原密码错误");
            }
            if (!newpwd.equals(r.p("newpwd2"))) {
                return fail(Reply.REFUSED, "两次密码输入不一致");
            }
            u.password = newpwd;
            return ok("修改成功", "");
        });

        s.on("/index.php/api5/woyao/set_security", r -> {
            Store.User u = r.store().userFor(r);
            String type = r.need("type");
            String key = "1".equals(type) ? "qq_account" : "2".equals(type) ? "weixin_account" : null;
            if (key == null) {
                return fail(Reply.BAD_REQUEST, "参数格式错误 type");
            }
            u.more.put(key, r.need("account"));
            r.store().state(Security.class).passwords.put(u.id + "|" + type, r.need("passwd"));
            return ok("绑定成功", "");
        });

        s.on("/index.php/api5/woyao/save_member_point", r -> {
            Store.User u = r.store().userFor(r);
            u.more.put("lat", r.need("lat"));
            u.more.put("lon", r.need("lon"));
            return ok("保存成功", "");
        });

        s.on("/index.php/apps/agree/index", r -> Reply.Raw.html("<html><head><meta charset=\"utf-8\"><title>用户协议</title></head>"
                + "<body><h3>用户协议</h3><p>注册即表示您同意遵守本平台的使用规则，"
                + "对您发布的内容负责，并妥善保管您的账号和密码。</p></body></html>"));
    }

    private static Store.User byOpenId(Store store, String openId, String from) {
        for (Store.User u : store.allUsers()) {
            if (openId.equals(u.openId) && from.equals(u.from)) {
                return u;
            }
        }
        return null;
    }

    private static Store.User byToken(Store store, String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        for (Map.Entry<Integer, String> e : store.tokens.entrySet()) {
            if (token.equals(e.getValue())) {
                return store.user(e.getKey());
            }
        }
        return null;
    }

    /** The user as the sign-in replies give it (velderel User, talrolor LoginResult). */
    static Map<String, Object> user(Store.User u, String token) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("id", u.id);
        m.put("token_app", token);
        m.put("mobile", u.mobile);
        m.put("nickname", u.nickname);
        m.put("avatar", u.avatar);
        m.put("gender", u.gender);
        if (!u.ages.isEmpty()) {
            m.put("ages", u.ages);
        }
        m.values().removeIf(v -> v == null);
        return m;
    }

    /**
     * The own profile (velderel User, talrolor PersonalInfo): the sign-in fields, counts from the
     * shared states, then every field other areas keep in User.more.
     */
    static Map<String, Object> userInfo(Req r, Store.User u) {
        Map<String, Object> m = user(u, r.store().tokens.get(u.id));
        Follows follows = r.store().state(Follows.class);
        int fans = follows.fans(Follows.USER, u.id).size();
        m.put("user_fans_nums", fans);
        m.put("fans_nums", fans);
        m.put("focus_nums", follows.following(u.id, Follows.USER).size() + follows.following(u.id, Follows.SHOP).size());
        m.put("posts_nums", r.store().state(Posts.class).byUser(u.id).size());
        m.putAll(u.more);
        return m;
    }
}
