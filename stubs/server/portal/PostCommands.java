/*
 * Part of the replacement of the app's backend used for running and testing here: the ads, and
 * for each kind of post (topics, jokes, stock posts) the pinned list, the feed with hot and ad
 * rows, the detail, replies, counters and "my" lists; and publishing a topic (TopicAdd).
 */
package portal;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class PostCommands {
    private static final String[] AD_FIELDS = {"layout", "pic", "pic2", "pic3", "title", "brief", "source", "url"};
    private static final String[] JOKE_AD_FIELDS = {"title", "pic", "source", "url"};
    private static final String[] JOKE_CONTENT_AD_FIELDS = {"content", "source", "url"};
    private static final String[] BLOCK_FIELDS = {"section", "layout", "content", "image", "imageType"};
    /** Feed packet rows (model.TopicListPacket and its siblings). */
    private static final int CONTENT = 0, AD = 1, HOT = 2;

    private final Store store;
    private final Images images;

    PostCommands(Store store, Images images) {
        this.store = store;
        this.images = images;
    }

    void addTo(Map<String, PortalServer.Command> commands) {
        commands.put("GetLoadAd", p -> ad("load", "pic", "url"));
        commands.put("GetPicAd", p -> ad("pic", "title", "pic", "url"));
        commands.put("GetLinkAd", p -> ads("link", "title", "url"));
        commands.put("GetSlideAd", p -> ads("slide", "pic", "url"));
        commands.put("GetStockSlideAd", p -> ads("stockSlide", "pic", "url"));
        for (Kind kind : Kind.values()) {
            String prefix = kind.prefix;
            commands.put(prefix + "Top", p -> top(kind, p));
            commands.put(prefix + "GetListAndHotAndAd", p -> feed(kind, p));
            commands.put(prefix + "GetDetailAndAd", p -> detail(kind, p));
            commands.put(prefix + "GetReplyList", p -> replyList(kind, p));
            commands.put(prefix + "MyReplyList", p -> myReplyList(kind, p));
            commands.put(prefix + "AddReply", p -> addReply(kind, p));
            commands.put(prefix + "IncLike", p -> count(store.post(kind, p.integer(kind.idKey)), "likeCount", 1));
            commands.put(prefix + "DecLike", p -> count(store.post(kind, p.integer(kind.idKey)), "likeCount", -1));
            commands.put(prefix + "ReplyIncLike", p -> count(store.reply(kind, p.integer(kind.replyIdKey)), "likeCount", 1));
            commands.put(prefix + "ReplyDecLike", p -> count(store.reply(kind, p.integer(kind.replyIdKey)), "likeCount", -1));
            commands.put(prefix + "IncForward", p -> count(store.post(kind, p.integer(kind.idKey)), "forwardCount", 1));
            commands.put(prefix + "IncClick", p -> count(store.post(kind, p.integer(kind.idKey)), "clickCount", 1));
        }
        commands.put("TopicAdd", this::addTopic);
        commands.put("TopicMyList", p -> myList(Kind.TOPIC, p));
        commands.put("StockMyList", p -> myList(Kind.STOCK, p));
    }

    // ---- ads

    private Rec ad(String key, String... fields) {
        Rec ad = (Rec) store.ads.get(key);
        return ad == null ? null : ad.pick(fields);
    }

    private List<Rec> ads(String key, String... fields) {
        List<Rec> list = new ArrayList<>();
        for (Rec ad : Rec.list(store.ads.get(key)))
            list.add(ad.pick(fields));
        return list;
    }

    private static String[] adFields(Kind kind) {
        return kind == Kind.JOKE ? JOKE_AD_FIELDS : AD_FIELDS;
    }

    // ---- pinned list and feed

    /** Pinned posts of the type, newest first, then the pinned ads: list types 0 and 1 only. */
    private Object top(Kind kind, Params p) throws PortalException {
        int type = p.optInt("type", 0);
        List<Rec> packets = new ArrayList<>();
        for (Rec post : listed(kind, type, 0))
            if (post.i("top") != 0)
                packets.add(packet(kind, post.i("listId"), CONTENT, post, null));
        for (Rec ad : ads(kind.key + "Top", adFields(kind)))
            packets.add(packet(kind, 0, AD, null, ad));
        return packets;
    }

    /**
     * A page of posts of the type and tag (0 = all tags), newest first, paged by listId (idx)
     * and direction. After the 2nd post of a page comes the most liked post of the listing as a
     * hot row, unless that post is on the page; after every 3rd post of the listing an ad row.
     * They take the list ids just below the post's.
     */
    private Object feed(Kind kind, Params p) throws PortalException {
        int idx = p.optInt("idx", 0);
        int direction = p.optInt("direction", Store.REFRESH);
        List<Rec> listing = listed(kind, p.optInt("type", 0), p.optInt("tagId", 0));
        List<Rec> page = Store.page(listing, "listId", idx, direction);
        Rec hot = null;
        for (Rec post : listing)
            if (hot == null || post.i("likeCount") > hot.i("likeCount"))
                hot = post;
        List<Rec> ads = ads(kind.key + "List", adFields(kind));
        List<Rec> packets = new ArrayList<>();
        for (int i = 0; i < page.size(); i++) {
            Rec post = page.get(i);
            int listId = post.i("listId");
            int rank = listing.indexOf(post);
            packets.add(packet(kind, listId, CONTENT, post, null));
            if (i == 1 && !page.contains(hot))
                packets.add(packet(kind, listId - 1, HOT, hot, null));
            if (rank % 3 == 2 && !ads.isEmpty())
                packets.add(packet(kind, listId - 2, AD, null, ads.get(rank / 3 % ads.size())));
        }
        return packets;
    }

    /** Posts of the type and tag (0 = all), newest (highest listId) first. */
    private List<Rec> listed(Kind kind, int type, int tagId) {
        List<Rec> list = new ArrayList<>();
        for (Rec post : store.posts.get(kind).values())
            if (post.i("type") == type && (tagId == 0 || post.i("tagId") == tagId))
                list.add(post);
        list.sort((a, b) -> b.i("listId") - a.i("listId"));
        return list;
    }

    private Rec packet(Kind kind, int listId, int listType, Rec post, Rec ad) {
        Rec packet = new Rec();
        packet.put("listId", listId);
        packet.put("listType", listType);
        packet.put("sourceId", post == null ? 0 : post.i(kind.idKey));
        packet.put(kind.key, post == null ? null : store.postView(kind, post));
        packet.put("ad", ad);
        return packet;
    }

    // ---- detail and replies

    /** model.TopicDetailPacket / JokeDetailPacket / StockDetailPacket; the ad is picked by the post's id. */
    private Object detail(Kind kind, Params p) throws PortalException {
        Rec post = store.post(kind, p.integer(kind.idKey));
        Rec packet = new Rec();
        packet.put(kind.key, store.postView(kind, post));
        if (kind != Kind.JOKE) {
            List<Rec> blocks = new ArrayList<>();
            for (Rec block : Rec.list(post.get("contentList")))
                blocks.add(block.pick(BLOCK_FIELDS));
            packet.put("contentList", blocks);
        }
        List<Rec> ads = ads(kind.key + "Content", kind == Kind.JOKE ? JOKE_CONTENT_AD_FIELDS : AD_FIELDS);
        packet.put("ad", ads.isEmpty() ? null : ads.get(post.i(kind.idKey) % ads.size()));
        return packet;
    }

    /** Replies of a post, newest first, paged by reply id. */
    private Object replyList(Kind kind, Params p) throws PortalException {
        int postId = store.post(kind, p.integer(kind.idKey)).i(kind.idKey);
        List<Rec> rows = new ArrayList<>();
        for (Rec r : store.replies.get(kind).descendingMap().values())
            if (r.i(kind.idKey) == postId)
                rows.add(r);
        return replyPage(kind, rows, p);
    }

    /** The user's own replies, newest first; for topics only on topics of the type sent, if any. */
    private Object myReplyList(Kind kind, Params p) throws PortalException {
        Rec user = store.userOf(p);
        int type = p.optInt("type", -1);
        List<Rec> rows = new ArrayList<>();
        for (Rec r : store.replies.get(kind).descendingMap().values()) {
            Rec post = store.posts.get(kind).get(r.i(kind.idKey));
            if (r.i("investorId") == user.i("investorId")
                    && (kind != Kind.TOPIC || type < 0 || (post != null && post.i("type") == type)))
                rows.add(r);
        }
        return replyPage(kind, rows, p);
    }

    private List<Rec> replyPage(Kind kind, List<Rec> newestFirst, Params p) throws PortalException {
        List<Rec> views = new ArrayList<>();
        int cursor = p.optInt(kind.replyIdKey, 0);
        for (Rec r : Store.page(newestFirst, kind.replyIdKey, cursor, p.optInt("direction", Store.REFRESH)))
            views.add(store.replyView(kind, r));
        return views;
    }

    /** type 0 answers the post, type 1 the reply named by replyId. The token names the author. */
    private Object addReply(Kind kind, Params p) throws PortalException {
        Rec user = store.userOf(p);
        Rec post = store.post(kind, p.integer(kind.idKey));
        String content = p.str("content");
        Rec answered = null;
        if (p.optInt("type", 0) == 1) {
            answered = store.reply(kind, p.integer("replyId"));
            if (answered.i(kind.idKey) != post.i(kind.idKey))
                throw new PortalException(Code.ReplyNotExists);
        }
        Rec reply = new Rec();
        reply.put(kind.replyIdKey, Store.nextId(store.replies.get(kind)));
        reply.put(kind.idKey, post.i(kind.idKey));
        reply.put("content", content);
        reply.put("createTime", new Date());
        reply.put("investorId", user.i("investorId"));
        reply.put("investorName", user.s("name"));
        reply.put("investorImg", user.s("img"));
        reply.put("imgVersion", user.get("imgVersion"));
        store.addReply(kind, reply, answered);
        return null;
    }

    /** Changes a stored count (never below 0) and answers the new value. */
    private static Object count(Rec rec, String key, int delta) {
        rec.put(key, Math.max(0, rec.i(key) + delta));
        return String.valueOf(rec.i(key));
    }

    // ---- publishing and the user's own posts

    /**
     * A text block (if any), then one block per picture. The topic goes to the home listing of
     * its type (tag 0) with the next, highest list id.
     */
    private Object addTopic(Params p) throws PortalException {
        Rec user = store.userOf(p);
        String title = p.str("title").trim();
        String content = p.opt("content", "").trim();
        int type = p.optInt("type", 0);
        if (type != 0 && type != 1)
            throw new PortalException(Code.ParameterError, "type应为0或1");
        List<byte[]> pictures = Images.split(p.opt("images", ""));
        if (content.isEmpty() && pictures.isEmpty())
            throw new PortalException(Code.ParameterError, "必须填写帖子内容或者选择一张图片");
        List<Rec> blocks = new ArrayList<>();
        if (!content.isEmpty()) {
            Rec text = new Rec();
            text.put("content", content);
            blocks.add(text);
        }
        for (byte[] picture : pictures) {
            Rec block = new Rec();
            block.put("image", images.save(picture));
            blocks.add(block);
        }
        int n = pictures.size();
        Rec topic = new Rec();
        topic.put("topicId", Store.nextId(store.posts.get(Kind.TOPIC)));
        topic.put("type", type);
        topic.put("title", title);
        topic.put("layout", n == 0 ? 0 : n >= 3 ? 2 : type == 1 ? 3 : 1);
        topic.put("investorId", user.i("investorId"));
        topic.put("investorName", user.s("name"));
        topic.put("investorImg", user.s("img"));
        topic.put("imgVersion", user.get("imgVersion"));
        topic.put("createTime", new Date());
        topic.put("contentList", blocks);
        store.addPost(Kind.TOPIC, topic);
        return topic.s("topicId");
    }

    /** The user's own posts, newest first, paged by post id (topicId/stockId) and direction. */
    private Object myList(Kind kind, Params p) throws PortalException {
        Rec user = store.userOf(p);
        int type = p.optInt("type", -1);
        List<Rec> rows = new ArrayList<>();
        for (Rec post : store.posts.get(kind).descendingMap().values())
            if (post.i("investorId") == user.i("investorId") && (type < 0 || post.i("type") == type))
                rows.add(post);
        List<Rec> views = new ArrayList<>();
        for (Rec post : Store.page(rows, kind.idKey, p.optInt(kind.idKey, 0), p.optInt("direction", Store.REFRESH)))
            views.add(store.postView(kind, post));
        return views;
    }
}
