/*
 * Stand-in for the app's API server: accounts, check codes, tokens, sync, regions, the version record,
 * profiles, follows, contact labels (usergroup), contacts by phone, system notices, the IM online check
 * and feedback.
 */
package stub.server;

import stub.server.ApiServer.Endpoint;
import stub.server.ApiServer.Request;
import stub.server.ApiServer.Upload;
import stub.server.Store.Group;
import stub.server.Store.Region;
import stub.server.Store.User;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static stub.server.ApiServer.csv;
import static stub.server.ApiServer.none;
import static stub.server.ApiServer.refuse;
import static stub.server.Store.obj;

final class UserApi {
    private static final SecureRandom RANDOM = new SecureRandom();

    private UserApi() {
    }

    static void register(Map<String, Endpoint> e) {
        e.put("app/checkphone", r -> none(newPhone(r)));
        e.put("app/sendcheckcode", r -> {
            newPhone(r);
            return sendCode(r, "reg:", "注册");
        });
        e.put("app/checkcode", r -> checkCode(r, "reg:"));
        e.put("app/sendcheckcodepw", r -> {
            if (r.store.byPhone(phone(r)) == null) {
                throw refuse("该手机号未注册");
            }
            return sendCode(r, "pw:", "找回密码");
        });
        e.put("app/checkcodepw", r -> checkCode(r, "pw:"));
        e.put("app/updatepw", r -> {
            User u = r.store.byPhone(phone(r));
            if (u == null) {
                throw refuse("该手机号未注册");
            }
            checkCode(r, "pw:");
            u.password = r.need("fpassword", "请输入新密码");
            r.store.codes.remove("pw:" + u.phone);
            return null;
        });
        e.put("app/register", r -> {
            String phone = newPhone(r);
            checkCode(r, "reg:");
            String password = r.need("fpassword", "请输入密码");
            String alias = r.param("fuserAlias") == null || r.param("fuserAlias").trim().isEmpty()
                    ? "用户" + phone.substring(7) : r.param("fuserAlias").trim();
            String region = r.store.regions.containsKey(r.param("busRegion")) ? r.param("busRegion") : null;
            User u = r.store.newUser(phone, password, alias, region);
            for (Upload icon : r.files("fuserIcon")) {
                u.icon = r.store.saveImage(icon.bytes, icon.filename);
            }
            r.store.codes.remove("reg:" + phone);
            return null;
        });
        // One session per account: signing in forgets the account's earlier tokens.
        e.put("app/login", r -> {
            User u = r.store.byPhone(r.need("fuserName", "请输入手机号"));
            if (u == null || !u.password.equals(r.param("fpassword"))) {
                throw refuse("手机号或密码错误");
            }
            r.store.tokens.values().removeIf(u.id::equals);
            String token = UUID.randomUUID().toString().replace("-", "");
            r.store.tokens.put(token, u.id);
            return obj("ftoken", token, "fuserId", u.id);
        });
        // Never C300: the app's own logout calls it, also with a token the server no longer knows.
        e.put("app/exit", r -> {
            if (r.param("ftoken") != null) {
                r.store.tokens.remove(r.param("ftoken"));
            }
            return null;
        });
        // A list comes back empty when the caller already holds its current version (rv, iv, uv).
        e.put("app/sync", r -> {
            Store s = r.store;
            List<Object> regions = new ArrayList<>(), industries = new ArrayList<>(), units = new ArrayList<>();
            if (!current(r, "rv")) {
                for (Region g : s.regions.values()) {
                    regions.add(obj("fregionId", g.id, "fregionName", g.name, "fparentRegionId", g.parent));
                }
            }
            if (!current(r, "iv")) {
                for (Store.Industry i : s.industries.values()) {
                    industries.add(obj("fitemTypeId", i.id, "fitemTypeName", i.name, "fparentItemTypeId", i.parent));
                }
            }
            if (!current(r, "uv")) {
                for (Map.Entry<String, String> u : s.units.entrySet()) {
                    units.add(obj("funitId", u.getKey(), "funitName", u.getValue()));
                }
            }
            return obj("uv", s.syncVersions.get("uv").getAsInt(), "rv", s.syncVersions.get("rv").getAsInt(),
                    "iv", s.syncVersions.get("iv").getAsInt(), "now", System.currentTimeMillis(),
                    "ritems", regions, "iitems", industries, "uitems", units);
        });
        e.put("app/region/hot", r -> cities(r.store, true));
        e.put("app/region/datas", r -> cities(r.store, false));
        e.put("app/version/current", r -> r.store.version);

        e.put("app/user/data", r -> {
            User me = r.me();
            return r.store.user(r.param("fuserId") == null ? me : user(r, r.param("fuserId")), me);
        });
        e.put("app/user/update", r -> {
            User me = r.me();
            if (r.param("fuserAlias") != null) {
                me.alias = r.need("fuserAlias", "昵称不能为空");
            }
            if (r.param("busRegion") != null) {
                if (!r.store.regions.containsKey(r.param("busRegion"))) {
                    throw refuse("地区不存在");
                }
                me.region = r.param("busRegion");
            }
            me.profile = r.param("fprofile") != null ? r.param("fprofile") : me.profile;
            me.type = r.param("fuserType") != null ? r.param("fuserType") : me.type;
            me.adress = r.param("fadress") != null ? r.param("fadress") : me.adress;
            for (Upload icon : r.files("fuserIcon")) {
                me.icon = r.store.saveImage(icon.bytes, icon.filename);
            }
            return null;
        });
        e.put("app/user/follow", r -> {
            User me = r.me();
            User target = user(r, r.need("ffollowId", "用户不存在"));
            if (target == me) {
                throw refuse("不能关注自己");
            }
            if (me.follows.add(target.id)) {
                r.store.notice(target, "C", me.alias + "关注了你", "{\"fuserId\":\"" + me.id + "\"}");
            }
            return null;
        });
        e.put("app/user/unfollow", r -> {
            r.me().follows.remove(user(r, r.need("ffollowId", "用户不存在")).id);
            return null;
        });
        e.put("app/user/mefollowdata", r -> {
            User me = r.me();
            List<Object> list = new ArrayList<>();
            for (String id : me.follows) {
                list.add(r.store.user(r.store.users.get(id), me));
            }
            return list;
        });
        e.put("app/user/followmedata", r -> {
            User me = r.me();
            List<Object> list = new ArrayList<>();
            for (User fan : r.store.fans(me)) {
                list.add(r.store.fan(fan, me));
            }
            return list;
        });

        e.put("app/usergroup/data", r -> {
            User me = r.me();
            List<Object> list = new ArrayList<>();
            for (Group g : me.groups) {
                list.add(obj("fuserGroupId", g.id, "fuserGroupName", g.name, "fcount", g.members.size(),
                        "labelMember", members(r, g, me)));
            }
            return list;
        });
        e.put("app/usergroup/create", r -> {
            User me = r.me();
            Group g = new Group();
            g.id = r.store.next();
            g.name = groupName(r, me, null);
            g.members.addAll(userIds(r));
            me.groups.add(g);
            return null;
        });
        e.put("app/usergroup/update", r -> {
            User me = r.me();
            Group g = group(me, r.param("fuserGroupId"));
            if (r.param("fuserGroupName") != null) {
                g.name = groupName(r, me, g);
            }
            if (r.param("fuserIds") != null) {
                g.members.clear();
                g.members.addAll(userIds(r));
            }
            return null;
        });
        e.put("app/usergroup/destroy", r -> {
            User me = r.me();
            me.groups.remove(group(me, r.param("key")));
            return null;
        });
        e.put("app/user/groupdata", r -> {
            User me = r.me();
            return members(r, group(me, r.param("fuserGroupId")), me);
        });
        e.put("app/user/addgroup", r -> {
            User me = r.me();
            User target = user(r, r.need("fuserId", "用户不存在"));
            List<String> ids = csv(r.param("fgroupIds"));
            for (String id : ids) {
                group(me, id);
            }
            for (Group g : me.groups) {
                if (ids.contains(g.id)) {
                    g.members.add(target.id);
                } else {
                    g.members.remove(target.id);
                }
            }
            return null;
        });

        e.put("app/user/checkuse", r -> {
            User me = r.me();
            List<Object> list = new ArrayList<>();
            for (String phone : csv(r.param("key"))) {
                User u = r.store.byPhone(phone.replaceAll("[^0-9]", ""));
                if (u != null && u != me) {
                    list.add(r.store.user(u, me));
                }
            }
            return list;
        });
        e.put("app/user/invite", r -> {
            User me = r.me();
            String phone = phone(r);
            if (r.store.byPhone(phone) != null) {
                throw refuse("该用户已注册");
            }
            ApiServer.log("invite " + phone + " from " + me.id);
            return null;
        });
        e.put("app/querynewuser", r -> {
            User me = r.me();
            String keyword = r.trimmed("keyword");
            List<Object> list = new ArrayList<>();
            for (User u : r.store.users.values()) {
                if (!keyword.isEmpty() && u != me && matches(r.store, u, keyword)) {
                    list.add(r.store.fan(u, me));
                }
            }
            return ApiServer.page(list, r, 20);
        });

        e.put("app/msg/medata", r -> new ArrayList<>(r.me().notices));
        e.put("app/user/easemobonline", r -> {
            r.me();
            return obj("online", r.store.tokens.containsValue(user(r, r.need("fuserId", "用户不存在")).id));
        });
        // Stands in for the push a user gets of a chat message while offline: logged.
        e.put("app/msg/notifymsgg", r -> {
            User me = r.me();
            ApiServer.log("push to " + user(r, r.need("fuserId", "用户不存在")).id + ": new message from " + me.id);
            return null;
        });
        e.put("app/useridea/create", r -> {
            User me = r.me();
            String content = r.need("fideaContent", "请输入反馈内容");
            List<String> pics = new ArrayList<>();
            for (Upload pic : r.files("fpics")) {
                pics.add(r.store.saveImage(pic.bytes, pic.filename));
            }
            ApiServer.log("feedback from " + me.id + " with " + pics.size() + " photos: " + content);
            return null;
        });
    }

