// Part of the server stand-in: a small working replacement for the app's web server, which cannot be had here.
package stubserver;

import java.util.*;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Message.asmx: messages (table messages, F_MSG stored fields: id, messageType 0 system / 1 user, content, sendId,
 * receiveId, isLook 0/1, resourceType 0 none / 1 article / 2 juzi / 3 notice, resourceId, createTime; plus
 * hiddenFor = comma separated ids of the users who removed the conversation). A conversation ("session") is the
 * system messages to a user (sendId "") or the user messages between two users.
 */
public final class MessageService extends Service {
    /** Message/Revoke accepts messages at most this old. */
    static final long REVOKE_MS = 3 * 60_000L;

    public MessageService(Store store) {
        super("Message", store);
        op("GetNumberNoRead", r -> {
            String userId = r.str("userId");
            return ok(String.valueOf(store.count("messages", m -> visible(m, userId)
                    && Store.same(Store.str(m, "receiveId"), userId) && "0".equals(Store.str(m, "isLook")))));
        });
        op("Add", r -> {
            JSONObject from = store.user(r.str("sendId")), to = store.user(r.str("receiveId"));
            if (to == null || r.str("content").isBlank()) {
                return ok("false");
            }
            store.insert("messages", obj("messageType", r.str("messageType", "1").isBlank() ? "1" : r.str("messageType"),
                    "content", r.str("content"), "sendId", Store.str(from, "id"), "receiveId", Store.str(to, "id"),
                    "isLook", "0", "resourceType", "0", "resourceId", 0));
            return okTrue();
        });
        op("Delete", r -> {
            store.deleteIds("messages", r.str("ids"));
            return okTrue();
        });
        op("GetModel", r -> {
            JSONObject m = store.byId("messages", r.str("id"));
            return m == null ? error(200) : ok(full(m));
        });
        op("GetList_Page_ByUser", r -> ok(Rows.page(Rows.newestFirst(store.where("messages", m -> visible(m, r.str("userId"))
                && Store.same(Store.str(m, "receiveId"), r.str("userId")))), r, this::full)));
        op("GetMessageSessionList", this::sessions);
        op("GetMessageRecordList", r -> {
            List<JSONObject> all = Rows.newestFirst(conversation(r.str("userId"), r.integer("msgType", 1), r.str("toUserId")));
            JSONArray page = Rows.page(all, r, this::record);
            JSONArray list = new JSONArray();   // the page's rows oldest first: the client shows them top to bottom
            for (int i = page.length() - 1; i >= 0; i--) {
                list.put(page.opt(i));
            }
            return ok(obj("recordCount", all.size(), "list", list));
        });
        op("UpdateStatus", r -> {
            JSONObject m = store.byId("messages", r.str("id"));
            if (m == null) {
                return ok("false");
            }
            Rows.set(m, "isLook", "1");
            return okTrue();
        });
        op("SetSessionStatusToReaded", r -> {
            String userId = r.str("userId"), other = r.str("toUserId");
            for (JSONObject m : store.table("messages")) {
                if (Store.same(Store.str(m, "receiveId"), userId) && Store.str(m, "sendId").trim().equalsIgnoreCase(other.trim())) {
                    Rows.set(m, "isLook", "1");
                }
            }
            return okTrue();
        });
        op("RemoveSession", r -> {
            String userId = r.str("userId");
            if (r.integer("msgType", 1) == 0) {   // system messages: deleted (the client says "删除所有系统消息")
                store.table("messages").removeIf(m -> "0".equals(Store.str(m, "messageType"))
                        && Store.same(Store.str(m, "receiveId"), userId));
            } else {
                for (JSONObject m : conversation(userId, 1, r.str("removeUserId"))) {
                    Rows.set(m, "hiddenFor", Store.str(m, "hiddenFor") + userId.trim().toUpperCase(Locale.ROOT) + ",");
                }
            }
            return okTrue();
        });
        op("Revoke", r -> {
            JSONObject m = store.byId("messages", r.str("msgId"));
            if (m == null) {
                return ok("false");
            }
            long sent = Rows.millis(m.opt("createTime"));
            if (sent <= 0) {
                sent = Rows.millis(r.str("createTime"));
            }
            if (System.currentTimeMillis() - sent > REVOKE_MS) {
                return ok("timeExpire");
            }
            store.table("messages").remove(m);
            return okTrue();
        });
    }

    /** Not removed by userId (RemoveSession). */
    static boolean visible(JSONObject m, String userId) {
        return !Arrays.asList(Store.str(m, "hiddenFor").toUpperCase(Locale.ROOT).split(","))
                .contains(userId.trim().toUpperCase(Locale.ROOT));
    }

