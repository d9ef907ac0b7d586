// Backend stand-in (tests only): registration, sign-in tokens, profiles, avatars, blocks, PayPal link, e-mail and password flows.
package vibe.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.MockResponse;

import static vibe.backend.BackendServer.Http;
import static vibe.backend.BackendServer.bytes;
import static vibe.backend.BackendServer.empty;
import static vibe.backend.BackendServer.html;
import static vibe.backend.BackendServer.json;

final class Accounts {
    static final String ROLE_VERIFIED = "verifiedUser";
    static final String ROLE_UNVERIFIED = "unverifiedUser";
    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]{2,}$");

    private final BackendServer s;
    /** One-time tokens of mailed links: token -> {kind, userId, email}. */
    private final Map<String, JsonObject> linkTokens = new LinkedHashMap<>();

    Accounts(BackendServer s) {
        this.s = s;
    }

    void routes() {
        s.on("POST", "/api/v1/tokenrequests", this::tokenRequest);
        s.on("GET", "/api/v2/auth/firebaseToken", r -> json(200, J.obj("data", J.obj("token",
                s.jwt(J.obj("sub", r.me().id, "uid", r.me().id, "use", "firebase", "iat", now(), "exp", now() + 3600))))));
        s.on("POST", "/api/v1/verifications/emails", this::checkEmail);
        s.on("POST", "/api/v1/users/registrations", this::register);
        s.on("POST", "/api/v1/users/registrations/{id}/smsPreparation", this::smsPreparation);
        s.on("POST", "/api/v1/users/registrations/{id}/mobileAuthCode", this::mobileAuthCode);
        s.on("POST", "/api/v1/users/registrations/{id}/promotion", this::promotion);
        s.on("POST", "/api/v1/users/emailVerifications", r -> {
            Model.User u = r.me();
            String email = J.str(r.json(), "email");
            if (email != null && !email.equalsIgnoreCase(u.email)) throw new Http(400, "That is not your e-mail address");
            if (u.emailVerified) return empty(204);
            sendVerification(u);
            return empty(202);
        });
        s.on("GET", "/api/v1/users/emailVerifications/{token}", this::verifyEmail);
        s.on("POST", "/api/v1/users/passwordResets", this::requestPasswordReset);
        s.on("GET", "/api/v1/users/passwordResets/{token}", this::passwordResetPage);
        s.on("POST", "/api/v1/users/passwordResets/{token}", this::resetPassword);
        s.on("GET", "/api/v1/users/me", r -> json(200, J.obj("profile", profile(r.me(), r.me()))));
        s.on("GET", "/api/v1/users", r -> {
            Model.User u = user(r.q("id"));
            return json(200, J.obj("data", J.obj("id", u.id, "roles", J.arr((Object[]) roles(u)))));
        });
        s.on("GET", "/api/v1/users/{id}", r -> json(200, J.obj("profile", profile(user(r.var("id")), r.user))));
        s.on("PUT", "/api/v1/users/{id}", this::editProfile);
        s.on("GET", "/api/v1/users/{id}/avatarImage", r -> {
            Model.User u = user(r.var("id"));
            if (u.avatar == null) throw new Http(404, "No avatar");
            return bytes(u.avatarType, u.avatar);
        });
        s.on("POST", "/api/v1/blocks", this::block);
        s.on("POST", "/api/v1/paypal/link/{code}", this::linkPayPal);
        s.on("GET", "/connect", this::connectPage);
        s.on("GET", "/connect/authorize", this::authorize);
        s.on("DELETE", "/api/v1/paypal/link", r -> {
            Model.User u = r.me();
            if (u.payPalEmail == null) throw new Http(409, "No PayPal account is linked");
            u.payPalEmail = null;
            u.payPalPayerId = null;
            u.payPalLinkedAt = null;
            profileChanged(u, true);
            return json(200, profile(u, u));
        });
        s.on("POST", "/api/v1/feedback/mine", r -> {
            JsonObject f = r.json();
            if (J.blank(J.str(f, "message"))) throw new Http(400, "A message is required");
            s.feedback.add(J.obj("id", s.newId(), "userId", r.me().id, "category", J.str(f, "category"),
                    "message", J.str(f, "message"), "createdAt", new Date()));
            return empty(201);
        });
    }

    // ---- lookups and JSON views

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    Model.User user(String id) {
        Model.User u = id == null ? null : s.users.get(id);
        if (u == null) throw new Http(404, "User not found");
        return u;
    }

    Model.User byEmail(String email) {
        if (email == null) return null;
        for (Model.User u : s.users.values()) if (u.email.equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    String[] roles(Model.User u) {
        return new String[]{u.emailVerified ? ROLE_VERIFIED : ROLE_UNVERIFIED};
    }

    String avatarUrl(Model.User u) {
        return u.avatar == null ? null : s.base() + "/api/v1/users/" + u.id + "/avatarImage";
    }

    /** The public profile (Public). */
    JsonObject pub(Model.User u) {
        if (u == null) return null;
        return J.obj("userId", u.id, "firstName", u.firstName, "lastName", u.lastName,
                "avatarUrl", avatarUrl(u), "location", u.locationName, "about", u.about);
    }

    /** The public profile plus chat fields (chat UserProfile). */
    JsonObject chatProfile(Model.User u) {
        JsonObject o = pub(u);
        o.add("memberSince", J.el(u.createdAt));
        return o;
    }

    /** The whole Profile; the private part only for the user themself. */
    JsonObject profile(Model.User u, Model.User viewer) {
        boolean online = s.chat.online(u.id);
        JsonArray publicRoles = J.arr((Object[]) roles(u));
        if (u.payPalEmail != null) publicRoles.add("paypalLinked");
        JsonObject prot = J.obj("type", "Protected", "about", u.about, "interests", u.interests,
                "socialMediaAccounts", u.socialMediaAccounts, "roles", publicRoles,
                "presence", J.obj("online", online, "lastOnline", online ? new Date() : u.lastOnline, "lastOffline", u.lastOffline));
        JsonObject o = J.obj("type", "Profile", "version", String.valueOf(u.version), "public", pub(u), "protected", prot);
        if (viewer == u) {
            JsonObject paypal = u.payPalEmail == null ? null
                    : J.obj("email", u.payPalEmail, "payerId", u.payPalPayerId, "linkedAt", u.payPalLinkedAt);
            o.add("private", J.obj("type", "Private", "email", u.email, "verifiedMobileNumber", u.verifiedMobile,
                    "geoLocation", u.lat == null ? null : J.obj("lat", u.lat, "lng", u.lng),
                    "alertCriteria", J.arr(u.alerts), "roles", J.arr((Object[]) roles(u)),
                    "payPalAccount", paypal, "verifiedPayPalAccount", paypal));
        }
        return o;
    }

    /** The profile changed: new version, and the user's devices are told to reload it (and the token when roles changed). */
    void profileChanged(Model.User u, boolean rolesChanged) {
        u.version++;
        s.push(u.id, J.obj("type", "RESYNCPROFILE", "version", String.valueOf(u.version), "userId", u.id));
        if (rolesChanged) s.push(u.id, J.obj("type", "RESYNCTOKEN", "userId", u.id));
    }

    // ---- tokens

    /**
     * 200 with the VibeToken body {data:{profile, token:{type, claim}}, metaData} and the access
     * token, a JWT whose claims are the same as token.claim, in the accessToken cookie.
     */
    MockResponse tokenResponse(Model.User u) {
        long iat = now();
        JsonObject claim = J.obj("sub", u.id, "userId", u.id, "email", u.email, "roles", J.arr((Object[]) roles(u)),
                "iat", iat, "exp", iat + s.tokenTtl, "use", "access", "jti", J.hex(8));
        String jwt = s.jwt(claim);
        JsonObject body = J.obj("data", J.obj("profile", profile(u, u),
                        "token", J.obj("type", "JWT", "claim", claim, "accessToken", jwt)),
                "metaData", J.obj("apiFeaturesDisabled", new JsonArray()));
        return json(200, body).addHeader("Set-Cookie", "accessToken=" + jwt + "; Path=/; Max-Age=" + s.tokenTtl + "; HttpOnly");
    }

    private MockResponse tokenRequest(BackendServer.Req r) {
        JsonObject b = r.json();
        String email = J.str(b, "email");
        Model.User u = byEmail(email);
        if (u != null && u.deleted) throw new Http(410, "This account has been closed");
        if (u == null || !u.password.equals(J.str(b, "password"))) throw new Http(401, "Incorrect e-mail address or password");
        return tokenResponse(u);
    }

    // ---- registration

    /** 200 when the address can take mail, 422 when it cannot (the app then asks whether to go on anyway). */
    private MockResponse checkEmail(BackendServer.Req r) {
        String email = J.str(r.json(), "email");
        if (email == null || !EMAIL.matcher(email.trim()).matches()) throw new Http(422, "The e-mail domain does not exist");
        String domain = email.trim().substring(email.indexOf('@') + 1).toLowerCase(Locale.ROOT);
        return json(200, J.obj("data", J.obj("email", email.trim(), "domain", domain, "valid", true,
                "registered", byEmail(email) != null)));
    }

    private MockResponse register(BackendServer.Req r) {
        JsonObject b = r.json();
        String email = J.str(b, "email");
        String password = J.str(b, "password");
        if (email == null || !EMAIL.matcher(email.trim()).matches()) throw new Http(400, "Please enter a valid e-mail address");
        if (password == null || password.trim().length() < 8) throw new Http(400, "The password must have at least 8 characters");
        if (J.blank(J.str(b, "firstName")) || J.blank(J.str(b, "lastName"))) throw new Http(400, "Please enter your first and last name");
        if (byEmail(email) != null) throw new Http(409, "An account already exists for this e-mail address");
        Model.Registration reg = new Model.Registration();
        reg.id = s.newId();
        reg.email = email.trim();
        reg.password = password;
        reg.firstName = J.str(b, "firstName").trim();
        reg.lastName = J.str(b, "lastName").trim();
        s.registrations.put(reg.id, reg);
        return json(201, registrationJson(reg));
    }

    private JsonObject registrationJson(Model.Registration reg) {
        return J.obj("data", J.obj("id", reg.id, "email", reg.email, "firstName", reg.firstName, "lastName", reg.lastName,
                "smsVerification", reg.mobile == null ? null : J.obj("number", reg.mobile),
                "mobileVerified", reg.mobileVerified, "createdAt", reg.createdAt));
    }

    private Model.Registration registration(BackendServer.Req r) {
        Model.Registration reg = s.registrations.get(r.var("id"));
        if (reg == null) throw new Http(404, "Registration not found");
        return reg;
    }

    private MockResponse smsPreparation(BackendServer.Req r) {
        Model.Registration reg = registration(r);
        String number = J.str(r.json(), "mobileNumber");
        String digits = number == null ? "" : number.replaceAll("[^0-9]", "");
        if (digits.length() < 7 || digits.length() > 15) throw new Http(400, "Please enter a valid mobile number");
        reg.mobile = (number.trim().startsWith("+") ? "+" : "") + digits;
        reg.code = String.format("%04d", J.RANDOM.nextInt(10000));
        reg.mobileVerified = false;
        s.sms(reg.mobile, "Your verification code is " + reg.code, reg.code);
        return json(200, registrationJson(reg));
    }

    private MockResponse mobileAuthCode(BackendServer.Req r) {
        Model.Registration reg = registration(r);
        String code = J.str(r.json(), "code");
        if (reg.code == null) throw new Http(409, "No verification code has been sent");
        if (code == null || !reg.code.equals(code.trim())) throw new Http(403, "The code is not correct");
        reg.mobileVerified = true;
        return json(200, registrationJson(reg));
    }

    private MockResponse promotion(BackendServer.Req r) {
        Model.Registration reg = registration(r);
        JsonObject b = r.json();
        if (J.blank(J.str(b, "termsAndConditions")) || J.blank(J.str(b, "privacyPolicy"))) {
            throw new Http(400, "The terms and conditions and the privacy policy must be accepted");
        }
        Model.User u = reg.userId == null ? null : s.users.get(reg.userId);
        if (u == null) {
            if (byEmail(reg.email) != null) throw new Http(409, "An account already exists for this e-mail address");
            u = new Model.User();
            u.id = s.newId();
            u.email = reg.email;
            u.password = reg.password;
            u.firstName = reg.firstName;
            u.lastName = reg.lastName;
            u.verifiedMobile = reg.mobileVerified ? reg.mobile : null;
            s.users.put(u.id, u);
            reg.userId = u.id;
            sendVerification(u);
        }
        return tokenResponse(u);
    }

    // ---- e-mail verification and password reset (links go to the outbox)

    void sendVerification(Model.User u) {
        String token = J.hex(16);
        linkTokens.put(token, J.obj("kind", "verify", "userId", u.id, "email", u.email));
        String link = s.base() + "/api/v1/users/emailVerifications/" + token;
        s.mail(u.email, "Please verify your e-mail address", "Open this link to verify your e-mail address: " + link, link);
    }

    private MockResponse verifyEmail(BackendServer.Req r) {
        Model.User u = linkUser(r, "verify");
        if (u == null) {
            return html(404, page("Link not valid", "This verification link is not valid any more."));
        }
        linkTokens.remove(r.var("token"));
        if (!u.emailVerified) {
            u.emailVerified = true;
            profileChanged(u, true);
        }
        return html(200, page("E-mail verified", "Thank you, " + esc(u.email) + " is verified."));
    }

    private MockResponse requestPasswordReset(BackendServer.Req r) {
        Model.User u = byEmail(J.str(r.json(), "email"));
        if (u != null) {
            String token = J.hex(16);
            linkTokens.put(token, J.obj("kind", "reset", "userId", u.id, "email", u.email));
            String link = s.base() + "/api/v1/users/passwordResets/" + token;
            s.mail(u.email, "Reset your password", "Open this link to choose a new password: " + link, link);
        }
        return empty(202);
    }

    /** The user whose mailed link of this kind this is, or null when the link is not (any more) valid. */
    private Model.User linkUser(BackendServer.Req r, String kind) {
        JsonObject t = linkTokens.get(r.var("token"));
        Model.User u = t == null || !kind.equals(J.str(t, "kind")) ? null : s.users.get(J.str(t, "userId"));
        return u == null || !u.email.equalsIgnoreCase(J.str(t, "email")) ? null : u;
    }

    private MockResponse passwordResetPage(BackendServer.Req r) {
        if (linkUser(r, "reset") == null) return html(404, page("Link not valid", "This password reset link is not valid any more."));
        return html(200, page("Choose a new password", "<form method=\"post\">"
                + "<input type=\"password\" name=\"password\" placeholder=\"New password\">"
                + "<button id=\"reset\" type=\"submit\">Set password</button></form>"));
    }

    /** The page's form (password=...): sets the new password, once. */
    private MockResponse resetPassword(BackendServer.Req r) {
        Model.User u = linkUser(r, "reset");
        if (u == null) return html(404, page("Link not valid", "This password reset link is not valid any more."));
        String text = r.text();
        String password = text.startsWith("password=") ? BackendServer.decode(text.substring(9).replace('+', ' ')) : null;
        if (password == null || password.trim().length() < 8) {
            return html(400, page("Choose a new password", "The password must have at least 8 characters."));
        }
        linkTokens.remove(r.var("token"));
        u.password = password;
        return html(200, page("Password changed", "You can now log in with your new password."));
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(title)
                + "</title></head><body><h1>" + esc(title) + "</h1><p>" + body + "</p></body></html>";
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- profile edits

    private MockResponse editProfile(BackendServer.Req r) {
        Model.User u = r.me();
        if (!u.id.equals(r.var("id"))) throw new Http(403, "You can only edit your own profile");
        JsonObject b = r.json();
        boolean rolesChanged = false;
        String email = J.str(b, "email");
        boolean emailChanged = !J.blank(email) && !email.trim().equalsIgnoreCase(u.email);
        if (emailChanged) {
            if (!EMAIL.matcher(email.trim()).matches()) throw new Http(400, "Please enter a valid e-mail address");
            if (byEmail(email) != null) throw new Http(409, "An account already exists for this e-mail address");
        }
        if (!J.blank(J.str(b, "firstName"))) u.firstName = J.str(b, "firstName").trim();
        if (!J.blank(J.str(b, "lastName"))) u.lastName = J.str(b, "lastName").trim();
        if (b.has("about")) u.about = J.str(b, "about");
        if (emailChanged) {
            u.email = email.trim();
            if (u.emailVerified) rolesChanged = true;
            u.emailVerified = false;
            sendVerification(u);
        }
        JsonObject location = J.objOf(b, "location");
        if (location != null) {
            u.locationName = J.str(location, "name");
            u.lat = J.num(location, "lat");
            u.lng = J.num(location, "lng");
        }
        JsonObject avatar = J.objOf(b, "avatar");
        if (avatar != null && !J.blank(J.str(avatar, "file"))) {
            u.avatar = base64(J.str(avatar, "file"));
            u.avatarType = J.blank(J.str(avatar, "contentType")) ? "image/jpeg" : J.str(avatar, "contentType");
        }
        JsonArray social = J.arrOf(b, "socialMediaAccounts");
        if (social != null) u.socialMediaAccounts = social.deepCopy();
        JsonArray interests = J.arrOf(b, "interests");
        if (interests != null) u.interests = interests.deepCopy();
        profileChanged(u, rolesChanged);
        return empty(204);
    }

    static byte[] base64(String data) {
        try {
            return Base64.getMimeDecoder().decode(data.replaceFirst("^data:[^,]*,", ""));
        } catch (IllegalArgumentException e) {
            throw new Http(400, "The image is not valid Base64");
        }
    }

    private MockResponse block(BackendServer.Req r) {
        Model.User me = r.me();
        JsonObject b = r.json();
        String owner = J.str(b, "ownerId");
        if (owner != null && !owner.equals(me.id)) throw new Http(403, "You can only block for yourself");
        Model.User other = user(J.str(b, "blockedUserId"));
        if (other == me) throw new Http(400, "You cannot block yourself");
        me.blocked.add(other.id);
        return empty(201);
    }

    boolean blocks(String userId, String otherId) {
        Model.User u = s.users.get(userId);
        return u != null && u.blocked.contains(otherId);
    }

    // ---- the PayPal log-in pages (ConnectPayPalActivity's web view): they hand a code to the
    // redirect_uri, which the app then links with POST /api/v1/paypal/link/{code}

    private MockResponse connectPage(BackendServer.Req r) {
        String redirect = r.q("redirect_uri");
        if (J.blank(redirect)) throw new Http(400, "redirect_uri is required");
        return html(200, page("Log in with PayPal", "<form method=\"get\" action=\"/connect/authorize\">"
                + "<input type=\"hidden\" name=\"redirect_uri\" value=\"" + esc(redirect) + "\">"
                + "<input type=\"email\" name=\"email\" placeholder=\"PayPal e-mail address\">"
                + "<button id=\"connect\" type=\"submit\">Agree and connect</button></form></p><p>"
                + "<a id=\"cancel\" href=\"" + esc(redirect) + "\">Cancel</a>"));
    }

    private MockResponse authorize(BackendServer.Req r) {
        String redirect = r.q("redirect_uri");
        String email = r.q("email");
        if (J.blank(redirect)) throw new Http(400, "redirect_uri is required");
        if (email == null || !EMAIL.matcher(email.trim()).matches()) {
            return html(400, page("Log in with PayPal", "Please enter the e-mail address of your PayPal account."));
        }
        String code = J.hex(12);
        linkTokens.put(code, J.obj("kind", "paypal", "email", email.trim()));
        String target = redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code;
        return new MockResponse().setResponseCode(302).setHeader("Location", target)
                .setHeader("Content-Type", "text/html; charset=utf-8").setBody(page("Log in with PayPal", "Returning to the app..."));
    }

    private MockResponse linkPayPal(BackendServer.Req r) {
        Model.User u = r.me();
        JsonObject issued = linkTokens.get(r.var("code"));
        if (issued == null || !"paypal".equals(J.str(issued, "kind"))) throw new Http(400, "The PayPal authorisation code is not valid");
        linkTokens.remove(r.var("code"));
        u.payPalEmail = J.str(issued, "email");
        u.payPalPayerId = "PAYER" + J.sha256Hex(J.utf8(u.payPalEmail.toLowerCase(Locale.ROOT))).substring(0, 12).toUpperCase(Locale.ROOT);
        u.payPalLinkedAt = new Date();
        profileChanged(u, true);
        return json(200, profile(u, u));
    }

    JsonElement publicOrNull(String userId) {
        Model.User u = s.users.get(userId);
        return u == null ? null : pub(u);
    }
}
