/*
 * Part of the replacement of the app's backend used for running and testing here: everything it
 * knows, in memory. Posts, replies and ads come from seed.json (loaded from the class path at
 * start, "{base}" replaced by the server's base URL); users, tokens, SMS codes and cashbook
 * entries only from requests. Callers hold the store's lock.
 */
package portal;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;

final class Store {
    static final int PAGE_SIZE = 10;
    /** DirectionEnum ordinals the app sends. */
    static final int MORE = 0, REFRESH = 1;
    private static final long CODE_INTERVAL = 60 * 1000L, CODE_LIFETIME = 10 * 60 * 1000L;

    final String base;
    final Rec version;
    final Rec ads;
    final Map<Kind, TreeMap<Integer, Rec>> posts = new EnumMap<>(Kind.class);
    final Map<Kind, TreeMap<Integer, Rec>> replies = new EnumMap<>(Kind.class);
    final TreeMap<Integer, Rec> users = new TreeMap<>();
    final TreeMap<Integer, Rec> cashbooks = new TreeMap<>();
    final List<Rec> advices = new ArrayList<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    /** mobile → {code, time, used} of the last code sent to it. */
    private final Map<String, Rec> codes = new HashMap<>();
    private final Random random = new Random();
    /** Feed rows of posts step by 10; the hot and ad rows of a page take the numbers between. */
    private int nextListId = 10;

