// Part of the server stand-in: a small working replacement for the app's web server, which cannot be had here.
package stubserver;

/**
 * Message.asmx: messages (table messages, F_MSG stored fields: id, messageType 0 system / 1 user, content, sendId,
 * receiveId, isLook 0/1, resourceType, resourceId, createTime).
 */
public final class MessageService extends Service {
    public MessageService(Store store) {
        super("Message", store);
        op("GetNumberNoRead", r -> {
            String userId = r.str("userId");
            return ok(String.valueOf(store.count("messages",
                    m -> Store.same(Store.str(m, "receiveId"), userId) && "0".equals(Store.str(m, "isLook")))));
        });
    }
}
