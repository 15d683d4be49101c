// Stand-in for the app's server (petserver): account sharing. The owner hands out an
// invite token; another user applies with it; the owner agrees or deletes; an agreed member gets
// a session on the owner's account (getAccountToken) and leaves it with user/logout.
package petserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public final class AccountShareApi {

    private final Store store;

    public AccountShareApi(Store store) {
        this.store = store;
    }

    public void register(Router r) {
        r.get("accountShare/invite", this::invite);
        r.post("accountShare/checkInviteToken", this::checkInviteToken);
        r.post("accountShare/applyShare", this::applyShare);
        r.get("accountShare/myList", this::myList);
        r.post("accountShare/setStatus", this::setStatus);
        r.get("accountShare/getAccountToken", this::getAccountToken);
    }

    /** The user's invite token (made once) and the text to send; the app reads the token after the last '#'. */
    private Object invite(Request req) {
        Store.User user = req.user();
        String token = null;
        for (java.util.Map.Entry<String, Integer> e : store.inviteTokens.entrySet()) {
            if (e.getValue() == user.id) {
                token = e.getKey();
            }
        }
        if (token == null) {
            token = store.randomToken(6);
            store.inviteTokens.put(token, user.id);
        }
        String text = String.format(store.dataObject("app").getString("share_account_invite"), user.nickname, token);
        return Json.obj("invite_token", token, "invite_content", text);
    }

    private Store.User inviter(Request req) {
        Integer ownerId = store.inviteTokens.get(req.required("invite_token", "口令无效"));
        Store.User owner = ownerId == null ? null : store.users.get(ownerId);
        if (owner == null) {
            throw new ApiError("口令无效或已失效");
        }
        return owner;
    }

    /** A pending or agreed share between owner and member, if any. */
    private Store.Share live(int ownerId, int memberId) {
        for (Store.Share s : store.shares.values()) {
            if (s.ownerId == ownerId && s.memberId == memberId && s.status != Store.Share.DELETED) {
                return s;
            }
        }
        return null;
    }

    /** invite_token: who invites; need_notice unless it is the user's own or already applied for. */
    private Object checkInviteToken(Request req) {
        Store.User user = req.user();
        Store.User owner = inviter(req);
        boolean needNotice = owner.id != user.id && live(owner.id, user.id) == null;
        return Json.obj("need_notice", needNotice, "data", Json.obj("inviter_user_info", store.userBrief(owner)));
    }

    /** invite_token: applies to use the inviter's account; the inviter must agree. */
    private Object applyShare(Request req) {
        Store.User user = req.user();
        Store.User owner = inviter(req);
        if (owner.id == user.id) {
            throw new ApiError("不能加入自己的共享账号");
        }
        Store.Share existing = live(owner.id, user.id);
        if (existing != null) {
            throw new ApiError(existing.status == Store.Share.AGREED ? "您已加入该共享账号" : "已申请，请等待对方同意");
        }
        Store.Share s = new Store.Share();
        s.id = store.nextId("share");
        s.ownerId = owner.id;
        s.memberId = user.id;
        s.status = Store.Share.PENDING;
        s.createdAt = Store.now();
        store.shares.put(s.id, s);
        return null;
    }

    /** my_share_list: who uses (or asks to use) my account; share_me_list: accounts I may switch into. */
    private Object myList(Request req) {
        Store.User user = req.user();
        JSONArray mine = new JSONArray();
        JSONArray toMe = new JSONArray();
        for (Store.Share s : store.shares.values()) {
            if (s.status == Store.Share.DELETED) {
                continue;
            }
            if (s.ownerId == user.id) {
                mine.add(row(s, s.memberId));
            } else if (s.memberId == user.id && s.status == Store.Share.AGREED) {
                toMe.add(row(s, s.ownerId));
            }
        }
        return Json.obj("my_share_list", mine, "share_me_list", toMe);
    }

    private JSONObject row(Store.Share s, int otherId) {
        return Json.obj("id", s.id, "status", s.status, "created_at", s.createdAt,
                "user_info", store.userBrief(store.users.get(otherId)));
    }

    /** id, status (1 agree, 2 delete): the owner's answer; deleting ends the member's sessions on it. */
    private Object setStatus(Request req) {
        Store.User user = req.user();
        Store.Share s = store.shares.get(req.integer("id", 0));
        if (s == null || s.ownerId != user.id || s.status == Store.Share.DELETED) {
            throw new ApiError("共享记录不存在");
        }
        int status = req.integer("status", -1);
        if (status == Store.Share.AGREED) {
            if (s.status != Store.Share.PENDING) {
                throw new ApiError("已同意");
            }
            s.status = Store.Share.AGREED;
        } else if (status == Store.Share.DELETED) {
            s.status = Store.Share.DELETED;
            store.endSessionsOfShare(s.id);
        } else {
            throw new ApiError("参数错误: status");
        }
        return null;
    }

    /** account_share_id: a session on the owner's account for an agreed member. */
    private Object getAccountToken(Request req) {
        Store.User user = req.user();
        Store.Share s = store.shares.get(req.integer("account_share_id", 0));
        if (s == null || s.memberId != user.id || s.status != Store.Share.AGREED) {
            throw new ApiError("共享账号不存在或未同意");
        }
        return Json.obj("token", store.newSession(store.users.get(s.ownerId), s.id).token);
    }
}
