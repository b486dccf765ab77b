/*
 * Stand-in for the app's API server: industries followed (the feed's tabs), subscriptions by side
 * (I buy / O sale; first and second level), item labels, offers (feeds, pushes, favourites, search),
 * replies and reports.
 */
package stub.server;

import stub.server.ApiServer.Endpoint;
import stub.server.ApiServer.Page;
import stub.server.ApiServer.Request;
import stub.server.ApiServer.Upload;
import stub.server.Store.Filter;
import stub.server.Store.Industry;
import stub.server.Store.Offer;
import stub.server.Store.Reply;
import stub.server.Store.Tag;
import stub.server.Store.User;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static stub.server.ApiServer.csv;
import static stub.server.ApiServer.none;
import static stub.server.ApiServer.refuse;
import static stub.server.Store.obj;

final class OfferApi {
    private OfferApi() {
    }

    static void register(Map<String, Endpoint> e) {
        e.put("app/itemtype/orderdata", r -> industries(r, r.me().industries));
        e.put("app/itemtype/order", r -> {
            List<String> ids = industryIds(r, "fitemTypeIds", true);
            if (ids.isEmpty()) {
                throw refuse("请至少选择一个行业");
            }
            replace(r.me().industries, ids);
            return null;
        });
        e.put("app/itemtype/orderidata", r -> industries(r, r.me().subsI));
        e.put("app/itemtype/orderodata", r -> industries(r, r.me().subsO));
        e.put("app/itemtype/orderidata2", r -> industries(r, r.me().subsI2));
        e.put("app/itemtype/orderodata2", r -> industries(r, r.me().subsO2));
        e.put("app/itemtype/orderi", r -> replace(r.me().subsI, industryIds(r, "fitemTypeIds", true)));
        e.put("app/itemtype/ordero", r -> replace(r.me().subsO, industryIds(r, "fitemTypeIds", true)));
        e.put("app/itemtype/orderby2", r -> {
            User me = r.me();
            me.subsI2.addAll(industryIds(r, "fitemTypeIdsI", false));
            me.subsO2.addAll(industryIds(r, "fitemTypeIdsO", false));
            return null;
        });
        e.put("app/itemtype/destroyi2", r -> none(r.me().subsI2.removeAll(csv(r.param("fitemTypeIds")))));
        e.put("app/itemtype/destroyo2", r -> none(r.me().subsO2.removeAll(csv(r.param("fitemTypeIds")))));
        // The filter of one industry's feed: ftype "I" or "O" keeps that side only (anything else both),
        // fitemTagIds keeps offers carrying one of those labels (none: all).
        e.put("app/itemtype/orderone", r -> {
            User me = r.me();
            Filter f = new Filter();
            f.side = "I".equals(r.param("ftype")) || "O".equals(r.param("ftype")) ? r.param("ftype") : null;
            for (String id : csv(r.param("fitemTagIds"))) {
                f.tags.add(tag(r, industry(r), id).id);
            }
            me.filters.put(industry(r), f);
            return null;
        });

        e.put("app/itemtag/datahot", r -> {
            User me = r.me();
            String top = industry(r);
            Filter f = me.filters.get(top);
            List<Tag> hot = tagsOf(r.store, top, t -> true);
            hot.sort(Comparator.comparingInt((Tag t) -> -uses(r.store, t)));
            List<Object> tags = new ArrayList<>();
            for (Tag t : hot.subList(0, Math.min(10, hot.size()))) {
                tags.add(tagView(t, f));
            }
            return tags;
        });
        e.put("app/itemtag/datame", r -> {
            User me = r.me();
            String top = industry(r);
            Filter f = me.filters.get(top);
            List<Object> tags = new ArrayList<>();
            for (String id : r.store.followedTags(me, top)) {
                tags.add(tagView(r.store.tags.get(id), f));
            }
            return obj("ftype", f == null ? null : f.side, "tags", tags);
        });
        // The labels of the industry not followed yet, grouped by the industry and each of its children.
        e.put("app/itemtag/datait", r -> {
            User me = r.me();
            String top = industry(r);
            LinkedHashSet<String> mine = r.store.followedTags(me, top);
            List<Object> groups = new ArrayList<>();
            for (Industry i : r.store.industries.values()) {
                if (top.equals(r.store.top(i.id))) {
                    List<Tag> tags = tagsOf(r.store, top, t -> t.itemType.equals(i.id) && !mine.contains(t.id));
                    if (!tags.isEmpty()) {
                        groups.add(obj("name", i.name, "ftype", i.id, "value", tagViews(tags)));
                    }
                }
            }
            Filter f = me.filters.get(top);
            return obj("fype", f == null ? null : f.side, "tags", groups);
        });
        e.put("app/itemtag/query", r -> {
            r.me();
            String name = r.trimmed("fitemTagName");
            return name.isEmpty() ? new ArrayList<>() : tagViews(tagsOf(r.store, industry(r), t -> t.name.contains(name)));
        });
        e.put("app/itemtag/create", r -> {
            r.me();
            String name = r.need("fitemTagName", "请输入标签名称");
            String itemType = r.param("busItemType");
            if (!r.store.industries.containsKey(itemType)) {
                throw refuse("行业不存在");
            }
            Tag t = r.store.tagNamed(itemType, name);
            return tagView(t != null ? t : r.store.tag(itemType, name));
        });
        e.put("app/itemtag/orderone", r -> {
            User me = r.me();
            r.store.followedTags(me, industry(r)).add(tag(r, industry(r), r.param("fitemTagId")).id);
            return null;
        });
        e.put("app/itemtag/destroyone", r -> {
            User me = r.me();
            String top = industry(r);
            r.store.followedTags(me, top).remove(r.param("fitemTagId"));
            if (me.filters.containsKey(top)) {
                me.filters.get(top).tags.remove(r.param("fitemTagId"));
            }
            return null;
        });

        e.put("app/itemoffer/create", OfferApi::create);
        // One industry's feed, newest first, through the user's filter of it; faction (A first page, B later) changes nothing.
        e.put("app/itemoffer/datar", r -> {
            User me = r.me();
            String typeId = r.param("fitemTypeId");
            if (!r.store.industries.containsKey(typeId)) {
                throw refuse("行业不存在");
            }
            Filter f = me.filters.get(r.store.top(typeId));
            return page(r, 15, offers(r, o -> r.store.inIndustry(o, typeId) && (f == null || f.side == null || f.side.equals(o.type))
                    && (f == null || f.tags.isEmpty() || o.tagIds.stream().anyMatch(f.tags::contains))));
        });
        // Offers pushed to me, newest first; ffirstItemTime (later pages) keeps to those up to the first page's first offer.
        e.put("app/itemoffer/datap", r -> {
            User me = r.me();
            String anchor = r.param("ffirstItemTime");
            List<Offer> pushed = offers(r, o -> me.pushes.contains(o.id));
            List<Offer> anchored = new ArrayList<>();
            for (Offer o : pushed) {
                if (anchor == null || anchor.isEmpty() || o.created.compareTo(anchor) <= 0) {
                    anchored.add(o);
                }
            }
            return new Page(views(r, ApiServer.page(anchored, r, 20).items), pushed.size());
        });
        // fioId: one offer or "meFavorite"; fuserId: "meFollow" (offers of users I follow) or a user; else all; ftype and busItemType narrow it.
        e.put("app/itemoffer/data", r -> {
            User me = r.me();
            String fioId = r.param("fioId"), fuserId = r.param("fuserId"), ftype = r.param("ftype"), itemType = r.param("busItemType");
            Predicate<Offer> which = "meFavorite".equals(fioId) ? o -> me.favourites.contains(o.id)
                    : fioId != null ? o -> o.id.equals(fioId)
                    : "meFollow".equals(fuserId) ? o -> me.follows.contains(o.userId)
                    : fuserId != null ? o -> o.userId.equals(fuserId) : o -> true;
            Page page = page(r, 20, offers(r, which.and(o -> (ftype == null || ftype.equals(o.type))
                    && (itemType == null || r.store.inIndustry(o, itemType)))));
            return page.items;
        });
        e.put("app/itemoffer/query", r -> search(r, r.param("busItemType")).items);
        e.put("app/query", r -> {
            User me = r.me();
            if (!"USER".equals(r.param("target"))) {
                return search(r, null).items;
            }
            String keyword = r.trimmed("keyword");
            List<Object> users = new ArrayList<>();
            for (User u : r.store.users.values()) {
                if (!keyword.isEmpty() && UserApi.matches(r.store, u, keyword)) {
                    users.add(r.store.user(u, me));
                }
            }
            return ApiServer.page(users, r, 20).items;
        });
        e.put("app/itemoffer/count", r -> {
            User me = r.me();
            Offer o = offer(r, r.param("fioId"));
            o.count++;
            me.read.add(o.id);
            return null;
        });
        e.put("app/itemoffer/favorite", r -> none(r.me().favourites.add(offer(r, r.param("fioId")).id)));
        e.put("app/itemoffer/unfavorite", r -> none(r.me().favourites.remove(r.param("fioId"))));
        e.put("app/itemoffer/destroy", r -> {
            User me = r.me();
            Offer o = offer(r, r.param("key"));
            if (!o.userId.equals(me.id)) {
                throw refuse("只能删除自己的商机");
            }
            r.store.offers.remove(o.id);
            r.store.replies.values().removeIf(reply -> reply.offerId.equals(o.id));
            for (User u : r.store.users.values()) {
                u.pushes.remove(o.id);
                u.favourites.remove(o.id);
            }
            return null;
        });
        e.put("app/itemoffer/destroyp", r -> none(r.me().pushes.remove(r.param("fioId"))));

        e.put("app/itemofferreply/datas", r -> {
            r.me();
            Offer o = offer(r, r.param("fioId"));
            List<Object> list = new ArrayList<>();
            for (Reply reply : r.store.replies.values()) {
                if (reply.offerId.equals(o.id)) {
                    list.add(r.store.reply(reply));
                }
            }
            return list;
        });
        e.put("app/itemofferreply/create", r -> {
            User me = r.me();
            Offer o = offer(r, r.param("busItemOffer"));
            Reply reply = new Reply();
            reply.line1 = r.need("fline1", "请输入留言内容");
            reply.id = r.store.next();
            reply.seq = Long.parseLong(reply.id);
            reply.offerId = o.id;
            reply.userId = me.id;
            reply.type = r.param("ftype");
            reply.line2 = r.param("fline2");
            reply.line3 = r.param("fline3");
            reply.created = Store.now();
            r.store.replies.put(reply.id, reply);
            if (!o.userId.equals(me.id)) {
                r.store.notice(r.store.users.get(o.userId), "D", me.alias + "回复了你的商机：" + reply.line1, null);
            }
            return null;
        });
        e.put("app/itemofferreply/destroy", r -> {
            User me = r.me();
            Reply reply = r.store.replies.get(r.param("fiorId"));
            if (reply == null) {
                throw refuse("留言不存在");
            }
            if (!reply.userId.equals(me.id) && !r.store.offers.get(reply.offerId).userId.equals(me.id)) {
                throw refuse("无权删除该留言");
            }
            r.store.replies.remove(reply.id);
            return null;
        });
        // ftarget A: my replies; B: others' replies to my offers. Newest first.
        e.put("app/itemofferreply/data", r -> {
            User me = r.me();
            boolean mine = "A".equals(r.param("ftarget"));
            List<Object> list = new ArrayList<>();
            List<Reply> all = new ArrayList<>(r.store.replies.values());
            all.sort(Comparator.comparingLong((Reply reply) -> -reply.seq));
            for (Reply reply : all) {
                boolean toMe = r.store.offers.get(reply.offerId).userId.equals(me.id) && !reply.userId.equals(me.id);
                if (mine ? reply.userId.equals(me.id) : toMe) {
                    list.add(r.store.replyWithOffer(reply));
                }
            }
            return ApiServer.page(list, r, 15).items;
        });
        e.put("app/illegalreport/create", r -> {
            User me = r.me();
            Offer o = offer(r, r.param("busItemOffer"));
            String type = r.need("firType", "请选择举报类型");
            ApiServer.log("report of offer " + o.id + " by " + me.id + ": " + type);
            return null;
        });
    }

