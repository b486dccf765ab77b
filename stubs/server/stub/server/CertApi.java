/*
 * Stand-in for the app's API server: personal certification (uservip), company certification and the
 * company page (uservipee: fields, licence, album), company members and the company VIP order. An
 * application stays under review until ApiServer.decideCertification decides it; an order stays unpaid
 * (no payment provider reports to this server) and is kept nowhere, since nothing asks after it.
 */
package stub.server;

import stub.server.ApiServer.Endpoint;
import stub.server.ApiServer.Request;
import stub.server.ApiServer.Upload;
import stub.server.Store.Cert;
import stub.server.Store.Company;
import stub.server.Store.User;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static stub.server.ApiServer.refuse;
import static stub.server.Store.obj;

final class CertApi {
    private CertApi() {
    }

    static void register(Map<String, Endpoint> e) {
        e.put("app/uservip/create", r -> {
            User me = r.me();
            Cert old = r.store.certs.get(me.id);
            if (old != null && !"C".equals(old.status)) {
                throw refuse("您已提交过个人认证申请");
            }
            Cert c = new Cert();
            c.id = r.store.next();
            c.userId = me.id;
            c.realName = r.need("frealName", "请输入真实姓名");
            c.idCardNo = idCardNo(r);
            c.face = photo(r, "fidCardFace", "请上传身份证正面照片");
            c.back = photo(r, "fidCardBack", "请上传身份证反面照片");
            c.created = Store.now();
            review(r.store, c);
            return null;
        });
        e.put("app/uservip/update", r -> {
            User me = r.me();
            Cert c = r.store.certs.get(me.id);
            if (c == null || !c.id.equals(r.param("fuserVipId"))) {
                throw refuse("认证申请不存在");
            }
            if ("E".equals(c.del)) {
                throw refuse("B".equals(c.status) ? "您已通过个人认证" : "认证审核中，请耐心等待");
            }
            c.realName = r.param("frealName") != null ? r.need("frealName", "请输入真实姓名") : c.realName;
            c.idCardNo = r.param("fidCardNo") != null ? idCardNo(r) : c.idCardNo;
            c.face = r.files("fidCardFace").isEmpty() ? c.face : photo(r, "fidCardFace", null);
            c.back = r.files("fidCardBack").isEmpty() ? c.back : photo(r, "fidCardBack", null);
            review(r.store, c);
            return null;
        });
        e.put("app/uservip/medata", r -> {
            Cert c = r.store.certs.get(r.me().id);
            List<Object> list = new ArrayList<>();
            if (c != null) {
                list.add(r.store.cert(c));
            }
            return list;
        });

        e.put("app/uservipee/create", r -> {
            User me = r.me();
            Company old = r.store.ownCompany(me);
            if (old != null && !"C".equals(old.status)) {
                throw refuse("您已提交过企业认证申请");
            }
            String fullName = atLeast(r, "ffullName", 5, "公司全称至少5个字");
            String shortName = atLeast(r, "fshortName", 2, "公司简称至少2个字");
            String adress = atLeast(r, "fadress", 5, "公司地址至少5个字");
            String persion = atLeast(r, "fpersion", 2, "法人姓名至少2个字");
            String phone = r.need("fphone", "请输入联系电话");
            String cer = photo(r, "fcer", "请上传营业执照");
            if (old != null) {
                r.store.companies.remove(old.id);
            }
            r.store.newCompany(me, fullName, shortName, adress, persion, phone, cer);
            ApiServer.log("company certification of " + me.id + " under review");
            return null;
        });
        // Fields present are set ("SETNULL" clears one); fpics files replace the album, the text "SETNULL" empties it.
        // A refused application comes back under review.
        e.put("app/uservipee/update", r -> {
            User me = r.me();
            Company c = r.store.ownCompany(me);
            if (c == null || !c.id.equals(r.param("fuserVipEEId"))) {
                throw refuse("企业不存在");
            }
            c.fullName = text(r, "ffullName", c.fullName);
            c.shortName = text(r, "fshortName", c.shortName);
            c.adress = text(r, "fadress", c.adress);
            c.shortDesc = text(r, "fshortDesc", c.shortDesc);
            c.email = text(r, "femail", c.email);
            c.phone = text(r, "fphone", c.phone);
            c.webSite = text(r, "fwebSite", c.webSite);
            c.persion = text(r, "fpersion", c.persion);
            c.cer = r.files("fcer").isEmpty() ? c.cer : photo(r, "fcer", null);
            if (!r.files("fpics").isEmpty()) {
                c.pics.clear();
                for (Upload pic : r.files("fpics")) {
                    c.pics.add(r.store.saveImage(pic.bytes, pic.filename));
                }
            } else if ("SETNULL".equals(r.param("fpics"))) {
                c.pics.clear();
            }
            if ("D".equals(c.del)) {
                c.status = "A";
                c.del = "E";
                ApiServer.log("company certification of " + me.id + " under review again");
            }
            return null;
        });
        // busUserVipEE: that company; none: my own application, else the company I am a member of.
        e.put("app/uservipee/medata", r -> {
            User me = r.me();
            String id = r.param("busUserVipEE");
            Company c = id != null ? r.store.companies.get(id)
                    : r.store.ownCompany(me) != null ? r.store.ownCompany(me) : r.store.shownCompany(me, true);
            List<Object> list = new ArrayList<>();
            if (c != null) {
                list.add(r.store.company(c));
            }
            return list;
        });

        // Members are users (by phone) with a duty; their member id is their user id.
        e.put("app/user/member/create", r -> {
            User me = r.me();
            Company c = r.store.ownCompany(me);
            if (c == null || !"B".equals(c.status)) {
                throw refuse("企业认证通过后才能添加成员");
            }
            User member = r.store.byPhone(r.need("fphone", "请输入手机号"));
            if (member == null) {
                throw refuse("该手机号未注册");
            }
            if (member == me || c.members.containsKey(member.id)) {
                throw refuse(member == me ? "不能添加自己" : "该用户已是公司成员");
            }
            if (member.companyId != null) {
                throw refuse("该用户已是其他公司的成员");
            }
            String job = r.need("fjob", "请输入职务");
            c.members.put(member.id, job);
            member.companyId = c.id;
            member.job = job;
            return null;
        });
        e.put("app/user/member/update", r -> {
            User member = member(r);
            member.job = r.need("fjob", "请输入职务");
            r.store.ownCompany(r.me()).members.put(member.id, member.job);
            return null;
        });
        e.put("app/user/member/destroy", r -> {
            User member = member(r);
            r.store.ownCompany(r.me()).members.remove(member.id);
            member.companyId = null;
            member.job = null;
            return null;
        });
        // targetId: a company or a user id; none: my company. The owner comes first.
        e.put("app/user/member/datas", r -> {
            User me = r.me();
            String target = r.param("targetId");
            Company c = target == null ? r.store.shownCompany(me, false)
                    : r.store.companies.containsKey(target) ? r.store.companies.get(target)
                    : r.store.users.containsKey(target) ? r.store.shownCompany(r.store.users.get(target), false) : null;
            List<Object> list = new ArrayList<>();
            if (c != null) {
                list.add(r.store.user(r.store.users.get(c.ownerId), me));
                for (String id : c.members.keySet()) {
                    list.add(r.store.user(r.store.users.get(id), me));
                }
            }
            return list;
        });

        // The company VIP order (ftarget A Alipay, B WeChat), for one year at 880.00; it is never paid here.
        e.put("app/uservipee/createord", r -> {
            User me = r.me();
            Company c = r.store.ownCompany(me);
            if (c == null) {
                throw refuse("请先提交企业认证");
            }
            String target = r.param("ftarget");
            if (!"A".equals(target) && !"B".equals(target)) {
                throw refuse("请选择支付方式");
            }
            String id = r.store.next();
            String nonce = UUID.randomUUID().toString().replace("-", "");
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            String params = "out_trade_no=" + id + "&total_amount=880.00&subject=企业VIP&timestamp=" + timestamp;
            ApiServer.log("order " + id + " of " + me.id + " (" + target + ") unpaid");
            // Neither payment service would accept this answer. fsign is a SHA-256 digest with no
            // merchant key. For WeChat (B), fparams is still Alipay-style and there is no prepay
            // or partner id of the kind a PayReq needs.
            return obj("fordId", id, "ftargetOrdId", ("A".equals(target) ? "zfb" : "wx") + id, "fnonceStr", nonce,
                    "ftimestamp", timestamp, "fsign", sha256(params + nonce), "fparams", params);
        });
    }

