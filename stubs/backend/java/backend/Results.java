// Stand-in for the app's server, which does not exist here: workout results (GPS, manual with
// photos, competition submissions), the member's history with sums, and leaderboards
// computed from the stored results (by period and category, per virtual run, per competition).
package backend;

import backend.BackendServer.Call;
import backend.BackendServer.Fail;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.Store.*;

final class Results {
    private final Store st;

    Results(Store st) {
        this.st = st;
    }

    /** Stores a result for the member; it counts towards those named runs the member has paid for in its sport. */
    private JsonObject store(Call c, String route, Integer competitionId) {
        JsonObject b = c.body;
        String category = competitionId != null ? null : s(b, "category") == null ? "running" : s(b, "category").toLowerCase();
        if (d(b, "distance") <= 0) throw new Fail("400", "api.app.workout.distance.invalid");
        JsonArray runs = new JsonArray();
        for (JsonElement id : a(b, "virtualRunIds")) {
            JsonObject r = st.registration("virtualRun", id.getAsInt(), i(c.member, "id"));
            JsonObject vr = byId(st.seed.getAsJsonArray("virtualRuns"), id.getAsLong());
            if (r != null && s(vr, "type").equalsIgnoreCase(category) && !contains(runs, id.getAsLong())) runs.add(id);
        }
        JsonArray photos = new JsonArray();
        for (JsonElement p : a(b, "photos")) {
            String name = "workout-" + st.nextRef("") + ".jpg";
            st.uploads.put(name, Base64.getMimeDecoder().decode(s(p.getAsJsonObject(), "base64EncodedFile")));
            photos.add(st.base + "/uploads/" + name);
        }
        long end = l(b, "endDate") != 0 ? l(b, "endDate") : System.currentTimeMillis();
        JsonObject w = obj("id", st.workouts.size() + 1, "memberId", i(c.member, "id"), "category", category,
                "startDate", l(b, "startDate") != 0 ? l(b, "startDate") : end - l(b, "duration"), "endDate", end,
                "distance", d(b, "distance"), "duration", l(b, "duration"), "averageSpeed", d(b, "averageSpeed"),
                "calories", i(b, "calories"), "location", route == null ? "[]" : route, "photoUrl", photos,
                "virtualRunIds", runs, "competitionId", competitionId);
        st.workouts.add(w);
        return obj("message", "api.app.workout.submitted");
    }

    JsonObject submitVirtualRun(Call c) {
        return store(c, s(c.body, "route"), null);
    }

    /** A competition result: only from a member registered and paid for that competition. */
    JsonObject competitionResult(Call c) {
        int id = i(c.body, "competitionId");
        if (st.registration("competition", id, i(c.member, "id")) == null)
            throw new Fail("400", "api.app.competition.not.registered");
        return store(c, s(c.body, "route"), id);
    }

    /** ?startDate&endDate (on the start time), &category (running/cycling; other labels ignored), &virtualRunId. */
    JsonObject history(Call c) {
        long from = c.q("startDate") == null ? Long.MIN_VALUE : Long.parseLong(c.q("startDate"));
        long to = c.q("endDate") == null ? Long.MAX_VALUE : Long.parseLong(c.q("endDate"));
        String category = c.q("category");
        if (category != null && !category.equalsIgnoreCase("running") && !category.equalsIgnoreCase("cycling")) category = null;
        List<JsonObject> list = new ArrayList<>();
        double running = 0, cycling = 0;
        for (JsonElement e : st.workouts) {
            JsonObject w = e.getAsJsonObject();
            if (i(w, "memberId") != i(c.member, "id") || l(w, "startDate") < from || l(w, "startDate") > to
                    || (category != null && !category.equalsIgnoreCase(s(w, "category")))
                    || (c.q("virtualRunId") != null && !contains(a(w, "virtualRunIds"), Long.parseLong(c.q("virtualRunId")))))
                continue;
            list.add(pick(w, "id", "category", "startDate", "endDate", "distance", "duration", "averageSpeed",
                    "calories", "location", "photoUrl", "virtualRunIds", "competitionId"));
            if ("running".equals(s(w, "category"))) running += d(w, "distance");
            if ("cycling".equals(s(w, "category"))) cycling += d(w, "distance");
        }
        list.sort((x, y) -> Long.compare(l(y, "startDate"), l(x, "startDate")));
        return obj("viewAObject", GSON.toJsonTree(list), "sumOfDistanceRunning", round2(running),
                "sumOfDistanceCycling", round2(cycling));
    }

