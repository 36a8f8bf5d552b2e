// Part of the server stand-in: a small working replacement for the app's web server, which cannot be had here.
package stubserver;

/** Feedback.asmx: suggestions kept in table feedbacks {id, title (the sender's user name), content, ip, createTime}. */
public final class FeedbackService extends Service {
    public FeedbackService(Store store) {
        super("Feedback", store);
        op("Send", r -> {
            if (r.str("content").isBlank()) {
                return ok("false");
            }
            store.insert("feedbacks", obj("title", r.str("title").trim(), "content", r.str("content"), "ip", r.ip));
            return okTrue();
        });
    }
}