    /** The messages of one conversation that userId still sees: msgType 0 = the system messages to userId. */
    List<JSONObject> conversation(String userId, int msgType, String otherId) {
        if (msgType == 0) {
            return store.where("messages", m -> "0".equals(Store.str(m, "messageType"))
                    && Store.same(Store.str(m, "receiveId"), userId) && visible(m, userId));
        }
        return store.where("messages", m -> !"0".equals(Store.str(m, "messageType")) && visible(m, userId)
                && (Store.same(Store.str(m, "sendId"), userId) && Store.same(Store.str(m, "receiveId"), otherId)
                || Store.same(Store.str(m, "sendId"), otherId) && Store.same(Store.str(m, "receiveId"), userId)));
    }

    /** A message with every F_MSG field (the sender joined in as v_sendName / v_sendNickName / v_sendPic). */
    JSONObject full(JSONObject m) {
        JSONObject u = store.user(Store.str(m, "sendId"));
        JSONObject out = Store.copy(m);
        Rows.set(out, "v_sendName", Store.str(u, "userName"));
        Rows.set(out, "v_sendNickName", Store.str(u, "userNickName"));
        Rows.set(out, "v_sendPic", Store.str(u, "picture"));
        return Rows.pick(out, Rows.F_MSG);
    }

    /** A chat record: numbers as numbers, resourceName = the linked article's or notice's title or the juzi's text. */
    private JSONObject record(JSONObject m) {
        String type = Store.str(m, "resourceType"), rid = Store.str(m, "resourceId");
        String name = "1".equals(type) ? Store.str(store.byId("articles", rid), "title")
                : "2".equals(type) ? Store.str(store.byId("juzis", rid), "content")
                : "3".equals(type) ? Store.str(store.byId("notices", rid), "title") : "";
        JSONObject o = Rows.pick(m, "id,sendId,receiveId,createTime,content");
        Rows.set(o, "messageType", (int) UserService.num(m, "messageType"));
        Rows.set(o, "isLook", (int) UserService.num(m, "isLook"));
        Rows.set(o, "resourceType", (int) UserService.num(m, "resourceType"));
        Rows.set(o, "resourceId", (int) UserService.num(m, "resourceId"));
        return Rows.set(o, "resourceName", name);
    }

    /** One row per conversation (the other user in sendId, "" for the system), newest last message first. */
    private JSONObject sessions(Req r) {
        String userId = r.str("userId");
        Map<String, List<JSONObject>> byOther = new LinkedHashMap<>();
        for (JSONObject m : store.table("messages")) {
            boolean system = "0".equals(Store.str(m, "messageType"));
            boolean in = Store.same(Store.str(m, "receiveId"), userId), out = Store.same(Store.str(m, "sendId"), userId);
            if (!visible(m, userId) || !in && !(out && !system)) {
                continue;
            }
            String other = system ? "" : (in ? Store.str(m, "sendId") : Store.str(m, "receiveId")).toUpperCase(Locale.ROOT);
            byOther.computeIfAbsent(other, k -> new ArrayList<>()).add(m);
        }
        List<JSONObject> rows = new ArrayList<>();
        int unreadAll = 0;
        for (Map.Entry<String, List<JSONObject>> e : byOther.entrySet()) {
            JSONObject last = Rows.newestFirst(e.getValue()).get(0);
            int unread = (int) e.getValue().stream().filter(m -> Store.same(Store.str(m, "receiveId"), userId)
                    && "0".equals(Store.str(m, "isLook"))).count();
            unreadAll += unread;
            JSONObject u = e.getKey().isEmpty() ? null : store.user(e.getKey());
            rows.add(obj("sendId", u == null ? e.getKey() : Store.str(u, "id"), "messageType", e.getKey().isEmpty() ? 0 : 1,
                    "v_sendName", Store.str(u, "userName"), "v_sendNickName", Store.str(u, "userNickName"),
                    "v_sendPic", Store.str(u, "picture"), "createTime", last.opt("createTime"),
                    "content", Store.str(last, "content"), "isLook", unread > 0 ? 0 : 1, "noReadCount", unread));
        }
        rows = Rows.newestFirst(rows);
        JSONArray list = Rows.page(rows, r, s -> Rows.set(s, "createTime", Rows.netDate(s.opt("createTime"))));
        return ok(obj("recordCount", rows.size(), "noReadCount", unreadAll, "list", list));
    }
}
