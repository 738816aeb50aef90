/*
 * Stand-in for the SDK's support server, for tests and the example only (not part of the SDK).
 * It serves the routes the SDK calls under {domain}/app/services/app/{appId}/ from its own
 * in-memory state; channels and FAQ categories come from stub-data.json on the class path.
 * Agent replies are added only through addAgentMessage: nothing answers by itself.
 */
package com.ralrolor.hotline.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubSupportServer {

    private static final Pattern APP_PATH = Pattern.compile("/app/services/app/([^/]+)(/.*)");
    private static final Pattern USER_PATH = Pattern.compile("/user/([^/]+)(/.*)?");
    private static final Pattern ARTICLE_PATH = Pattern.compile("/sdk/faq/category/([^/]+)/article/([^/]+)");
    private static final Pattern MARKETING_PATH = Pattern.compile("/message/marketing/(\\d+)/status");

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final String appId;
    private final String appKey;
    private final int requestedPort;
    private HttpServer server;
    private ExecutorService executor;

    private JsonArray channels;
    private JsonArray categories;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    /** user alias -> channel id -> conversation (with its "messages" array) */
    private final Map<String, Map<String, JsonObject>> conversations = new HashMap<>();
    private final Map<String, Long> readMarks = new HashMap<>();
    private final Map<String, List<String>> votes = new HashMap<>();
    private final Map<String, JsonObject> clients = new HashMap<>();
    private final Map<String, Integer> activityPings = new HashMap<>();
    private final Map<String, List<String>> acknowledgedNotifications = new HashMap<>();
    private final Map<String, JsonObject> marketingStatus = new HashMap<>();
    private final Map<String, StoredFile> files = new HashMap<>();
    private long lastId;
    private long lastMillis;

    private static class StoredFile {
        final byte[] data;
        final String contentType;

        StoredFile(byte[] data, String contentType) {
            this.data = data;
            this.contentType = contentType;
        }
    }

    private static class Part {
        String name;
        String fileName;
        String contentType;
        byte[] data;

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    /** An answer other than 2xx, thrown by a route and sent as {"error": message}. */
    private static class HttpError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    public StubSupportServer(String appId, String appKey) {
        this(appId, appKey, 0);
    }

    /** port 0 lets the OS choose one. */
    public StubSupportServer(String appId, String appKey, int port) {
        this.appId = appId;
        this.appKey = appKey;
        this.requestedPort = port;
        InputStream in = StubSupportServer.class.getResourceAsStream("/stub-data.json");
        if (in == null) {
            throw new IllegalStateException("stub-data.json is not on the class path");
        }
        JsonObject data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        setChannels(data.getAsJsonArray("channels").toString());
        setCategories(data.getAsJsonArray("categories").toString());
    }

    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", requestedPort), 0);
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public synchronized int getPort() {
        return server.getAddress().getPort();
    }

    /** The value for HotlineConfig.setDomain. */
    public String getDomain() {
        return "http://127.0.0.1:" + getPort();
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    // ---- data for tests: channels and FAQ categories ----

    /** Replaces the channel list (a JSON array of channels as GET /channel returns them). */
    public synchronized void setChannels(String channelsJson) {
        channels = JsonParser.parseString(channelsJson).getAsJsonArray();
        for (JsonElement channel : channels) {
            JsonObject welcome = channel.getAsJsonObject().getAsJsonObject("welcomeMessage");
            if (welcome != null && !welcome.has("createdMillis")) {
                welcome.addProperty("createdMillis", nextMillis());
            }
        }
    }

    /** Adds one channel (a JSON object as GET /channel returns it), e.g. a second channel. */
    public synchronized void addChannel(String channelJson) {
        JsonArray all = channels.deepCopy();
        all.add(JsonParser.parseString(channelJson));
        setChannels(all.toString());
    }

    public synchronized String getChannels() {
        return gson.toJson(channels);
    }

    /** Replaces the FAQ categories (a JSON array of categories with their articles). */
    public synchronized void setCategories(String categoriesJson) {
        categories = JsonParser.parseString(categoriesJson).getAsJsonArray();
    }

    public synchronized String getCategories() {
        return gson.toJson(categories);
    }

    // ---- agent side ----

    /** Adds an agent's text reply to the user's conversation in the channel; returns the message. */
    public JsonObject addAgentMessage(String userAlias, String channelId, String text) {
        return addAgentMessage(userAlias, channelId, 1, text, null, null, null);
    }

    /**
     * Adds an agent's message of any type: 2 voice (binaryUrl, e.g. from putFile), or a text with a
     * deep-link button (actionUrl and actionLabel).
     */
    public synchronized JsonObject addAgentMessage(String userAlias, String channelId, int messageType,
            String text, String binaryUrl, String actionUrl, String actionLabel) {
        if (!users.containsKey(userAlias)) {
            throw new IllegalArgumentException("unknown user " + userAlias);
        }
        if (findChannel(channelId) == null) {
            throw new IllegalArgumentException("unknown channel " + channelId);
        }
        JsonObject message = new JsonObject();
        message.addProperty("alias", "agent_" + UUID.randomUUID());
        message.addProperty("messageUserType", 1);
        message.addProperty("messageUserAlias", "agent");
        message.addProperty("messageType", messageType);
        String[][] optional = {{"text", text}, {"binaryUrl", binaryUrl},
                {"messageActionUrl", actionUrl}, {"messageActionLabel", actionLabel}};
        for (String[] field : optional) {
            if (field[1] != null) {
                message.addProperty(field[0], field[1]);
            }
        }
        return storeMessage(userAlias, channelId, message).deepCopy();
    }

    /** Keeps a file (e.g. a voice clip for an agent message) and returns the URL it is served at. */
    public synchronized String putFile(byte[] data, String contentType) {
        String id = String.valueOf(++lastId);
        files.put(id, new StoredFile(data, contentType));
        return getDomain() + "/files/" + id;
    }

    // ---- state for tests ----

    public synchronized List<String> getUserAliases() {
        return new ArrayList<>(users.keySet());
    }

    /** The stored user, or null. */
    public synchronized JsonObject getUser(String alias) {
        JsonObject user = users.get(alias);
        return user == null ? null : user.deepCopy();
    }

    /** The messages of the user's conversation in the channel, oldest first. */
    public synchronized List<JsonObject> getMessages(String userAlias, String channelId) {
        List<JsonObject> result = new ArrayList<>();
        JsonObject conv = conversations.getOrDefault(userAlias, new HashMap<String, JsonObject>()).get(channelId);
        if (conv != null) {
            for (JsonElement m : conv.getAsJsonArray("messages")) {
                result.add(m.getAsJsonObject().deepCopy());
            }
        }
        return result;
    }

    /** The readUpto last posted for the user and channel, or 0. */
    public synchronized long getReadUpto(String userAlias, String channelId) {
        return readMarks.getOrDefault(userAlias + "/" + channelId, 0L);
    }

    /** The votes ("up"/"down") received for the article, in order. */
    public synchronized List<String> getVotes(String articleId) {
        return new ArrayList<>(votes.getOrDefault(articleId, new ArrayList<String>()));
    }

    /** The push token the user's client registered with, or null. */
    public synchronized String getPushToken(String userAlias) {
        JsonObject client = clients.get(userAlias);
        return client == null || !client.has("token") ? null : client.get("token").getAsString();
    }

    /** The user's last client registration: clientVersion, clientType and token, or null. */
    public synchronized JsonObject getClient(String userAlias) {
        JsonObject client = clients.get(userAlias);
        return client == null ? null : client.deepCopy();
    }

    public synchronized int getActivityPings(String userAlias) {
        return activityPings.getOrDefault(userAlias, 0);
    }

    public synchronized List<String> getAcknowledgedNotifications(String userAlias) {
        return new ArrayList<>(acknowledgedNotifications.getOrDefault(userAlias, new ArrayList<String>()));
    }

    /** seen, delivered and clicked as last reported, or null. */
    public synchronized JsonObject getMarketingStatus(String userAlias, long marketingId) {
        JsonObject status = marketingStatus.get(userAlias + "/" + marketingId);
        return status == null ? null : status.deepCopy();
    }

    /** The bytes served at a URL this server handed out, or null. */
    public synchronized byte[] getFile(String url) {
        StoredFile file = files.get(url.substring(url.lastIndexOf('/') + 1));
        return file == null ? null : file.data.clone();
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        int status;
        byte[] body;
        String contentType = "application/json; charset=utf-8";
        try {
            synchronized (this) {
                String path = exchange.getRequestURI().getRawPath();
                if (path.startsWith("/files/") && "GET".equals(exchange.getRequestMethod())) {
                    StoredFile file = files.get(path.substring("/files/".length()));
                    if (file == null) {
                        throw new HttpError(404, "no such file");
                    }
                    status = 200;
                    body = file.data;
                    contentType = file.contentType;
                } else {
                    Object[] answer = route(exchange, path);
                    status = (Integer) answer[0];
                    body = gson.toJson((JsonElement) answer[1]).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (HttpError e) {
            status = e.status;
            body = error(e.getMessage());
        } catch (RuntimeException e) {
            status = 400;
            body = error(String.valueOf(e));
        }
        if (status == 304) {
            body = new byte[0];
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private byte[] error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error", message);
        return error.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** Returns {status, JSON body}. */
    private Object[] route(HttpExchange exchange, String path) throws IOException {
        Matcher app = APP_PATH.matcher(path);
        if (!app.matches() || !appId.equals(decode(app.group(1)))) {
            throw new HttpError(404, "unknown app");
        }
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        if (!appKey.equals(query.get("t"))) {
            throw new HttpError(401, "bad app key");
        }
        String method = exchange.getRequestMethod();
        String rest = app.group(2);
        Matcher article = ARTICLE_PATH.matcher(rest);
        Matcher user = USER_PATH.matcher(rest);

        if (rest.equals("/channel") && method.equals("GET")) {
            return ok(200, channelsAfter(query.get("after")));
        } else if (rest.equals("/sdk/faq/category") && method.equals("GET")) {
            JsonObject result = new JsonObject();
            result.add("categories", categoriesAfter(query.get("after")));
            return ok(200, result);
        } else if (article.matches() && method.equals("PUT")) {
            return ok(200, vote(decode(article.group(1)), decode(article.group(2)), query));
        } else if (rest.equals("/user") && method.equals("POST")) {
            return createUser(readBody(exchange));
        } else if (user.matches()) {
            String alias = decode(user.group(1));
            String sub = user.group(2) == null ? "" : user.group(2);
            if (!users.containsKey(alias)) {
                throw new HttpError(404, "unknown user " + alias);
            }
            return userRoute(exchange, method, alias, sub, query);
        }
        throw new HttpError(404, "no route for " + method + " " + rest);
    }

    private Object[] userRoute(HttpExchange exchange, String method, String alias, String sub,
            Map<String, String> query) throws IOException {
        Matcher marketing = MARKETING_PATH.matcher(sub);
        if (sub.isEmpty() && method.equals("PUT")) {
            return ok(200, updateUser(alias, readBody(exchange)));
        } else if (sub.equals("/conversation/v2") && method.equals("GET")) {
            return ok(200, conversationsAfter(alias, query.get("messageAfter")));
        } else if (sub.equals("/feedback/message/v2") && method.equals("POST")) {
            return ok(201, uploadMessage(alias, exchange));
        } else if (sub.equals("/conversation/read") && method.equals("POST")) {
            JsonObject read = JsonParser.parseString(readBody(exchange)).getAsJsonObject();
            String channelId = read.get("channelId").getAsString();
            if (findChannel(channelId) == null) {
                throw new HttpError(404, "unknown channel " + channelId);
            }
            readMarks.put(alias + "/" + channelId, read.get("readUpto").getAsLong());
            return ok(200, read);
        } else if (sub.equals("/activity") && method.equals("PUT")) {
            activityPings.put(alias, activityPings.getOrDefault(alias, 0) + 1);
            return ok(200, new JsonObject());
        } else if (sub.equals("/client") && method.equals("PUT")) {
            return ok(200, registerClient(alias, query));
        } else if (sub.equals("/notification") && method.equals("PUT")) {
            String id = require(query, "notification_id");
            acknowledgedNotifications.computeIfAbsent(alias, k -> new ArrayList<String>()).add(id);
            return ok(200, new JsonObject());
        } else if (marketing.matches() && method.equals("PUT")) {
            JsonObject status = new JsonObject();
            for (String flag : new String[] {"seen", "delivered", "clicked"}) {
                status.addProperty(flag, Integer.parseInt(require(query, flag)));
            }
            marketingStatus.put(alias + "/" + marketing.group(1), status);
            return ok(200, status);
        }
        throw new HttpError(404, "no route for " + method + " /user/" + alias + sub);
    }

    private static Object[] ok(int status, JsonElement body) {
        return new Object[] {status, body};
    }

    // ---- the work of each route ----

    private JsonArray channelsAfter(String after) {
        JsonArray result = new JsonArray();
        for (JsonElement channel : channels) {
            if (isAfter(channel.getAsJsonObject(), after)) {
                result.add(channel);
            }
        }
        return result;
    }

    private JsonArray categoriesAfter(String after) {
        JsonArray result = new JsonArray();
        for (JsonElement category : categories) {
            if (isAfter(category.getAsJsonObject(), after)) {
                result.add(category);
            }
        }
        return result;
    }

    /** No "after" (or an item without lastUpdatedAt) lists the item; else only when newer. */
    private static boolean isAfter(JsonObject item, String after) {
        if (after == null || after.isEmpty() || !item.has("lastUpdatedAt")) {
            return true;
        }
        return item.get("lastUpdatedAt").getAsLong() > Long.parseLong(after);
    }

    private JsonObject findChannel(String channelId) {
        for (JsonElement channel : channels) {
            if (channel.getAsJsonObject().get("channelId").getAsString().equals(channelId)) {
                return channel.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject findArticle(String categoryId, String articleId) {
        for (JsonElement category : categories) {
            JsonObject c = category.getAsJsonObject();
            if (c.get("categoryId").getAsString().equals(categoryId) && c.has("articles")) {
                for (JsonElement article : c.getAsJsonArray("articles")) {
                    if (article.getAsJsonObject().get("articleId").getAsString().equals(articleId)) {
                        return article.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    /** 201 with the stored user (a new alias when the request has none); 304 if the alias exists. */
    private Object[] createUser(String body) {
        JsonObject user = userOf(body);
        if (!user.has("alias") || user.get("alias").isJsonNull()) {
            user.addProperty("alias", UUID.randomUUID().toString());
        }
        String alias = user.get("alias").getAsString();
        if (users.containsKey(alias)) {
            return ok(304, new JsonObject());
        }
        if (!user.has("meta") || user.get("meta").isJsonNull()) {
            user.add("meta", new JsonObject());
        }
        users.put(alias, user);
        return ok(201, user);
    }

    /** Given fields replace the stored ones; meta entries are merged into the stored meta. */
    private JsonObject updateUser(String alias, String body) {
        JsonObject stored = users.get(alias);
        JsonObject update = userOf(body);
        for (Map.Entry<String, JsonElement> field : update.entrySet()) {
            if (field.getKey().equals("alias") || field.getValue().isJsonNull()) {
                continue;
            }
            if (field.getKey().equals("meta")) {
                for (Map.Entry<String, JsonElement> meta : field.getValue().getAsJsonObject().entrySet()) {
                    stored.getAsJsonObject("meta").add(meta.getKey(), meta.getValue());
                }
            } else {
                stored.add(field.getKey(), field.getValue());
            }
        }
        return stored;
    }

    /** The user object of a {"user": {...}} body. */
    private static JsonObject userOf(String body) {
        JsonObject request = JsonParser.parseString(body).getAsJsonObject();
        if (!request.has("user") || !request.get("user").isJsonObject()) {
            throw new HttpError(400, "body has no user");
        }
        return request.getAsJsonObject("user");
    }

    /** All conversations, or only those with messages created after messageAfter, with those. */
    private JsonObject conversationsAfter(String alias, String messageAfter) {
        long after = messageAfter == null || messageAfter.isEmpty() ? -1 : Long.parseLong(messageAfter.trim());
        JsonArray list = new JsonArray();
        for (JsonObject conv : conversations.getOrDefault(alias, new HashMap<String, JsonObject>()).values()) {
            JsonArray messages = new JsonArray();
            for (JsonElement m : conv.getAsJsonArray("messages")) {
                if (m.getAsJsonObject().get("createdMillis").getAsLong() > after) {
                    messages.add(m);
                }
            }
            if (after < 0 || messages.size() > 0) {
                JsonObject copy = conv.deepCopy();
                copy.add("messages", messages);
                list.add(copy);
            }
        }
        JsonObject result = new JsonObject();
        result.add("conversations", list);
        return result;
    }

    /** Stores the uploaded message and its files; answers the stored message. */
    private JsonObject uploadMessage(String alias, HttpExchange exchange) throws IOException {
        Map<String, Part> parts = parseMultipart(exchange);
        Part channelPart = parts.get("channelId");
        Part messagePart = parts.get("message");
        if (channelPart == null || messagePart == null) {
            throw new HttpError(400, "channelId and message parts are required");
        }
        String channelId = channelPart.text().trim();
        if (findChannel(channelId) == null) {
            throw new HttpError(404, "unknown channel " + channelId);
        }
        JsonObject message = JsonParser.parseString(messagePart.text()).getAsJsonObject();
        if (!message.has("messageUserAlias") || message.get("messageUserAlias").isJsonNull()) {
            message.addProperty("messageUserAlias", alias);
        }
        keepFile(parts.get("file"), message, "binaryUrl");
        keepFile(parts.get("picFile"), message, "picUrl");
        keepFile(parts.get("picThumbFile"), message, "picThumbUrl");
        return storeMessage(alias, channelId, message);
    }

    private void keepFile(Part part, JsonObject message, String urlField) {
        if (part != null) {
            String type = part.contentType != null ? part.contentType : "application/octet-stream";
            message.addProperty(urlField, putFile(part.data, type));
        }
    }

    /** Adds the message to the user's conversation in the channel, with a server id and time. */
    private JsonObject storeMessage(String alias, String channelId, JsonObject message) {
        Map<String, JsonObject> byChannel = conversations.computeIfAbsent(alias, k -> new LinkedHashMap<String, JsonObject>());
        JsonObject conv = byChannel.get(channelId);
        long now = nextMillis();
        if (conv == null) {
            conv = new JsonObject();
            conv.addProperty("conversationId", ++lastId);
            conv.addProperty("channelId", channelId);
            conv.addProperty("conversationHostUserAlias", alias);
            conv.addProperty("status", 0);
            conv.addProperty("createdMillis", now);
            conv.add("messages", new JsonArray());
            byChannel.put(channelId, conv);
        }
        message.addProperty("messageId", ++lastId);
        message.addProperty("channelId", channelId);
        message.addProperty("hostConversationId", conv.get("conversationId").getAsLong());
        message.addProperty("createdMillis", now);
        message.addProperty("read", false);
        conv.getAsJsonArray("messages").add(message);
        conv.addProperty("updatedMillis", now);
        return message;
    }

    /** Keeps clientVersion, clientType and the push token (regToken, when given). */
    private JsonObject registerClient(String alias, Map<String, String> query) {
        JsonObject client = new JsonObject();
        client.addProperty("clientVersion", require(query, "clientVersion"));
        client.addProperty("clientType", require(query, "clientType"));
        if (query.containsKey("regToken")) {
            client.addProperty("token", query.get("regToken"));
        }
        clients.put(alias, client);
        return client;
    }

    /** Records the vote (query parameter vote=up or vote=down, as VotingHandler sends it) on a known article. */
    private JsonObject vote(String categoryId, String articleId, Map<String, String> query) {
        if (findArticle(categoryId, articleId) == null) {
            throw new HttpError(404, "unknown article " + categoryId + "/" + articleId);
        }
        String vote = require(query, "vote");
        if (!vote.equals("up") && !vote.equals("down")) {
            throw new HttpError(400, "vote must be up or down");
        }
        votes.computeIfAbsent(articleId, k -> new ArrayList<String>()).add(vote);
        JsonObject result = new JsonObject();
        result.addProperty("articleId", articleId);
        result.addProperty("vote", vote);
        return result;
    }

    /** Server time in millis, strictly increasing so messageAfter never splits equal times. */
    private long nextMillis() {
        lastMillis = Math.max(System.currentTimeMillis(), lastMillis + 1);
        return lastMillis;
    }

    // ---- request parsing ----

    private static String require(Map<String, String> query, String name) {
        String value = query.get(name);
        if (value == null) {
            throw new HttpError(400, "missing parameter " + name);
        }
        return value;
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> params = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                if (!pair.isEmpty()) {
                    int eq = pair.indexOf('=');
                    params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
        }
        return params;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readBytes(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
        return out.toByteArray();
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        return new String(readBytes(exchange), StandardCharsets.UTF_8);
    }

    /** Parts by name of a multipart/form-data body (RFC 7578: each part ends at CRLF--boundary). */
    private static Map<String, Part> parseMultipart(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type == null ? "" : type);
        if (type == null || !type.startsWith("multipart/form-data") || !b.find()) {
            throw new HttpError(400, "multipart/form-data with a boundary expected");
        }
        byte[] body = readBytes(exchange);
        byte[] delimiter = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] nextDelimiter = ("\r\n--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        Map<String, Part> parts = new HashMap<>();
        int pos = indexOf(body, delimiter, 0);
        if (pos < 0) {
            throw new HttpError(400, "no multipart boundary in the body");
        }
        pos += delimiter.length;
        while (pos + 2 <= body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
            int headersStart = pos + 2;
            int headersEnd = indexOf(body, headerEnd, headersStart);
            int end = headersEnd < 0 ? -1 : indexOf(body, nextDelimiter, headersEnd + 4);
            if (end < 0) {
                throw new HttpError(400, "truncated multipart body");
            }
            Part part = new Part();
            for (String header : new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = header.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    part.name = attribute(header, "name");
                    part.fileName = attribute(header, "filename");
                } else if (lower.startsWith("content-type:")) {
                    part.contentType = header.substring("content-type:".length()).trim();
                }
            }
            part.data = Arrays.copyOfRange(body, headersEnd + 4, end);
            if (part.name != null) {
                parts.put(part.name, part);
            }
            pos = end + nextDelimiter.length;
        }
        return parts;
    }

    private static String attribute(String header, String name) {
        Matcher m = Pattern.compile("[;\\s]" + name + "=\"([^\"]*)\"").matcher(header);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
