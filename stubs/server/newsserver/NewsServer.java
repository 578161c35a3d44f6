// Stand-in for the app's news backend (every URL in the app's code: news, comments, likes, users,
// upload, page views, the widget's feed, app authentication). A small HTTP server on loopback that
// keeps the made-up posts of news-data.json and, in memory, the comments, likes, users, uploads and
// page views that the app sends, and computes each answer from them. Likes are per user, by the
// "uid" header or the userId parameter. App authentication and update checks always refuse (403):
// they are a licence check. Images are plain generated squares, one colour per name.
package newsserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public class NewsServer {
    /**
     * Path prefix for uploaded files; the rest of the path is the upload's file name as saveUpload
     * kept it, so /api/3.0/uploads/profiles/p/me.jpg serves "me.jpg".
     */
    private static final String UPLOADS = "/api/3.0/uploads/profiles/p/";

    /**
     * Posts in file order; paging, slicing and the haspage test all index into this order.
     */
    private final List<JsonObject> posts = new ArrayList<>();
    /**
     * Comments per post id; the constructor gives each loaded post a list, even an empty one, and
     * added comments are appended to it.
     */
    private final Map<Integer, List<JsonObject>> comments = new ConcurrentHashMap<>();
    /**
     * Likers per post id and, below, per comment id; likers creates an empty set on first lookup,
     * so a mere query also adds an entry.
     */
    private final Map<Integer, Set<String>> postLikes = new ConcurrentHashMap<>();
    private final Map<Integer, Set<String>> commentLikes = new ConcurrentHashMap<>();
    private final Map<Integer, AtomicInteger> views = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    /**
     * One counter serves new comment ids and new user ids, so the first id handed out is 5001 and
     * no two handed-out ids coincide.
     */
    private final AtomicInteger nextId = new AtomicInteger(5000);
    /**
     * Guarded by this, in handle and in requests().
     */
    private final List<String> requests = new ArrayList<>();
    private HttpServer server;
    /**
     * Filled in by start and put in front of every image URL that postsAnswer writes.
     */
    private String base;

    public NewsServer(Path data) throws IOException {
        // One clock reading for the whole file keeps relative ages consistent: minutesAgo 90 gives
        // a "published" time 90 minutes before construction.
        long now = System.currentTimeMillis();
        try (Reader reader = Files.newBufferedReader(data, StandardCharsets.UTF_8)) {
            for (JsonElement element : JsonParser.parseReader(reader).getAsJsonArray()) {
                JsonObject post = element.getAsJsonObject();
                post.addProperty("published", format(now - post.get("minutesAgo").getAsLong() * 60000L));
                posts.add(post);
                int id = post.get("id").getAsInt();
                List<JsonObject> list = new ArrayList<>();
                if (post.has("comments")) {
                    for (JsonElement comment : post.getAsJsonArray("comments")) {
                        JsonObject c = comment.getAsJsonObject();
                        c.addProperty("postid", id);
                        c.addProperty("time", format(now - c.get("minutesAgo").getAsLong() * 60000L));
                        list.add(c);
                    }
                }
                // Every loaded post gets an entry, which commentsOf relies on.
                comments.put(id, list);
            }
        }
    }

    /** The made-up data file beside this class. */
    public static NewsServer withDefaultData() throws IOException {
        // Resolved against the working directory.
        return new NewsServer(Paths.get("stubs", "server", "news-data.json"));
    }

    /** Starts on a free loopback port and returns the base URL. */
    public String start() throws IOException {
        // Port 0 lets the system pick a free port; backlog 0 asks for the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A single context at "/" sends every path to handle, which does all the routing.
        server.createContext("/", this::handle);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        return base;
    }

    public void stop() {
        // Stops at once, without waiting for exchanges in progress.
        server.stop(0);
    }

    public int pageViews(int postId) {
        // A post that was never viewed reads as 0.
        AtomicInteger count = views.get(postId);
        return count == null ? 0 : count.get();
    }

    public List<JsonObject> commentsOf(int postId) {
        // A new list, though the comment objects are shared; the id must be a loaded post or have
        // been commented on, or there is no list to copy.
        return new ArrayList<>(comments.get(postId));
    }

    public boolean likesPost(int postId, String userId) {
        // Through likers, so asking about an unknown post creates an empty set for it.
        return likers(postLikes, postId).contains(userId);
    }

    public boolean likesComment(int commentId, String userId) {
        return likers(commentLikes, commentId).contains(userId);
    }

    public JsonObject user(String userId) {
        return users.get(userId);
    }

    public byte[] upload(String name) {
        return uploads.get(name);
    }

    /** Every path asked for, in order ("METHOD /path?query"). */
    public synchronized List<String> requests() {
        // A copy, so callers can iterate without holding the lock.
        return new ArrayList<>(requests);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        synchronized (this) {
            // Logged before any parsing, so requests that end in a 400 are recorded too, with
            // their raw query.
            requests.add(method + " " + exchange.getRequestURI());
        }
        // Query parameters first; fields of a form-encoded body are then added over them, so a
        // body field replaces a query field of the same name.
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        // String.valueOf turns a missing header into the text "null", so the form check and
        // saveUpload's boundary search just fail instead of throwing.
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (contentType.startsWith("application/x-www-form-urlencoded")) {
            params.putAll(parse(new String(body, StandardCharsets.UTF_8)));
        }
        // The userId parameter wins over the uid header; with neither, the user is the text
        // "null", which then acts as one shared user for likes and is_like.
        String user = params.containsKey("userId") ? params.get("userId") : String.valueOf(exchange.getRequestHeaders().getFirst("uid"));
        String lan = params.getOrDefault("lan", "si");

        try {
            // The path-segment form, such as .../GetRecentNews/page/2/length/10/language/en, is
            // matched by the prefix with its trailing slash, so the bare query form below is not
            // caught here; its language comes from the segments, not from lan.
            if (path.startsWith("/api/3.0/news/GetRecentNews/")) {
                Map<String, String> segments = pathParams(path.substring("/api/3.0/news/GetRecentNews/".length()));
                json(exchange, 200, page(posts, segments.get("page"), segments.get("length"), segments.getOrDefault("language", "si"), user));
            } else if (path.equals("/api/3.0/news/GetRecentNews")) {
                json(exchange, 200, page(posts, params.get("page"), params.get("length"), lan, user));
            } else if (path.equals("/api/3.0/news/GetTimeLineNews")) {
                json(exchange, 200, page(filter("featured", null), params.get("page"), params.get("length"), lan, user));
            } else if (path.equals("/api/3.0/news/GetNewsByCategory")) {
                json(exchange, 200, page(filter("category", params.get("category")), params.get("page"), params.get("length"), lan, user));
            } else if (path.equals("/api/3.0/news/GetNewsById")) {
                // A missing or non-numeric id makes parseInt throw, which ends as a 400 below.
                JsonObject post = find(Integer.parseInt(params.get("id")));
                if (post == null) {
                    json(exchange, 404, status(404, "No such post"));
                } else {
                    json(exchange, 200, postsAnswer(List.of(post), lan, user));
                }
            } else if (path.equals("/api/3.0/post/AddPostView")) {
                // Counts any id, even one that matches no post.
                views.computeIfAbsent(Integer.parseInt(params.get("id")), k -> new AtomicInteger()).incrementAndGet();
                json(exchange, 200, status(200, "OK"));
            } else if (path.equals("/api/3.0/comment/GetCommentsByPost")) {
                // An unknown post gives an empty Comments list, not a 404.
                List<JsonObject> list = comments.getOrDefault(Integer.parseInt(params.get("newsId")), new ArrayList<>());
                json(exchange, 200, commentsAnswer(slice(list, params.get("page"), params.get("length")), user));
            } else if (path.equals("/api/3.0/comment/AddCommentPost")) {
                json(exchange, 200, addComment(Integer.parseInt(params.get("newsId")), user, params.get("comment")));
            } else if (path.equals("/api/3.0/comment/RemoveComment")) {
                // The outcome (200, 403 or 404) travels in the Status body while the HTTP code
                // stays 200.
                json(exchange, 200, removeComment(Integer.parseInt(params.get("newsId")), Integer.parseInt(params.get("commentId")), user));
            } else if (path.equals("/api/3.0/like/AddLikeComment")) {
                int commentId = Integer.parseInt(params.get("commentId"));
                // Each call toggles this user's like; see like.
                json(exchange, 200, like(commentLikes, commentId, user));
            } else if (path.equals("/api/3.0/like/AddLikePost")) {
                int postId = Integer.parseInt(params.get("newsId"));
                json(exchange, 200, like(postLikes, postId, user));
            } else if (path.equals("/api/3.0/user/AddUser")) {
                json(exchange, 200, addUser(params));
            } else if (path.equals("/api/3.0/upload.php")) {
                String name = saveUpload(contentType, body);
                json(exchange, name == null ? 400 : 200, status(name == null ? 400 : 200, name == null ? "No file" : name));
            } else if (path.startsWith(UPLOADS) && uploads.containsKey(path.substring(UPLOADS.length()))) {
                send(exchange, 200, "image/jpeg", uploads.get(path.substring(UPLOADS.length())));
            } else if (path.startsWith("/api/core/2.1/auth/")) {
                // Every auth path refuses, whatever the request holds.
                json(exchange, 403, status(403, "Unauthorized"));
            } else if (path.matches(".*\\.(png|jpg|jpeg)$")) {
                // Any other path ending in png, jpg or jpeg gets a generated square, sent as PNG
                // even for .jpg.
                send(exchange, 200, "image/png", image(path));
            } else {
                json(exchange, 404, status(404, "Not found"));
            }
        } catch (RuntimeException e) {
            // Missing or non-numeric parameters, out-of-range slices and badly encoded text end
            // here as a 400 carrying the exception message, or "null" when it has none.
            json(exchange, 400, status(400, String.valueOf(e.getMessage())));
        }
    }

    private List<JsonObject> filter(String key, String value) {
        // With a null value the key must hold a true boolean (as "featured"); otherwise its string
        // must equal value; posts without the key never match.
        return posts.stream().filter(p -> p.has(key) && (value == null ? p.get(key).getAsBoolean() : p.get(key).getAsString().equals(value)))
                .collect(Collectors.toList());
    }

    private JsonObject find(int id) {
        // The first post with that id, or null when none has it.
        return posts.stream().filter(p -> p.get("id").getAsInt() == id).findFirst().orElse(null);
    }

    /** One page of posts, and "haspage" when a further page exists. */
    private JsonObject page(List<JsonObject> list, String page, String length, String lan, String user) {
        List<JsonObject> slice = slice(list, page, length);
        JsonObject answer = postsAnswer(slice, lan, user);
        // With 25 posts and length 10, page 2 ends at index 19, below 24, so haspage is true; page
        // 3 ends at 24, so false; an empty page gives false.
        answer.addProperty("haspage", !slice.isEmpty() && list.indexOf(slice.get(slice.size() - 1)) < list.size() - 1);
        return answer;
    }

    private static <T> List<T> slice(List<T> list, String page, String length) {
        // Length defaults to 10 and page to 1; a page below 1 counts as 1.
        int size = length == null ? 10 : Integer.parseInt(length);
        // For 25 items, page 3 and length 10: from = min(25, 20) = 20 and the end is min(25, 30) =
        // 25; page 4 clamps from to 25 and yields an empty list.
        int from = Math.min(list.size(), (Math.max(1, page == null ? 1 : Integer.parseInt(page)) - 1) * size);
        // A view on the given list, so page can find its last element in the full list.
        return list.subList(from, Math.min(list.size(), from + size));
    }

    /** {"Posts": [...]} with the title in the asked language (Tamil falls back to English). */
    private JsonObject postsAnswer(List<JsonObject> list, String lan, String user) {
        JsonArray array = new JsonArray();
        for (JsonObject source : list) {
            int id = source.get("id").getAsInt();
            JsonObject post = new JsonObject();
            post.addProperty("id", id);
            JsonObject titles = source.getAsJsonObject("title");
            // Any language missing from the title falls back to "en", which must then exist.
            post.addProperty("title", titles.has(lan) ? titles.get(lan).getAsString() : titles.get("en").getAsString());
            post.addProperty("channel", source.get("channel").getAsString());
            // A channel "Daily News" gives .../images/channel-daily-news.png, which the image
            // branch of handle serves.
            post.addProperty("channel_icon", base + "/images/channel-" + source.get("channel").getAsString().toLowerCase().replace(' ', '-') + ".png");
            post.addProperty("thumb", base + "/images/thumb-" + id + ".png");
            post.addProperty("published", source.get("published").getAsString());
            JsonArray content = new JsonArray();
            if (source.has("content")) {
                for (JsonElement block : source.getAsJsonArray("content")) {
                    // A deep copy keeps the stored post unchanged; otherwise each request would
                    // put base in front of the image path again.
                    JsonObject copy = block.getAsJsonObject().deepCopy();
                    if (copy.get("type").getAsString().equals("image")) {
                        // Image blocks in the data file hold a server-relative path.
                        copy.addProperty("data", base + copy.get("data").getAsString());
                    }
                    content.add(copy);
                }
            }
            post.add("content", content);
            // Likes, comment count and is_like are derived at request time from the in-memory
            // maps, so they reflect every earlier like, add and remove.
            post.addProperty("likes", likers(postLikes, id).size());
            post.addProperty("comments", comments.getOrDefault(id, new ArrayList<>()).size());
            post.addProperty("is_like", likers(postLikes, id).contains(user));
            array.add(post);
        }
        JsonObject answer = new JsonObject();
        answer.add("Posts", array);
        return answer;
    }

    private JsonObject commentsAnswer(List<JsonObject> list, String user) {
        JsonArray array = new JsonArray();
        for (JsonObject comment : list) {
            JsonObject copy = comment.deepCopy();
            // Only comments loaded from the file carry minutesAgo; removing it gives them the same
            // fields as added comments.
            copy.remove("minutesAgo");
            // Likes are keyed by comment id alone, so comment ids must differ across posts to keep
            // their counts apart.
            int id = comment.get("id").getAsInt();
            copy.addProperty("likes", likers(commentLikes, id).size());
            copy.addProperty("is_like", likers(commentLikes, id).contains(user));
            array.add(copy);
        }
        JsonObject answer = new JsonObject();
        answer.add("Comments", array);
        return answer;
    }

    private JsonObject addComment(int postId, String userId, String text) {
        // An unknown user, including the text "null", gets an empty name and picture.
        JsonObject user = users.get(userId);
        JsonObject comment = new JsonObject();
        comment.addProperty("id", nextId.incrementAndGet());
        comment.addProperty("postid", postId);
        comment.addProperty("userid", userId);
        comment.addProperty("user_name", user == null ? "" : user.get("name").getAsString());
        comment.addProperty("profile_pic", user == null ? "" : user.get("profilePic").getAsString());
        comment.addProperty("user_porfile", "anonymous");
        // The app sends the text URI-encoded inside the form.
        comment.addProperty("comment", URLDecoder.decode(text, StandardCharsets.UTF_8));
        comment.addProperty("time", format(System.currentTimeMillis()));
        // computeIfAbsent lets a post with no list yet take comments.
        comments.computeIfAbsent(postId, k -> new ArrayList<>()).add(comment);
        // The answer has the same shape as GetCommentsByPost, with likes 0 for the new comment.
        return commentsAnswer(List.of(comment), userId);
    }

    private JsonObject removeComment(int postId, int commentId, String userId) {
        List<JsonObject> list = comments.getOrDefault(postId, new ArrayList<>());
        for (JsonObject comment : list) {
            if (comment.get("id").getAsInt() == commentId) {
                // Only the user whose id was stored with the comment may remove it; ids are
                // compared as strings.
                if (!comment.get("userid").getAsString().equals(userId)) {
                    return status(403, "Not your comment");
                }
                // Removing inside the loop is fine because the method returns right after.
                list.remove(comment);
                return status(200, "Removed");
            }
        }
        return status(404, "No such comment");
    }

    /** Toggles the user's like and answers {"Likes": {"Type": "like" or "unlike", "count": n}}. */
    private JsonObject like(Map<Integer, Set<String>> likes, int id, String user) {
        Set<String> set = likers(likes, id);
        // add succeeds on a first like; otherwise the user was there, remove succeeds and liked is
        // false: two calls by one user give count 1 "like", then count 0 "unlike".
        boolean liked = set.add(user) || !set.remove(user);
        JsonObject like = new JsonObject();
        like.addProperty("Type", liked ? "like" : "unlike");
        like.addProperty("count", set.size());
        JsonObject answer = new JsonObject();
        answer.add("Likes", like);
        return answer;
    }

    private static Set<String> likers(Map<Integer, Set<String>> likes, int id) {
        // Sets come from ConcurrentHashMap.newKeySet and are created on first request.
        return likes.computeIfAbsent(id, k -> ConcurrentHashMap.newKeySet());
    }

    private JsonObject addUser(Map<String, String> params) {
        // Each call makes a new user, even for a socialId already seen.
        String userId = String.valueOf(nextId.incrementAndGet());
        JsonObject user = new JsonObject();
        user.addProperty("user_id", userId);
        user.addProperty("name", params.getOrDefault("name", ""));
        user.addProperty("profilePic", params.getOrDefault("profilePic", ""));
        user.addProperty("socialId", params.getOrDefault("socialId", ""));
        users.put(userId, user);
        JsonObject answer = new JsonObject();
        answer.add("User", user);
        return answer;
    }

    /** Keeps the "uploadedfile" part of a multipart body under its file name. */
    private String saveUpload(String contentType, byte[] body) {
        // No boundary, which includes a missing Content-Type read as "null", means no file and a
        // 400.
        int at = contentType.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        // 9 is the length of "boundary="; parts in the body are delimited by "--" plus the
        // boundary.
        String boundary = "--" + contentType.substring(at + 9);
        // ISO-8859-1 maps each byte to one char and back, so binary file bytes survive the text
        // search and the getBytes round trip unchanged.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int part = text.indexOf("name=\"uploadedfile\"");
        if (part < 0) {
            return null;
        }
        // 10 is the length of filename=" including the quote.
        int nameStart = text.indexOf("filename=\"", part) + 10;
        String name = text.substring(nameStart, text.indexOf('"', nameStart));
        // Data starts after the blank line that ends the part headers and stops before the CRLF
        // and next delimiter; an upload with a name already kept replaces the earlier one.
        int dataStart = text.indexOf("\r\n\r\n", part) + 4;
        int dataEnd = text.indexOf("\r\n" + boundary, dataStart);
        uploads.put(name, text.substring(dataStart, dataEnd).getBytes(StandardCharsets.ISO_8859_1));
        return name;
    }

    private static JsonObject status(int code, String message) {
        JsonObject status = new JsonObject();
        status.addProperty("code", code);
        status.addProperty("message", message);
        JsonObject answer = new JsonObject();
        answer.add("Status", status);
        return answer;
    }

    private static byte[] image(String name) throws IOException {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        // The hue comes from the low 8 bits of the path's hashCode, one of 256 steps, so a given
        // path always gets the same colour.
        Color color = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static String format(long millis) {
        // Formatted in the JVM's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> params = new HashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                // "a=1&b" gives a="1" and b=""; splitting stops at the first "=", and a repeated
                // key keeps its last value.
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    private static Map<String, String> pathParams(String path) {
        Map<String, String> params = new LinkedHashMap<>();
        String[] parts = path.split("/");
        // Segments are read as name/value pairs; an odd last segment is dropped, so
        // "page/2/length" gives only page=2.
        for (int i = 0; i + 1 < parts.length; i += 2) {
            params.put(parts[i], parts[i + 1]);
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        // The whole body is read before routing so form fields can join the parameters.
        return in.readAllBytes();
    }

    private static void json(HttpExchange exchange, int code, JsonObject answer) throws IOException {
        send(exchange, code, "application/json; charset=utf-8", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // The length is the exact byte count; closing the body stream completes the exchange.
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