    private static Object create(Request r) {
        User me = r.me();
        Store s = r.store;
        String desc = r.need("fioDesc", "请输入商机描述");
        String type = r.param("ftype");
        if (!"I".equals(type) && !"O".equals(type)) {
            throw refuse("请选择求购或出售");
        }
        String itemType = r.param("busItemType");
        if (!s.industries.containsKey(itemType)) {
            throw refuse("请选择行业");
        }
        List<Upload> files = r.files("fioPics");
        if (files.isEmpty() || files.size() > 6) {
            throw refuse(files.isEmpty() ? "请至少上传一张图片" : "最多上传6张图片");
        }
        String qty = r.param("fqty");
        if (qty != null && !qty.trim().matches("\\d+(\\.\\d+)?")) {
            throw refuse("数量格式不正确");
        }
        if (r.param("busUnit") != null && !s.units.containsKey(r.param("busUnit"))) {
            throw refuse("单位不存在");
        }
        List<String> groupIds = csv(r.param("fuserGroupIds"));
        for (String id : groupIds) {
            if (me.groups.stream().noneMatch(g -> g.id.equals(id))) {
                throw refuse("标签不存在");
            }
        }
        List<String> tagIds = new ArrayList<>();
        for (String id : csv(r.param("fioTagIds"))) {
            tagIds.add(tag(r, itemType, id).id);
        }
        if (tagIds.size() > 5) {
            throw refuse("最多选择5个标签");
        }
        List<String> pics = new ArrayList<>();
        for (Upload file : files) {
            pics.add(s.saveImage(file.bytes, file.filename));
        }
        s.createOffer(me, desc, type, itemType, pics, r.param("fioPriv"), date(r.param("fendDate")), date(r.param("fdealDate")),
                qty == null ? null : qty.trim(), r.param("busUnit"), groupIds, tagIds, LocalDateTime.now());
        return null;
    }

