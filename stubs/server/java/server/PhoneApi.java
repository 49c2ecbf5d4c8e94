// Part of the local stand-in for the app's servers: binding a phone number to an account with an SMS code.
package server;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import static server.Store.obj;
import static server.StandInServer.Resp;

/** The SMS gateway is not rebuilt: a sent code is kept in {@link #outbox} (phone → code) instead. */
public final class PhoneApi {
    static final Map<String, String> outbox = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();

    private PhoneApi() {
    }

    /** The last code "sent" to a phone, as its owner would read it. */
    public static String sentCode(String phone) {
        return outbox.get(phone);
    }

    static void register(Map<String, StandInServer.Route> r) {
        outbox.clear();
        r.put("/shoujikehuduan/interface_userlogin.php", q -> {
            String phone = q.p("phone");
            if ("appcaptcha".equals(q.p("act"))) {
                if (!phone.matches("1\\d{10}")) return Resp.json(obj("result", "error", "msg", "手机号格式不正确"));
                outbox.put(phone, String.format("%06d", random.nextInt(1000000)));
                return Resp.json(obj("result", "success", "msg", "验证码已发送"));
            }
            if ("bindphone".equals(q.p("act"))) {
                JsonObject user = StandInServer.store.userByToken(q.p("token"));
                if (user == null) return Resp.json(obj("result", "login", "msg", "请先登录"));
                if (!q.p("captcha").equals(outbox.get(phone))) return Resp.json(obj("result", "error", "msg", "验证码错误"));
                outbox.remove(phone);
                user.addProperty("phone", phone);
                return Resp.json(obj("result", "success", "msg", "绑定成功"));
            }
            return Resp.json(obj("result", "error", "msg", "未知操作"));
        });
    }
}
