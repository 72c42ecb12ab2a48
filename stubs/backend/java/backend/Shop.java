// Stand-in for the app's server, which does not exist here: vouchers (a member's new and used
// ones, redeeming a code, validating a code against a product and amount), the merchandise list,
// placing orders (price times quantity plus postage, less a voucher) and order history.
package backend;

import backend.BackendServer.Call;
import backend.BackendServer.Fail;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static backend.Store.*;

final class Shop {
    private final Store st;

    Shop(Store st) {
        this.st = st;
    }

    /** {category:"new"|"used"} for My vouchers; {productId, productType, amount} splits new ones by applicability. */
    JsonObject coupons(Call c) {
        JsonArray applicable = new JsonArray(), notApplicable = new JsonArray();
        boolean used = "used".equalsIgnoreCase(s(c.body, "category"));
        String productType = s(c.body, "productType");
        for (JsonElement e : st.memberVouchers) {
            JsonObject h = e.getAsJsonObject(), v = st.voucher(s(h, "code"));
            if (i(h, "memberId") != i(c.member, "id") || v == null) continue;
            boolean spent = b(h, "used") || expired(v);
            if (used != spent) continue;
            if (used || productType == null || applies(v, productType, i(c.body, "productId"))) applicable.add(json(v));
            else notApplicable.add(json(v));
        }
        return obj("coupons", applicable, "notApplicableCoupons", notApplicable);
    }

    private static JsonObject json(JsonObject v) {
        JsonObject o = pick(v, "code", "discountAmount", "photoUrl", "organizer");
        o.addProperty("validTo", String.valueOf(l(v, "validTo")));
        for (String k : new String[]{"eventOnly", "virtualRunOnly", "merchandiseOnly"}) o.addProperty(k, b(v, k));
        for (String k : new String[]{"eventIds", "virtualRunIds", "merchandiseIds"}) o.add(k, a(v, k));
        return o;
    }

    JsonObject assignCoupon(Call c) {
        String code = s(c.body, "code") == null ? "" : s(c.body, "code").trim();
        JsonObject v = st.voucher(code);
        if (v == null) throw new Fail("404", "api.app.coupon.invalid");
        if (expired(v)) throw new Fail("400", "api.app.coupon.expired");
        if (st.holding(c.member, code) != null) throw new Fail("409", "api.app.coupon.already.redeemed");
        st.memberVouchers.add(obj("memberId", i(c.member, "id"), "code", s(v, "code"), "used", false));
        return obj("message", "api.app.coupon.redeemed");
    }

    JsonObject validateCoupon(Call c) {
        long amount = l(c.body, "amount");
        long discount = st.applyCoupon(c.member, s(c.body, "code"), s(c.body, "productType"), i(c.body, "productId"), amount, false);
        return obj("afterDiscountPrice", amount - discount, "totalDiscount", discount, "couponCode", s(st.voucher(s(c.body, "code")), "code"));
    }

    private JsonArray items() {
        return st.seed.getAsJsonArray("merchandise");
    }

    private JsonObject item(JsonObject m) {
        JsonObject o = m.deepCopy();
        o.add("merchandisePostages", st.postages());
        return o;
    }

    /** {totalRowPerPage, pageNo}: one page of the list (0 rows per page = all). */
    JsonObject merchandise(Call c) {
        int total = items().size(), per = i(c.body, "totalRowPerPage") > 0 ? i(c.body, "totalRowPerPage") : Math.max(total, 1);
        int page = Math.max(1, i(c.body, "pageNo"));
        JsonArray list = new JsonArray();
        for (int n = (page - 1) * per; n < Math.min(total, page * per); n++) list.add(item(items().get(n).getAsJsonObject()));
        return obj("arrayList", list, "totalRow", total, "totalRowPerPage", per, "totalPage", (total + per - 1) / per, "pageNo", page);
    }

    JsonObject placeOrder(Call c) {
        JsonObject b = c.body, m = need(byId(items(), l(b, "merchandiseId")));
        JsonObject color = byId(a(m, "merchandiseColors"), l(b, "merchandiseColorId"));
        List<String> sizes = Arrays.asList(s(m, "size").split("\\s*,\\s*"));
        if (color == null || !sizes.contains(s(b, "merchandiseSize"))) throw new Fail("400", "api.app.merchandise.option.invalid");
        if (i(b, "quantity") < 1) throw new Fail("400", "api.app.invalid.request");
        long total = l(m, "pricePerUnit") * i(b, "quantity") + st.postageFee(i(b, "postageId"));
        String coupon = s(b, "coupon");
        long amount = total - (coupon == null ? 0 : st.applyCoupon(c.member, coupon, "merchandise", i(m, "id"), total, true));
        String ref = st.nextRef("MO");
        JsonObject order = pick(b, "merchandiseId", "merchandiseColorId", "merchandiseSize", "quantity", "fullName",
                "email", "contact", "address", "postageId", "coupon");
        order.addProperty("paymentRefId", ref);
        order.addProperty("memberId", i(c.member, "id"));
        order.addProperty("totalAmount", amount);
        order.addProperty("orderStatus", amount > 0 ? "CREATED" : "SUCCESS");
        order.addProperty("dateCreated", System.currentTimeMillis());
        st.orders.add(order);
        return st.payment(ref, amount);
    }

    JsonObject orderHistory(Call c) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : st.orders) {
            JsonObject o = e.getAsJsonObject();
            if (i(o, "memberId") != i(c.member, "id")) continue;
            JsonObject m = byId(items(), l(o, "merchandiseId"));
            list.add(obj("merchandiseName", s(m, "name"), "merchandiseDesc", s(o, "merchandiseSize") + " x " + i(o, "quantity"),
                    "orderStatus", s(o, "orderStatus"), "totalAmount", l(o, "totalAmount"), "dateCreated", l(o, "dateCreated"),
                    "additionalDesc", s(o, "paymentRefId"),
                    "imgUrl", st.base + s(byId(a(m, "merchandiseColors"), l(o, "merchandiseColorId")), "imageUrl")));
        }
        list.sort((x, y) -> Long.compare(l(y, "dateCreated"), l(x, "dateCreated")));
        return obj("output", GSON.toJsonTree(list));
    }
}
