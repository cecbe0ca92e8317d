// Stand-in for the maker's cloud: the account calls (log in, hand-over to the new platform).
package standin;

import java.util.LinkedHashMap;
import java.util.Map;

public class Accounts {

    public static void register(CloudServer cloud) {
        cloud.routes.put("POST /old/userAction/login", call -> {
            CloudServer.User user = cloud.users.get(call.param("username"));
            Map<String, Object> reply = new LinkedHashMap<>();
            if (user == null || !user.password.equals(call.param("password"))) {
                reply.put("success", false);
                reply.put("result", "fail");
                return reply;
            }
            String session = cloud.newSession(user);
            call.exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + session + "; Path=/");
            Map<String, Object> vo = new LinkedHashMap<>();
            vo.put("id", user.id);
            vo.put("username", user.username);
            reply.put("success", true);
            reply.put("JSESSIONID", session);
            reply.put("user", vo);
            return reply;
        });
        cloud.routes.put("POST /old/userAction/toNewPlat", call -> {
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("success", call.user != null);
            if (call.user == null) {
                reply.put("result", "nologin");
            } else {
                reply.put("token", cloud.newToken(call.user));
            }
            return reply;
        });
    }
}
