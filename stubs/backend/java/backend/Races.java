// Stand-in for the app's server, which does not exist here: virtual runs, physical events and
// timed competitions from the seed, their registrations (price by early-bird date plus postage,
// less a voucher), the member's upcoming and joined events, and verify-user.
package backend;

import backend.BackendServer.Call;
import backend.BackendServer.Fail;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.IdentityHashMap;
import java.util.Map;

import static backend.Store.*;

final class Races {
    private final Store st;

    Races(Store st) {
        this.st = st;
    }

    private JsonArray runs() {
        return st.seed.getAsJsonArray("virtualRuns");
    }

    private JsonArray events() {
        return st.seed.getAsJsonArray("events");
    }

    private JsonArray competitions() {
        return st.seed.getAsJsonArray("competitions");
    }

    // ---- virtual runs -----------------------------------------------------------------------

    JsonObject virtualRuns(Call c) {
        JsonArray list = new JsonArray();
        for (JsonElement e : runs()) list.add(pick(e.getAsJsonObject(), "id", "name", "photoURL", "type", "startDate",
                "endDate", "registrationStartDate", "registrationEndDate", "distance"));
        return obj("data", list);
    }

    JsonObject virtualRunDetails(Call c) {
        JsonObject vr = need(byId(runs(), Long.parseLong(c.path[0])));
        JsonArray categories = new JsonArray();
        for (JsonElement e : a(vr, "categories")) {
            JsonObject cat = pick(e.getAsJsonObject(), "id", "name", "eventType", "earlyBirdPrice", "normalPrice");
            cat.addProperty("earlyBirdFlag", earlyBird(e.getAsJsonObject()));
            categories.add(cat);
        }
        return obj("data", obj("description", pick(vr, "id", "name", "startDate", "endDate", "registrationStartDate",
                "registrationEndDate", "photoURL", "t_and_c_URL", "description", "organizedBy"),
                "categories", categories, "entitlements", a(vr, "entitlements"), "virtualRunPostages", st.postages()));
    }

    /** v2: one or more participants (members by userId) in one category; TEAM needs two or more and pays once. */
    JsonObject registerVirtualRun(Call c) {
        JsonObject vr = need(byId(runs(), l(c.body, "virtualRunId")));
        checkOpen(l(vr, "registrationStartDate"), l(vr, "registrationEndDate"));
        JsonObject cat = byId(a(vr, "categories"), l(c.body, "categoryId"));
        if (cat == null) throw new Fail("400", "api.app.category.invalid");
        JsonArray people = a(c.body, "registerParticipantVirtualRunDetailList");
        boolean team = "TEAM".equalsIgnoreCase(s(cat, "eventType"));
        if (people.size() == 0 || (team ? people.size() < 2 : people.size() != 1))
            throw new Fail("400", "api.app.participant.count.invalid");
        JsonArray users = new JsonArray();
        long total = 0;
        for (JsonElement e : people) {
            JsonObject p = e.getAsJsonObject();
            int uid = i(p, "userId") != 0 ? i(p, "userId") : team ? 0 : i(c.member, "id");
            if (byId(st.members, uid) == null) throw new Fail("404", "api.app.user.not.found");
            if (contains(users, uid) || st.registration("virtualRun", i(vr, "id"), uid) != null)
                throw new Fail("409", "api.app.participant.already.registered");
            users.add(uid);
            // a team pays its category price and postage once, with its first participant (the leader)
            if (users.size() == 1) total += price(cat) + st.postageFee(i(p, "postageId"));
        }
        return obj("data", st.register(c.member, "virtualRun", i(vr, "id"), i(cat, "id"), users, total,
                s(c.body, "coupon"), "virtual_run"));
    }

    /** Paid-up runs of the sport that are on now: the ones a result can count towards. */
    JsonObject registeredRuns(Call c) {
        JsonArray list = new JsonArray();
        for (JsonObject r : st.registrationsOf("virtualRun", i(c.member, "id"), true)) {
            JsonObject vr = byId(runs(), l(r, "targetId"));
            long now = System.currentTimeMillis();
            if (vr != null && c.path[0].equalsIgnoreCase(s(vr, "type")) && l(vr, "startDate") <= now && now <= l(vr, "endDate"))
                list.add(pick(vr, "id", "name"));
        }
        return obj("data", list);
    }

