/*
 * Each handler reads its version from server state per request, so a value put in state later
 * takes effect on the next call. jar writes a jar with only a manifest carrying a name and
 * version, zip wraps one entry, and json turns any failure into an IOException. account splits the
 * form at its last "&sign=" and checks an MD5 of the signed part plus the key. Then, holding a
 * lock on the shared account map, it creates, checks or updates an account according to the
 * action. Replies are signed with an MD5 of uid, authtoken and key, and refusals with an MD5 of
 * "0", the message and the key.
 */
package replacement;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * Replacement (stand-in) for the game-launch servers: the CocosPlay SDK info and jar
 * (playerapi.example), the Laya plugin info and zip (plugins.example), the Cocos2d-x engine info
 * and zip (engine.example), the game packages (packages.example/games/<id>.zip) and the account server
 * (account.example; sign-in is not rebuilt: a plain stand-in that keeps accounts in memory,
 * answers as the app parses - signed {result, info, uid, authtoken} - and refuses a wrong
 * password). The jars carry only a manifest naming their version: the engines are not rebuilt.
 * State kept: "cocosplay.sdkVersion" (Integer, default 1), "laya.version" (String, default "1"),
 * "cocos.engineVersion" (String, default "1.0.4"),
 * "accounts" (name to {password, uid, authtoken}).
 */
public final class GameLaunchEndpoints implements ReplacementServer.Endpoints {
    /** The placeholder keys of the app (MgeAccount.mKey, MgeAccountManager.AES_KEY). */
    private static final String SIGN_KEY = "YOUR_KEY";
    private static final String AES_KEY = "YOUR_32_CHAR_AES_KEY_PLACEHOLDER";

    @Override
    public void register(final ReplacementServer server) {
        server.handle("playerapi.example", "/capi/apiv2/channel_sdk_info", r -> json(() -> new JSONObject()
                .put("sdk_version", sdkVersion(server))
                .put("sdk_download_url", "http://playerapi.example/sdk/libcocosplay_" + sdkVersion(server) + ".jar")));
        server.handle("playerapi.example", "/sdk/", r -> {
            String v = r.path.replaceAll(".*libcocosplay_(\\d+)\\.jar$", "$1");
            return v.equals(String.valueOf(sdkVersion(server)))
                    ? ReplacementServer.Response.bytes("application/java-archive", jar("cocosplay", v))
                    : ReplacementServer.Response.status(404);
        });
        server.handle("plugins.example", "/laya/info", r -> json(() -> new JSONObject()
                .put("id", "laya").put("size", layaZip(server).length).put("version", layaVersion(server))
                .put("zipurl", "http://plugins.example/laya/laya.zip")));
        server.handle("plugins.example", "/laya/laya.zip",
                r -> ReplacementServer.Response.bytes("application/zip", layaZip(server)));
        server.handle("account.example", "/mge/user", r -> json(() -> account(server, r.bodyText())));
        server.handle("engine.example", "/engine", r -> json(() -> new JSONObject().put("download_url",
                "http://engine.example/engines/libmgejs." + engineVersion(server) + ".so.zip")));
        server.handle("engine.example", "/engines/", r -> {
            String so = "libmgejs." + engineVersion(server) + ".so";
            return r.path.equals("/engines/" + so + ".zip")
                    ? ReplacementServer.Response.bytes("application/zip", zip("share/engines/" + so, jar("cocos2d-x", so)))
                    : ReplacementServer.Response.status(404);
        });
        server.handle("packages.example", "/games/", r -> {
            String id = r.path.replaceAll("^/games/(.+)\\.zip$", "$1");
            return id.equals(r.path) ? ReplacementServer.Response.status(404) : ReplacementServer.Response.bytes(
                    "application/zip", zip("assets/index.html", ("<html><body>" + id + "</body></html>").getBytes("UTF-8")));
        });
    }

    private static String engineVersion(ReplacementServer server) {
        return (String) server.state.getOrDefault("cocos.engineVersion", "1.0.4");
    }

    private static byte[] zip(String entry, byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry(entry));
            zip.write(data);
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    private interface Reply {
        Object make() throws Exception;
    }

