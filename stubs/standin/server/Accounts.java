// Part of the stand-in exchange server (Exchange): the account calls of the login, register,
// password reset, third-party sign-in and scan-login screens, computed from the users Exchange
// holds. A password login passes the captcha (code 1030 until a puzzleCode comes) and then a
// second factor: a code sent to the user's phone. Codes "sent" by SMS or email go to an outbox
// (by phone number or email address) that a verifying call checks; the outbox stands in for the
// SMS and mail gateways. Register adds a user who can then log in; a password reset changes the
// password a login checks. A WeChat or Telegram account is known by the id the sign-in service
// would hand over (here taken from the WeChat auth code, or the Telegram id); until it is bound
// to a phone the login answers 1032, and binding joins it to the user of that phone, or to a new
// user with no password yet (the reply's key opens the first-password page). It also takes the
// identity checks: scan login, a liveness check's photo upload, the FaceID page, the identity
// video's question set and submission, and the KYC video upload and request; the liveness and
// FaceID services are hosts and are not rebuilt (a photo for a known check passes).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

class Accounts {
    static final String CAPTCHA = "1030";
    static final String SECOND_FACTOR = "1031";
    static final String UNBOUND = "1032";

    private final Exchange exchange;
    private final JsonArray countries;
    private final JsonObject videoAuthSet;
    /** Identity videos submitted for review: userId → video URL. */
    final Map<String, String> videoAuths = new LinkedHashMap<>();
    /** Files uploaded with an upload token (uploadToken) → their URL, "" until uploaded. */
    private final Map<String, String> uploads = new LinkedHashMap<>();
    /** KYC requests submitted for review: userId → their fields. */
    final Map<String, Map<String, String>> kycRequests = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    /** The last code sent to each phone number or email address. */
    final Map<String, String> outbox = new LinkedHashMap<>();
    /** Password logins waiting for their second factor: login token → userId. */
    private final Map<String, String> pending = new LinkedHashMap<>();
    /** WeChat unionIds and Telegram ids bound to a user. */
    private final Map<String, String> linked = new LinkedHashMap<>();
    /** Scan-login codes confirmed by a signed-in user: qrcode → userId. */
    final Map<String, String> qrLogins = new LinkedHashMap<>();
    /** Liveness checks (the LAToken of a scanned liveauth code) → their photo's upload token, "" before getFileToken. */
    private final Map<String, String> liveChecks = new LinkedHashMap<>();
    /** This server's HTTP address, where the liveness photo goes. */
    String address;

    Accounts(Exchange exchange, JsonObject data) {
        this.exchange = exchange;
        countries = data.has("countries") ? data.getAsJsonArray("countries") : new JsonArray();
        videoAuthSet = data.has("videoAuthSet") ? data.getAsJsonObject("videoAuthSet") : new JsonObject();
    }

    /** The reply to an account call, or null when the call is not one. */
    Object rest(String method, Map<String, String> p) {
        switch (method) {
            case "loginV2":
                return login(method, p);
            case "userSendCode":
                return sendLoginCode(method, p);
            case "sendCode":
                return sendCode(method, p);
            case "registerV2":
                return register(method, p);
            case "changePwdV2":
                return changePassword(method, p);
            case "getCountries":
                JsonObject list = new JsonObject();
                list.addProperty("version", String.valueOf(countries.size()));
                list.add("countries", countries);
                return Exchange.result(method, Exchange.OK, "", list);
            case "weChatLogin":
                return thirdPartyLogin(method, "wx:" + Exchange.md5(String.valueOf(p.get("code"))));
            case "telegramLogin":
                return thirdPartyLogin(method, "tg:" + p.get("id"));
            case "doBindWeChat":
                return bind(method, p, "wx:" + p.get("unionId"));
            case "doBindTelegram":
                return bind(method, p, p.get("key"));
            case "ready":
                liveChecks.putIfAbsent(p.get("LAToken"), "");
                return Exchange.result(method, Exchange.OK, "", null);
            case "cancel":
                return Exchange.result(method, liveChecks.remove(p.get("LAToken")) != null ? Exchange.OK : Exchange.FAIL, "", null);
            case "getFileToken":
                return fileToken(method, p.get("LAToken"));
            case "queryVideoQuestion":
            case "submitVideoIdentityAuth":
                return videoAuth(method, exchange.sessionUser(p.get("token")), p);
            case "uploadToken":
                return uploadToken(method, exchange.sessionUser(p.get("token")));
            case "kycRequest":
                return kycRequest(method, exchange.sessionUser(p.get("token")), p);
            case "getFaceIdToken":
                return faceIdToken(method, exchange.sessionUser(p.get("token")));
            case "getUserOpenId":
            case "loginByQrcode":
                return scanLogin(method, p);
            default:
                return null;
        }
    }