    /** A date alone ends at the end of that day; empty means none. */
    private static String date(String value) {
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        return value.trim().matches("\\d{4}-\\d{2}-\\d{2}") ? value.trim() + " 23:59:59" : value.trim();
    }

    /** The visible offers matching, newest first. */
    private static List<Offer> offers(Request r, Predicate<Offer> which) {
        User me = r.me();
        List<Offer> list = new ArrayList<>();
        for (Offer o : r.store.offers.values()) {
            if (which.test(o) && r.store.visible(o, me)) {
                list.add(o);
            }
        }
        list.sort(Comparator.comparingLong((Offer o) -> -o.seq));
        return list;
    }

    private static List<Object> views(Request r, List<?> offers) {
        List<Object> list = new ArrayList<>();
        for (Object o : offers) {
            list.add(r.store.offer((Offer) o, r.me()));
        }
        return list;
    }

    private static Page page(Request r, int limit, List<Offer> offers) {
        Page page = ApiServer.page(offers, r, limit);
        return new Page(views(r, page.items), page.total);
    }

    /** Keyword search over description, labels and industry names; an empty keyword finds nothing. */
    private static Page search(Request r, String itemType) {
        Store s = r.store;
        String k = r.trimmed("keyword");
        return page(r, 20, offers(r, o -> !k.isEmpty() && (itemType == null || itemType.isEmpty() || s.inIndustry(o, itemType))
                && (o.desc.contains(k) || s.industries.get(o.itemType).name.contains(k)
                || s.industries.get(s.top(o.itemType)).name.contains(k)
                || o.tagIds.stream().anyMatch(id -> s.tags.get(id).name.contains(k)))));
    }

