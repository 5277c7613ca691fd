/*
 * Part of the replacement of the app's backend used for running and testing here: the three
 * kinds of posts (talk/picture topics, jokes, stock posts). They share the same commands under
 * their own prefix ("TopicIncLike", "JokeIncLike", ...) and their own JSON names.
 */
package portal;

enum Kind {
    TOPIC("Topic", "topic", Code.TopicNotExists,
            new String[]{"topicId", "title", "thumbnail", "thumbnail2", "thumbnail3", "investorImg",
                    "imgVersion", "investorName", "anonymous", "createTime", "likeCount", "replyCount", "layout"}),
    JOKE("Joke", "joke", Code.JokeNotExists,
            new String[]{"jokeId", "jokeContent", "likeCount", "replyCount", "createTime"}),
    STOCK("Stock", "stock", Code.StockNotExists,
            new String[]{"stockId", "title", "thumbnail", "thumbnail2", "thumbnail3", "investorImg",
                    "imgVersion", "investorName", "anonymous", "createTime", "likeCount", "replyCount", "layout"});

    /** Command prefix, e.g. "Topic" in "TopicGetReplyList". */
    final String prefix;
    /** JSON name of the post in packets ("topic"), and the start of the seed/ad keys. */
    final String key;
    /** "topicId", "jokeId", "stockId". */
    final String idKey;
    /** "topicReplyId", "jokeReplyId", "stockReplyId". */
    final String replyIdKey;
    final Code notExists;
    /** Bean properties of model.Topic / Joke / Stock. */
    final String[] fields;
    /** Bean properties of model.TopicReply / JokeReply / StockReply that a reply record holds. */
    final String[] replyFields;

    Kind(String prefix, String key, Code notExists, String[] fields) {
        this.prefix = prefix;
        this.key = key;
        this.idKey = key + "Id";
        this.replyIdKey = key + "ReplyId";
        this.notExists = notExists;
        this.fields = fields;
        this.replyFields = new String[]{replyIdKey, "type", "content", "createTime", "investorId",
                "investorName", "investorImg", "imgVersion", "likeCount", idKey, "replyId",
                "repliedId", "replied", "repliedName", "repliedImg"};
    }
}
