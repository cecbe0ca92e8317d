// Stand-in for the maker's cloud: the account calls (log in, hand-over to the new platform, codes,
// register, find password, delete account).
package standin;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

public class Accounts {

    /** The last code sent to each account (e-mail or phone), until register or find password uses it. */
    public final Map<String, String> codes = new LinkedHashMap<>();

    private final Random random = new Random();

    public Accounts(CloudServer cloud) {
        cloud.routes.put("POST /old/userAction/login", call -> {
            CloudServer.User user = cloud.users.get(call.param("username"));
            if (user == null || !user.password.equals(call.param("password"))) {
                return CloudServer.old(false, "fail");
            }
            String session = cloud.newSession(user);
            call.exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + session + "; Path=/");
            Map<String, Object> reply = CloudServer.old(true, "success");
            reply.put("JSESSIONID", session);
            reply.put("user", CloudServer.map("id", user.id, "username", user.username));
            return reply;
        });
        cloud.routes.put("POST /old/userAction/toNewPlat", call -> {
            if (call.user == null) {
                return CloudServer.old(false, "nologin");
            }
            Map<String, Object> reply = CloudServer.old(true, "success");
            reply.put("token", cloud.newToken(call.user));
            return reply;
        });
        // sign: md5 of the account + "android", as hex
        cloud.routes.put("POST /old/userAction/sendCode", call -> {
            String username = call.param("username");
            if (username == null || username.isEmpty() || !md5(username + "android").equalsIgnoreCase(call.param("sign"))) {
                return CloudServer.old(false, "fail");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(username, code);
            System.out.println("stand-in cloud: code for " + username + ": " + code);
            return CloudServer.old(true, "success");
        });
        cloud.routes.put("POST /old/userAction/register", call -> {
            String username = call.param("username");
            String password = call.param("password");
            if (username == null || cloud.users.containsKey(username) || password == null || password.isEmpty()) {
                return CloudServer.old(false, "fail");
            }
            if (!usesCode(username, call.param("authcode"))) {
                return CloudServer.old(false, "errorcode");
            }
            cloud.addUser(username, password);
            return CloudServer.old(true, "success");
        });
        cloud.routes.put("POST /old/userAction/findPassword", call -> {
            CloudServer.User user = cloud.users.get(call.param("username"));
            String password = call.param("newpassword");
            if (user == null) {
                return CloudServer.old(false, "nouser");
            }
            if (password == null || password.isEmpty()) {
                return CloudServer.old(false, "errorpassword");
            }
            if (!usesCode(user.username, call.param("authcode"))) {
                return CloudServer.old(false, "errorauthcode");
            }
            user.password = password;
            return CloudServer.old(true, "success");
        });
        // The logged-in account deletes itself, with its sessions, tokens and devices.
        cloud.routes.put("POST /old/userAction/deleteUser", call -> {
            if (call.user == null) {
                return CloudServer.old(false, "login");
            }
            if (!call.user.username.equals(call.param("username"))) {
                return CloudServer.old(false, "fail");
            }
            cloud.users.remove(call.user.username);
            cloud.sessions.values().removeIf(user -> user == call.user);
            cloud.tokens.values().removeIf(user -> user == call.user);
            cloud.devices.all.values().removeIf(device -> device.owner == call.user);
            return CloudServer.old(true, "success");
        });
    }

    /** Whether code is the one last sent to the account; a matching code is used up. */
    public boolean usesCode(String username, String code) {
        if (code == null || !code.equals(codes.get(username))) {
            return false;
        }
        codes.remove(username);
        return true;
    }

    public static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