    /** My joined virtual runs with the team's submissions towards each. */
    JsonObject virtualRunHistory(Call c) {
        JsonArray list = new JsonArray();
        for (JsonObject r : st.registrationsOf("virtualRun", i(c.member, "id"), true)) {
            JsonObject vr = byId(runs(), l(r, "targetId")), cat = byId(a(vr, "categories"), l(r, "categoryId"));
            JsonArray submissions = new JsonArray();
            double progress = 0;
            for (JsonElement e : st.workouts) {
                JsonObject w = e.getAsJsonObject();
                if (!contains(a(w, "virtualRunIds"), i(vr, "id")) || !contains(a(r, "participants"), l(w, "memberId")))
                    continue;
                progress += d(w, "distance");
                submissions.add(obj("name", s(byId(st.members, l(w, "memberId")), "name"), "distance", d(w, "distance"),
                        "submissionDate", l(w, "endDate")));
            }
            list.add(obj("virtualRunId", i(vr, "id"), "name", s(vr, "name"), "categoryName", s(cat, "name"),
                    "startDate", l(vr, "startDate"), "endDate", l(vr, "endDate"), "photoUrl", s(vr, "photoURL"),
                    "type", s(vr, "type").toLowerCase(), "progress", round2(progress), "distance", d(cat, "distance"),
                    "submissionList", submissions));
        }
        return obj("data", list);
    }

    JsonObject verifyUser(Call c) {
        JsonObject m = byId(st.members, Long.parseLong("0" + c.path[0].replaceAll("\\D", "")));
        if (m == null) throw new Fail("404", "api.app.user.not.found");
        if (c.q("virtualRunId") != null && st.registration("virtualRun", Integer.parseInt(c.q("virtualRunId")), i(m, "id")) != null)
            throw new Fail("409", "api.app.participant.already.registered");
        return obj("fullName", s(m, "name"));
    }

    // ---- physical events --------------------------------------------------------------------

    JsonObject events(Call c) {
        JsonArray list = new JsonArray();
        for (JsonElement e : events()) list.add(pick(e.getAsJsonObject(), "id", "name", "venue", "photoURL",
                "eventstartDate", "eventendDate", "distance"));
        return obj("viewAObject", list);
    }

    JsonObject eventDetails(Call c) {
        JsonObject ev = need(byId(events(), Long.parseLong(c.path[0])));
        long now = System.currentTimeMillis();
        JsonObject description = pick(ev, "type", "name", "eventstartDate", "eventendDate", "registerstartDate",
                "registerendDate", "venue", "description", "organizedBy", "t_and_c_URL", "photoURL", "organizationId");
        description.addProperty("eventId", i(ev, "id"));
        description.addProperty("registerValid", l(ev, "registerstartDate") <= now && now <= l(ev, "registerendDate"));
        JsonArray categories = new JsonArray();
        for (JsonElement e : a(ev, "categories")) {
            JsonObject cat = pick(e.getAsJsonObject(), "id", "name", "description", "age", "gender", "availability",
                    "registrationStartDate", "registrationEndDate", "normalPrice", "earlyBirdPrice");
            cat.addProperty("earlyBirdFlag", earlyBird(e.getAsJsonObject()));
            categories.add(cat);
        }
        return obj("viewAObject", obj("description", description, "categories", categories,
                "entitlements", a(ev, "entitlements"), "routeMaps", a(ev, "routeMaps"), "eventPostages", st.postages()));
    }

    /** Participants (not necessarily members) of one event; each takes a place in their category. */
    JsonObject registerEvent(Call c) {
        JsonArray people = a(c.body, "registerParticipantEventDetailList");
        if (people.size() == 0) throw new Fail("400", "api.app.participant.count.invalid");
        JsonObject ev = need(byId(events(), l(people.get(0).getAsJsonObject(), "eventId")));
        checkOpen(l(ev, "registerstartDate"), l(ev, "registerendDate"));
        long total = 0;
        Map<JsonObject, Integer> places = new IdentityHashMap<>();
        for (JsonElement e : people) {
            JsonObject p = e.getAsJsonObject(), cat = byId(a(ev, "categories"), l(p, "categoryId"));
            if (l(p, "eventId") != l(ev, "id") || cat == null) throw new Fail("400", "api.app.category.invalid");
            if (!"all".equalsIgnoreCase(s(cat, "gender")) && !s(cat, "gender").equalsIgnoreCase(s(p, "gender")))
                throw new Fail("400", "api.app.category.gender.invalid");
            if (cat.has("registrationEndDate")) checkOpen(l(cat, "registrationStartDate"), l(cat, "registrationEndDate"));
            places.merge(cat, 1, Integer::sum);
            if (places.get(cat) > l(cat, "availability")) throw new Fail("400", "api.app.category.full");
            total += price(cat) + st.postageFee(i(p, "postageId"));
        }
        JsonArray me = new JsonArray();
        me.add(i(c.member, "id"));
        JsonObject payment = st.register(c.member, "event", i(ev, "id"), 0, me, total, s(c.body, "coupon"), "event");
        places.forEach((cat, n) -> cat.addProperty("availability", l(cat, "availability") - n));
        return obj("viewAObject", payment);
    }

