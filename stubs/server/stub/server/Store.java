/*
 * Stand-in for the app's API server: its state. Everything lives in memory, built from seed.json on
 * the class path (industries, regions, units, images, item labels, accounts, offers); reset() builds
 * it again. It also makes the JSON views (maps keyed by the field names of the app's beans) that
 * several endpoints share, and sends the system notices through the IM hub.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hyphenate.chat.EMHub;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Store {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static final class Industry {
        String id, name, parent;
    }

    static final class Region {
        String id, name, parent, pinyin;
        boolean hot;
    }

    /** A user's filter of one industry's feed (itemtype/orderone): the side ("I", "O" or all) and labels. */
    static final class Filter {
        String side;
        List<String> tags = new ArrayList<>();
    }

    /** A contact label (usergroup) and the users in it. */
    static final class Group {
        String id, name;
        LinkedHashSet<String> members = new LinkedHashSet<>();
    }

    static final class User {
        String id, phone, password, alias, icon, profile, type, adress, region, created;
        String ownCompany;          // the company this user applied for
        String companyId, job;      // membership of another user's company, with the duty
        List<String> industries = new ArrayList<>();        // followed top-level industries, in tab order
        List<String> subsI = new ArrayList<>(), subsO = new ArrayList<>();  // first-level subscriptions by side
        LinkedHashSet<String> subsI2 = new LinkedHashSet<>(), subsO2 = new LinkedHashSet<>();  // second level
        LinkedHashSet<String> follows = new LinkedHashSet<>();
        LinkedHashSet<String> favourites = new LinkedHashSet<>();
        Set<String> read = new HashSet<>();
        Map<String, LinkedHashSet<String>> tags = new HashMap<>();   // followed item labels by top industry
        Map<String, Filter> filters = new HashMap<>();
        LinkedHashSet<String> pushes = new LinkedHashSet<>();        // offers pushed to this user
        List<Map<String, Object>> notices = new ArrayList<>();      // newest first
        List<Group> groups = new ArrayList<>();
    }

    static final class Offer {
        String id, userId, desc, type, itemType, priv, endDate, dealDate, unit, created;
        List<String> pics = new ArrayList<>(), groupIds = new ArrayList<>(), tagIds = new ArrayList<>();
        double qty, count;
        long seq;
    }

    static final class Reply {
        String id, offerId, userId, type, line1, line2, line3, created;
        long seq;
    }

    static final class Tag {
        String id, name, itemType;
    }

    /** Personal certification (uservip). status A under review, B certified, C refused; del E locked, D editable. */
    static final class Cert {
        String id, userId, realName, idCardNo, face, back, status, del, created;
    }

    /** Company certification (uservipee), with the album and the members (user id to duty). */
    static final class Company {
        String id, ownerId, fullName, shortName, adress, persion, phone, shortDesc, email, webSite, cer;
        String status, del, pay, created;
        List<String> pics = new ArrayList<>();
        LinkedHashMap<String, String> members = new LinkedHashMap<>();
    }

    final Map<String, Industry> industries = new LinkedHashMap<>();
    final Map<String, Region> regions = new LinkedHashMap<>();
    final Map<String, String> units = new LinkedHashMap<>();
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, String> codes = new HashMap<>();
    final Map<String, byte[]> images = new HashMap<>();
    final Map<String, String> pages = new HashMap<>();         // published pages of www.app-host.example, by path
    final Map<String, Offer> offers = new LinkedHashMap<>();
    final Map<String, Reply> replies = new LinkedHashMap<>();
    final Map<String, Tag> tags = new LinkedHashMap<>();
    final Map<String, Cert> certs = new HashMap<>();          // by user id
    final Map<String, Company> companies = new LinkedHashMap<>();
    JsonObject version;
    JsonObject syncVersions;
    private long counter;

    Store() {
        seed();
    }

    /** Forgets everything and loads seed.json again. */
    void seed() {
        for (Map<?, ?> map : List.<Map<?, ?>>of(industries, regions, units, users, tokens, codes, images, pages, offers,
                replies, tags, certs, companies)) {
            map.clear();
        }
        counter = 10000;
        JsonObject seed;
        try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("stub/server/seed.json missing from the class path", e);
        }
        version = seed.getAsJsonObject("version");
        syncVersions = seed.getAsJsonObject("syncVersions");
        for (JsonElement e : seed.getAsJsonArray("industries")) {
            JsonArray top = e.getAsJsonArray();
            industry(top.get(0).getAsString(), top.get(1).getAsString(), null);
            for (JsonElement c : top.get(2).getAsJsonArray()) {
                industry(c.getAsJsonArray().get(0).getAsString(), c.getAsJsonArray().get(1).getAsString(), top.get(0).getAsString());
            }
        }
        for (JsonElement e : seed.getAsJsonArray("regions")) {
            JsonArray province = e.getAsJsonArray();
            region(province, null);
            for (JsonElement c : province.get(3).getAsJsonArray()) {
                region(c.getAsJsonArray(), province.get(0).getAsString());
            }
        }
        for (JsonElement e : seed.getAsJsonArray("units")) {
            units.put(e.getAsJsonArray().get(0).getAsString(), e.getAsJsonArray().get(1).getAsString());
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("images").entrySet()) {
            images.put(e.getKey(), Base64.getDecoder().decode(e.getValue().getAsString()));
        }
        for (JsonElement e : seed.getAsJsonArray("tags")) {
            tag(e.getAsJsonArray().get(0).getAsString(), e.getAsJsonArray().get(1).getAsString());
        }
        String created = LocalDateTime.now().minusDays(30).format(TIME);
        for (JsonElement e : seed.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            User u = newUser(str(a, "phone"), str(a, "password"), str(a, "alias"), str(a, "region"));
            u.created = created;
            u.type = str(a, "type");
            u.profile = str(a, "profile");
            u.adress = str(a, "adress");
            u.industries.addAll(strings(a, "industries"));
            u.subsI.addAll(strings(a, "subsI"));
            u.subsO.addAll(strings(a, "subsO"));
            if (a.has("tags")) {
                for (Map.Entry<String, JsonElement> t : a.getAsJsonObject("tags").entrySet()) {
                    for (JsonElement name : t.getValue().getAsJsonArray()) {
                        followedTags(u, t.getKey()).add(tagNamed(t.getKey(), name.getAsString()).id);
                    }
                }
            }
            if (a.has("company")) {
                JsonObject c = a.getAsJsonObject("company");
                Company company = newCompany(u, str(c, "ffullName"), str(c, "fshortName"), str(c, "fadress"),
                        str(c, "fpersion"), str(c, "fphone"), null);
                company.shortDesc = str(c, "fshortDesc");
                company.status = str(c, "fstatus");
                company.pay = str(c, "fpay");
                company.created = created;
            }
        }
        for (JsonElement e : seed.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            for (String phone : strings(a, "follows")) {
                byPhone(str(a, "phone")).follows.add(byPhone(phone).id);
            }
        }
        for (JsonElement e : seed.getAsJsonArray("offers")) {
            JsonObject o = e.getAsJsonObject();
            List<String> tagIds = new ArrayList<>();
            for (String name : strings(o, "tags")) {
                tagIds.add(tagNamed(str(o, "busItemType"), name).id);
            }
            Offer offer = createOffer(byPhone(str(o, "phone")), str(o, "fioDesc"), str(o, "ftype"), str(o, "busItemType"),
                    strings(o, "pics"), null, null, null, str(o, "fqty"), str(o, "busUnit"), null, tagIds,
                    LocalDateTime.now().minusMinutes(o.get("minutesAgo").getAsLong()));
            offer.count = 3;
        }
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static List<String> strings(JsonObject o, String key) {
        List<String> list = new ArrayList<>();
        if (o.has(key)) {
            for (JsonElement e : o.getAsJsonArray(key)) {
                list.add(e.getAsString());
            }
        }
        return list;
    }

    private void industry(String id, String name, String parent) {
        Industry i = new Industry();
        i.id = id;
        i.name = name;
        i.parent = parent;
        industries.put(id, i);
    }

    private void region(JsonArray a, String parent) {
        Region r = new Region();
        r.id = a.get(0).getAsString();
        r.name = a.get(1).getAsString();
        r.pinyin = a.get(2).getAsString();
        r.parent = parent;
        r.hot = parent != null && a.get(3).getAsBoolean();
        regions.put(r.id, r);
    }

    // ---- ids, times, images ----

    String next() {
        return String.valueOf(++counter);
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    /** Stores an uploaded image; the key (no slash) is what the app turns into an image-host URL. */
    String saveImage(byte[] bytes, String filename) {
        String ext = filename != null && filename.lastIndexOf('.') > 0 ? filename.substring(filename.lastIndexOf('.')) : ".jpg";
        String key = "img" + next() + ext.toLowerCase();
        images.put(key, bytes);
        return key;
    }

    // ---- lookups ----

    User newUser(String phone, String password, String alias, String region) {
        User u = new User();
        u.id = next();
        u.phone = phone;
        u.password = password;
        u.alias = alias;
        u.region = region;
        u.created = now();
        users.put(u.id, u);
        return u;
    }

    User byPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    /** The top-level industry of an industry id (itself for a top-level one), null when unknown. */
    String top(String itemType) {
        Industry i = itemType == null ? null : industries.get(itemType);
        return i == null ? null : i.parent == null ? i.id : i.parent;
    }

    boolean inIndustry(Offer o, String typeId) {
        Industry i = industries.get(typeId);
        return i != null && (o.itemType.equals(typeId) || i.parent == null && typeId.equals(top(o.itemType)));
    }

    Tag tag(String itemType, String name) {
        Tag t = new Tag();
        t.id = next();
        t.name = name;
        t.itemType = itemType;
        tags.put(t.id, t);
        return t;
    }

    /** Item labels belong to an industry; every lookup works on the top-level industry. */
    Tag tagNamed(String itemType, String name) {
        for (Tag t : tags.values()) {
            if (t.name.equals(name) && top(t.itemType).equals(top(itemType))) {
                return t;
            }
        }
        return null;
    }

    LinkedHashSet<String> followedTags(User u, String itemType) {
        return u.tags.computeIfAbsent(top(itemType), k -> new LinkedHashSet<>());
    }

    List<User> fans(User u) {
        List<User> fans = new ArrayList<>();
        for (User f : users.values()) {
            if (f.follows.contains(u.id)) {
                fans.add(f);
            }
        }
        return fans;
    }

    int replyCount(Offer o) {
        int n = 0;
        for (Reply r : replies.values()) {
            n += r.offerId.equals(o.id) ? 1 : 0;
        }
        return n;
    }

    /** An offer limited to contact labels is seen by its poster and the members of those labels only. */
    boolean visible(Offer o, User viewer) {
        if (o.groupIds.isEmpty() || o.userId.equals(viewer.id)) {
            return true;
        }
        for (Group g : users.get(o.userId).groups) {
            if (o.groupIds.contains(g.id) && g.members.contains(viewer.id)) {
                return true;
            }
        }
        return false;
    }

    Company newCompany(User owner, String fullName, String shortName, String adress, String persion, String phone, String cer) {
        Company c = new Company();
        c.id = next();
        c.ownerId = owner.id;
        c.fullName = fullName;
        c.shortName = shortName;
        c.adress = adress;
        c.persion = persion;
        c.phone = phone;
        c.cer = cer;
        c.status = "A";
        c.del = "E";
        c.pay = "N";
        c.created = now();
        companies.put(c.id, c);
        owner.ownCompany = c.id;
        return c;
    }

    Company ownCompany(User u) {
        return u.ownCompany == null ? null : companies.get(u.ownCompany);
    }

    /** The company shown with a user: their own while under review or certified (certified only, if asked), else a certified one they are a member of. */
    Company shownCompany(User u, boolean certifiedOnly) {
        Company own = ownCompany(u);
        if (own != null && ("B".equals(own.status) || !certifiedOnly && "A".equals(own.status))) {
            return own;
        }
        Company member = u.companyId == null ? null : companies.get(u.companyId);
        return member != null && "B".equals(member.status) ? member : null;
    }

    /** The flags fvip / fvipEE: "Y" certified, "G" under review, absent otherwise. */
    static String flag(String status) {
        return "B".equals(status) ? "Y" : "A".equals(status) ? "G" : null;
    }

    String vipFlag(User u) {
        Cert c = certs.get(u.id);
        return c == null ? null : flag(c.status);
    }

    String vipEEFlag(User u) {
        Company c = ownCompany(u);
        return c == null ? null : flag(c.status);
    }

    // ---- offers and notices ----

    /**
     * Adds an offer and pushes it (app/itemoffer/datap) to every other user who may see it and who either
     * follows the poster or subscribes to its industry on the offer's own side: a buy request ("I") goes to
     * the "I" subscriptions, anything else to the "O" ones, by top-level or second-level industry.
     */
    Offer createOffer(User u, String desc, String type, String itemType, List<String> pics, String priv, String endDate,
                      String dealDate, String qty, String unit, List<String> groupIds, List<String> tagIds, LocalDateTime at) {
        Offer o = new Offer();
        o.id = next();
        o.seq = counter;
        o.userId = u.id;
        o.desc = desc;
        o.type = type;
        o.itemType = itemType;
        o.pics.addAll(pics);
        o.priv = priv;
        // Without a deadline from the poster, an offer runs for 30 days.
        o.endDate = endDate != null ? endDate : at.plusDays(30).format(TIME);
        o.dealDate = dealDate != null ? dealDate : o.endDate;
        o.qty = qty == null || qty.isEmpty() ? 0 : Double.parseDouble(qty);
        o.unit = unit;
        if (groupIds != null) {
            o.groupIds.addAll(groupIds);
        }
        o.tagIds.addAll(tagIds);
        o.created = at.format(TIME);
        offers.put(o.id, o);
        boolean buy = "I".equals(type);
        for (User v : users.values()) {
            boolean subscribed = (buy ? v.subsI : v.subsO).contains(top(itemType)) || (buy ? v.subsI2 : v.subsO2).contains(itemType);
            if (v != u && visible(o, v) && (subscribed || v.follows.contains(u.id))) {
                v.pushes.add(o.id);
            }
        }
        return o;
    }

    /**
     * Sends a system notice from "admin" through the IM hub, its one-letter type under the attribute key ""
     * (C a follow, D a reply to an offer, K personal and L company certification result), and keeps it for
     * app/msg/medata, except replies, which the comment lists show instead.
     */
    void notice(User to, String type, String content, String callbackParam, Object... more) {
        if (!"D".equals(type)) {
            Map<String, Object> notice = obj("fmsgId", next(), "fmsgType", type, "fmsgContent", content, "fcreateTime",
                    now(), "fcallBackYParam", callbackParam);
            notice.putAll(obj(more));
            to.notices.add(0, notice);
        }
        ApiServer.log("notice " + type + " to " + to.id + ": " + content);
        EMHub.send("admin", to.id, content, Collections.singletonMap("", type));
    }

    // ---- JSON views ----

    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    static String yn(boolean b) {
        return b ? "Y" : "N";
    }

    /** Bean User (also read as ConcernedUserBean): ffollow counts whom they follow, ffollowed their fans, ffollows whether the viewer follows them. */
    Map<String, Object> user(User u, User viewer) {
        Company c = shownCompany(u, false);
        Cert cert = certs.get(u.id);
        boolean certified = cert != null && "B".equals(cert.status);
        Region region = u.region == null ? null : regions.get(u.region);
        Map<String, Object> m = obj("fuserId", u.id, "fuserName", u.phone, "fphone", u.phone, "fuserAlias", u.alias,
                "fuserIcon", u.icon, "fprofile", u.profile, "fuserType", u.type, "fadress", u.adress,
                "busRegion", u.region, "busRegionName", region == null ? null : region.name,
                "fvip", vipFlag(u), "fvipEE", vipEEFlag(u), "busUserVip", certified ? cert.id : null,
                "busUserVipName", certified ? cert.realName : null, "busUserVipEE", c == null ? null : c.id,
                "busUserVipEEName", c == null ? null : c.shortName, "feeAdress", c == null ? null : c.adress,
                "fjob", c != null && !c.ownerId.equals(u.id) ? u.job : null,
                "ffollow", String.valueOf(u.follows.size()), "ffollowed", String.valueOf(fans(u).size()),
                "fvalid", "Y", "black", "N", "fcreateTime", u.created);
        if (viewer != null) {
            m.put("ffollows", yn(viewer.follows.contains(u.id)));
            m.put("ffolloweds", yn(u.follows.contains(viewer.id)));
            List<String> ids = new ArrayList<>(), names = new ArrayList<>();
            for (Group g : viewer.groups) {
                if (g.members.contains(u.id)) {
                    ids.add(g.id);
                    names.add(g.name);
                }
            }
            if (!ids.isEmpty()) {
                m.put("groupIds", String.join(",", ids));
                m.put("groupNames", String.join(",", names));
            }
        }
        return m;
    }

    /** Bean MyFansBean: as User, but ffollow says whether the viewer follows this user back. */
    Map<String, Object> fan(User u, User viewer) {
        Map<String, Object> m = user(u, viewer);
        m.put("ffollow", yn(viewer.follows.contains(u.id)));
        return m;
    }

    /** Bean OfferBean. */
    Map<String, Object> offer(Offer o, User viewer) {
        User u = users.get(o.userId);
        Company c = shownCompany(u, true);
        Region region = u.region == null ? null : regions.get(u.region);
        List<String> tagNames = new ArrayList<>();
        for (String id : o.tagIds) {
            tagNames.add(tags.get(id).name);
        }
        String pics = String.join(",", o.pics);
        return obj("fioId", o.id, "fuserId", u.id, "fuserAlias", u.alias, "fuserIcon", u.icon, "fvip", vipFlag(u),
                "fvipEE", vipEEFlag(u), "busUserVipEE", c == null ? null : c.id, "busUserVipEEName", c == null ? null : c.shortName,
                "ffullName", c == null ? null : c.fullName, "fioDesc", o.desc, "ftype", o.type, "busItemType", o.itemType,
                "busItemTypeName", industries.get(o.itemType).name, "fioPics", pics, "fioPicsSmall", pics, "fioPriv", o.priv,
                "fendDate", o.endDate, "fdealDate", o.dealDate, "fqty", o.qty, "busUnit", o.unit,
                "busUnitName", o.unit == null ? null : units.get(o.unit), "busRegion", u.region,
                "busRegionName", region == null ? null : region.name, "fcount", o.count, "fcountRe", replyCount(o),
                "fcreateTime", o.created, "fdel", "N", "fcheckStatus", "B",
                "fioTagIds", String.join(",", o.tagIds), "fioTagNames", String.join(",", tagNames),
                "fshowTag", String.join(",", tagNames), "fread", yn(o.userId.equals(viewer.id) || viewer.read.contains(o.id)),
                "ffollow", yn(viewer.follows.contains(u.id)), "ffavorite", yn(viewer.favourites.contains(o.id)));
    }

    /** Bean CommentBean: one reply under an offer. fvipEE only for a certified company's owner: the lists take any text as VIP. */
    Map<String, Object> reply(Reply r) {
        User u = users.get(r.userId);
        Company c = shownCompany(u, true);
        return obj("fiorId", r.id, "fuserId", u.id, "fuserAlias", u.alias, "fuserIcon", u.icon, "fvip", vipFlag(u),
                "fvipEE", c != null && c.ownerId.equals(u.id) ? "Y" : null, "busUserVipEE", c == null ? null : c.id, "busUserVipEEName", c == null ? null : c.shortName,
                "ftype", r.type, "fline1", r.line1, "fline2", r.line2, "fline3", r.line3, "fcreateTime", r.created, "fdel", "N");
    }

    /** Bean CommentListBean: a reply with its offer; ftype is the offer's side, num the offer's reply count. */
    Map<String, Object> replyWithOffer(Reply r) {
        Offer o = offers.get(r.offerId);
        User poster = users.get(o.userId);
        Map<String, Object> m = reply(r);
        m.putAll(obj("ftype", o.type, "busItemOffer", o.id, "busItemType", o.itemType,
                "busItemTypeName", industries.get(o.itemType).name, "fioPics", String.join(",", o.pics),
                "fioPicsSmall", String.join(",", o.pics), "fuserAliasIo", poster.alias,
                "num", replyCount(o)));
        return m;
    }

    Map<String, Object> industry(Industry i) {
        return obj("fitemTypeId", i.id, "fitemTypeName", i.name, "fparentItemTypeId", i.parent,
                "fparentTypeName", i.parent == null ? null : industries.get(i.parent).name);
    }

    /** Bean CommpanyBean. */
    Map<String, Object> company(Company c) {
        return obj("fuserVipEEId", c.id, "fuserId", c.ownerId, "ffullName", c.fullName, "fshortName", c.shortName,
                "fadress", c.adress, "fpersion", c.persion, "fphone", c.phone, "fshortDesc", c.shortDesc, "femail", c.email,
                "fwebSite", c.webSite, "fcer", c.cer, "fpics", c.pics.isEmpty() ? null : String.join(",", c.pics),
                "fstatus", c.status, "fdel", c.del, "fpay", c.pay, "fcreateTime", c.created);
    }

    /** Bean UserVipDataBean. */
    Map<String, Object> cert(Cert c) {
        return obj("fuserVipId", c.id, "fuserId", c.userId, "frealName", c.realName, "fidCardNo", c.idCardNo,
                "fidCardFace", c.face, "fidCardBack", c.back, "fstatus", c.status, "fdel", c.del, "fcreateTime", c.created);
    }
}