    private Exchange.User user(String account, String countryCode) {
        for (Exchange.User user : exchange.users.values()) {
            if (user.account.equals(account) || user.email.equalsIgnoreCase(String.valueOf(account))) {
                return user;
            }
        }
        return null;
    }

    /** A field the app sends RSA-encrypted when it is not empty ("" when it doesn't decrypt). */
    private String secret(Map<String, String> p, String key) {
        String value = p.get(key);
        String plain = value == null || value.isEmpty() ? "" : exchange.decrypt(value);
        return plain == null ? "" : plain;
    }

    String newCode(String address) {
        String code = String.format("%06d", random.nextInt(1000000));
        outbox.put(address, code);
        return code;
    }

    /** True when the code is the one last sent to the address; a code serves once. */
    boolean checkCode(String address, String code) {
        if (code != null && !code.isEmpty() && code.equals(outbox.get(address))) {
            outbox.remove(address);
            return true;
        }
        return false;
    }

    private JsonObject session(String method, Exchange.User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        exchange.sessions.put(token, user.userId);
        return Exchange.result(method, Exchange.OK, "", exchange.account(user, token));
    }

    /** loginV2: userName (or account), password, dynamicCode, puzzleCode. */
    private JsonObject login(String method, Map<String, String> p) {
        String account = p.containsKey("userName") ? p.get("userName") : p.get("account");
        Exchange.User user = user(account, p.get("countryCode"));
        if (user == null || user.password == null || !user.password.equals(secret(p, "password"))) {
            return Exchange.result(method, Exchange.FAIL, "wrong account or password", null);
        }
        String dynamicCode = secret(p, "dynamicCode");
        if (dynamicCode.isEmpty()) {
            if (p.get("puzzleCode") == null || p.get("puzzleCode").isEmpty()) {
                return Exchange.result(method, CAPTCHA, "captcha required", null);
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            pending.put(token, user.userId);
            JsonObject datas = exchange.account(user, token);
            JsonObject login2 = new JsonObject();
            login2.addProperty("needDynamicCode", "1");
            login2.addProperty("needGoogleCode", "0");
            datas.add("login2", login2);
            return Exchange.result(method, SECOND_FACTOR, "verification code required", datas);
        }
        if (!checkCode(user.account, dynamicCode)) {
            return Exchange.result(method, Exchange.FAIL, "wrong verification code", null);
        }
        return session(method, user);
    }

    /** userSendCode: userId and the login token of a password login waiting for its second factor. */
    private JsonObject sendLoginCode(String method, Map<String, String> p) {
        String userId = pending.get(p.get("token"));
        if (userId == null || !userId.equals(p.get("userId"))) {
            return Exchange.result(method, Exchange.FAIL, "login expired", null);
        }
        newCode(exchange.users.get(userId).account);
        return Exchange.result(method, Exchange.OK, "code sent", null);
    }

    /**
     * sendCode: a code to encryptNumber or encryptEmail. Type 1 (register) needs an address no
     * user has, type 2 (reset) one a user has; the bind types 4 and 5 take any phone.
     */
    private JsonObject sendCode(String method, Map<String, String> p) {
        String phone = secret(p, "encryptNumber");
        String address = phone.isEmpty() ? secret(p, "encryptEmail") : phone;
        if (address == null || address.isEmpty()) {
            return Exchange.result(method, Exchange.FAIL, "no phone number or email", null);
        }
        boolean known = user(address, p.get("countryCode")) != null;
        if (("1".equals(p.get("type")) && known) || ("2".equals(p.get("type")) && !known)) {
            return Exchange.result(method, Exchange.FAIL, known ? "already registered" : "no such account", null);
        }
        newCode(address);
        return Exchange.result(method, Exchange.OK, "code sent to " + address, new JsonObject());
    }

    /** registerV2: type, account, countryCode, password, dynamicCode (the code sent), token (recommend code). */
    private JsonObject register(String method, Map<String, String> p) {
        String account = p.get("account");
        if (account == null || account.isEmpty() || user(account, p.get("countryCode")) != null) {
            return Exchange.result(method, Exchange.FAIL, "already registered", null);
        }
        if (!checkCode(account, secret(p, "dynamicCode"))) {
            return Exchange.result(method, Exchange.FAIL, "wrong verification code", null);
        }
        Exchange.User user = newUser(account, "2".equals(p.get("type")));
        if (!"2".equals(p.get("type"))) {
            user.countryCode = p.get("countryCode");
        }
        user.password = secret(p, "password");
        // a partner's invitation code is its user id
        user.referrer = exchange.users.containsKey(p.get("token")) ? p.get("token") : null;
        return session(method, user);
    }

    private Exchange.User newUser(String account, boolean email) {
        Exchange.User user = new Exchange.User();
        user.userId = String.valueOf(1001 + exchange.users.size());
        user.account = email ? "" : account;
        user.email = email ? account : "";
        user.nickname = account;
        user.balance("usdt")[0] = BigDecimal.ZERO;
        exchange.users.put(user.userId, user);
        return user;
    }

    /** changePwdV2: type, account, countryCode, password (the new one), dynamicCode. */
    private JsonObject changePassword(String method, Map<String, String> p) {
        Exchange.User user = user(p.get("account"), p.get("countryCode"));
        if (user == null) {
            return Exchange.result(method, Exchange.FAIL, "no such account", null);
        }
        if (!checkCode(p.get("account"), secret(p, "dynamicCode"))) {
            return Exchange.result(method, Exchange.FAIL, "wrong verification code", null);
        }
        user.password = secret(p, "password");
        exchange.sessions.values().removeIf(user.userId::equals);
        return Exchange.result(method, Exchange.OK, "password changed", new JsonObject());
    }

    /** weChatLogin / telegramLogin: the user bound to the account, else 1032 with the id to bind. */
    private JsonObject thirdPartyLogin(String method, String id) {
        String userId = linked.get(id);
        if (userId != null) {
            return session(method, exchange.users.get(userId));
        }
        JsonObject datas = new JsonObject();
        datas.addProperty("unionId", id.substring(3));
        datas.addProperty("key", id);
        return Exchange.result(method, UNBOUND, "bind a phone number", datas);
    }

    /** doBindWeChat / doBindTelegram: countryCode, encryptNumber, dynamicCode and the id to bind. */
    private JsonObject bind(String method, Map<String, String> p, String id) {
        String phone = secret(p, "encryptNumber");
        if (!checkCode(phone, secret(p, "dynamicCode"))) {
            return Exchange.result(method, Exchange.FAIL, "wrong verification code", null);
        }
        Exchange.User user = user(phone, p.get("countryCode"));
        boolean created = user == null;
        if (created) {
            user = newUser(phone, false);
        }
        linked.put(id, user.userId);
        JsonObject reply = session(method, user);
        if (created) {
            reply.getAsJsonObject("datas").addProperty("key", id);
        }
        return reply;
    }

    /** getFileToken: where and under which token the photo of a started liveness check is uploaded. */
    private JsonObject fileToken(String method, String laToken) {
        if (laToken == null || !liveChecks.containsKey(laToken)) {
            return Exchange.result(method, Exchange.FAIL, "no such liveness check", null);
        }
        String uploadToken = Exchange.md5("upload" + laToken);
        liveChecks.put(laToken, uploadToken);
        JsonObject datas = new JsonObject();
        datas.addProperty("LAToken", laToken);
        datas.addProperty("uploadToken", uploadToken);
        datas.addProperty("server", "http://" + address + "/api/m/liveauth/upload");
        return Exchange.result(method, Exchange.OK, "", datas);
    }

    /**
     * queryVideoQuestion: the question set the identity video answers (its state for a user who
     * submitted one is in the message). submitVideoIdentityAuth: videoUrl and videoSetId of the
     * recorded answers, kept for review.
     */
    private JsonObject videoAuth(String method, Exchange.User user, Map<String, String> p) {
        if (user == null) {
            return Exchange.result(method, Exchange.EXPIRED, "token expired", null);
        }
        if ("submitVideoIdentityAuth".equals(method)) {
            if (p.get("videoUrl") == null || p.get("videoUrl").isEmpty()
                    || !String.valueOf(videoAuthSet.get("id")).equals(p.get("videoSetId"))) {
                return Exchange.result(method, Exchange.FAIL, "no video for this question set", null);
            }
            videoAuths.put(user.userId, p.get("videoUrl"));
            return Exchange.result(method, Exchange.OK, "video submitted, under review", null);
        }
        JsonObject question = new JsonObject();
        question.add("authenVideoSet", videoAuthSet);
        return Exchange.result(method, Exchange.OK, videoAuths.containsKey(user.userId) ? "under review" : "", question);
    }

    /**
     * getFaceIdToken: the FaceID H5 page of a signed-in user's identity check, under a biz token of
     * that user (the FaceID service is a host: its page is not rebuilt), or error_message.
     */
    private JsonObject faceIdToken(String method, Exchange.User user) {
        JsonObject datas = new JsonObject();
        if (user == null) {
            datas.addProperty("error_message", "sign in first");
            return Exchange.result(method, Exchange.OK, "", datas);
        }
        datas.addProperty("url", "http://" + address + "/faceid/h5?biz_token=" + Exchange.md5("faceid" + user.userId));
        return Exchange.result(method, Exchange.OK, "", datas);
    }

    /** UserInfo.identityAuthStatus: "1" while a KYC request or identity video is under review, else "0" (not verified). */
    synchronized String identityStatus(String userId) {
        return kycRequests.containsKey(userId) || videoAuths.containsKey(userId) ? "1" : "0";
    }

    /** uploadToken: where and under which token a signed-in user's file (the KYC video) is uploaded. */
    private JsonObject uploadToken(String method, Exchange.User user) {
        if (user == null) {
            return Exchange.result(method, Exchange.EXPIRED, "token expired", null);
        }
        String uniqueId = Exchange.md5("file" + user.userId + uploads.size());
        uploads.put(uniqueId, "");
        JsonObject datas = new JsonObject();
        datas.addProperty("uniqueId", uniqueId);
        datas.addProperty("server", "http://" + address + "/api/m/fileUpload");
        return Exchange.result(method, Exchange.OK, "", datas);
    }

    /** A file (multipart: uniqueId, name, file) under a token from uploadToken; replies its URL (code "1"). */
    synchronized JsonObject fileUpload(Map<String, String> fields, byte[] file) {
        String uniqueId = fields.get("uniqueId");
        if (uniqueId == null || !uploads.containsKey(uniqueId) || file == null || file.length == 0) {
            return Exchange.result("fileUpload", Exchange.FAIL, "unknown upload token or empty file", null);
        }
        String url = "http://" + address + "/files/" + fields.get("name");
        uploads.put(uniqueId, url);
        JsonObject data = new JsonObject();
        data.addProperty("url", url);
        return Exchange.result("fileUpload", "1", "", data);
    }

    /** kycRequest: the identity details and the URL of a video uploaded here, kept for review (status 1). */
    private JsonObject kycRequest(String method, Exchange.User user, Map<String, String> p) {
        if (user == null) {
            return Exchange.result(method, Exchange.EXPIRED, "token expired", null);
        }
        if (!uploads.containsValue(p.get("videoUrl")) || p.get("videoUrl").isEmpty()) {
            return Exchange.result(method, Exchange.FAIL, "video not uploaded", null);
        }
        kycRequests.put(user.userId, new LinkedHashMap<>(p));
        JsonObject datas = new JsonObject();
        datas.addProperty("status", "1");
        return Exchange.result(method, Exchange.OK, "submitted", datas);
    }

    /**
     * The liveness photo (multipart: uniqueId, the upload token, and file). The face check is the
     * liveness service's and is not rebuilt: a photo for a known upload token passes (status 1),
     * an empty one fails (status 2); resMsg code "1" is this server's success.
     */
    synchronized JsonObject livenessPhoto(Map<String, String> fields, byte[] photo) {
        JsonObject ext = new JsonObject();
        boolean known = fields.get("uniqueId") != null && liveChecks.containsValue(fields.get("uniqueId"));
        ext.addProperty("err", !known);
        ext.addProperty("msg", known ? "" : "unknown upload token");
        ext.addProperty("time", System.currentTimeMillis());
        JsonObject data = new JsonObject();
        data.addProperty("status", photo != null && photo.length > 0 ? "1" : "2");
        ext.add("data", data);
        JsonObject datas = new JsonObject();
        datas.add("ext", ext);
        return Exchange.result("upload", "1", "", datas);
    }

    /**
     * getUserOpenId: the signed-in user's open id. loginByQrcode: uid (that open id), type (1 or
     * 2 confirm, 3 cancel) and qrcode, the scanned login code a web page waits on.
     */
    private JsonObject scanLogin(String method, Map<String, String> p) {
        Exchange.User user = exchange.sessionUser(p.get("token"));
        if (user == null) {
            return Exchange.result(method, Exchange.EXPIRED, "token expired", null);
        }
        JsonObject datas = new JsonObject();
        datas.addProperty("userOpenId", Exchange.md5("open" + user.userId));
        if ("loginByQrcode".equals(method)) {
            if (!Exchange.md5("open" + user.userId).equals(p.get("uid")) || p.get("qrcode") == null) {
                return Exchange.result(method, Exchange.FAIL, "invalid login code", null);
            }
            if ("3".equals(p.get("type"))) {
                qrLogins.remove(p.get("qrcode"));
            } else {
                qrLogins.put(p.get("qrcode"), user.userId);
            }
        }
        return Exchange.result(method, Exchange.OK, "", datas);
    }
}
