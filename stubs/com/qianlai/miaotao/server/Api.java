// Replacement for the Miaotao API server, which can't be had: the m/c calls the app sends (GyqParams),
// worked out on the rows of data.json, with the writes kept in memory for later reads. ApiServer serves it.
package com.qianlai.miaotao.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

class Api {
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private final JsonObject data;
    private final String base;
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, JsonObject> tokens = new HashMap<>();
    private final Map<String, String> pushSwitch = new HashMap<>();
    private final Map<String, Set<String>> reads = new HashMap<>();
    private final Set<String> reminders = new HashSet<>();
    private final Random random = new Random();
    private Map<String, String> params;
    private int hotBatch;
    private JsonObject me;

    Api(String base) {
        this.base = base;
        String text;
        try (Reader in = new InputStreamReader(Api.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)) {
            StringBuilder sb = new StringBuilder();
            char[] buf = new char[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                sb.append(buf, 0, n);
            }
            text = sb.toString().replace("{base}", base);
        } catch (Exception e) {
            throw new IllegalStateException("data.json", e);
        }
        // {day-3} = the date three days ago, so that the rows fall in the app's time ranges
        Matcher m = Pattern.compile("\\{day([+-]\\d+)\\}").matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(sb, LocalDate.now().plusDays(Integer.parseInt(m.group(1))).toString());
        }
        data = new JsonParser().parse(m.appendTail(sb).toString()).getAsJsonObject();
        for (JsonObject g : rows("Goods")) {
            String id = field(g, "GoodsId");
            g.addProperty("Url", "miaotao://openVC?page=goodsDetails&id=" + id);
            JsonObject share = new JsonObject();
            share.addProperty("ShareType", 2);
            share.addProperty("ShareTitle", field(g, "Title"));
            share.addProperty("ShareImg", base + "/files/share_" + id + ".png");
            share.add("ShareImgList", new JsonParser().parse("[\"" + base + "/files/share_" + id + ".png\"]"));
            share.addProperty("CopyLink", base + "/files/goods_" + id + ".html");
            share.add("ShowList", new JsonParser().parse("[1,2,3,6]"));
            g.addProperty("ShareUrl", "miaotao://openDialog?dialog=shareDialog&shareDataJson=" + enc(share.toString()));
        }
    }

    String smsCode(String phone) {
        return codes.get(phone);
    }

    JsonElement call(String m, String c, Map<String, String> params, String token) {
        this.params = params;
        me = token == null ? null : tokens.get(token);
        switch ((m + "/" + c).toLowerCase()) {
            case "init/conf":
                return data.get("Init");
            case "device/getappscreen":
                return data.get("AppScreen");
            case "device/reportappscreenlog":
                System.out.println("[server] splash ad " + param("AppScreenId") + (param("Type").equals("2") ? " clicked" : " shown"));
                return new JsonObject();
            case "device/devicepushswitch":
                pushSwitch.put(param("deviceid"), param("Switch"));
                return new JsonObject();
            case "dialog/index":
                need();
                JsonObject dialogs = data.getAsJsonObject("Dialogs");
                return obj("Dialog", dialogs.has(param("Event")) ? dialogs.get(param("Event")).getAsString() : "");
            case "sms/send":
                return sendCode();
            case "auth/login":
                return login();
            case "auth/wxlogin":
                return login();
            case "account/bindwx":
                need().addProperty("WxBound", wxCode());
                return me;
            case "account/bindtaobao":
                return bindTaobao();
            case "account/bindalipay":
                return bindAlipay();
            case "account/profile":
                return profile();
            case "account/asset":
                return "UserWithdraw".equals(param("AtView")) ? withdrawAsset() : accountInfo();
            case "index/mybanner":
                return obj("Banner", data.get("Banner"), "BottomGif", data.get("BottomGif"));
            case "account/equitycenter":
                return equity();
            case "index/index":
                return obj("CateSet", data.get("Cates"), "AdList", data.get("Banner"), "BottomGif", data.get("BottomGif"),
                        "IsLogin", me == null ? 0 : 1, "NotReadCount", me == null ? 0 : messages().stream().filter(x -> intField(x, "Read") == 0).count());
            case "index/indexnext":
                return goodsPage(sorted(goods(g -> intField(g, "Type") == 1 && (intParam("CateId") == 0 || intField(g, "CateId") == intParam("CateId"))), param("Sort")));
            case "search/search":
                return goodsPage(sorted(goods(g -> intField(g, "Type") == 1 && field(g, "Title").toLowerCase().contains(param("Keyword").toLowerCase())
                        && (intParam("Type") == 0 || intField(g, "Platform") == intParam("Type"))), param("Sort")));
            case "goods/guess":
                return similar(param("Id"));
            case "search/searchbygoodsid":
                return similar(param("GoodsId"));
            case "goods/get99goodscfg":
                return obj("GoodsTypeList", data.get("Goods99Types"), "CateSet", data.get("Cates"));
            case "goods/get99goods":
                return goodsPage(sorted(goods(g -> intField(g, "Type") == 1 && (intParam("CateId") == 0 || intField(g, "CateId") == intParam("CateId"))
                        && (money(param("TypeKey")) == null || money(field(g, "Price")).compareTo(money(param("TypeKey"))) <= 0)), "Price asc"));
            case "search/searchhot":
                JsonObject hot = data.getAsJsonObject("HotWords").deepCopy();
                JsonArray words = hot.getAsJsonArray("List"), batch = new JsonArray();
                for (int i = 0; i < Math.min(4, words.size()); i++) {
                    batch.add(words.get((hotBatch * 4 + i) % words.size()));
                }
                hotBatch++;
                hot.add("List", batch);
                return hot;
            case "goods/detail":
                return detail(goodsById(param("Id")));
            case "goods/quickcut":
                JsonArray slots = new JsonArray();
                for (int i = 0; i < data.getAsJsonArray("QuickCut").size(); i++) {
                    int status = slotStatus(i);
                    slots.add(obj("TimePoint", slotTime(i), "TimePointKey", String.valueOf(slotStart(i).atZone(ZoneId.systemDefault()).toEpochSecond()),
                            "Status", status, "StatusText", status == 1 ? "抢购中" : status == 0 ? "已开抢" : "即将开始"));
                }
                return obj("QuickCut", slots);
            case "goods/quickcutlist":
                return flashSale();
            case "setting/getalarmformat":
                return reminder();
            case "index/appupdate":
                JsonObject update = data.getAsJsonObject("Update").deepCopy();
                if (intParam("VersionCode") >= intField(update, "VersionCode")) {
                    update.addProperty("Status", 2);
                    update.addProperty("Msg", "已是最新版");
                } else if (intParam("VersionCode") < intField(update, "MinVersionCode")) {
                    update.addProperty("Status", 0);
                }
                return update;
            case "index/t":
                return tkl(param("Content"));
            case "index/tkl":
                return obj("Content", clickUrl(goodsById(param("Id"))));
            case "goods/url":
                return obj("Url", field(goodsById(param("Id")), "Url"));
            case "index/tklreport":
                JsonObject reported = goodsById(param("Id"));
                reported.addProperty("TklReports", intField(reported, "TklReports") + 1);
                return new JsonObject();
            case "index/grouppurchasegoodslist":
                JsonObject groups = page(goods(x -> intField(x, "Type") == 4).stream().map(x -> obj("Pic", field(x, "PicUrl"), "Title", field(x, "Title"),
                        "GroupScale", field(x, "GroupScale"), "SalesNum", field(x, "SalesNum"), "GroupPurchasePrice", field(x, "GroupPurchasePrice"),
                        "Url", field(x, "Url"))).collect(Collectors.toList()));
                groups.add("Rule", data.get("GroupRules"));
                return groups;
            case "index/getmygrouppurchaselist":
                return page(mine("GroupBuys").stream().map(x -> {
                    JsonObject row = x.deepCopy(), goods = goodsById(field(x, "GoodsId"));
                    row.addProperty("Title", field(goods, "Title"));
                    row.addProperty("Pic", field(goods, "PicUrl"));
                    return row;
                }).collect(Collectors.toList()));
            case "sharecircle/index":
                return page(rows("ShareCircle").stream().filter(x -> field(x, "Type").equals(param("Type"))).collect(Collectors.toList()));
            case "school/index":
                return data.get("School");
            case "setting/index":
                JsonArray groupsOfRows = data.getAsJsonArray("Settings").deepCopy();
                for (JsonElement group : groupsOfRows) {
                    for (JsonElement row : group.getAsJsonArray()) {
                        if (field(row.getAsJsonObject(), "Key").equals("push")) {
                            row.getAsJsonObject().addProperty("Subtitle", "2".equals(pushSwitch.get(param("deviceid"))) ? "已关闭" : "已开启");
                        } else if (field(row.getAsJsonObject(), "Key").equals("update")) {
                            boolean newer = intParam("VersionCode") < intField(data.getAsJsonObject("Update"), "VersionCode");
                            row.getAsJsonObject().addProperty("Url", newer ? field(row.getAsJsonObject(), "Url") : "");
                            row.getAsJsonObject().addProperty("RedDot", newer ? "1" : "0");
                        }
                    }
                }
                return obj("Nick", me == null ? "" : field(me, "Nick"), "Avatar", me == null ? "" : field(me, "Avatar"), "List", groupsOfRows);
            case "feedback/store":
                return feedback();
            case "invite/index":
                return team();
            case "invite/userlist":
                return teamList();
            case "invite/poster":
                String code = field(need(), "InviteCode");
                JsonArray posters = new JsonArray();
                data.getAsJsonObject("Poster").getAsJsonArray("Posters").forEach(x -> posters.add(x.getAsString() + "?code=" + code));
                return obj("Posters", posters, "Content", field(data.getAsJsonObject("Poster"), "Content").replace("{code}", code));
            case "invite/bindcode":
                return bindCode();
            case "income/cubes":
                return profit();
            case "income/index":
                return page(sorted(mine("Income"), "SettlementedAt desc"));
            case "withdrawal/application":
                return withdraw();
            case "withdrawal/index":
                return page(sorted(mine("Withdrawals"), "CreatedAt desc"));
            case "order/index":
                return orders();
            case "order/scan":
                claimOrder(param("TradeOrderId"), false);
                return new JsonObject();
            case "order/confirm":
                return obj("HongBao", field(claimOrder(param("OrderId"), true), "HongBao"));
            case "me/support":
                need();
                JsonObject support = data.getAsJsonObject("Support");
                return obj("HasWxFriend", intField(me, "HasWxFriend"), "WxId", field(support, "WxId"), "NickName", field(support, "NickName"));
            case "notice/noticecenter":
                return page(messages());
            case "notice/read":
                need();
                if (messages().stream().noneMatch(x -> field(x, "Id").equals(param("Id")))) {
                    throw new Fail(404, "消息不存在");
                }
                reads.computeIfAbsent(field(me, "UserId"), k -> new HashSet<>()).add(param("Id"));
                return new JsonObject();
            case "notice/readall":
                need();
                messages().forEach(x -> reads.computeIfAbsent(field(me, "UserId"), k -> new HashSet<>()).add(field(x, "Id")));
                return new JsonObject();
            default:
                throw new Fail(404, "接口不存在: " + m + "/" + c);
        }
    }

    // ---- user ----

    private JsonObject need() {
        if (me == null) {
            throw new Fail(401, "请先登录");
        }
        return me;
    }

    private JsonElement sendCode() {
        String phone = !param("Mobile").isEmpty() ? param("Mobile") : param("Username");
        if (!phone.matches("1\\d{10}")) {
            throw new Fail(400, "请输入正确的手机号");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        // No text message goes out: the code is only printed to the console and kept in codes for
        // checkCode and smsCode, whereas a real SMS send delivers it to the phone.
        System.out.println("[server] SMS code for " + phone + ": " + code);
        return new JsonObject();
    }

    private void checkCode(String phone) {
        if (!phone.matches("1\\d{10}")) {
            throw new Fail(400, "请输入正确的手机号");
        } else if (param("Captcha").isEmpty()) {
            throw new Fail(400, "请输入验证码");
        }
        if (phone.isEmpty() || !param("Captcha").equals(codes.get(phone))) {
            throw new Fail(400, "验证码错误");
        }
        codes.remove(phone);
    }

    private JsonElement login() {
        String phone;
        if (!param("FlashToken").isEmpty()) {
            JsonElement flash = data.getAsJsonObject("FlashTokens").get(param("FlashToken"));
            if (flash == null) {
                throw new Fail(400, "一键登录失败，请用验证码登录");
            }
            phone = flash.getAsString();
        } else if (param("c").equalsIgnoreCase("wxLogin")) {
            phone = "";
            wxCode();
        } else {
            phone = param("Username");
            checkCode(phone);
        }
        JsonObject user = rows("Users").stream().filter(u -> !phone.isEmpty() && field(u, "Mobile").equals(phone)).findFirst().orElse(null);
        if (user == null) {
            int id = rows("Users").stream().mapToInt(u -> intField(u, "UserId")).max().orElse(10000) + 1;
            user = obj("UserId", String.valueOf(id), "Mobile", phone, "Nick", phone.isEmpty() ? "微信用户" : "喵淘" + phone.substring(7), "Type", "1",
                    "InviteCode", Long.toString(100000000L + random.nextInt(900000000), 36).toUpperCase(), "Balance", "0.00",
                    "RegTime", LocalDateTime.now().format(TIME), "CustomerService", field(data.getAsJsonObject("Support"), "WxId"));
            data.getAsJsonArray("Users").add(user);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        user.addProperty("Token", token);
        return user;
    }

    private JsonElement profile() {
        need();
        if (!param("Username").isEmpty()) {
            checkCode(param("Username"));
            if (rows("Users").stream().anyMatch(u -> u != me && field(u, "Mobile").equals(param("Username")))) {
                throw new Fail(400, "该手机号已绑定其他账号");
            }
            me.addProperty("Mobile", param("Username"));
        }
        return me;
    }

    /** The WeChat sign-in code (WXAuth); WeChat itself, which would turn it into the user's openid, is out of reach. */
    private String wxCode() {
        if (!param("Code").startsWith("wx-")) {
            throw new Fail(400, "微信授权失败，请重试");
        }
        return param("Code");
    }

    private JsonElement bindTaobao() {
        need();
        if (param("OpenId").isEmpty()) {
            throw new Fail(400, "请先登录淘宝");
        }
        me.addProperty("AlimamaAccount", param("NickName"));
        me.addProperty("RelationId", String.valueOf(2000000000L + intField(me, "UserId")));
        me.addProperty("HasUserTaobaoOAuth", true);
        me.addProperty("HasAlimamaAuthorization", true);
        me.addProperty("HasAlimamaAuthorizationAndRelation", true);
        return obj("Url", base + "/files/taobao_auth_ok.html");
    }

    private JsonElement bindAlipay() {
        need();
        if (param("AliPayAccount").trim().isEmpty() || param("TrueName").trim().isEmpty()) {
            throw new Fail(400, "请填写支付宝账号和真实姓名");
        }
        me.add("UserAlipay", obj("UserId", field(me, "UserId"), "Account", param("AliPayAccount").trim(), "TrueName", param("TrueName").trim(),
                "CreateTime", LocalDateTime.now().format(TIME)));
        return obj("AliPayAccount", param("AliPayAccount").trim(), "TrueName", param("TrueName").trim());
    }

    private JsonElement bindCode() {
        need();
        JsonObject inviter = rows("Users").stream().filter(u -> field(u, "InviteCode").equalsIgnoreCase(param("Code").trim())).findFirst().orElse(null);
        if (inviter == null) {
            throw new Fail(400, "邀请码不存在");
        } else if (inviter == me) {
            throw new Fail(400, "不能填写自己的邀请码");
        } else if (!field(me, "ParentId").isEmpty()) {
            throw new Fail(400, "已绑定过邀请码");
        }
        me.addProperty("ParentId", field(inviter, "UserId"));
        return new JsonObject();
    }

    private JsonElement feedback() {
        if (param("content").trim().isEmpty()) {
            throw new Fail(400, "请填写反馈内容");
        }
        String now = LocalDateTime.now().format(TIME);
        data.getAsJsonArray("Feedback").add(obj("UserId", me == null ? "" : field(me, "UserId"), "Content", param("content"),
                "Contact", param("contact"), "AppInfo", param("appinfo"), "CreatedAt", now));
        System.out.println("[server] feedback: " + param("content"));
        if (me != null) {
            data.getAsJsonArray("Messages").add(obj("Id", "fb" + data.getAsJsonArray("Feedback").size(), "UserId", field(me, "UserId"),
                    "Title", "意见反馈已收到", "Content", "感谢您的反馈：" + param("content"), "CreateTime", now, "Url", ""));
        }
        return new JsonObject();
    }

    private List<JsonObject> messages() {
        need();
        Set<String> read = reads.getOrDefault(field(me, "UserId"), new HashSet<>());
        return sorted(rows("Messages").stream().filter(x -> field(x, "UserId").isEmpty() || field(x, "UserId").equals(field(me, "UserId"))).map(x -> {
            JsonObject row = x.deepCopy();
            row.addProperty("Read", read.contains(field(x, "Id")) ? 1 : 0);
            return row;
        }).collect(Collectors.toList()), "CreateTime desc");
    }

    // ---- money: orders, income, withdrawals, team ----

    private List<JsonObject> orders(String tab) {
        Set<String> team = direct(field(need(), "UserId")).stream().map(u -> field(u, "UserId")).collect(Collectors.toSet());
        return rows("Orders").stream().filter(o -> (!"Saled".equals(tab) && field(o, "UserId").equals(field(me, "UserId")))
                || (!"SelfPurchased".equals(tab) && team.contains(field(o, "UserId")))).collect(Collectors.toList());
    }

    /** {amount, count} of the orders (not failed) paid in [from, to). */
    private BigDecimal[] sum(List<JsonObject> orders, LocalDate from, LocalDate to) {
        BigDecimal[] r = {BigDecimal.ZERO, BigDecimal.ZERO};
        for (JsonObject o : orders) {
            if (!field(o, "Status").equals("Failed") && within(field(o, "PaidAt"), from, to)) {
                r[0] = r[0].add(money(field(o, "CommissionAmount")));
                r[1] = r[1].add(BigDecimal.ONE);
            }
        }
        return r;
    }

    private BigDecimal income(LocalDate from, LocalDate to) {
        return mine("Income").stream().filter(x -> within(field(x, "SettlementedAt"), from, to)).map(x -> money(field(x, "Amount")))
                .reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    private JsonElement accountInfo() {
        LocalDate t = LocalDate.now(), month = t.withDayOfMonth(1);
        List<JsonObject> all = orders(null);
        return obj("IncomedAmount", fmt(income(null, null)), "TodayEstimatedAmount", fmt(sum(all, t, t.plusDays(1))[0]),
                "YesterdayEstimatedAmount", fmt(sum(all, t.minusDays(1), t)[0]), "ThisMonthEstimatedAmount", fmt(sum(all, month, null)[0]),
                "LastMonthEstimatedAmount", fmt(sum(all, month.minusMonths(1), month)[0]),
                "LastMonthIncomedAmount", fmt(income(month.minusMonths(1), month)));
    }

    private JsonElement profit() {
        LocalDate t = LocalDate.now(), month = t.withDayOfMonth(1);
        List<JsonObject> all = orders(null), self = orders("SelfPurchased"), saled = orders("Saled");
        JsonArray cubes = new JsonArray();
        LocalDate[][] ranges = {{t, t.plusDays(1)}, {t.minusDays(1), t}, {t.minusDays(6), t.plusDays(1)}, {month, null}, {month.minusMonths(1), month}};
        for (LocalDate[] r : ranges) {
            BigDecimal[] a = sum(self, r[0], r[1]), b = sum(saled, r[0], r[1]);
            cubes.add(obj("SelfPurchasedAmount", fmt(a[0]), "SelfPurchasedCount", a[1].toString(), "SaledAmount", fmt(b[0]), "SaledCount", b[1].toString()));
        }
        BigDecimal[] today = sum(all, t, t.plusDays(1));
        return obj("Asset", obj("Balance", field(me, "Balance"), "ThisMonthEstimatedIncomedAmount", fmt(sum(all, month, null)[0]),
                "LastMonthEstimatedIncomedAmount", fmt(sum(all, month.minusMonths(1), month)[0]), "TodayEstimatedAmount", fmt(today[0]),
                "TodayPaidOrdersCount", today[1].toString()), "Cubes", cubes);
    }

    private JsonElement withdrawAsset() {
        need();
        BigDecimal done = BigDecimal.ZERO, auditing = BigDecimal.ZERO;
        for (JsonObject w : mine("Withdrawals")) {
            if (field(w, "Status").equals("Fulfilled")) {
                done = done.add(money(field(w, "Amount")));
            } else if (!field(w, "Status").equals("Close")) {
                auditing = auditing.add(money(field(w, "Amount")));
            }
        }
        return obj("Balance", field(me, "Balance"), "WithdrawnAmount", fmt(done), "AuditingAmount", fmt(auditing));
    }

    private JsonElement withdraw() {
        need();
        BigDecimal amount = money(param("Money")), balance = money(field(me, "Balance"));
        if (param("Account").trim().isEmpty() || param("TrueName").trim().isEmpty()) {
            throw new Fail(400, "请填写支付宝账号和真实姓名");
        } else if (amount == null || amount.signum() <= 0) {
            throw new Fail(400, "请输入正确的提现金额");
        } else if (amount.compareTo(balance) > 0) {
            throw new Fail(400, "提现金额超过可提现余额");
        }
        me.addProperty("Balance", fmt(balance.subtract(amount)));
        me.add("UserAlipay", obj("UserId", field(me, "UserId"), "Account", param("Account").trim(), "TrueName", param("TrueName").trim()));
        data.getAsJsonArray("Withdrawals").add(obj("UserId", field(me, "UserId"), "Amount", fmt(amount), "Status", "Newed",
                "CreatedAt", LocalDateTime.now().format(TIME)));
        return new JsonObject();
    }

    private JsonElement orders() {
        LocalDate from = when(param("StartTime")), to = when(param("EndTime"));
        return page(sorted(orders(param("Tab").isEmpty() ? null : param("Tab")), "PaidAt desc").stream()
                .filter(o -> (param("Status").isEmpty() || field(o, "Status").equals(param("Status"))) && within(field(o, "PaidAt"), from, to)).map(o -> {
                    JsonObject g = goodsById(field(o, "GoodsId"));
                    int platform = intField(g, "Platform");
                    return obj("Goods", obj("Title", field(g, "Title"), "Cover", field(g, "PicUrl"), "Type", platform == 1 ? intField(g, "IsTmall") : platform),
                            "Status", field(o, "Status"), "CommissionAmount", field(o, "CommissionAmount"), "PaidAt", field(o, "PaidAt"),
                            "TradeOrderId", field(o, "TradeOrderId"), "IsRebate", o.has("IsRebate") && o.get("IsRebate").getAsBoolean());
                }).collect(Collectors.toList()));
    }

    private JsonObject claimOrder(String id, boolean confirm) {
        need();
        JsonObject o = rows("Orders").stream().filter(x -> field(x, "TradeOrderId").equals(id.trim())).findFirst().orElse(null);
        if (o == null) {
            throw new Fail(404, "未找到该订单，请确认订单号");
        } else if (!field(o, "UserId").isEmpty() && !field(o, "UserId").equals(field(me, "UserId"))) {
            throw new Fail(400, "该订单已被其他用户绑定");
        } else if (confirm && o.has("IsRebate") && o.get("IsRebate").getAsBoolean()) {
            throw new Fail(400, "该订单已确认");
        }
        o.addProperty("UserId", field(me, "UserId"));
        if (confirm) {
            o.addProperty("IsRebate", true);
            me.addProperty("Balance", fmt(money(field(me, "Balance")).add(money(field(o, "HongBao")))));
        }
        return o;
    }

    private List<JsonObject> direct(String userId) {
        return rows("Users").stream().filter(u -> field(u, "ParentId").equals(userId)).collect(Collectors.toList());
    }

    private JsonElement team() {
        List<JsonObject> direct = direct(field(need(), "UserId")), indirect = new ArrayList<>();
        direct.forEach(u -> indirect.addAll(direct(field(u, "UserId"))));
        long active = direct.stream().filter(u -> intField(u, "Active") == 1).count() + indirect.stream().filter(u -> intField(u, "Active") == 1).count();
        LocalDate t = LocalDate.now();
        JsonArray summary = new JsonArray();
        String[] labels = {"今日", "本月", "累计"};
        LocalDate[] from = {t, t.withDayOfMonth(1), null};
        for (int i = 0; i < 3; i++) {
            LocalDate f = from[i];
            Predicate<JsonObject> in = u -> within(field(u, "RegTime"), f, null);
            summary.add(obj("Label", labels[i], "DirectNew", direct.stream().filter(in).count(),
                    "DirectNewActive", direct.stream().filter(in).filter(u -> intField(u, "Active") == 1).count(),
                    "InDirectNew", indirect.stream().filter(in).count(),
                    "InDirectNewActive", indirect.stream().filter(in).filter(u -> intField(u, "Active") == 1).count()));
        }
        return obj("Url", "miaotao://openVC?page=sharePoster", "TotalCount", direct.size() + indirect.size(), "ActiveCount", active,
                "WaitActiveCount", direct.size() + indirect.size() - active, "SummaryDataList", summary);
    }

    private JsonElement teamList() {
        List<JsonObject> direct = direct(field(need(), "UserId"));
        LocalDate t = LocalDate.now();
        JsonObject page = page(sorted(direct, "RegTime desc").stream().filter(u -> intParam("Status") == 0 || intField(u, "Active") == (intParam("Status") == 1 ? 1 : 0))
                .map(u -> {
                    List<JsonObject> theirs = direct(field(u, "UserId"));
                    return obj("NickName", field(u, "Nick"), "UserType", field(u, "Type"),
                            "UserTypeDesc", field(u, "Type").equals("3") ? "运营商" : field(u, "Type").equals("2") ? "合伙人" : "会员",
                            "RegTime", field(u, "RegTime"), "TotalMoney", field(u, "TotalMoney"), "TotalInvitedCount", String.valueOf(theirs.size()),
                            "InviteCode", field(u, "InviteCode"), "TodayMoney", field(u, "TodayMoney"), "MonthMoney", field(u, "MonthMoney"),
                            "TodayInviteCount", String.valueOf(theirs.stream().filter(x -> within(field(x, "RegTime"), t, null)).count()),
                            "MonthInviteCount", String.valueOf(theirs.stream().filter(x -> within(field(x, "RegTime"), t.withDayOfMonth(1), null)).count()));
                }).collect(Collectors.toList()));
        page.addProperty("Count", direct.size());
        page.addProperty("ActiveCount", direct.stream().filter(u -> intField(u, "Active") == 1).count());
        return page;
    }

    private JsonElement equity() {
        need();
        JsonObject v = data.getAsJsonObject("Vip");
        long invites = direct(field(me, "UserId")).stream().filter(u -> intField(u, "Active") == 1).count();
        BigDecimal commission = income(LocalDate.now().minusDays(30), null);
        return obj("userType", field(me, "Type"), "inviteNum", intField(v, "inviteNum"), "effectInvite", invites,
                "inviteRatio", Math.min(100, invites * 100 / intField(v, "inviteNum")), "groupNum", intField(v, "groupNum"), "effectGroup", intField(me, "Groups"),
                "groupRatio", Math.min(100, intField(me, "Groups") * 100 / intField(v, "groupNum")), "needsCommission", intField(v, "needsCommission"),
                "effectCommission", fmt(commission), "commissionRatio", Math.min(100, commission.intValue() * 100 / intField(v, "needsCommission")));
    }

    // ---- goods ----

    private List<JsonObject> goods(Predicate<JsonObject> filter) {
        return rows("Goods").stream().filter(filter).collect(Collectors.toList());
    }

    private JsonObject goodsById(String id) {
        return rows("Goods").stream().filter(g -> field(g, "GoodsId").equals(id)).findFirst().orElseThrow(() -> new Fail(204, "商品已下架"));
    }

    private JsonElement goodsPage(List<JsonObject> goods) {
        JsonObject page = page(goods);
        page.addProperty("UserType", me == null ? "1" : field(me, "Type"));
        return page;
    }

    private JsonElement similar(String id) {
        JsonObject g = goodsById(id);
        return goodsPage(sorted(goods(x -> x != g && intField(x, "Type") == 1 && intField(x, "CateId") == intField(g, "CateId")), "SalesNum desc"));
    }

    private String clickUrl(JsonObject g) {
        return "miaotao://openapp?copytext=" + enc(field(g, "Tkl")) + "&linkurl=" + enc("https://item.taobao.com/item.htm?id=" + field(g, "GoodsId"))
                + "&openType=2";
    }

    private JsonElement detail(JsonObject g) {
        int type = intField(g, "Type");
        String commission = field(g, "Commission");
        JsonArray pics = g.getAsJsonArray("Images");
        JsonObject info = obj("GoodsId", field(g, "GoodsId"), "Title", field(g, "Title"), "Price", field(g, "Price"), "OriginPrice", field(g, "OriginPrice"),
                "Coupon", field(g, "Coupon"), "Hongbao", field(g, "Hongbao"), "Commission", commission, "PersonalCommission", commission,
                "LevelUp", field(g, "LevelUp"), "LevelUpText", "升级合伙人再赚" + field(g, "LevelUp") + "元", "TKLId", field(g, "Tkl"),
                "LevelUpUrl", "miaotao://openVC?page=Equity", "CouponDesc", "满" + field(g, "OriginPrice") + "元减" + field(g, "Coupon") + "元",
                "ShortVideo", field(g, "ShortVideo"), "SalesNum", field(g, "SalesNum"), "MainPicList", pics, "ImageList", pics,
                "ShopInfo", obj("ShopTitle", field(g, "Shop"), "ShopDsr", field(g, "ShopDsr"), "ShopType", intField(g, "IsTmall") == 1 ? "2" : "1"));
        JsonObject typeInfo = obj("Subscribe", me != null && reminders.contains(field(me, "UserId") + "/" + field(g, "GoodsId")) ? 1 : 2,
                "LimitCoupon", field(g, "Coupon"), "GroupPurchasePrice", field(g, "GroupPurchasePrice"), "GroupScale", field(g, "GroupScale").replaceAll("\\D", ""),
                "TimePoint", type == 2 ? slotTime(intField(g, "Slot")) : "", "IsSecKillGoods", type == 2 && slotStatus(intField(g, "Slot")) == 2 ? 2 : 1, "PersonalCommission", commission,
                "GroupButton", type == 4 ? "发起拼团" : "", "Hongbao", field(g, "Hongbao"));
        return obj("Type", type, "Identity", me == null ? 1 : intField(me, "Type"), "ShareUrl", field(g, "ShareUrl"), "ClickUrl", clickUrl(g),
                "OriginUrl", "https://item.taobao.com/item.htm?id=" + field(g, "GoodsId"), "ShareMoney", field(g, "ShareMoney"),
                "SaveMoney", field(g, type == 3 ? "Hongbao" : "Coupon"), "GoodsInfo", info, "TypeInfo", typeInfo);
    }

    private JsonElement tkl(String content) {
        JsonObject g = rows("Goods").stream().filter(x -> !field(x, "Tkl").isEmpty() && content.contains(field(x, "Tkl"))
                || content.contains(field(x, "Title"))).findFirst().orElse(null);
        if (g == null) {
            return obj("Type", "3", "Title", content);
        }
        return obj("Type", "1", "Title", field(g, "Title"), "BtnName", "领券购买", "BtnUrl", clickUrl(g), "ChildTitle", field(g, "Shop"),
                "Coupon", field(g, "Coupon"), "RebateMoney", field(g, "Commission"), "LastPrice", field(g, "Price"), "LevelUpMoney", field(g, "LevelUp"),
                "GoodsImage", field(g, "PicUrl"), "UserType", me == null ? "1" : field(me, "Type"), "ShareMoney", field(g, "ShareMoney"),
                "SaveMoney", field(g, "Coupon"), "ShareUrl", field(g, "ShareUrl"));
    }

    /** Slots start at whole hours: data.json gives each as hours from the current hour. */
    private LocalDateTime slotStart(int i) {
        return LocalDateTime.now().truncatedTo(ChronoUnit.HOURS).plusHours(data.getAsJsonArray("QuickCut").get(i).getAsInt());
    }

    private String slotTime(int i) {
        return slotStart(i).format(DateTimeFormatter.ofPattern("HH:mm"));
    }

    /** 1 the running slot, 0 an earlier one, 2 one to come. */
    private int slotStatus(int i) {
        LocalDateTime now = LocalDateTime.now();
        if (slotStart(i).isAfter(now)) {
            return 2;
        }
        return i + 1 < data.getAsJsonArray("QuickCut").size() && !slotStart(i + 1).isAfter(now) ? 0 : 1;
    }

    private JsonElement flashSale() {
        int slot = -1;
        for (int i = 0; i < data.getAsJsonArray("QuickCut").size(); i++) {
            if (String.valueOf(slotStart(i).atZone(ZoneId.systemDefault()).toEpochSecond()).equals(param("TimePointKey"))) {
                slot = i;
            }
        }
        if (slot < 0) {
            throw new Fail(404, "场次已结束");
        }
        boolean started = slotStatus(slot) != 2;
        final int at = slot;
        return page(goods(g -> intField(g, "Type") == 2 && intField(g, "Slot") == at).stream().map(g -> {
            int stock = intField(g, "Stock"), sold = Math.min(stock, intField(g, "Sold"));
            boolean reminded = me != null && reminders.contains(field(me, "UserId") + "/" + field(g, "GoodsId"));
            return obj("GoodsId", field(g, "GoodsId"), "Title", field(g, "Title"), "DTitle", field(g, "Shop"), "Pic", field(g, "PicUrl"),
                    "Price", field(g, "Price"), "OriginPrice", field(g, "OriginPrice"), "LimitNum", "限抢" + stock + "件", "Bounds", stock,
                    "SaleRatio", sold * 100 / stock, "Receive", "已抢" + sold + "件", "SubscriptionNum", subscribers(g), "Url", field(g, "Url"),
                    "Status", started ? (sold >= stock ? 2 : 1) : reminded ? 4 : 3);
        }).collect(Collectors.toList()));
    }

    private String subscribers(JsonObject g) {
        return String.valueOf(intField(g, "Subscribe") + reminders.stream().filter(k -> k.endsWith("/" + field(g, "GoodsId"))).count());
    }

    private JsonElement reminder() {
        need();
        JsonObject g = goodsById(param("GoodsId"));
        if (intField(g, "Type") != 2) {
            throw new Fail(400, "该商品不是限时抢购商品");
        }
        String key = field(me, "UserId") + "/" + field(g, "GoodsId");
        if (param("Status").equals("2")) {
            reminders.remove(key);
        } else {
            reminders.add(key);
        }
        return obj("Title", field(g, "Title"), "Comment", "喵淘限时抢购：" + slotTime(intField(g, "Slot")) + " 开抢，" + field(g, "Price") + "元 限量" + field(g, "Stock") + "件",
                "Time", String.valueOf(slotStart(intField(g, "Slot")).atZone(ZoneId.systemDefault()).toEpochSecond()), "GoodsTitle", field(g, "Title"));
    }

    /** Taobao-style suggestions for /sug: word -> number of goods whose title holds it. */
    Map<String, Integer> suggest(String q) {
        Map<String, Integer> out = new LinkedHashMap<>();
        if (q == null || q.trim().isEmpty()) {
            return out;
        }
        List<String> words = new ArrayList<>();
        rows("Cates").forEach(x -> words.add(field(x, "Name")));
        data.getAsJsonObject("HotWords").getAsJsonArray("List").forEach(x -> words.add(field(x.getAsJsonObject(), "Text")));
        rows("Goods").forEach(x -> words.add(field(x, "Title")));
        for (String w : words) {
            if (w.toLowerCase().contains(q.trim().toLowerCase()) && out.size() < 10) {
                out.put(w, (int) rows("Goods").stream().filter(x -> field(x, "Title").contains(w)).count());
            }
        }
        return out;
    }

    // ---- helpers ----

    private String param(String key) {
        String v = params.get(key);
        return v == null ? "" : v;
    }

    private int intParam(String key) {
        try {
            return Integer.parseInt(param(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** One page of rows: Page (from 1) and PageSize, as the list adapters send them. */
    private JsonObject page(List<JsonObject> rows) {
        int size = intParam("PageSize") > 0 ? intParam("PageSize") : 20;
        int from = (Math.max(1, intParam("Page")) - 1) * size;
        JsonArray list = new JsonArray();
        for (int i = from; i < Math.min(rows.size(), from + size); i++) {
            list.add(rows.get(i));
        }
        return obj("List", list, "Count", rows.size());
    }

    private List<JsonObject> rows(String key) {
        List<JsonObject> out = new ArrayList<>();
        data.getAsJsonArray(key).forEach(e -> out.add(e.getAsJsonObject()));
        return out;
    }

    private List<JsonObject> mine(String key) {
        return rows(key).stream().filter(x -> field(x, "UserId").equals(field(need(), "UserId"))).collect(Collectors.toList());
    }

    /** Sorts by "Field asc|desc", numbers as numbers. */
    private static List<JsonObject> sorted(List<JsonObject> rows, String sort) {
        String[] parts = sort.trim().split("\\s+");
        if (!parts[0].isEmpty()) {
            Comparator<JsonObject> cmp = (a, b) -> {
                BigDecimal x = money(field(a, parts[0])), y = money(field(b, parts[0]));
                return x != null && y != null ? x.compareTo(y) : field(a, parts[0]).compareTo(field(b, parts[0]));
            };
            rows.sort(parts.length > 1 && parts[1].equalsIgnoreCase("desc") ? cmp.reversed() : cmp);
        }
        return rows;
    }

    /** The app's time words (today, yesterday, -7day, first day of -1 month, …) or a date. */
    static LocalDate when(String s) {
        LocalDate t = LocalDate.now();
        Matcher m;
        if (s == null || s.trim().isEmpty()) {
            return null;
        } else if (s.equals("today")) {
            return t;
        } else if (s.equals("yesterday")) {
            return t.minusDays(1);
        } else if ((m = Pattern.compile("([+-]?\\d+) ?days?").matcher(s)).matches()) {
            return t.plusDays(Integer.parseInt(m.group(1).replace("+", "")));
        } else if ((m = Pattern.compile("first day of (this|[+-]?\\d+) month").matcher(s)).matches()) {
            return t.withDayOfMonth(1).plusMonths(m.group(1).equals("this") ? 0 : Integer.parseInt(m.group(1).replace("+", "")));
        }
        try {
            return LocalDate.parse(s.trim().substring(0, 10));
        } catch (RuntimeException e) {
            throw new Fail(400, "时间格式错误: " + s);
        }
    }

    private static boolean within(String time, LocalDate from, LocalDate to) {
        LocalDate d = LocalDate.parse(time.substring(0, 10));
        return (from == null || !d.isBefore(from)) && (to == null || d.isBefore(to));
    }

    private static String field(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int intField(JsonObject o, String key) {
        BigDecimal v = money(field(o, key));
        return v == null ? 0 : v.intValue();
    }

    private static BigDecimal money(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String fmt(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A JSON object from key, value pairs. */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) {
                o.add((String) kv[i], (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty((String) kv[i], (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty((String) kv[i], (Boolean) v);
            } else {
                o.addProperty((String) kv[i], v == null ? null : v.toString());
            }
        }
        return o;
    }
}
