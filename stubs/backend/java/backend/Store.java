// Stand-in for the app's server, which does not exist here: its in-memory state, loaded from
// stubs/backend/seed.json, and the rules several endpoints share (sessions and apiKeys, prices,
// postage, vouchers, registrations, payment records). Seed strings "now", "now+30d", "now-2h"
// become epoch milliseconds at load; "{base}" becomes the server's base URL.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

final class Store {
    static final Gson GSON = new Gson();
    private static final Pattern WHEN = Pattern.compile("now(?:([+-]\\d+)([dhm]))?");

    final String base;
    final JsonObject seed;
    final JsonArray members, registrations, workouts, orders, memberVouchers;
    final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, Integer> keyOwner = new HashMap<>();
    private final Map<Integer, String> currentKey = new HashMap<>();
    private int seq = 1000;

    Store(String seedPath, String base) throws IOException {
        this.base = base;
        String text = new String(Files.readAllBytes(Paths.get(seedPath)), UTF_8).replace("{base}", base);
        seed = resolve(JsonParser.parseString(text)).getAsJsonObject();
        members = list("members");
        registrations = list("registrations");
        workouts = list("workouts");
        orders = list("orders");
        memberVouchers = list("memberVouchers");
    }

    private JsonArray list(String key) {
        if (!seed.has(key)) seed.add(key, new JsonArray());
        return seed.getAsJsonArray(key);
    }