    /** Alias, phone or company name containing the keyword. */
    static boolean matches(Store s, User u, String keyword) {
        Store.Company c = s.shownCompany(u, false);
        return u.alias.contains(keyword) || u.phone.contains(keyword)
                || c != null && (c.shortName.contains(keyword) || c.fullName.contains(keyword));
    }

    static User user(Request r, String id) {
        User u = id == null ? null : r.store.users.get(id);
        if (u == null) {
            throw refuse("用户不存在");
        }
        return u;
    }

    /** A phone number no account has yet. */
    private static String newPhone(Request r) {
        String phone = phone(r);
        if (r.store.byPhone(phone) != null) {
            throw refuse("该手机号已注册");
        }
        return phone;
    }

    private static String phone(Request r) {
        String phone = r.need("fphone", "请输入手机号");
        if (!phone.matches("1\\d{10}")) {
            throw refuse("手机号码格式不正确");
        }
        return phone;
    }

    private static Object sendCode(Request r, String purpose, String what) {
        String phone = phone(r);
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        r.store.codes.put(purpose + phone, code);
        ApiServer.log("sms " + phone + " code " + code + " (" + what + ")");
        return null;
    }

    private static Object checkCode(Request r, String purpose) {
        String code = r.store.codes.get(purpose + phone(r));
        if (code == null || !code.equals(r.param("code"))) {
            throw refuse("验证码错误");
        }
        return null;
    }