    JsonObject eventHistory(Call c) {
        JsonArray list = new JsonArray();
        for (JsonObject r : st.registrationsOf("event", i(c.member, "id"), false)) {
            JsonObject item = pick(byId(events(), l(r, "targetId")), "id", "name", "venue", "photoURL", "eventstartDate", "eventendDate");
            item.add("paymentRefId", r.get("paymentRefId"));
            item.add("paymentAmount", r.get("amount"));
            item.add("status", r.get("status"));
            list.add(item);
        }
        return obj("viewAObject", list);
    }

    /** Paid-up virtual runs, events and competitions that have not ended, for the workout slider. */
    JsonObject upcoming(Call c) {
        JsonArray list = new JsonArray();
        long now = System.currentTimeMillis();
        int me = i(c.member, "id");
        for (JsonObject r : st.registrationsOf("virtualRun", me, true)) {
            JsonObject vr = byId(runs(), l(r, "targetId"));
            if (l(vr, "endDate") >= now) list.add(obj("id", i(vr, "id"), "name", s(vr, "name"), "photoURL", s(vr, "photoURL"),
                    "t_and_c", s(vr, "t_and_c"), "eventstartDate", l(vr, "startDate"), "eventendDate", l(vr, "endDate"),
                    "distance", a(vr, "distance"), "eventDistance", d(byId(a(vr, "categories"), l(r, "categoryId")), "distance"),
                    "eventType", "VIRTUALRUN", "type", s(vr, "type").toLowerCase()));
        }
        for (JsonObject r : st.registrationsOf("event", me, true)) {
            JsonObject ev = byId(events(), l(r, "targetId"));
            if (l(ev, "eventendDate") >= now) list.add(obj("id", i(ev, "id"), "name", s(ev, "name"), "photoURL", s(ev, "photoURL"),
                    "t_and_c", s(ev, "t_and_c"), "eventstartDate", l(ev, "eventstartDate"), "eventendDate", l(ev, "eventendDate"),
                    "distance", a(ev, "distance"), "eventDistance", a(ev, "distance").size() > 0 ? a(ev, "distance").get(0).getAsDouble() : 0,
                    "eventType", "EVENT", "type", "running"));
        }
        for (JsonObject r : st.registrationsOf("competition", me, true)) {
            JsonObject cp = byId(competitions(), l(r, "targetId"));
            if (l(cp, "endTime") >= now) list.add(obj("id", i(cp, "id"), "name", s(cp, "name"), "photoURL", s(cp, "photo"),
                    "t_and_c", s(cp, "t_and_c"), "eventstartDate", l(cp, "startTime"), "eventendDate", l(cp, "endTime"),
                    "eventDistance", d(cp, "distance"), "eventType", "COMPETITION", "type", "running"));
        }
        return obj("viewAObject", list);
    }

    // ---- timed competitions (virtual races) ---------------------------------------------------

    JsonObject saveParticipant(Call c) {
        JsonObject cp = need(byId(competitions(), l(c.body, "competitionId")));
        if (st.registration("competition", i(cp, "id"), i(c.member, "id")) != null)
            throw new Fail("-500", "Participant already exist.");
        checkOpen(l(cp, "registrationStart"), l(cp, "registrationEnd"));
        JsonArray me = new JsonArray();
        me.add(i(c.member, "id"));
        return st.register(c.member, "competition", i(cp, "id"), 0, me, l(cp, "registrationPrice"), null, "competition");
    }

    /** Green light while the competition is on (and, for a member, once registered and paid). */
    JsonObject greenlight(Call c) {
        JsonObject cp = byId(competitions(), Long.parseLong("0" + c.path[0].replaceAll("\\D", "")));
        long now = System.currentTimeMillis();
        boolean on = cp != null && l(cp, "startTime") <= now && now <= l(cp, "endTime")
                && (c.member == null || st.registration("competition", i(cp, "id"), i(c.member, "id")) != null);
        return obj("greenlight", on);
    }
}
