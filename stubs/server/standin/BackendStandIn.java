/*
 * BackendStandIn: a small working stand-in for
 *   (a) the app's REST server (everything under /api/v1/, plus uploaded files under /files/), and
 *   (b) the maps geocoding web service (/maps/api/geocode/json),
 * neither of which can be had here. All state is in memory and is lost when it stops.
 *
 * Start:   java stubs/server/standin/BackendStandIn.java [port]      (port defaults to 8080)
 *          or from a test: new BackendStandIn(out).start(0) returns the bound port.
 * Point the app at it with the system properties
 *          app.base_url=http://127.0.0.1:PORT/api/v1/
 *          app.maps_url=http://127.0.0.1:PORT/maps/api/
 * Verification codes that would go out by SMS or e-mail are printed on the log stream as
 *          SMS to 9876543210: your verification code is 1234
 *          E-mail to someone@example.com: your verification code is 1234
 * Every API reply is HTTP 200 with {"httpCode":N,"message":"...","data":...}; the real code is httpCode.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendStandIn {

    static final String[] CATEGORIES = {
            "Defective number plate", "No parking", "Not wearing seat belt", "Oneway/Noentry",
            "Parking on footpath", "Riding on footpath", "Riding without a helmet",
            "Stopped on zebra cross/Near TRF light", "Taking a U-turn where U-turn is prohibited",
            "Triple riding", "Using mobilephone", "Violating lane discipline", "Wrong parking",
            "Using black film/other materials"};

    /** A named place for the geocoder and for the city of a user's location. */
    record Place(String name, double lat, double lng, String city, String cityId) {}

    static final List<Place> PLACES = List.of(
            new Place("Begum Bridge, Meerut, Uttar Pradesh, India", 28.9845, 77.7064, "Meerut", "1"),
            new Place("Meerut Cantt, Meerut, Uttar Pradesh, India", 28.9920, 77.6900, "Meerut", "1"),
            new Place("Shastri Nagar, Meerut, Uttar Pradesh, India", 28.9630, 77.7390, "Meerut", "1"),
            new Place("Abu Lane, Meerut, Uttar Pradesh, India", 28.9990, 77.7060, "Meerut", "1"),
            new Place("Modipuram, Meerut, Uttar Pradesh, India", 29.0720, 77.7130, "Meerut", "1"),
            new Place("Partapur, Meerut, Uttar Pradesh, India", 28.9360, 77.6560, "Meerut", "1"),
            new Place("Ghanta Ghar, Meerut, Uttar Pradesh, India", 28.9890, 77.7280, "Meerut", "1"),
            new Place("Sardhana, Meerut, Uttar Pradesh, India", 29.1450, 77.6140, "Meerut", "1"),
            new Place("Kanker Khera, Meerut, Uttar Pradesh, India", 29.0150, 77.6750, "Meerut", "1"));

    static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    static final Pattern MOBILE = Pattern.compile("\\d{10}");
    static final Pattern FILE_FIELD = Pattern.compile("files\\[\\d*]");

    static class User {
        int id;
        String email = "", mobile = "", password, code, signedUpWith = "email";
        boolean emailVerified, mobileVerified, social;
        String location = "", latitude = "", longitude = "", city = "", cityId = "";
        int postedComplaints;
        String fullName() { return !email.isEmpty() ? email.substring(0, email.indexOf('@')) : mobile; }
    }

    static class StoredFile { int id; String name, type; byte[] bytes; }

    static class Comment { int id, statusId; User user; String description; Date postedOn = new Date(); }

    static class Complaint {
        int id, categoryId, statusId = 1;
        User user;
        String description, latitude, longitude, location;
        Date postedOn = new Date();
        List<StoredFile> pictures = new ArrayList<>();
        List<Comment> comments = new ArrayList<>();
    }

    /** An error reply: httpCode, general message and the {field, message} entries. */
    static class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        final List<Object> errors = new ArrayList<>();
        ApiError(int code, String message) { super(message); this.code = code; }
        ApiError add(String field, String message) { errors.add(obj("field", field, "message", message)); return this; }
    }

    static ApiError error(int code, String message, String field, String fieldMessage) {
        return new ApiError(code, message).add(field, fieldMessage);
    }

    record Reply(int code, String message, Object data) {}

    /** One parsed API request. */
    static class Req {
        String method, path, base;
        Map<String, String> params = new HashMap<>();
        List<StoredFile> files = new ArrayList<>();
        String token;
        String p(String name) { String v = params.get(name); return v == null ? "" : v.trim(); }
    }

    private final PrintStream out;
    private final Object store = new Object();
    private final Map<String, User> accounts = new HashMap<>();   // lower-cased e-mail or mobile -> user
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<Integer, StoredFile> files = new HashMap<>();
    private final List<Complaint> complaints = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private int nextUserId = 1, nextFileId = 1, nextCommentId = 1;
    private HttpServer server;
    private ExecutorService executor;
    private int port;

    public BackendStandIn(PrintStream out) { this.out = out; }

    public int start(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot bind 127.0.0.1:" + port, e);
        }
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        this.port = server.getAddress().getPort();
        return this.port;
    }

    public void stop() {
        if (server != null) server.stop(0);
        if (executor != null) executor.shutdownNow();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        int bound = new BackendStandIn(System.out).start(port);
        System.out.println("BackendStandIn listening on http://127.0.0.1:" + bound + "/");
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
        try {
            if (path.startsWith("/files/")) {
                serveFile(ex, method, path);
            } else if (path.startsWith("/maps/api/geocode/json")) {
                String body = geocode(parseForm(ex.getRequestURI().getRawQuery(), new HashMap<>()));
                out.println(method + " " + path + " -> " + (body.contains("\"OK\"") ? "OK" : "ZERO_RESULTS"));
                send(ex, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
            } else {
                Reply r = api(ex, method, path);
                out.println(method + " " + path + " -> " + r.code());
                String body = json(obj("httpCode", r.code(), "message", r.message(), "data", r.data()));
                send(ex, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            out.println(method + " " + path + " -> 500 " + e);
            String body = json(obj("httpCode", 500, "message", "Server error",
                    "data", List.of(obj("field", "", "message", String.valueOf(e)))));
            send(ex, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    private void serveFile(HttpExchange ex, String method, String path) throws IOException {
        String[] parts = path.split("/");          // "", "files", id, name
        StoredFile f = null;
        if (parts.length >= 3 && parts[2].matches("\\d{1,9}")) {
            synchronized (store) { f = files.get(Integer.parseInt(parts[2])); }
        }
        out.println(method + " " + path + " -> " + (f == null ? 404 : 200));
        if (f == null) send(ex, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, f.type, f.bytes);
    }

    private Reply api(HttpExchange ex, String method, String path) throws IOException {
        Req req = new Req();
        req.method = method;
        String host = ex.getRequestHeaders().getFirst("Host");
        req.base = "http://" + (host == null || host.isBlank() ? "127.0.0.1:" + port : host);
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7)) req.token = auth.substring(7).trim();
        parseForm(ex.getRequestURI().getRawQuery(), req.params);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = Objects.requireNonNullElse(ex.getRequestHeaders().getFirst("Content-Type"), "");
        if (type.toLowerCase(Locale.ROOT).startsWith("multipart/")) parseMultipart(body, type, req);
        else if (body.length > 0) parseForm(new String(body, StandardCharsets.UTF_8), req.params);
        if (!path.startsWith("/api/v1/")) return new Reply(404, "Not found", List.of(obj("field", "path", "message", "No such endpoint: " + path)));
        req.path = path.substring("/api/v1/".length()).replaceAll("/+$", "");
        synchronized (store) {
            try {
                return route(req);
            } catch (ApiError e) {
                return new Reply(e.code, e.getMessage(), e.errors);
            }
        }
    }

    static Map<String, String> parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return into;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
        return into;
    }

    static String decode(String s) {
        try { return URLDecoder.decode(s, StandardCharsets.UTF_8); } catch (IllegalArgumentException e) { return s; }
    }

    /** multipart/form-data: parts with a filename named files[N] / files[] go to req.files, plain fields to params. */
    static void parseMultipart(byte[] body, String contentType, Req req) {
        Matcher m = Pattern.compile("boundary=(\"?)([^\";]+)\\1").matcher(contentType);
        if (!m.find()) return;
        byte[] delim = ("--" + m.group(2)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;   // closing delimiter
            start += 2;                                                                          // CRLF after delimiter
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) { pos = next; continue; }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2)); // drop CRLF before delimiter
            String name = headerParam(head, "name"), filename = headerParam(head, "filename");
            if (filename == null) {
                if (name != null) req.params.put(name, new String(content, StandardCharsets.UTF_8));
            } else if (name != null && FILE_FIELD.matcher(name).matches()) {
                StoredFile f = new StoredFile();
                f.name = filename.replaceAll(".*[/\\\\]", "");
                Matcher t = Pattern.compile("(?im)^content-type:\\s*(.+?)\\s*$").matcher(head);
                f.type = t.find() ? t.group(1) : "application/octet-stream";
                f.bytes = content;
                req.files.add(f);
            }
            pos = next;
        }
    }

    static String headerParam(String head, String param) {
        Matcher m = Pattern.compile("(?i)[;\\s]" + param + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- API

    private Reply route(Req r) {
        String key = r.method + " " + r.path;
        switch (key) {
            case "POST user": return createUser(r);
            case "POST auth": return login(r);
            case "PATCH auth/password": return setPassword(r);
            case "PATCH auth/generate-otp": return generateOtp(r);
            case "POST auth/verify-otp": return verifyOtp(r);
            case "POST social-auth": return socialAuth(r);
            case "PATCH user/location": return setLocation(r);
            case "POST upload/files": return upload(r);
            case "POST complaint": return postComplaint(r);
            case "GET complaints": return listComplaints(r);
            case "GET categories": return categories(r);
            default:
        }
        Matcher m = Pattern.compile("complaint/([^/]+)(/comments)?").matcher(r.path);
        if (m.matches() && m.group(2) == null && r.method.equals("GET")) return getComplaint(r, m.group(1));
        if (m.matches() && m.group(2) != null && r.method.equals("POST")) return addComment(r, m.group(1));
        throw error(404, "Not found", "path", "No such endpoint: " + r.method + " /api/v1/" + r.path);
    }

    private User authUser(Req r) {
        User u = r.token == null ? null : tokens.get(r.token);
        if (u == null) throw error(401, "Unauthenticated", "token", "A valid Bearer token is required");
        return u;
    }

    private String newToken(User u) {
        byte[] b = new byte[20];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        tokens.put(sb.toString(), u);
        return sb.toString();
    }

    private void sendCode(User u, String to) {
        u.code = String.format("%04d", random.nextInt(10000));
        out.println((MOBILE.matcher(to).matches() ? "SMS to " : "E-mail to ") + to + ": your verification code is " + u.code);
    }

    private User newUser() {
        User u = new User();
        u.id = nextUserId++;
        return u;
    }

    private Reply createUser(Req r) {
        String id = r.p("login_id");
        if (EMAIL.matcher(id).matches()) {
            String email = id.toLowerCase(Locale.ROOT);
            User u = accounts.get(email);
            if (u != null) return new Reply(200, "Welcome back", userJson(u, ""));
            u = newUser();
            u.email = email;
            accounts.put(email, u);
            return new Reply(201, "Account created", userJson(u, newToken(u)));
        }
        if (MOBILE.matcher(id).matches()) {
            User u = accounts.get(id);
            boolean created = u == null;
            if (created) {
                u = newUser();
                u.mobile = id;
                u.signedUpWith = "mobile";
                accounts.put(id, u);
            }
            u.mobileVerified = false;
            sendCode(u, id);
            return new Reply(created ? 201 : 200, created ? "Account created" : "Welcome back", userJson(u, ""));
        }
        throw error(422, "The given data was invalid", "login_id", "Enter an e-mail address or a 10-digit mobile number");
    }

    private Reply login(Req r) {
        User u = accounts.get(r.p("email").toLowerCase(Locale.ROOT));
        if (u == null || r.p("email").isEmpty()) throw error(404, "No account found", "email", "No account found for this e-mail");
        if (u.password == null || !u.password.equals(r.params.get("password")))
            throw error(401, "The password is not correct", "password", "The password is not correct");
        return new Reply(200, "Logged in", userJson(u, newToken(u)));
    }

    private Reply setPassword(Req r) {
        User u = authUser(r);
        String pw = Objects.requireNonNullElse(r.params.get("password"), "");
        if (pw.length() < 6) throw error(422, "The given data was invalid", "password", "The password must be at least 6 characters");
        u.password = pw;
        return new Reply(200, "Password saved", userJson(u, r.token));
    }

    private User findLogin(Req r) {
        String id = r.p("login_id");
        User u = accounts.get(id.toLowerCase(Locale.ROOT));
        if (id.isEmpty() || u == null) throw error(404, "No account found", "login_id", "No account found for this e-mail or mobile number");
        return u;
    }

    private Reply generateOtp(Req r) {
        User u = findLogin(r);
        String id = r.p("login_id");
        sendCode(u, MOBILE.matcher(id).matches() ? id : id.toLowerCase(Locale.ROOT));
        return new Reply(200, "A verification code has been sent", userJson(u, ""));
    }

    private Reply verifyOtp(Req r) {
        User u = findLogin(r);
        if (u.code == null || !u.code.equals(r.p("otp")))
            throw error(422, "The verification code is not correct", "otp", "The verification code is not correct");
        u.code = null;
        if (MOBILE.matcher(r.p("login_id")).matches()) u.mobileVerified = true;
        else u.emailVerified = true;
        return new Reply(200, "Verified", userJson(u, newToken(u)));
    }

    private Reply socialAuth(Req r) {
        String email = r.p("email").toLowerCase(Locale.ROOT);
        if (!EMAIL.matcher(email).matches()) throw error(422, "The given data was invalid", "email", "A valid e-mail address is required");
        User u = accounts.get(email);
        if (u == null) {
            u = newUser();
            u.email = email;
            u.signedUpWith = r.p("provider").isEmpty() ? "facebook" : r.p("provider");
            accounts.put(email, u);
        }
        u.social = true;
        return new Reply(200, "Logged in", userJson(u, newToken(u)));
    }

    private Reply setLocation(Req r) {
        User u = authUser(r);
        double lat = number(r.p("latitude")), lng = number(r.p("longitude"));
        ApiError e = new ApiError(422, "The given data was invalid");
        if (lat == 0) e.add("latitude", "The latitude is missing");
        if (lng == 0) e.add("longitude", "The longitude is missing");
        if (!e.errors.isEmpty()) throw e;
        Place p = nearest(lat, lng);
        u.location = r.p("location");
        u.latitude = r.p("latitude");
        u.longitude = r.p("longitude");
        u.city = p.city();
        u.cityId = p.cityId();
        return new Reply(200, "Location saved", userJson(u, r.token));
    }

    private Reply upload(Req r) {
        authUser(r);
        if (r.files.isEmpty()) throw error(422, "The given data was invalid", "files", "No file was uploaded (use files[0], files[1], ...)");
        List<Object> ids = new ArrayList<>();
        for (StoredFile f : r.files) {
            f.id = nextFileId++;
            files.put(f.id, f);
            ids.add(f.id);
        }
        return new Reply(200, "Files uploaded", obj("fid", ids));
    }

    private Reply postComplaint(Req r) {
        User u = authUser(r);
        ApiError e = new ApiError(422, "The given data was invalid");
        int cat = (int) number(r.p("category_id"));
        if (cat < 1 || cat > CATEGORIES.length) e.add("category_id", "Choose a known category");
        if (r.p("description").isEmpty()) e.add("description", "The description is empty");
        if (number(r.p("latitude")) == 0) e.add("latitude", "The latitude is missing");
        if (number(r.p("longitude")) == 0) e.add("longitude", "The longitude is missing");
        if (r.p("location").isEmpty()) e.add("location", "The location is empty");
        List<StoredFile> pics = new ArrayList<>();
        for (int i = 0; i == 0 || r.params.containsKey("file_id[" + i + "]"); i++) {
            String v = r.p("file_id[" + i + "]");
            StoredFile f = v.matches("\\d{1,9}") ? files.get(Integer.parseInt(v)) : null;
            if (f == null) e.add("file_id[" + i + "]", v.isEmpty() ? "A picture or video is required" : "File " + v + " was not uploaded");
            else pics.add(f);
        }
        String mobile = r.p("mobile_number");
        if (u.mobile.isEmpty() && !MOBILE.matcher(mobile).matches()) e.add("mobile_number", "Enter a 10-digit mobile number");
        if (!e.errors.isEmpty()) throw e;
        if (u.mobile.isEmpty()) {
            u.mobile = mobile;
            accounts.putIfAbsent(mobile, u);
        }
        Complaint c = new Complaint();
        c.id = complaints.size() + 1;
        c.user = u;
        c.categoryId = cat;
        c.description = r.p("description");
        c.latitude = r.p("latitude");
        c.longitude = r.p("longitude");
        c.location = r.p("location");
        c.pictures = pics;
        complaints.add(c);
        u.postedComplaints++;
        return new Reply(201, "Complaint posted", obj("id", c.id, "url", r.base + "/complaint/" + c.id));
    }

    private Reply listComplaints(Req r) {
        User u = authUser(r);
        if (!r.p("type").isEmpty() && !r.p("type").equals("posted"))
            throw error(422, "The given data was invalid", "type", "Only type=posted is supported");
        int page = Math.max(1, (int) number(r.p("page")));
        List<Object> list = new ArrayList<>();
        for (int i = complaints.size() - 1; i >= 0; i--) if (complaints.get(i).user == u) list.add(complaintJson(complaints.get(i), r.base));
        int from = Math.min(list.size(), (page - 1) * 10);
        return new Reply(200, "Complaints", new ArrayList<>(list.subList(from, Math.min(list.size(), from + 10))));
    }

    private Complaint findComplaint(String id) {
        Complaint c = id.matches("\\d{1,9}") ? complaints.stream().filter(x -> x.id == Integer.parseInt(id)).findFirst().orElse(null) : null;
        if (c == null) throw error(404, "Not found", "id", "Complaint not found");
        return c;
    }

    private Reply getComplaint(Req r, String id) {
        authUser(r);
        return new Reply(200, "Complaint", obj("complaint", complaintJson(findComplaint(id), r.base)));
    }

    private Reply addComment(Req r, String id) {
        User u = authUser(r);
        Complaint c = findComplaint(id);
        ApiError e = new ApiError(422, "The given data was invalid");
        if (r.p("description").isEmpty()) e.add("description", "The comment is empty");
        if (!r.p("status_id").isEmpty() && !r.p("status_id").matches("\\d{1,9}")) e.add("status_id", "The status id must be a number");
        if (!e.errors.isEmpty()) throw e;
        if (!r.p("status_id").isEmpty()) c.statusId = Integer.parseInt(r.p("status_id"));
        Comment cm = new Comment();
        cm.id = nextCommentId++;
        cm.user = u;
        cm.description = r.p("description");
        cm.statusId = c.statusId;
        c.comments.add(cm);
        return new Reply(201, "Comment added", commentJson(cm));
    }

    private Reply categories(Req r) {
        String t = r.p("search").toLowerCase(Locale.ROOT);
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < CATEGORIES.length; i++)
            if (CATEGORIES[i].toLowerCase(Locale.ROOT).contains(t)) list.add(obj("id", i + 1, "title", CATEGORIES[i], "icon", ""));
        return new Reply(200, "Categories", list);
    }

    static double number(String s) {
        try { return Double.parseDouble(s); } catch (NumberFormatException e) { return 0; }
    }

    // ---------------------------------------------------------------- JSON shapes

    static String yn(boolean b) { return b ? "yes" : "no"; }

    static Map<String, Object> userJson(User u, String token) {
        return obj("id", u.id, "apiToken", token,
                "profile", obj("mobileNumber", u.mobile, "email", u.email, "fullName", u.fullName(),
                        "passwordSet", yn(u.password != null), "emailVerified", yn(u.emailVerified),
                        "mobileVerified", yn(u.mobileVerified), "nameUpdated", "no", "picture", "",
                        "socialUser", yn(u.social), "status", "active", "isOnline", "yes", "signedUpWith", u.signedUpWith),
                "location", obj("location", u.location, "latitude", u.latitude, "longitude", u.longitude,
                        "ward", "", "wardId", "", "city", u.city, "cityId", u.cityId),
                "counts", obj("postedComplaints", u.postedComplaints, "voteups", 0, "complaintsShared", 0,
                        "following", 0, "followers", 0));
    }

    static String statusTitle(int id) {
        return switch (id) { case 1 -> "Open"; case 2 -> "On the job"; case 3 -> "Resolved"; case 4 -> "Reopened"; default -> "Closed"; };
    }

    static String date(Date d) { return new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.ENGLISH).format(d); }

    static Map<String, Object> complaintJson(Complaint c, String base) {
        String title = CATEGORIES[c.categoryId - 1];
        List<Object> pics = new ArrayList<>();
        for (StoredFile f : c.pictures) {
            String url = base + "/files/" + f.id + "/" + URLEncoder.encode(f.name, StandardCharsets.UTF_8).replace("+", "%20");
            int dot = f.name.lastIndexOf('.');
            pics.add(obj("id", f.id, "small", url, "url", url, "large", url,
                    "ext", dot < 0 ? "" : f.name.substring(dot + 1).toLowerCase(Locale.ROOT)));
        }
        List<Object> comments = new ArrayList<>();
        for (Comment cm : c.comments) comments.add(commentJson(cm));
        return obj("id", c.id, "wId", String.format("W%05d", c.id), "title", title, "description", c.description,
                "category", "Traffic violation", "subCategory", title, "location", c.location,
                "latitude", c.latitude, "longitude", c.longitude, "statusTitle", statusTitle(c.statusId),
                "statusId", c.statusId, "postedOn", date(c.postedOn), "voteupStatus", "No", "priority", "Normal",
                "slug", "complaint-" + c.id, "counts", obj("comments", c.comments.size(), "voteups", 0),
                "pictures", pics,
                "user", obj("id", c.user.id, "fullName", c.user.fullName(), "followers", 0,
                        "postedComplaints", c.user.postedComplaints, "picture", "", "followingStatus", "No"),
                "comments", comments);
    }

    static Map<String, Object> commentJson(Comment cm) {
        return obj("id", cm.id, "userId", cm.user.id, "userFullName", cm.user.fullName(), "description", cm.description,
                "complaintStatusTitle", statusTitle(cm.statusId), "complaintStatusId", cm.statusId,
                "postedOn", date(cm.postedOn), "userPicture", "", "pictures", List.of());
    }

    // ---------------------------------------------------------------- maps geocoding

    static Place nearest(double lat, double lng) {
        Place best = null;
        double bestD = Double.MAX_VALUE;
        for (Place p : PLACES) {
            double d = Math.pow(p.lat() - lat, 2) + Math.pow((p.lng() - lng) * Math.cos(Math.toRadians(lat)), 2);
            if (d < bestD) { bestD = d; best = p; }
        }
        return best;
    }

    /**
     * Answers a geocoding query from the nine fixed PLACES only. Unlike the real geocoding
     * service, it neither needs nor checks an API key. When the query has neither latlng nor
     * address, or has a latlng that does not parse as two numbers, it answers ZERO_RESULTS where
     * the real service reports INVALID_REQUEST.
     */
    static String geocode(Map<String, String> q) {
        List<Place> found = new ArrayList<>();
        String latlng = q.getOrDefault("latlng", "").trim();
        String address = q.getOrDefault("address", "").trim().toLowerCase(Locale.ROOT);
        if (!latlng.isEmpty()) {
            String[] ll = latlng.split(",");
            if (ll.length == 2) {
                try {
                    // A reverse lookup yields exactly one result: the fixed place nearest to the
                    // point, however far away the point lies, so a point outside Meerut still
                    // comes back as a Meerut address. The real service instead returns the
                    // addresses found at the point itself, and can return several.
                    found.add(nearest(Double.parseDouble(ll[0].trim()), Double.parseDouble(ll[1].trim())));
                } catch (NumberFormatException ignored) { /* ZERO_RESULTS */ }
            }
        } else if (!address.isEmpty()) {
            List<String> words = new ArrayList<>(Arrays.asList(address.split("[^\\p{L}\\p{N}]+")));
            words.removeIf(String::isEmpty);
            for (Place p : PLACES) {
                String name = p.name().toLowerCase(Locale.ROOT);
                // The forward search matches by substring rather than by parsing the address. A
                // place is found when its lower-cased name contains the whole query or any single
                // word of it, so "meerut" matches all nine places and "nagar" matches only Shastri
                // Nagar, in PLACES order rather than ranked by relevance.
                if (name.contains(address) || words.stream().anyMatch(name::contains)) found.add(p);
            }
        }
        List<Object> results = new ArrayList<>();
        for (Place p : found)
            results.add(obj("formatted_address", p.name(), "geometry", obj("location", obj("lat", p.lat(), "lng", p.lng()))));
        return json(obj("status", found.isEmpty() ? "ZERO_RESULTS" : "OK", "results", results));
    }

    // ---------------------------------------------------------------- tiny JSON writer

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String json(Object v) {
        StringBuilder sb = new StringBuilder();
        write(sb, v);
        return sb.toString();
    }

    static void write(StringBuilder sb, Object v) {
        if (v == null) {
            sb.append("null");
        } else if (v instanceof Number || v instanceof Boolean) {
            sb.append(v);
        } else if (v instanceof Map<?, ?> m) {
            sb.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : m.entrySet()) {
                sb.append(sep);
                write(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
                sep = ",";
            }
            sb.append('}');
        } else if (v instanceof Collection<?> c) {
            sb.append('[');
            String sep = "";
            for (Object o : c) { sb.append(sep); write(sb, o); sep = ","; }
            sb.append(']');
        } else {
            sb.append('"');
            for (char ch : v.toString().toCharArray()) {
                switch (ch) {
                    case '"' -> sb.append("\\\"");
                    case '\\' -> sb.append("\\\\");
                    case '\n' -> sb.append("\\n");
                    case '\r' -> sb.append("\\r");
                    case '\t' -> sb.append("\\t");
                    default -> { if (ch < 0x20) sb.append(String.format("\\u%04x", (int) ch)); else sb.append(ch); }
                }
            }
            sb.append('"');
        }
    }
}