    private static boolean current(Request r, String name) {
        return String.valueOf(r.store.syncVersions.get(name).getAsInt()).equals(r.param(name));
    }

    /** Bean CityBean: cities (regions under a province), by pinyin; fpinyin gives the letter to group by. */
    private static List<Object> cities(Store s, boolean hotOnly) {
        List<Region> cities = new ArrayList<>();
        for (Region g : s.regions.values()) {
            if (g.parent != null && (g.hot || !hotOnly)) {
                cities.add(g);
            }
        }
        cities.sort(Comparator.comparing(g -> g.pinyin));
        List<Object> list = new ArrayList<>();
        for (Region g : cities) {
            list.add(obj("fregionId", g.id, "fregionName", g.name, "fpinyin", g.pinyin));
        }
        return list;
    }

    private static Group group(User me, String id) {
        for (Group g : me.groups) {
            if (g.id.equals(id)) {
                return g;
            }
        }
        throw refuse("标签不存在");
    }

    private static String groupName(Request r, User me, Group self) {
        String name = r.need("fuserGroupName", "请输入标签名称");
        for (Group g : me.groups) {
            if (g != self && g.name.equals(name)) {
                throw refuse("标签名称已存在");
            }
        }
        return name;
    }

    private static List<String> userIds(Request r) {
        List<String> ids = new ArrayList<>();
        for (String id : csv(r.param("fuserIds"))) {
            ids.add(user(r, id).id);
        }
        return ids;
    }

    private static List<Object> members(Request r, Group g, User me) {
        List<Object> list = new ArrayList<>();
        for (String id : g.members) {
            list.add(r.store.user(r.store.users.get(id), me));
        }
        return list;
    }
}
