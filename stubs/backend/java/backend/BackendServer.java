// Stand-in for the app's server, which does not exist here: a small working replacement on the
// JDK's com.sun.net.httpserver plus Gson, listening on 127.0.0.1 only, with in-memory state seeded
// from stubs/backend/seed.json. This file holds the HTTP side: start, the route table, static
// files (pdf, images, uploads) and multipart parsing. Every JSON answer is an object with HTTP 200.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class BackendServer {

    /** One request as the handlers see it. member is null for a guest. */
    static final class Call {
        JsonObject member, body;
        String[] path;
        Map<String, String> query = new HashMap<>();
        byte[] raw;
        String contentType;

        String q(String name) {
            String v = query.get(name);
            return v == null || v.isEmpty() ? null : v;
        }
    }

    /** A refusal: answered as {code, message} with the message a string-resource-like key. */
    static final class Fail extends RuntimeException {
        final String code;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    interface Handler {
        JsonObject handle(Call c);
    }

    private static final class Route {
        final String method;
        final Pattern path;
        final boolean session;
        final Handler handler;

        Route(String method, String path, boolean session, Handler handler) {
            this.method = method;
            this.path = Pattern.compile(path);
            this.session = session;
            this.handler = handler;
        }
    }

    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");

    private final Store store;
    private final List<Route> routes = new ArrayList<>();

    private BackendServer(Store store) {
        this.store = store;
        Accounts a = new Accounts(store);
        Races r = new Races(store);
        Results w = new Results(store);
        Shop s = new Shop(store);
        // Literal paths come before the {id} patterns that would also match them.
        add("POST", "/api/app/member/login", false, a::login);
        add("GET", "/api/app/member/logout", true, a::logout);
        add("POST", "/api/app/member/register", false, a::register);
        add("POST", "/api/app/member/forgetPassword", false, a::forgotPassword);
        add("POST", "/api/app/member/update/profile/image/save", true, a::profileImage);
        add("GET", "/api/app/member/upcomingEvents", true, r::upcoming);
        add("GET", "/api/app/member/announcement/ongoing", false, a::ongoingAnnouncements);
        add("GET", "/api/app/member/announcement", true, a::announcements);
        add("GET", "/api/app/member/profile", true, a::profile);
        add("POST", "/api/app/member/update", true, a::updateProfile);
        add("GET", "/api/app/referral", true, a::referrals);
        add("GET", "/api/constant/constantKeyValue", false, a::constants);
        add("GET", "/api/constant/countryPostage", false, a::countryPostage);

        add("GET", "/api/app/event", false, r::events);
        add("GET", "/api/app/event/history", true, r::eventHistory);
        add("POST", "/api/app/event/registerParticipant", true, r::registerEvent);
        add("GET", "/api/app/event/(\\d+)", false, r::eventDetails);
        add("GET", "/api/app/virtualRun", false, r::virtualRuns);
        add("GET", "/api/app/virtualRun/history", true, r::virtualRunHistory);
        add("POST", "/api/app/virtualRun/registerParticipant/v2", true, r::registerVirtualRun);
        add("GET", "/api/app/virtualRun/(\\w+)/registeredRuns", true, r::registeredRuns);
        add("POST", "/api/app/virtualRun/submit", true, w::submitVirtualRun);
        add("GET", "/api/app/virtualRun/verifyUser/([^/]+)", true, r::verifyUser);
        add("GET", "/api/app/virtualRun/(\\d+)", false, r::virtualRunDetails);
        add("POST", "/api/app/competition/save/Participant", true, r::saveParticipant);
        add("POST", "/api/app/competition/update/Participant", true, w::competitionResult);
        add("GET", "/api/app/competition/greenlight/([^/]+)", false, r::greenlight);

        add("GET", "/api/app/workout", true, w::history);
        add("GET", "/api/app/leaderboard/workout", true, w::workoutBoard);
        add("GET", "/api/app/leaderboard/virtualRun", true, w::virtualRunBoard);
        add("GET", "/api/app/leaderboard/competition/(\\d+)", false, w::competitionBoard);

        add("POST", "/api/app/merchandise", false, s::merchandise);
        add("GET", "/api/app/merchandise/order/history", true, s::orderHistory);
        add("POST", "/api/app/merchandise/placeOrder", true, s::placeOrder);
        add("POST", "/api/app/coupon", true, s::coupons);
        add("POST", "/api/app/coupon/assign", true, s::assignCoupon);
        add("POST", "/api/app/coupon/validate", true, s::validateCoupon);
    }

    private void add(String method, String path, boolean session, Handler h) {
        routes.add(new Route(method, path, session, h));
    }

    /** Starts on 127.0.0.1:port (0 = a free port) with the seed from stubs/backend/seed.json. */
    public static BackendServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            String base = "http://127.0.0.1:" + http.getAddress().getPort() + "/backend";
            Store store = new Store("stubs/backend/seed.json", base);
            ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend-stand-in");
                t.setDaemon(true);
                return t;
            });
            BackendServer server = new BackendServer(store);
            http.createContext("/", server::serve);
            http.setExecutor(pool);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return store.base;
    }

    /** Runs the server alone: java ... backend.BackendServer [port], default 8080. */
    public static void main(String[] args) {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in listening at " + server.baseUrl());
    }

    private void serve(HttpExchange ex) throws IOException {
        byte[] out;
        String type = "application/json; charset=utf-8";
        int status = 200;
        try {
            byte[] raw = readAll(ex.getRequestBody());
            String path = ex.getRequestURI().getRawPath();
            if (!path.startsWith("/backend/")) throw new Fail("404", "api.app.not.found");
            path = path.substring("/backend".length());
            Matcher file = Pattern.compile("/(pdf|images|uploads)/([\\w.-]+)").matcher(path);
            if (file.matches() && (out = staticFile(file.group(1), file.group(2))) != null) {
                type = file.group(1).equals("pdf") ? "application/pdf" : file.group(1).equals("images") ? "image/png" : "image/jpeg";
            } else if (file.matches()) {
                status = 404;
                out = error("404", "api.app.not.found");
            } else {
                out = Store.GSON.toJson(dispatch(ex, path, raw)).getBytes(UTF_8);
            }
        } catch (Fail f) {
            out = error(f.code, f.getMessage());
        } catch (NumberFormatException e) {
            out = error("400", "api.app.invalid.request");
        } catch (RuntimeException e) {
            e.printStackTrace();
            out = error("500", "api.app.server.error");
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] error(String code, String message) {
        return Store.GSON.toJson(Store.obj("code", code, "message", message)).getBytes(UTF_8);
    }

    private JsonObject dispatch(HttpExchange ex, String path, byte[] raw) {
        for (Route route : routes) {
            Matcher m = route.path.matcher(path);
            if (!m.matches() || !route.method.equals(ex.getRequestMethod())) continue;
            Call c = new Call();
            c.raw = raw;
            c.contentType = ex.getRequestHeaders().getFirst("Content-Type");
            c.path = new String[m.groupCount()];
            for (int i = 0; i < c.path.length; i++) c.path[i] = m.group(i + 1);
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) c.query.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
            }
            c.body = new JsonObject();
            String text = new String(raw, UTF_8).trim();
            if (!text.isEmpty() && (c.contentType == null || !c.contentType.startsWith("multipart/"))) {
                JsonElement e;
                try {
                    e = JsonParser.parseString(text);
                } catch (RuntimeException bad) {
                    throw new Fail("400", "api.app.invalid.request");
                }
                if (e.isJsonObject()) c.body = e.getAsJsonObject();
            }
            synchronized (store) {
                String key = ex.getRequestHeaders().getFirst("apiKey");
                c.member = store.memberForKey(key);
                if (route.session && c.member == null) {
                    // A known-but-replaced (or ended) key is the takeover case HAPI logs out on.
                    if (key == null || key.isEmpty()) throw new Fail("401", "api.app.session.required");
                    throw new Fail("-500", "api.duplicated.user.apikey");
                }
                JsonObject res = route.handler.handle(c);
                if (!res.has("code")) res.addProperty("code", "200");
                if (!res.has("message")) res.addProperty("message", "api.app.success");
                return res;
            }
        }
        throw new Fail("404", "api.app.not.found");
    }

    private byte[] staticFile(String dir, String name) {
        if (dir.equals("images")) return PNG;
        if (dir.equals("uploads")) {
            synchronized (store) {
                return store.uploads.get(name);
            }
        }
        String title = Store.s(store.seed.getAsJsonObject("documents"), name.replaceAll("\\.pdf$", ""));
        return title != null && name.endsWith(".pdf") ? pdf(title) : null;
    }

    /** A one-page PDF showing the title. */
    static byte[] pdf(String title) {
        String text = "BT /F1 20 Tf 72 720 Td (" + title.replaceAll("[()\\\\]", "") + ") Tj ET";
        String[] objs = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Resources << /Font << /F1 5 0 R >> >> /Contents 4 0 R >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objs.length];
        for (int i = 0; i < objs.length; i++) {
            offsets[i] = sb.length();
            sb.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = sb.length();
        sb.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int o : offsets) sb.append(String.format("%010d 00000 n \n", o));
        sb.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return sb.toString().getBytes(ISO_8859_1);
    }

    /** The bytes of the multipart part with the given name, or null. */
    static byte[] part(byte[] body, String contentType, String name) {
        if (contentType == null || !contentType.contains("boundary=")) return null;
        String boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String p : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
            int head = p.indexOf("\r\n\r\n");
            if (head < 0 || !p.substring(0, head).contains("name=\"" + name + "\"")) continue;
            String data = p.substring(head + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            return data.getBytes(ISO_8859_1);
        }
        return null;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