    static Store load(String base) throws IOException {
        InputStream in = Store.class.getResourceAsStream("/seed.json");
        if (in == null)
            throw new IOException("seed.json is not on the class path");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; )
            bytes.write(buf, 0, n);
        in.close();
        String text = new String(bytes.toByteArray(), StandardCharsets.UTF_8).replace("{base}", base);
        return new Store(base, Rec.of(new ObjectMapper().readValue(text, Map.class)));
    }

    private Store(String base, Rec seed) {
        this.base = base;
        this.version = (Rec) seed.get("version");
        this.ads = (Rec) seed.get("ads");
        long now = System.currentTimeMillis();
        for (Kind kind : Kind.values()) {
            // Oldest first, so that newer posts get higher list ids.
            List<Rec> seeded = Rec.list(seed.get(kind.key + "s"));
            seeded.sort((a, b) -> b.i("ago") - a.i("ago"));
            posts.put(kind, new TreeMap<Integer, Rec>());
            for (Rec p : seeded) {
                p.put("createTime", new Date(now - p.i("ago") * 60000L));
                p.remove("ago");
                addPost(kind, p);
            }
            replies.put(kind, new TreeMap<Integer, Rec>());
            List<Rec> seededReplies = Rec.list(seed.get(kind.key + "Replies"));
            seededReplies.sort((a, b) -> a.i(kind.replyIdKey) - b.i(kind.replyIdKey));
            for (Rec r : seededReplies) {
                r.put("createTime", new Date(now - r.i("ago") * 60000L));
                r.remove("ago");
                if (r.get("investorImg") == null)
                    r.put("investorImg", headUrl(r.i("investorId")));
                addReply(kind, r, replies.get(kind).get(r.i("replyId")));
            }
        }
    }

    static int nextId(TreeMap<Integer, Rec> map) {
        return map.isEmpty() ? 1 : map.lastKey() + 1;
    }

    String headUrl(int investorId) {
        return base + "img/head" + investorId + ".png";
    }

    // ---- posts and replies

    /** Stores a post (id set by the caller) with its defaults and the next, highest list id. */
    void addPost(Kind kind, Rec p) {
        for (String k : new String[]{"type", "tagId", "top", "likeCount", "replyCount", "anonymous",
                "layout", "forwardCount", "clickCount", "investorId"})
            p.putIfAbsent(k, 0);
        p.put("imgVersion", ((Number) p.getOrDefault("imgVersion", 0)).longValue());
        p.put("listId", nextListId);
        nextListId += 10;
        if (kind != Kind.JOKE) {
            if (p.get("investorImg") == null)
                p.put("investorImg", headUrl(p.i("investorId")));
            List<String> images = new ArrayList<>();
            for (Rec block : Rec.list(p.get("contentList"))) {
                block.putIfAbsent("section", null);
                block.putIfAbsent("layout", 0);
                block.putIfAbsent("content", null);
                block.putIfAbsent("image", null);
                block.putIfAbsent("imageType", 0);
                if (block.get("image") != null)
                    images.add(block.s("image"));
            }
            String[] thumbs = {"thumbnail", "thumbnail2", "thumbnail3"};
            for (int i = 0; i < thumbs.length; i++)
                p.putIfAbsent(thumbs[i], i < images.size() ? images.get(i) : null);
        }
        posts.get(kind).put(p.i(kind.idKey), p);
    }

    Rec post(Kind kind, int id) throws PortalException {
        Rec p = posts.get(kind).get(id);
        if (p == null)
            throw new PortalException(kind.notExists);
        return p;
    }

    Rec postView(Kind kind, Rec p) {
        return p.pick(kind.fields);
    }

    /**
     * Stores a reply (id set by the caller) on its post. Given the reply it answers, it becomes a
     * type 1 reply naming that reply's author.
     */
    void addReply(Kind kind, Rec r, Rec answered) {
        r.putIfAbsent("likeCount", 0);
        r.putIfAbsent("anonymous", 0);
        r.put("imgVersion", ((Number) r.getOrDefault("imgVersion", 0)).longValue());
        r.put("replied", 0);
        r.put("type", answered == null ? 0 : 1);
        r.put("replyId", answered == null ? 0 : answered.i(kind.replyIdKey));
        r.put("repliedId", answered == null ? 0 : answered.i("investorId"));
        r.put("repliedName", answered == null ? null : answered.s("investorName"));
        r.put("repliedImg", answered == null ? null : answered.s("investorImg"));
        replies.get(kind).put(r.i(kind.replyIdKey), r);
        Rec p = posts.get(kind).get(r.i(kind.idKey));
        if (p != null)
            p.add("replyCount", 1);
    }

    Rec reply(Kind kind, int id) throws PortalException {
        Rec r = replies.get(kind).get(id);
        if (r == null)
            throw new PortalException(Code.ReplyNotExists);
        return r;
    }

    /** A reply as model.TopicReply / JokeReply / StockReply, with what it shows of its post. */
    Rec replyView(Kind kind, Rec r) {
        Rec view = r.pick(kind.replyFields);
        Rec p = posts.get(kind).get(r.i(kind.idKey));
        if (kind == Kind.JOKE) {
            view.put("jokeContent", p == null ? null : p.s("jokeContent"));
        } else {
            view.put("anonymous", r.i("anonymous"));
            view.put("title", p == null ? null : p.s("title"));
            view.put("thumbnail", p == null ? null : p.s("thumbnail"));
        }
        return view;
    }

    /**
     * One page of rows ordered newest first by the int under key. MORE: rows below the cursor.
     * REFRESH: rows above the cursor, the ones right above it, so that refreshing again leaves
     * no gap; a cursor of 0 (or less) gives the newest page in both directions.
     */
    static List<Rec> page(List<Rec> newestFirst, String key, int cursor, int direction) {
        List<Rec> rows = new ArrayList<>();
        if (cursor <= 0) {
            rows.addAll(newestFirst);
        } else {
            for (Rec r : newestFirst)
                if (direction == REFRESH ? r.i(key) > cursor : r.i(key) < cursor)
                    rows.add(r);
        }
        if (rows.size() <= PAGE_SIZE)
            return rows;
        return cursor > 0 && direction == REFRESH
                ? new ArrayList<>(rows.subList(rows.size() - PAGE_SIZE, rows.size()))
                : new ArrayList<>(rows.subList(0, PAGE_SIZE));
    }

    // ---- users and sessions

    Rec userBy(String key, String value) {
        if (value == null)
            return null;
        for (Rec u : users.values())
            if (value.equals(u.s(key)))
                return u;
        return null;
    }

    /** The user of the request's accessToken: NotLogin without one, AccessTokenWasExpired for one not known. */
    Rec userOf(Params params) throws PortalException {
        String token = params.opt("accessToken", "").trim();
        if (token.isEmpty())
            throw new PortalException(Code.NotLogin);
        Integer id = tokens.get(token);
        if (id == null)
            throw new PortalException(Code.AccessTokenWasExpired);
        return users.get(id);
    }

    /** model.InvestorData of the user with a fresh token pair (earlier tokens stay valid). */
    Rec session(Rec user) {
        String access = UUID.randomUUID().toString().replace("-", "");
        tokens.put(access, user.i("investorId"));
        Rec data = user.pick("investorId", "mobile", "loginName", "password", "img", "name", "gender",
                "sign", "email", "qq");
        data.put("accessToken", access);
        data.put("refreshToken", UUID.randomUUID().toString().replace("-", ""));
        return data;
    }

    // ---- SMS codes

    String sendCode(String mobile) throws PortalException {
        long now = System.currentTimeMillis();
        Rec last = codes.get(mobile);
        if (last != null && now - ((Number) last.get("time")).longValue() < CODE_INTERVAL)
            throw new PortalException(Code.CodeMinuteLimit);
        Rec sent = new Rec();
        sent.put("code", String.format("%04d", random.nextInt(10000)));
        sent.put("time", now);
        sent.put("used", false);
        codes.put(mobile, sent);
        return sent.s("code");
    }

    /** Checks a code sent to the mobile: CodeExceed when none is left, CodeError when wrong. */
    void checkCode(String mobile, String code) throws PortalException {
        Rec sent = codes.get(mobile);
        if (sent == null || Boolean.TRUE.equals(sent.get("used"))
                || System.currentTimeMillis() - ((Number) sent.get("time")).longValue() > CODE_LIFETIME)
            throw new PortalException(Code.CodeExceed);
        if (!sent.s("code").equals(code.trim()))
            throw new PortalException(Code.CodeError);
    }

    /** A checked code serves once. */
    void spendCode(String mobile) {
        codes.get(mobile).put("used", true);
    }

    String lastCode(String mobile) {
        Rec sent = codes.get(mobile);
        return sent == null ? null : sent.s("code");
    }
}
