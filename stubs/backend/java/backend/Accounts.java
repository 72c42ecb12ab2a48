// Stand-in for the app's server, which does not exist here: members (register, login by email and
// password or by Facebook id, logout, forgotten password, profile, picture, referrals),
// announcements and constants.
package backend;

import backend.BackendServer.Call;
import backend.BackendServer.Fail;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static backend.Store.*;

final class Accounts {
    private final Store st;

    Accounts(Store st) {
        this.st = st;
    }

    JsonObject login(Call c) {
        String fb = s(c.body, "facebookId");
        JsonObject m;
        if (fb != null && !fb.isEmpty()) {
            m = find("facebookId", fb);
            if (m == null) {
                m = newMember(null, null, null, 0, null);
                m.addProperty("facebookId", fb);
            }
        } else {
            m = find("email", s(c.body, "username"));
            if (m == null || s(m, "password") == null || !s(m, "password").equals(s(c.body, "password")))
                throw new Fail("401", "api.app.invalid.loginId.password");
        }
        return obj("apiKey", st.newKey(m), "viewAObject", obj("profileComplete", complete(m), "profilePicURL", s(m, "profilePicURL")));
    }

    JsonObject logout(Call c) {
        st.endKey(c.member);
        return obj("message", "api.app.logout.success");
    }

    JsonObject register(Call c) {
        String email = s(c.body, "email"), password = s(c.body, "password");
        if (email == null || !email.contains("@") || password == null || password.isEmpty())
            throw new Fail("400", "api.app.invalid.request");
        if (find("email", email) != null) throw new Fail("409", "api.app.email.exists");
        newMember(email.trim(), password, s(c.body, "name"), l(c.body, "dob"), s(c.body, "phoneNo"));
        return obj("message", "api.app.register.success");
    }

    JsonObject forgotPassword(Call c) {
        if (find("email", s(c.body, "email")) == null) throw new Fail("404", "api.app.email.not.found");
        return obj("message", "api.app.forget.password.sent");
    }

    JsonObject profile(Call c) {
        JsonObject member = c.member.deepCopy();
        for (String secret : new String[]{"password", "facebookId"}) member.remove(secret);
        return obj("viewAObject", obj("member", member, "distanceRunning", distance(c.member, "running"),
                "distanceCycling", distance(c.member, "cycling")));
    }

    JsonObject updateProfile(Call c) {
        JsonObject m = c.member, b = c.body, contact = a(m, "memberContactInfos").get(0).getAsJsonObject();
        String email = s(b, "emailAddress");
        if (email != null && !email.isEmpty()) {
            JsonObject other = find("email", email);
            if (other != null && other != m) throw new Fail("409", "api.app.email.exists");
            m.addProperty("email", email);
        }
        for (String k : new String[]{"name", "gender", "country", "shoeSize", "tshirtSize", "idNumber", "race",
                "occupation", "memberType", "pinTitle", "age"})
            if (b.has(k)) m.add(k, b.get(k));
        if (b.has("idNumber")) m.add("nric", b.get("idNumber"));
        for (String k : new String[]{"emailAddress", "phoneNo", "address1", "address2"})
            if (b.has(k)) contact.add(k, b.get(k));
        if (l(b, "height") > 0) m.addProperty("height", String.valueOf(l(b, "height")));
        if (l(b, "weight") > 0) m.addProperty("weight", String.valueOf(l(b, "weight")));
        if (l(b, "dob") != 0) m.addProperty("dob", l(b, "dob"));
        int referrer = i(b, "referralMemberId");
        if (referrer != 0 && !m.has("referralMemberId") && referrer != i(m, "id") && byId(st.members, referrer) != null)
            m.addProperty("referralMemberId", referrer);
        return obj("message", "api.app.profile.updated");
    }

    JsonObject profileImage(Call c) {
        byte[] image = BackendServer.part(c.raw, c.contentType, "fileReq");
        if (image == null || image.length == 0) throw new Fail("400", "api.app.invalid.request");
        String name = "member-" + i(c.member, "id") + "-" + st.nextRef("") + ".jpg";
        st.uploads.put(name, image);
        c.member.addProperty("profilePicURL", st.base + "/uploads/" + name);
        return obj("message", "api.app.profile.image.updated");
    }

    JsonObject referrals(Call c) {
        int n = 0;
        for (JsonElement e : st.members) if (l(e.getAsJsonObject(), "referralMemberId") == l(c.member, "id")) n++;
        return obj("numberOfSuccessfulInvites", n);
    }

    JsonObject ongoingAnnouncements(Call c) {
        return announcementList(true);
    }

    JsonObject announcements(Call c) {
        return announcementList(false);
    }

    private JsonObject announcementList(boolean ongoingOnly) {
        long now = System.currentTimeMillis();
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : st.seed.getAsJsonArray("announcements")) {
            JsonObject an = e.getAsJsonObject();
            if (l(an, "createdDate") <= now && (!ongoingOnly || (l(an, "startDate") <= now && now <= l(an, "endDate"))))
                list.add(pick(an, "title", "content", "createdDate"));
        }
        list.sort((x, y) -> Long.compare(l(y, "createdDate"), l(x, "createdDate")));
        return obj("viewAObject", GSON.toJsonTree(list));
    }

    JsonObject constants(Call c) {
        return obj("viewAObject", st.seed.get("constants"));
    }

    JsonObject countryPostage(Call c) {
        return obj("data", st.postages());
    }

    private JsonObject find(String key, String value) {
        if (value == null) return null;
        for (JsonElement e : st.members)
            if (value.trim().equalsIgnoreCase(s(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        return null;
    }

    private JsonObject newMember(String email, String password, String name, long dob, String phone) {
        int id = 1;
        for (JsonElement e : st.members) id = Math.max(id, i(e.getAsJsonObject(), "id") + 1);
        JsonArray contacts = new JsonArray();
        contacts.add(obj("emailAddress", email, "phoneNo", phone, "address1", "", "address2", ""));
        JsonObject m = obj("id", id, "email", email, "password", password, "name", name, "dob", dob,
                "height", "0", "weight", "0", "memberContactInfos", contacts);
        st.members.add(m);
        return m;
    }

    /** Complete once name, gender, birth date, height and weight are known. */
    private static boolean complete(JsonObject m) {
        return s(m, "name") != null && s(m, "gender") != null && l(m, "dob") != 0 && d(m, "height") > 0 && d(m, "weight") > 0;
    }

    private double distance(JsonObject m, String category) {
        double sum = 0;
        for (JsonElement e : st.workouts) {
            JsonObject w = e.getAsJsonObject();
            if (i(w, "memberId") == i(m, "id") && category.equalsIgnoreCase(s(w, "category"))) sum += d(w, "distance");
        }
        return round2(sum);
    }
}