    /** Replaces relative-time strings with epoch ms, everywhere in the tree. */
    private static JsonElement resolve(JsonElement e) {
        if (e.isJsonObject()) {
            for (Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) en.setValue(resolve(en.getValue()));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, resolve(a.get(i)));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = WHEN.matcher(e.getAsString());
            if (m.matches()) {
                long unit = m.group(2) == null ? 0 : m.group(2).equals("d") ? 86400000L : m.group(2).equals("h") ? 3600000L : 60000L;
                return new JsonPrimitive(System.currentTimeMillis() + (unit == 0 ? 0 : Long.parseLong(m.group(1)) * unit));
            }
        }
        return e;
    }

    // ---- sessions -------------------------------------------------------------------------

    /** Issues a new apiKey; the member's previous key stops working (takeover). */
    String newKey(JsonObject member) {
        String key = UUID.randomUUID().toString().replace("-", "");
        String old = currentKey.put(i(member, "id"), key);
        if (old != null) keyOwner.remove(old);
        keyOwner.put(key, i(member, "id"));
        return key;
    }

    void endKey(JsonObject member) {
        String old = currentKey.remove(i(member, "id"));
        if (old != null) keyOwner.remove(old);
    }

    /** The member whose current key this is, else null. */
    JsonObject memberForKey(String key) {
        Integer id = key == null ? null : keyOwner.get(key);
        return id == null ? null : byId(members, id);
    }

    String nextRef(String prefix) {
        return prefix + (++seq);
    }

    // ---- catalogue ------------------------------------------------------------------------

    JsonArray postages() {
        return seed.getAsJsonArray("postages");
    }

    long postageFee(int postageId) {
        JsonObject p = byId(postages(), postageId);
        if (p == null) throw new BackendServer.Fail("400", "api.app.postage.invalid");
        return l(p, "fee");
    }

    /** Early-bird price while the category's earlyBirdEndDate is ahead, else the normal price. */
    static boolean earlyBird(JsonObject category) {
        return category.has("earlyBirdEndDate") && System.currentTimeMillis() <= l(category, "earlyBirdEndDate");
    }

    static long price(JsonObject category) {
        return earlyBird(category) ? l(category, "earlyBirdPrice") : l(category, "normalPrice");
    }

    static void checkOpen(long from, long to) {
        long now = System.currentTimeMillis();
        if (now < from || now > to) throw new BackendServer.Fail("400", "api.app.registration.closed");
    }

    // ---- registrations and payment ----------------------------------------------------------

    /** Registrations of one kind ("virtualRun", "event", "competition") in which the member takes part. */
    List<JsonObject> registrationsOf(String kind, int memberId, boolean paidOnly) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : registrations) {
            JsonObject r = e.getAsJsonObject();
            if (kind.equals(s(r, "kind")) && contains(a(r, "participants"), memberId)
                    && (!paidOnly || "SUCCESS".equals(s(r, "status")))) out.add(r);
        }
        return out;
    }

    JsonObject registration(String kind, int targetId, int memberId) {
        for (JsonObject r : registrationsOf(kind, memberId, true)) if (i(r, "targetId") == targetId) return r;
        return null;
    }

    /** Stores a registration with its amount after the voucher; above zero it awaits payment. */
    JsonObject register(JsonObject member, String kind, int targetId, int categoryId, JsonArray participants,
                        long total, String coupon, String productType) {
        long amount = total - (coupon == null ? 0 : applyCoupon(member, coupon, productType, targetId, total, true));
        String ref = nextRef(kind.equals("virtualRun") ? "VR" : kind.equals("event") ? "EV" : "CP");
        registrations.add(obj("paymentRefId", ref, "kind", kind, "targetId", targetId, "categoryId", categoryId,
                "memberId", i(member, "id"), "participants", participants, "amount", amount,
                "status", amount > 0 ? "PENDING" : "SUCCESS", "createdDate", System.currentTimeMillis()));
        return payment(ref, amount);
    }

    JsonObject payment(String ref, long amount) {
        return obj("paymentRefId", ref, "paymentAmount", amount, "callbackURL", base + "/api/payment/backend",
                "ipayMerchantCode", s(seed, "merchantCode"), "ipayMerchantKey", s(seed, "merchantKey"));
    }

    // ---- vouchers -------------------------------------------------------------------------

    JsonObject voucher(String code) {
        for (JsonElement e : seed.getAsJsonArray("vouchers"))
            if (s(e.getAsJsonObject(), "code").equalsIgnoreCase(code)) return e.getAsJsonObject();
        return null;
    }

    static boolean expired(JsonObject voucher) {
        return l(voucher, "validTo") < System.currentTimeMillis();
    }

    static boolean applies(JsonObject v, String productType, int productId) {
        String[][] rules = {{"eventOnly", "event", "eventIds"}, {"virtualRunOnly", "virtual_run", "virtualRunIds"},
                {"merchandiseOnly", "merchandise", "merchandiseIds"}};
        for (String[] r : rules) {
            if (!b(v, r[0])) continue;
            return r[1].equalsIgnoreCase(productType) && (a(v, r[2]).size() == 0 || contains(a(v, r[2]), productId));
        }
        return true;
    }

    /** The member's holding of a voucher code, or null. */
    JsonObject holding(JsonObject member, String code) {
        for (JsonElement e : memberVouchers) {
            JsonObject h = e.getAsJsonObject();
            if (i(h, "memberId") == i(member, "id") && s(h, "code").equalsIgnoreCase(code)) return h;
        }
        return null;
    }

    /** The discount (cents) a member's unused voucher gives on this product and amount; consume marks it used. */
    long applyCoupon(JsonObject member, String code, String productType, int productId, long amount, boolean consume) {
        JsonObject h = holding(member, code == null ? "" : code);
        JsonObject v = h == null ? null : voucher(code);
        if (v == null || b(h, "used")) throw new BackendServer.Fail("404", "api.app.coupon.invalid");
        if (expired(v)) throw new BackendServer.Fail("400", "api.app.coupon.expired");
        if (!applies(v, productType, productId)) throw new BackendServer.Fail("400", "api.app.coupon.not.applicable");
        if (consume) {
            h.addProperty("used", true);
            h.addProperty("usedDate", System.currentTimeMillis());
        }
        return Math.min(l(v, "discountAmount"), amount);
    }

    // ---- JSON helpers -----------------------------------------------------------------------

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) {
            Object v = kv[k + 1];
            String key = (String) kv[k];
            if (v instanceof JsonElement) o.add(key, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(key, (Number) v);
            else if (v instanceof Boolean) o.addProperty(key, (Boolean) v);
            else if (v != null) o.addProperty(key, v.toString());
        }
        return o;
    }

    /** A new object with the listed keys of src (those present). */
    static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) if (src.has(k)) o.add(k, src.get(k).deepCopy());
        return o;
    }

    static JsonObject byId(JsonArray list, long id) {
        for (JsonElement e : list) if (l(e.getAsJsonObject(), "id") == id) return e.getAsJsonObject();
        return null;
    }

    static JsonObject need(JsonObject o) {
        if (o == null) throw new BackendServer.Fail("404", "api.app.not.found");
        return o;
    }

    static boolean contains(JsonArray a, long n) {
        for (JsonElement e : a) if (e.getAsLong() == n) return true;
        return false;
    }

    static String s(JsonObject o, String k) {
        return o == null || !o.has(k) || o.get(k).isJsonNull() ? null : o.get(k).getAsString();
    }

    static long l(JsonObject o, String k) {
        try {
            return o == null || !o.has(k) || o.get(k).isJsonNull() ? 0 : o.get(k).getAsLong();
        } catch (NumberFormatException e) {
            return (long) d(o, k);
        }
    }

    static boolean b(JsonObject o, String k) {
        return o != null && o.has(k) && o.get(k).isJsonPrimitive() && o.get(k).getAsBoolean();
    }

    static int i(JsonObject o, String k) {
        return (int) l(o, k);
    }

    static double d(JsonObject o, String k) {
        try {
            return o == null || !o.has(k) || o.get(k).isJsonNull() ? 0 : o.get(k).getAsDouble();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static JsonArray a(JsonObject o, String k) {
        return o == null || !o.has(k) || !o.get(k).isJsonArray() ? new JsonArray() : o.getAsJsonArray(k);
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }
}