    /** Moves an application under review to certified or refused and sends the notice (K personal, L company). */
    static void decide(Store s, String userId, boolean personal, boolean approved) {
        User u = s.users.get(userId);
        if (u == null) {
            throw new IllegalArgumentException("no user " + userId);
        }
        String status = approved ? "B" : "C";
        String del = approved ? "E" : "D";
        if (personal) {
            Cert c = s.certs.get(userId);
            if (c == null || !"A".equals(c.status)) {
                throw new IllegalStateException("no personal application under review for " + userId);
            }
            c.status = status;
            c.del = del;
            s.notice(u, "K", approved ? "您的个人认证申请已经通过" : "您的个人认证申请未通过", null);
        } else {
            Company c = s.ownCompany(u);
            if (c == null || !"A".equals(c.status)) {
                throw new IllegalStateException("no company application under review for " + userId);
            }
            c.status = status;
            c.del = del;
            s.notice(u, "L", approved ? "您的企业认证申请已经通过" : "您的企业认证申请未通过", null);
        }
    }

    private static void review(Store s, Cert c) {
        c.status = "A";
        c.del = "E";
        s.certs.put(c.userId, c);
        ApiServer.log("personal certification of " + c.userId + " under review");
    }

    private static String idCardNo(Request r) {
        String no = r.need("fidCardNo", "请输入身份证号码");
        if (!no.matches("\\d{17}[\\dXx]")) {
            throw refuse("身份证号码格式不正确");
        }
        return no.toUpperCase();
    }

    private static String photo(Request r, String name, String missing) {
        List<Upload> files = r.files(name);
        if (files.isEmpty()) {
            throw refuse(missing);
        }
        return r.store.saveImage(files.get(0).bytes, files.get(0).filename);
    }

    private static String atLeast(Request r, String name, int length, String message) {
        String value = r.need(name, message);
        if (value.length() < length) {
            throw refuse(message);
        }
        return value;
    }

    private static String text(Request r, String name, String old) {
        String value = r.param(name);
        return value == null ? old : "SETNULL".equals(value) ? null : value;
    }

    private static User member(Request r) {
        Company c = r.store.ownCompany(r.me());
        String id = r.param("fuserVipEEMemberId");
        if (c == null || id == null || !c.members.containsKey(id)) {
            throw refuse("成员不存在");
        }
        return r.store.users.get(id);
    }

    private static String sha256(String text) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