    private static ReplacementServer.Response json(Reply reply) throws IOException {
        try {
            return ReplacementServer.Response.json(reply.make().toString());
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private static int sdkVersion(ReplacementServer server) {
        return (Integer) server.state.getOrDefault("cocosplay.sdkVersion", 1);
    }

    private static String layaVersion(ReplacementServer server) {
        return (String) server.state.getOrDefault("laya.version", "1");
    }

    private static byte[] jar(String name, String version) throws IOException {
        Manifest mf = new Manifest();
        mf.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        mf.getMainAttributes().putValue("Implementation-Title", name);
        mf.getMainAttributes().putValue("Implementation-Version", version);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new JarOutputStream(out, mf).close();
        return out.toByteArray();
    }

    /** The plugin zip: the plugin jar in a folder, as the updater flattens it. */
    private static byte[] layaZip(ReplacementServer server) throws IOException {
        return zip("laya/laya.jar", jar("laya", layaVersion(server)));
    }

    @SuppressWarnings("unchecked")
    private static String account(ReplacementServer server, String body) throws Exception {
        // the form is signed as sent (values not URL-encoded): fields, then sign, then action
        int s = body.lastIndexOf("&sign=");
        String signed = body.substring(0, s);
        String sign = body.substring(s + 6);
        String action = "";
        int a = sign.indexOf("&action=");
        if (a >= 0) {
            action = sign.substring(a + 8);
            sign = sign.substring(0, a);
        }
        Map<String, String> f = new LinkedHashMap<>();
        for (String pair : signed.split("&")) {
            int eq = pair.indexOf('=');
            f.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        if (!md5(signed + SIGN_KEY).equalsIgnoreCase(sign)) {
            return refuse("bad sign");
        }
        Map<String, Map<String, String>> accounts = (Map<String, Map<String, String>>)
                server.state.computeIfAbsent("accounts", k -> new LinkedHashMap<String, Map<String, String>>());
        synchronized (accounts) {
            Map<String, String> user;
            switch (action) {
                case "guest":
                case "distribute":
                    user = newUser(accounts, "guest" + (accounts.size() + 1), "");
                    break;
                case "register":
                    if (accounts.containsKey(f.get("account"))) {
                        return refuse("account exists");
                    }
                    user = newUser(accounts, f.get("account"), decrypt(f.get("password")));
                    break;
                case "login":
                    user = accounts.get(f.get("account"));
                    if (user == null || !user.get("password").equals(decrypt(f.get("password")))) {
                        return refuse("wrong account or password");
                    }
                    break;
                default:
                    user = null;
                    for (Map<String, String> u : accounts.values()) {
                        if (u.get("uid").equals(f.get("uid")) && u.get("authtoken").equals(f.get("authtoken"))) {
                            user = u;
                        }
                    }
                    if (user == null) {
                        return refuse("not signed in");
                    }
                    if (action.equals("password")) {
                        if (!user.get("password").equals(decrypt(f.get("password")))) {
                            return refuse("wrong password");
                        }
                        user.put("password", decrypt(f.get("new_password")));
                    } else if (f.containsKey("mobile")) {
                        user.put("mobile", f.get("mobile"));
                    }
            }
            JSONObject ok = new JSONObject().put("result", 1).put("info", "ok").put("uid", user.get("uid"))
                    .put("authtoken", user.get("authtoken"));
            if (!action.equals("guest")) {
                // a guest keeps the app's own name "guest", under which its games are stored
                ok.put("account", user.get("account"));
            }
            return ok.put("sign", md5(user.get("uid") + user.get("authtoken") + SIGN_KEY)).toString();
        }
    }

    private static Map<String, String> newUser(Map<String, Map<String, String>> accounts, String name, String password)
            throws Exception {
        Map<String, String> user = new LinkedHashMap<>();
        user.put("account", name);
        user.put("password", password);
        user.put("uid", String.valueOf(10000 + accounts.size()));
        user.put("authtoken", md5(name + System.nanoTime()));
        accounts.put(name, user);
        return user;
    }

    private static String refuse(String info) throws Exception {
        return new JSONObject().put("result", 0).put("info", info).put("sign", md5("0" + info + SIGN_KEY)).toString();
    }

    /** The app sends Base64(text of AES/ECB cipher in Base64), key zero-padded to 32 bytes. */
    private static String decrypt(String field) throws Exception {
        String inner = new String(Base64.getDecoder().decode(field), StandardCharsets.UTF_8);
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(java.util.Arrays.copyOf(AES_KEY.getBytes(StandardCharsets.UTF_8), 32), "AES"));
        return new String(c.doFinal(Base64.getDecoder().decode(inner)), StandardCharsets.UTF_8);
    }

    private static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
