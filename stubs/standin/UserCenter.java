package standin;

import standin.BackendServer.Reply;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static standin.BackendServer.blank;
import static standin.BackendServer.esc;
import static standin.BackendServer.unbase64;

/**
 * Stand-in support (part of the stand-in back-end server, see BackendServer): the account
 * server's user side. Accounts (by phone or username) with passwords, guest accounts, SMS codes
 * it issues and checks, sessions it issues and requires ("400" once gone), sub-accounts, real-name
 * records, notices, the user-centre info, the announcement and the force-update answer. Replies
 * follow {"err":"0","msg":...,"data":...}; err is always a string.
 */
final class UserCenter {

    static final class User {
        String id;
        String account;
        String password;
        String mobile = "";
        String nickname;
        boolean phoneAccount;
        String realName;
        String idCard;
        int age = -1;
        long cash;
        long paidTotal;
        final List<Play> plays = new ArrayList<>();
        final List<Notice> notices = new ArrayList<>();
    }

    static final class Play {
        String id;
        String nickname;
        User user;
        final Map<String, String> roles = new LinkedHashMap<>();
    }

    static final class Session {
        String id;
        User user;
        Play play;

        String uid() {
            return play != null ? play.id : user.id;
        }
    }

    static final class Notice {
        String id;
        String title;
        String body;
        String createdAt;
        String readAt = "";
    }

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter BIRTH = DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT);
    private static final long CODE_LIFETIME_MS = 10 * 60 * 1000;
    private static final int MAX_SUB_ACCOUNTS = 10;

    private final String base;
    private final SecureRandom random = new SecureRandom();
    final Map<String, User> usersById = new LinkedHashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, String> registerTokens = new HashMap<>();
    /** "purpose:mobile" -> {code, issued-at millis}. */
    private final Map<String, String[]> smsCodes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private int nextUserId = 10001;
    private int nextPlayId = 20001;
    private int nextNoticeId = 1;
    private final List<String> feedback = new ArrayList<>();
    private byte[] avatarPng;

    boolean forceRealName = true;
    String announceTitle;
    String announceContent;
    private int latestVersion;
    private String latestContent = "";
    private String latestFile = "";
    private byte[] latestBytes;
    final String qqGroup = "612345678";
    final String qqService = "800012345";
    final String wechatAccount = "game_service";

    UserCenter(String base) {
        this.base = base;
    }

    // ---------------------------------------------------------------- replies

    static Reply ok(String msg, Object data) {
        return Reply.json(Json.obj("err", "0", "msg", msg, "data", data));
    }

    static Reply fail(String msg) {
        return Reply.json(Json.obj("err", "1", "msg", msg));
    }

    static Reply expired() {
        return Reply.json(Json.obj("err", "400", "msg", "登录已失效，请重新登录"));
    }

    // ---------------------------------------------------------------- state

    User find(String accountOrMobile) {
        if (blank(accountOrMobile)) return null;
        for (User u : usersById.values()) {
            if (u.account.equalsIgnoreCase(accountOrMobile) || u.mobile.equals(accountOrMobile)) return u;
        }
        return null;
    }

    User require(String account) {
        User u = find(account);
        if (u == null) throw new IllegalArgumentException("no account " + account);
        return u;
    }

    static boolean isMobile(String s) {
        return s != null && s.matches("1\\d{10}");
    }

    User register(String account, String password) {
        if (find(account) != null) throw new IllegalArgumentException("account exists: " + account);
        User u = new User();
        u.id = String.valueOf(nextUserId++);
        u.account = account;
        u.password = password;
        u.nickname = account;
        if (isMobile(account)) {
            u.phoneAccount = true;
            u.mobile = account;
        }
        usersById.put(u.id, u);
        addPlay(u, "小号1");
        addNotice(u, "欢迎加入", "欢迎您注册成为平台用户，您的账号是 " + account + "，请妥善保管。");
        return u;
    }

    Play addPlay(User u, String nickname) {
        Play p = new Play();
        p.id = String.valueOf(nextPlayId++);
        p.nickname = nickname;
        p.user = u;
        u.plays.add(p);
        return p;
    }

    Notice addNotice(User u, String title, String body) {
        Notice n = new Notice();
        n.id = String.valueOf(nextNoticeId++);
        n.title = title;
        n.body = body;
        n.createdAt = LocalDateTime.now().format(TIME);
        u.notices.add(n);
        return n;
    }

    int unread(User u) {
        int n = 0;
        for (Notice x : u.notices) if (x.readAt.isEmpty()) n++;
        return n;
    }

    /** Age in whole years from an 18-digit ID number's birth date (digits 7-14), or a message why it is refused. */
    static Object ageFromIdCard(String idCard) {
        if (idCard == null || !idCard.matches("\\d{17}[\\dXx]")) return "身份证号码格式不正确";
        LocalDate birth;
        try {
            birth = LocalDate.parse(idCard.substring(6, 14), BIRTH);
        } catch (DateTimeParseException e) {
            return "身份证号码中的出生日期不正确";
        }
        if (birth.isAfter(LocalDate.now())) return "身份证号码中的出生日期不正确";
        return Period.between(birth, LocalDate.now()).getYears();
    }

    int addRealName(String account, String name, String idCard) {
        Object age = ageFromIdCard(idCard);
        if (age instanceof String) throw new IllegalArgumentException((String) age);
        User u = require(account);
        u.realName = name;
        u.idCard = idCard;
        u.age = (Integer) age;
        return u.age;
    }

    String lastSmsCode(String mobile) {
        return lastCodes.get(mobile);
    }

    private String sendCode(String purpose, String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(purpose + ":" + mobile, new String[]{code, String.valueOf(System.currentTimeMillis())});
        lastCodes.put(mobile, code);
        System.out.println("[standin] SMS to " + mobile + " (" + purpose + "): " + code);
        return code;
    }

    /** Null when the code is right (and uses it up), else the message to refuse with. */
    private String useCode(String purpose, String mobile, String code) {
        if (blank(code)) return "请输入验证码";
        String[] sent = smsCodes.get(purpose + ":" + mobile);
        if (sent == null) return "请先获取验证码";
        if (System.currentTimeMillis() - Long.parseLong(sent[1]) > CODE_LIFETIME_MS) return "验证码已过期，请重新获取";
        if (!sent[0].equals(code.trim())) return "验证码错误";
        smsCodes.remove(purpose + ":" + mobile);
        return null;
    }

    private String token() {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < 16; i++) s.append(String.format("%02x", random.nextInt(256)));
        return s.toString();
    }

    private Session newSession(User u, Play play) {
        Session s = new Session();
        s.id = token();
        s.user = u;
        s.play = play;
        sessions.put(s.id, s);
        return s;
    }

    /** The live session the request names; a uid that is sent must be the session's. Null if none. */
    Session auth(Map<String, String> p) {
        Session s = sessions.get(p.get("sessionid"));
        if (s == null) return null;
        String uid = p.get("uid");
        if (!blank(uid) && !uid.equals(s.uid())) return null;
        return s;
    }

    private static String passwordProblem(String password, String confirmation) {
        if (blank(password)) return "请输入密码";
        if (password.length() < 6 || password.length() > 18) return "密码长度为6-18位";
        if (confirmation != null && !password.equals(confirmation)) return "两次密码输入不一致";
        return null;
    }

    private static String accountNameProblem(String name) {
        if (blank(name)) return "请输入用户名";
        if (name.length() < 6 || name.length() > 16) return "用户名长度为6-16位";
        if (!name.matches("[A-Za-z0-9_]+")) return "用户名只能包含字母、数字和下划线";
        if (isMobile(name)) return "用户名不能是手机号，请使用手机号注册";
        return null;
    }

    Map<String, String> describe(String account) {
        User u = find(account);
        if (u == null) return null;
        Map<String, String> m = new LinkedHashMap<>();
        m.put("uid", u.id);
        m.put("account", u.account);
        m.put("mobile", u.mobile);
        m.put("nickname", u.nickname);
        m.put("real_name", u.realName == null ? "" : u.realName);
        m.put("age", String.valueOf(u.age));
        m.put("cash", String.valueOf(u.cash));
        m.put("sub_accounts", String.valueOf(u.plays.size()));
        m.put("unread", String.valueOf(unread(u)));
        return m;
    }

    String setNewerVersion(int versionCode, String content) {
        latestVersion = versionCode;
        latestContent = content == null ? "" : content;
        latestFile = "game-v" + versionCode + ".apk";
        latestBytes = ("stand-in update package, version " + versionCode + "\n" + latestContent)
                .getBytes(StandardCharsets.UTF_8);
        return base + "download/" + latestFile;
    }

    // ---------------------------------------------------------------- routing

    Reply handle(String method, String path, Map<String, String> p) {
        switch (path) {
            case "api/uc/user-login": return login(p);
            case "api/uc/user-logout": return logout(p);
            case "api/user/random": return guest();
            case "api/uc/submit-gamerole": return submitRole(p);
            case "api/uc/usercenter-info": return userCenterInfo(p);
            case "api/uc/user/profile-update": return updateNickname(p);
            case "api/uc/user/mobile-code": return mobileCode(p);
            case "api/uc/user/mobile-unbind": return unbindMobile(p);
            case "api/uc/user/mobile-change": return changeMobile(p);
            case "api/uc/register-realauth": return registerRealName(p);
            case "api/user/register/token": return registerToken(p);
            case "api/user/register/mobile-code": return registerCode(p);
            case "api/user/register": return registerAccount(p);
            case "api/uc/check-unbind": return checkUnbind(p);
            case "api/uc/replace-account": return replaceAccount(p);
            case "api/user/password/reset/verify-code": return resetCode(p);
            case "api/user/password/reset": return resetPassword(p);
            case "api/uc/check-realauth": return checkRealName(p);
            case "api/uc/get/assist": return listPlays(p);
            case "api/uc/inter/assist": return enterPlay(p);
            case "api/uc/add/assist": return addPlay(p);
            case "api/uc/userplay/info-modify": return renamePlay(p);
            case "api/uc/user/pwd-update": return changePassword(p);
            case "api/uc/user/notices-list": return notices(p);
            case "api/uc/user/notices-read": return markRead(p);
            case "api/uc/support-data": return supportData(p);
            case "api/uc/get-announce": return announce(p);
            case "api/uc/force-update": return forceUpdate(p);
            case "api/uc/user-welfare": return giftBagPage(p);
            case "site/register-rule": return registerRulePage();
            case "page/download": return downloadPage();
            case "page/problem": return problemPage(method, p);
            case "static/avatar.png": return avatar();
            default:
                if (path.equals("download/" + latestFile) && latestBytes != null) {
                    return new Reply(200, "application/vnd.android.package-archive", latestBytes);
                }
                return null;
        }
    }

    // ---------------------------------------------------------------- sign-in

    private Reply login(Map<String, String> p) {
        boolean encrypted = "1".equals(p.get("encrypt"));
        String account = encrypted ? unbase64(p.get("account")) : p.get("account");
        String password = encrypted ? unbase64(p.get("password")) : p.get("password");
        if (blank(account) || blank(password)) return fail("账号或密码不能为空");
        User u = find(account.trim());
        if (u == null) return fail("账号不存在");
        if (!u.password.equals(password)) return fail("密码错误");
        Session s = newSession(u, null);
        return ok("登录成功", Json.obj("uid", u.id, "sessionid", s.id, "user_id", u.id,
                "account", u.account, "is_notice", String.valueOf(unread(u) > 0 ? 1 : 0)));
    }

    private Reply logout(Map<String, String> p) {
        Session s = auth(p);
        if (s == null) return expired();
        sessions.remove(s.id);
        return ok("退出成功", Json.obj());
    }

    private Reply guest() {
        String name;
        do {
            name = "guest" + String.format("%06d", random.nextInt(1000000));
        } while (find(name) != null);
        String alphabet = "abcdefghjkmnpqrstuvwxyz23456789";
        StringBuilder pw = new StringBuilder();
        for (int i = 0; i < 8; i++) pw.append(alphabet.charAt(random.nextInt(alphabet.length())));
        register(name, pw.toString());
        return ok("ok", Json.obj("username", name, "password", pw.toString()));
    }

    private Reply registerToken(Map<String, String> p) {
        String t = token();
        registerTokens.put(t, String.valueOf(p.get("device_id")));
        return ok("ok", Json.obj("token", t));
    }

    private Reply registerCode(Map<String, String> p) {
        if (!registerTokens.containsKey(p.get("token"))) return fail("注册凭证无效，请重新打开注册页面");
        String mobile = p.get("mobile");
        if (!isMobile(mobile)) return fail("手机号格式不正确");
        if (find(mobile) != null) return fail("该手机号已注册");
        sendCode("register", mobile);
        return ok("验证码已发送", Json.obj());
    }

    /** By phone (with its SMS code) or, with an empty code, by username (sent in "mobile"). */
    private Reply registerAccount(Map<String, String> p) {
        if (!registerTokens.containsKey(p.get("token"))) return fail("注册凭证无效，请重新打开注册页面");
        String name = p.get("mobile") == null ? "" : p.get("mobile").trim();
        String code = p.get("mobile_code");
        boolean byPhone = !blank(code);
        if (byPhone) {
            if (!isMobile(name)) return fail("手机号格式不正确");
        } else {
            String problem = accountNameProblem(name);
            if (problem != null) return fail(problem);
        }
        if (find(name) != null) return fail(byPhone ? "该手机号已注册" : "该用户名已被注册");
        String problem = passwordProblem(p.get("password"), p.get("password_confirmation"));
        if (problem != null) return fail(problem);
        if (byPhone) {
            String codeProblem = useCode("register", name, code);
            if (codeProblem != null) return fail(codeProblem);
        }
        registerTokens.remove(p.get("token"));
        User u = register(name, p.get("password"));
        return ok("注册成功", Json.obj("user_id", u.id, "uid", u.id, "account", u.account));
    }

    private Reply resetCode(Map<String, String> p) {
        String mobile = p.get("mobile");
        if (!isMobile(mobile)) return fail("手机号格式不正确");
        User u = find(mobile);
        if (u == null || !mobile.equals(u.mobile)) return fail("该手机号未绑定任何账号");
        sendCode("reset", mobile);
        return ok("验证码已发送", Json.obj());
    }

    private Reply resetPassword(Map<String, String> p) {
        String mobile = p.get("mobile");
        User u = find(mobile);
        if (u == null || !mobile.equals(u.mobile)) return fail("该手机号未绑定任何账号");
        String problem = passwordProblem(p.get("password"), p.get("password_confirmation"));
        if (problem != null) return fail(problem);
        String codeProblem = useCode("reset", mobile, p.get("mobile_code"));
        if (codeProblem != null) return fail(codeProblem);
        u.password = p.get("password");
        return ok("密码重置成功", Json.obj());
    }

    // ---------------------------------------------------------------- sub-accounts, real name

    private Reply listPlays(Map<String, String> p) {
        Session s = auth(p);
        if (s == null) return expired();
        List<Object> list = new ArrayList<>();
        for (Play play : s.user.plays) {
            list.add(Json.obj("user_play_id", play.id, "nickname", play.nickname,
                    "is_current", play == s.play ? 1 : 0));
        }
        return ok("ok", list);
    }

    /** Entering the game as a sub-account: the session is replaced by one bound to it, whose uid is the sub-account's id. */
    private Reply enterPlay(Map<String, String> p) {
        Session s = auth(p);
        if (s == null) return expired();
        Play chosen = null;
        for (Play play : s.user.plays) if (play.id.equals(p.get("user_play_id"))) chosen = play;
        if (chosen == null) return fail("小号不存在");
        sessions.remove(s.id);
        Session entered = newSession(s.user, chosen);
        return ok("进入游戏", Json.obj("uid", entered.uid(), "sessionid", entered.id, "user_id", s.user.id,
                "nickname", chosen.nickname, "is_notice", String.valueOf(unread(s.user) > 0 ? 1 : 0)));
    }

    private Reply addPlay(Map<String, String> p) {
        Session s = auth(p);
        if (s == null) return expired();
        String name = p.get("nickname");
        if (blank(name)) return fail("请输入小号名称");
        name = name.trim();
        if (name.length() > 16) return fail("小号名称不能超过16个字符");
        if (s.user.plays.size() >= MAX_SUB_ACCOUNTS) return fail("小号数量已达上限");
        for (Play play : s.user.plays) if (play.nickname.equals(name)) return fail("小号名称已存在");
        Play play = addPlay(s.user, name);
        return ok("添加成功", Json.obj("user_play_id", play.id, "nickname", play.nickname));
    }

    private Reply renamePlay(Map<String, String> p) {
        Session s = auth(p);
        if (s == null) return expired();
        String name = p.get("nickname");
        if (blank(name)) return fail("请输入小号名称");
        if (name.trim().length() > 24) return fail("小号名称不能超过24个字符");
        for (Play play : s.user.plays) {
            if (play.id.equals(p.get("user_play_id"))) {
                play.nickname = name.trim();
                return ok("修改成功", Json.obj("user_play_id", play.id, "nickname", play.nickname));
            }
        }
        return fail("小号不存在");
    }

    private Reply checkRealName(Map<String, String> p) {
        Session s = auth(p);
        if (s == null) return expired();
        User u = s.user;
        return ok("ok", Json.obj("is_force", forceRealName ? 1 : 0, "is_realauth", u.age >= 0 ? 1 : 0,
                "age", Math.max(u.age, 0)));
    }

    private Reply registerRealName(Map<String, String> p) {
        Session s = auth(p);
        if (s == null) return expired();
        boolean encrypted = "1".equals(p.get("encrypt"));
        String name = encrypted ? unbase64(p.get("name")) : p.get("name");
        String idCard = encrypted ? unbase64(p.get("idcard")) : p.get("idcard");
        if (s.user.age >= 0) return fail("该账号已完成实名认证");
        if (blank(name)) return fail("请输入真实姓名");
        if (blank(idCard)) return fail("请输入身份证号码");
        Object age = ageFromIdCard(idCard.trim());
        if (age instanceof String) return fail((String) age);
        s.user.realName = name.trim();
        s.user.idCard = idCard.trim();
        s.user.age = (Integer) age;
        return ok("认证成功", Json.obj("age", s.user.age));
    }

    private Reply submitRole(Map<String, String> p) {
        Session s = auth(p);
        if (s == null) return expired();
        if (blank(p.get("server_id")) || blank(p.get("role_id"))) return fail("角色信息不完整");
        Play play = s.play != null ? s.play : s.user.plays.get(0);
        play.roles.put(p.get("server_id") + ":" + p.get("role_id"),
                p.get("server_name") + " " + p.get("role_name") + " Lv." + p.get("role_level"));
        return ok("提交成功", Json.obj());
    }

    // ---------------------------------------------------------------- user centre

    private Reply userCenterInfo(Map<String, String> p) {
        Session s = auth(p);
        if (s == null) return expired();
        User u = s.user;
        return ok("ok", Json.obj(
                "user_id", u.id,
                "cash", String.format("%.2f", u.cash / 100.0),
                "mobile", u.mobile,
                "is_realauth", u.age >= 0 ? "1" : "0",
                "qq_support", qqGroup,
                "qq_custom_service", qqService,
                "nickname", u.nickname,
                "vip_level", String.valueOf(Math.min(10, u.paidTotal / 10000)),
                "avatar", base + "static/avatar.png",
                "notices", unread(u),
                "down_url", base + "page/download",
                "top_notice", announceTitle != null ? announceTitle : "欢迎来到游戏中心，祝您游戏愉快！",
                "account", u.account));
    }

    private Reply updateNickname(Map<String, String> p) {
        Session s = auth(p);
        if (s == null) return expired();
        String name = p.get("nickname");
        if (blank(name)) return fail("请输入昵称");
        if (name.trim().length() > 16) return fail("昵称不能超过16个字符");
        s.user.nickname = name.trim();
        return ok("修改成功", Json.obj("nickname", s.user.nickname, "avatar_img_url", base + "static/avatar.png"));
    }

    /** method "unbind": a code to the bound phone; "change": a code to the phone to be bound. */
    private Reply mobileCode(Map<String, String> p) {
        Session s = auth(p);
        if (s == null) return expired();
        String mobile = p.get("mobile");
        if ("unbind".equals(p.get("method"))) {
            if (s.user.mobile.isEmpty()) return fail("当前账号未绑定手机");
            if (!s.user.mobile.equals(mobile)) return fail("手机号与绑定手机不一致");
            sendCode("unbind", mobile);
        } else if ("change".equals(p.get("method"))) {
            String problem = bindProblem(s.user, mobile);
            if (problem != null) return fail(problem);
            sendCode("change", mobile);
        } else {
            return fail("参数错误");
        }
        return ok("验证码已发送", Json.obj());
    }

    private String bindProblem(User u, String mobile) {
        if (!isMobile(mobile)) return "手机号格式不正确";
        if (!u.mobile.isEmpty()) return "请先解绑原手机号";
        User other = find(mobile);
        if (other != null && other != u) return "该手机号已被其他账号使用";
        return null;
    }

    private Reply unbindMobile(Map<String, String> p) {
        Session s = auth(p);
        if (s == null) return expired();
        if (s.user.mobile.isEmpty()) return fail("当前账号未绑定手机");
        if (!s.user.mobile.equals(p.get("mobile"))) return fail("手机号与绑定手机不一致");
        String codeProblem = useCode("unbind", s.user.mobile, p.get("mobile_code"));
        if (codeProblem != null) return fail(codeProblem);
        s.user.mobile = "";
        return ok("解绑成功", Json.obj());
    }

    private Reply changeMobile(Map<String, String> p) {
        Session s = auth(p);
        if (s == null) return expired();
        String mobile = p.get("mobile");
        String problem = bindProblem(s.user, mobile);
        if (problem != null) return fail(problem);
        String codeProblem = useCode("change", mobile, p.get("mobile_code"));
        if (codeProblem != null) return fail(codeProblem);
        s.user.mobile = mobile;
        return ok("绑定成功", Json.obj("mobile", mobile));
    }

    /** is_mobile 1: the account name is a phone number, so a username must be chosen (replace-account). */
    private Reply checkUnbind(Map<String, String> p) {
        Session s = auth(p);
        if (s == null) return expired();
        return ok("ok", Json.obj("is_mobile", s.user.phoneAccount ? 1 : 0, "account", s.user.account));
    }

    private Reply replaceAccount(Map<String, String> p) {
        Session s = auth(p);
        if (s == null) return expired();
        if (!s.user.phoneAccount) return fail("当前账号已是用户名，无需更换");
        String name = p.get("new_account") == null ? "" : p.get("new_account").trim();
        String problem = accountNameProblem(name);
        if (problem != null) return fail(problem);
        if (find(name) != null) return fail("该用户名已被注册");
        s.user.account = name;
        s.user.phoneAccount = false;
        return ok("更换成功", Json.obj("account", name));
    }

    private Reply changePassword(Map<String, String> p) {
        Session s = auth(p);
        if (s == null) return expired();
        if (!s.user.password.equals(p.get("old_password"))) return fail("原密码错误");
        String problem = passwordProblem(p.get("password"), p.get("password_confirmation"));
        if (problem != null) return fail(problem);
        s.user.password = p.get("password");
        return ok("密码修改成功", Json.obj());
    }

    /** Newest first; last_id "0" is the first page, else the notices older than last_id. */
    private Reply notices(Map<String, String> p) {
        Session s = auth(p);
        if (s == null) return expired();
        long lastId = parseLong(p.get("last_id"), 0);
        int size = (int) Math.max(1, Math.min(50, parseLong(p.get("size"), 10)));
        List<Object> page = new ArrayList<>();
        List<Notice> all = s.user.notices;
        for (int i = all.size() - 1; i >= 0 && page.size() < size; i--) {
            Notice n = all.get(i);
            if (lastId > 0 && Long.parseLong(n.id) >= lastId) continue;
            page.add(Json.obj("id", n.id, "title", n.title, "body", n.body,
                    "created_at", n.createdAt, "read_at", n.readAt));
        }
        return ok("ok", page);
    }

    private Reply markRead(Map<String, String> p) {
        Session s = auth(p);
        if (s == null) return expired();
        if (blank(p.get("ids"))) return fail("参数错误");
        String now = LocalDateTime.now().format(TIME);
        int marked = 0;
        for (String id : p.get("ids").split(",")) {
            for (Notice n : s.user.notices) {
                if (n.id.equals(id.trim()) && n.readAt.isEmpty()) {
                    n.readAt = now;
                    marked++;
                }
            }
        }
        return ok("ok", Json.obj("marked", marked, "unread", unread(s.user)));
    }

    private Reply supportData(Map<String, String> p) {
        if (auth(p) == null) return expired();
        List<Object> items = new ArrayList<>();
        items.add(Json.obj("title", "下载App", "sub_title", "随时随地管理账号", "action", base + "page/download"));
        items.add(Json.obj("title", "官方QQ群", "sub_title", qqGroup,
                "action", "mqqapi://card/show_pslcard?src_type=internal&version=1&card_type=group&uin=" + qqGroup));
        items.add(Json.obj("title", "微信公众号", "sub_title", wechatAccount, "action", wechatAccount));
        items.add(Json.obj("title", "在线客服", "sub_title", "QQ " + qqService,
                "action", "mqqwpa://im/chat?chat_type=wpa&uin=" + qqService));
        items.add(Json.obj("title", "问题反馈", "sub_title", "提交问题与建议", "action", base + "page/problem"));
        return ok("ok", items);
    }

    private Reply announce(Map<String, String> p) {
        if (auth(p) == null) return expired();
        if (announceTitle == null) return ok("暂无公告", null);
        return ok("ok", Json.obj("title", announceTitle, "content", announceContent == null ? "" : announceContent));
    }

    /** No newer version unless a test published one with a higher code than the client's. */
    private Reply forceUpdate(Map<String, String> p) {
        long clientVersion = parseLong(p.get("version_code"), 0);
        if (latestBytes == null || latestVersion <= clientVersion) {
            return ok("已是最新版本", Json.obj("version_code", "0", "url", "", "content", "", "file_name", ""));
        }
        return ok("发现新版本", Json.obj("version_code", String.valueOf(latestVersion),
                "url", URLEncoder.encode(base + "download/" + latestFile, StandardCharsets.UTF_8),
                "content", latestContent,
                "file_name", URLEncoder.encode(latestFile, StandardCharsets.UTF_8)));
    }

    static long parseLong(String s, long fallback) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    // ---------------------------------------------------------------- pages

    private Reply giftBagPage(Map<String, String> p) {
        Session s = auth(p);
        if (s == null) return Reply.page("我的礼包", "<p>登录已失效，请重新登录</p>");
        StringBuilder html = new StringBuilder("<p>账号 ").append(esc(s.user.account)).append("</p><ul>");
        for (Play play : s.user.plays) {
            for (Map.Entry<String, String> role : play.roles.entrySet()) {
                String code = Integer.toHexString((play.id + role.getKey()).hashCode()).toUpperCase();
                html.append("<li>").append(esc(play.nickname)).append(" / ").append(esc(role.getValue()))
                        .append("：新手礼包 ").append(code).append("</li>");
            }
        }
        html.append("</ul>");
        if (html.indexOf("<li>") < 0) html.append("<p>进入游戏创建角色后可领取新手礼包</p>");
        return Reply.page("我的礼包", html.toString());
    }

    private Reply registerRulePage() {
        return Reply.page("用户注册协议",
                "<p>一、注册账号即表示您同意遵守本协议及平台的各项规则。</p>"
                        + "<p>二、请妥善保管账号和密码，因您保管不善造成的损失由您自行承担。</p>"
                        + "<p>三、根据国家规定，游戏用户须完成实名认证，未成年人游戏时间受到限制。</p>"
                        + "<p>四、平台将依法保护您的个人信息。</p>");
    }

    private Reply downloadPage() {
        return Reply.page("下载App", "<p>下载平台App，随时管理账号、领取福利。</p>"
                + "<p>客服QQ：" + qqService + "</p>");
    }

    private Reply problemPage(String method, Map<String, String> p) {
        if (method.equalsIgnoreCase("POST") && !blank(p.get("content"))) {
            feedback.add(p.get("content"));
            return Reply.page("问题反馈", "<p>已收到您的反馈（第 " + feedback.size() + " 条），我们会尽快处理。</p>");
        }
        return Reply.page("问题反馈", "<form method=\"post\" action=\"" + base + "page/problem\">"
                + "<textarea name=\"content\" rows=\"5\" cols=\"30\"></textarea><br>"
                + "<input type=\"submit\" value=\"提交\"></form>");
    }

    private Reply avatar() {
        if (avatarPng == null) {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(0x3d8af7));
            g.fillRect(0, 0, 64, 64);
            g.setColor(Color.WHITE);
            g.fillOval(20, 10, 24, 24);
            g.fillOval(10, 38, 44, 40);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            avatarPng = out.toByteArray();
        }
        return new Reply(200, "image/png", avatarPng);
    }
}