    private static Offer offer(Request r, String id) {
        Offer o = id == null ? null : r.store.offers.get(id);
        if (o == null || !r.store.visible(o, r.me())) {
            throw refuse("商机不存在");
        }
        return o;
    }

    /** The top-level industry of fitemTypeId. */
    private static String industry(Request r) {
        String top = r.store.top(r.param("fitemTypeId"));
        if (top == null) {
            throw refuse("行业不存在");
        }
        return top;
    }

    private static Tag tag(Request r, String itemType, String id) {
        Tag t = id == null ? null : r.store.tags.get(id);
        if (t == null || !r.store.top(t.itemType).equals(r.store.top(itemType))) {
            throw refuse("标签不存在");
        }
        return t;
    }

    private static List<Tag> tagsOf(Store s, String top, Predicate<Tag> which) {
        List<Tag> list = new ArrayList<>();
        for (Tag t : s.tags.values()) {
            if (top.equals(s.top(t.itemType)) && which.test(t)) {
                list.add(t);
            }
        }
        return list;
    }

    /** How much a label is used: its followers and the offers carrying it. */
    private static int uses(Store s, Tag t) {
        int n = 0;
        for (User u : s.users.values()) {
            n += s.followedTags(u, t.itemType).contains(t.id) ? 1 : 0;
        }
        for (Offer o : s.offers.values()) {
            n += o.tagIds.contains(t.id) ? 1 : 0;
        }
        return n;
    }

    /** Beans LabelTagBean / SubLabelTagBean. */
    private static Map<String, Object> tagView(Tag t) {
        return obj("fitemTagId", t.id, "fitemTagName", t.name);
    }

    /** A label of a filter's industry, checked while the filter holds it. */
    private static Map<String, Object> tagView(Tag t, Filter f) {
        Map<String, Object> view = tagView(t);
        view.put("checked", f != null && f.tags.contains(t.id));
        return view;
    }

    private static List<Object> tagViews(List<Tag> tags) {
        List<Object> list = new ArrayList<>();
        for (Tag t : tags) {
            list.add(tagView(t));
        }
        return list;
    }

    private static List<Object> industries(Request r, Collection<String> ids) {
        List<Object> list = new ArrayList<>();
        for (String id : ids) {
            list.add(r.store.industry(r.store.industries.get(id)));
        }
        return list;
    }

    /** A comma list of known industry ids, top-level or second-level as asked. */
    private static List<String> industryIds(Request r, String name, boolean topLevel) {
        List<String> ids = csv(r.param(name));
        for (String id : ids) {
            Industry i = r.store.industries.get(id);
            if (i == null || (i.parent == null) != topLevel) {
                throw refuse("行业不存在");
            }
        }
        return ids;
    }

    private static Object replace(List<String> list, List<String> ids) {
        list.clear();
        list.addAll(new LinkedHashSet<>(ids));
        return null;
    }
}
