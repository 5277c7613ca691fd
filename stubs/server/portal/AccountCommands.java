/*
 * Part of the replacement of the app's backend used for running and testing here: the account
 * commands (SMS code, register, login, passwords, profile, openid binding, feedback, upgrade).
 * The SMS is printed on stdout and kept for PortalServer.smsCode(). Passwords are compared as the
 * app sends them (already encoded).
 */
package portal;

import java.util.Date;
import java.util.Map;

final class AccountCommands {
    private final Store store;
    private final Images images;

    AccountCommands(Store store, Images images) {
        this.store = store;
        this.images = images;
    }

    void addTo(Map<String, PortalServer.Command> commands) {
        commands.put("GetCode", this::getCode);
        commands.put("CheckMobile", this::checkMobile);
        commands.put("Register", this::register);
        commands.put("Login", this::login);
        commands.put("ResetPassword", this::resetPassword);
        commands.put("SetPassword", this::setPassword);
        commands.put("SetInfo", this::setInfo);
        commands.put("SetHead", this::setHead);
        commands.put("SetLoginName", this::setLoginName);
        commands.put("CheckOpenid", this::checkOpenid);
        commands.put("BindOpenid", this::bindOpenid);
        commands.put("AddAdvice", this::addAdvice);
        commands.put("Upgrade", this::upgrade);
    }

    private Object getCode(Params p) throws PortalException {
        String mobile = p.str("mobile").trim();
        String code = store.sendCode(mobile);
        System.out.println("SMS code for " + mobile + ": " + code);
        return null;
    }

    private Object checkMobile(Params p) throws PortalException {
        if (store.userBy("mobile", p.str("mobile").trim()) != null)
            throw new PortalException(Code.MobileIsExists);
        return null;
    }

    private Object register(Params p) throws PortalException {
        String mobile = p.str("mobile").trim();
        String password = p.str("password");
        String name = p.str("name").trim();
        String code = p.str("code");
        String openid = p.opt("openid", "").trim();
        store.checkCode(mobile, code);
        if (store.userBy("mobile", mobile) != null)
            throw new PortalException(Code.MobileIsExists);
        if (store.userBy("name", name) != null)
            throw new PortalException(Code.NameIsExists);
        if (!openid.isEmpty() && store.userBy("openid", openid) != null)
            throw new PortalException(Code.OpenIdIsExists);
        store.spendCode(mobile);
        int id = Store.nextId(store.users);
        Rec user = new Rec();
        user.put("investorId", id);
        user.put("mobile", mobile);
        user.put("loginName", mobile);
        user.put("password", password);
        String head = p.opt("head", "").trim();
        user.put("img", head.isEmpty() ? store.headUrl(id) : head);
        user.put("imgVersion", 0L);
        user.put("name", name);
        user.put("gender", p.optInt("gender", 1) == 0 ? 0 : 1);
        user.put("sign", p.opt("sign", ""));
        user.put("email", "");
        user.put("qq", "");
        user.put("openid", openid.isEmpty() ? null : openid);
        user.put("channel", p.opt("channel", ""));
        user.put("createTime", new Date());
        store.users.put(id, user);
        return null;
    }

    private Object login(Params p) throws PortalException {
        String loginName = p.str("loginName").trim();
        Rec user = store.userBy("mobile", loginName);
        if (user == null)
            user = store.userBy("loginName", loginName);
        if (user == null)
            throw new PortalException(Code.NotRegister);
        if (!user.s("password").equals(p.str("password")))
            throw new PortalException(Code.PasswordError);
        return store.session(user);
    }

    private Object resetPassword(Params p) throws PortalException {
        String mobile = p.str("mobile").trim();
        String password = p.str("password");
        String code = p.str("code");
        Rec user = store.userBy("mobile", mobile);
        if (user == null)
            throw new PortalException(Code.NotRegister);
        store.checkCode(mobile, code);
        store.spendCode(mobile);
        user.put("password", password);
        return null;
    }

    private Object setPassword(Params p) throws PortalException {
        Rec user = store.userOf(p);
        String newPassword = p.str("newPassword");
        if (!user.s("password").equals(p.str("password")))
            throw new PortalException(Code.PasswordError);
        user.put("password", newPassword);
        return null;
    }

    /** Changes the fields sent; a name must stay unique. */
    private Object setInfo(Params p) throws PortalException {
        Rec user = store.userOf(p);
        String name = p.opt("name", "").trim();
        if (!name.isEmpty()) {
            Rec other = store.userBy("name", name);
            if (other != null && other != user)
                throw new PortalException(Code.NameIsExists);
            user.put("name", name);
        }
        for (String key : new String[]{"qq", "email", "sign"}) {
            String value = p.opt(key, null);
            if (value != null)
                user.put(key, value.trim());
        }
        if (p.opt("gender", null) != null)
            user.put("gender", p.optInt("gender", 1) == 0 ? 0 : 1);
        return null;
    }

    /** Keeps the picture and points the user's img at it; answers its URL. */
    private Object setHead(Params p) throws PortalException {
        Rec user = store.userOf(p);
        byte[] data = Images.decode(p.str("head").replaceAll("\\s", ""));
        if (data == null)
            throw new PortalException(Code.ImageFormatError);
        user.put("img", images.save(data));
        user.put("imgVersion", ((Number) user.get("imgVersion")).longValue() + 1);
        return user.s("img");
    }

    /** Allowed once: only while the login name is still the mobile. */
    private Object setLoginName(Params p) throws PortalException {
        Rec user = store.userOf(p);
        String loginName = p.str("loginName").trim();
        if (!user.s("loginName").equals(user.s("mobile")))
            throw new PortalException(Code.LoginNameUpdateOnce);
        Rec other = store.userBy("loginName", loginName);
        if (other == null)
            other = store.userBy("mobile", loginName);
        if (other != null && other != user)
            throw new PortalException(Code.LoginNameIsExists);
        user.put("loginName", loginName);
        return null;
    }

    /** Success with no data for an unknown openid; OpenIdIsExists with the user, logged in, for a bound one. */
    private Object checkOpenid(Params p) throws PortalException {
        Rec user = store.userBy("openid", p.str("openid").trim());
        if (user != null)
            throw new PortalException(Code.OpenIdIsExists, Code.OpenIdIsExists.msg, store.session(user));
        return null;
    }

    private Object bindOpenid(Params p) throws PortalException {
        String openid = p.str("openid").trim();
        Rec user = store.userBy("mobile", p.str("mobile").trim());
        if (user == null)
            throw new PortalException(Code.NotRegister);
        if (!user.s("password").equals(p.str("password")))
            throw new PortalException(Code.PasswordError);
        if (user.get("openid") != null)
            throw new PortalException(Code.MobileHasOpenId);
        if (store.userBy("openid", openid) != null)
            throw new PortalException(Code.OpenIdIsExists);
        user.put("openid", openid);
        return null;
    }

    private Object addAdvice(Params p) throws PortalException {
        Rec user = store.userOf(p);
        Rec advice = new Rec();
        advice.put("investorId", user.i("investorId"));
        advice.put("message", p.str("message"));
        advice.put("createTime", new Date());
        store.advices.add(advice);
        return null;
    }

    /** The download address when the app's version code is below the latest one, else "". */
    private Object upgrade(Params p) throws PortalException {
        return p.integer("version") < store.version.i("code") ? store.version.s("url") : "";
    }
}
