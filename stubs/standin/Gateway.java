package standin;

import standin.BackendServer.Reply;
import standin.UserCenter.Session;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static standin.BackendServer.blank;

/**
 * Stand-in support (part of the stand-in back-end server, see BackendServer): the channel's
 * reporting gateway (api/sdk/...). It checks a login report's token against the account side's
 * sessions, keeps the channel users and roles reported to it, and answers pay reports with 200,
 * or 3001 once a test's own call has closed that channel's top-up. Replies follow
 * {"status_code":200,"message":...,"data":...}.
 */
final class Gateway {

    static final class ChannelUser {
        String id;
        String uid;
        String channel;
        final Set<String> roles = new HashSet<>();
        final Map<String, String> payments = new LinkedHashMap<>();
    }

    private final UserCenter users;
    final Set<String> closedChannels = new HashSet<>();
    private final Map<String, ChannelUser> channelUsers = new LinkedHashMap<>();
    private int nextId = 1;

    Gateway(UserCenter users) {
        this.users = users;
    }

    private static Reply reply(int status, String message, Object data) {
        return Reply.json(Json.obj("status_code", status, "message", message, "data", data));
    }

    Reply handle(String path, Map<String, String> p) {
        switch (path) {
            case "api/sdk/user-clientup": return loginReport(p);
            case "api/sdk/user-playup": return roleReport(p);
            case "api/sdk/user-paysync": return payReport(p);
            default: return Reply.notFound(path);
        }
    }

    private ChannelUser known(Map<String, String> p) {
        return channelUsers.get(p.get("channel_id") + ":" + p.get("uid"));
    }

    /** R1: info is {"uid","token","age","real_auth"}; the token must be the uid's live session. */
    private Reply loginReport(Map<String, String> p) {
        String uid = p.get("uid");
        String channel = p.get("channel_id");
        if (blank(uid) || blank(channel) || blank(p.get("info"))) return reply(400, "参数错误", Json.obj());
        Map<?, ?> info;
        try {
            info = (Map<?, ?>) Json.parse(p.get("info"));
        } catch (RuntimeException e) {
            return reply(400, "info 格式错误", Json.obj());
        }
        Session s = users.sessions.get(String.valueOf(info.get("token")));
        if (s == null || !s.uid().equals(uid)) return reply(401, "登录校验失败，请重新登录", Json.obj());
        String key = channel + ":" + uid;
        ChannelUser u = channelUsers.get(key);
        boolean created = u == null;
        if (created) {
            u = new ChannelUser();
            u.id = "C" + channel + "-" + nextId++;
            u.uid = uid;
            u.channel = channel;
            channelUsers.put(key, u);
        }
        boolean realAuth = "true".equals(String.valueOf(info.get("real_auth")));
        String pi = realAuth ? UUID.nameUUIDFromBytes(("pi:" + s.user.id).getBytes(StandardCharsets.UTF_8))
                .toString().replace("-", "") : "";
        return reply(200, "success", Json.obj("id", u.id, "new_user", created ? 1 : 0, "realauth_pi", pi));
    }

    /** R2: roles of a user the gateway knows from a login report. */
    private Reply roleReport(Map<String, String> p) {
        ChannelUser u = known(p);
        if (u == null) return reply(404, "用户不存在，请先登录", Json.obj());
        if (blank(p.get("server_id")) || blank(p.get("role_id"))) return reply(400, "角色信息不完整", Json.obj());
        boolean created = u.roles.add(p.get("server_id") + ":" + p.get("role_id"));
        return reply(200, "success", Json.obj("new_player", created ? 1 : 0, "is_lock", 0, "lock_msg", ""));
    }

    /** R3: 200, or 3001 while the channel's top-up is closed. */
    private Reply payReport(Map<String, String> p) {
        if (closedChannels.contains(p.get("channel_id"))) {
            return reply(3001, "该渠道充值入口已关闭，请联系客服", Json.obj());
        }
        ChannelUser u = known(p);
        if (u == null) return reply(404, "用户不存在，请先登录", Json.obj());
        if (blank(p.get("game_no")) || blank(p.get("amount"))) return reply(400, "订单信息不完整", Json.obj());
        u.payments.put(p.get("game_no"), p.get("amount"));
        return reply(200, "success", Json.obj("game_no", p.get("game_no")));
    }
}