    /** ?filter=daily|weekly|monthly|yearly (else all time) &category=running|cycling, by distance. */
    JsonObject workoutBoard(Call c) {
        Calendar cal = Calendar.getInstance();
        String filter = c.q("filter") == null ? "" : c.q("filter").toLowerCase();
        int[] clear = {Calendar.MILLISECOND, Calendar.SECOND, Calendar.MINUTE, Calendar.HOUR_OF_DAY};
        for (int f : clear) cal.set(f, 0);
        if (filter.equals("weekly")) cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
        if (filter.equals("monthly")) cal.set(Calendar.DAY_OF_MONTH, 1);
        if (filter.equals("yearly")) cal.set(Calendar.DAY_OF_YEAR, 1);
        long from = filter.matches("daily|weekly|monthly|yearly") ? cal.getTimeInMillis() : Long.MIN_VALUE;
        List<JsonObject> results = new ArrayList<>();
        for (JsonElement e : st.workouts) {
            JsonObject w = e.getAsJsonObject();
            if (l(w, "startDate") >= from && (c.q("category") == null || c.q("category").equalsIgnoreCase(s(w, "category"))))
                results.add(w);
        }
        return board(results, c.member, false, c.q("category"), -1);
    }

    /** ?virtualRunId: results counted towards the run, with the total and the number of paid participants. */
    JsonObject virtualRunBoard(Call c) {
        long id = Long.parseLong("0" + c.q("virtualRunId"));
        List<JsonObject> results = new ArrayList<>();
        for (JsonElement e : st.workouts) if (contains(a(e.getAsJsonObject(), "virtualRunIds"), id)) results.add(e.getAsJsonObject());
        JsonObject mine = st.registration("virtualRun", (int) id, i(c.member, "id"));
        JsonObject vr = byId(st.seed.getAsJsonArray("virtualRuns"), id);
        String categoryName = mine == null ? null : s(byId(a(vr, "categories"), l(mine, "categoryId")), "name");
        return board(results, c.member, false, categoryName, participants("virtualRun", id));
    }

    /** Fastest time per member over the competition's results. */
    JsonObject competitionBoard(Call c) {
        long id = Long.parseLong(c.path[0]);
        List<JsonObject> results = new ArrayList<>();
        for (JsonElement e : st.workouts) if (l(e.getAsJsonObject(), "competitionId") == id) results.add(e.getAsJsonObject());
        return board(results, c.member, true, null, participants("competition", id));
    }

    private int participants(String kind, long id) {
        int n = 0;
        for (JsonElement e : st.registrations) {
            JsonObject r = e.getAsJsonObject();
            if (kind.equals(s(r, "kind")) && l(r, "targetId") == id && "SUCCESS".equals(s(r, "status"))) n += a(r, "participants").size();
        }
        return n;
    }

    /** Ranks members by summed distance (or by their fastest single time); "individual" is me when ranked; participants -1 = those ranked. */
    private JsonObject board(List<JsonObject> results, JsonObject me, boolean byTime, String category, int participants) {
        Map<Integer, double[]> per = new LinkedHashMap<>();
        double total = 0;
        for (JsonObject w : results) {
            double[] t = per.computeIfAbsent(i(w, "memberId"), k -> new double[]{0, byTime ? Double.MAX_VALUE : 0});
            total += d(w, "distance");
            if (!byTime) {
                t[0] += d(w, "distance");
                t[1] += l(w, "duration");
            } else if (l(w, "duration") < t[1]) {
                t[0] = d(w, "distance");
                t[1] = l(w, "duration");
            }
        }
        List<Map.Entry<Integer, double[]>> ranked = new ArrayList<>(per.entrySet());
        ranked.sort((x, y) -> byTime ? Double.compare(x.getValue()[1], y.getValue()[1]) : Double.compare(y.getValue()[0], x.getValue()[0]));
        JsonArray all = new JsonArray();
        JsonObject individual = null;
        for (int n = 0; n < ranked.size(); n++) {
            JsonObject m = byId(st.members, ranked.get(n).getKey());
            double[] t = ranked.get(n).getValue();
            all.add(obj("ranking", n + 1, "name", s(m, "name"), "photoURL", s(m, "profilePicURL"),
                    "distance", round2(t[0]), "time", (long) t[1]));
            if (me != null && ranked.get(n).getKey() == i(me, "id"))
                individual = obj("ranking", n + 1, "name", s(m, "name"), "category", category,
                        "distance", round2(t[0]), "time", (long) t[1]);
        }
        return obj("viewAObject", obj("individual", individual, "listAll", all,
                "totalDistanceAchieved", round2(total), "participantCount", participants < 0 ? per.size() : participants));
    }
}
