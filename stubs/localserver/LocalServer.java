/*
 * Stand-in for the remote services the app calls, which can't be had here, and for the shop whose pages
 * it reads: one HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver) that computes every answer from the
 * request and its data file, catalogue.json (a few products, the shop's pages, the services' settings).
 *
 *   POST /coral/*            Coral RPC (header X-Amz-Target names the operation): AAScraperService Supported and
 *                            Listeners; IdentityProcessService RegisterInstallation, UpdateInstallation,
 *                            GetPseudoIdToken, GetAssociateTag, GetCohortToken; AAPercivalService GetPercivalContents;
 *                            AADataBusService ReportEvents
 *   GET  /scraper/supported/<zone>   the supported-origins filter file (origin Bloom filter + excluded paths)
 *   POST /horizonte/match, /horizonte/details   comparison find-matches and product details
 *   POST /pisa/search        PISA keyword search          POST /vsearch/2.0, /textmatch_v2   visual search
 *   GET  /wishlist/get, POST /wishlist/add                 GET|POST /weblab/...   weblab assignments, triggers/v2
 *   POST /1/events/<group>   MLS upload    POST /metrics/*  metrics upload    GET /remoteconfig/<appId>
 *   GET  /s3/<bucket>/<key>  supported domains, title rules    GET /shop/..., /dp/<asin>, /images/<asin>.png   the shop
 *   GET  /s?keywords=, /product-reviews/<asin>, /ask/questions/asin/<asin>   the shop's search, reviews, questions
 *   GET  /help/<page>        the static links (privacy notice, conditions of use, ...)
 *   GET  /images/sprite-sheet-<n>x.png   the country flags' sprite sheet (a placeholder: one solid rectangle an image)
 *   GET|POST /api/feedbacks/...?language=   the in-app feedback survey in that language, and its answer
 *
 * Start: LocalServer.start(port) in a test (0 = a free port), or main (port 8089 unless given). Starting sets
 * the system property aa.localServer to this server's base URL; the app's configuration reads it.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

import javax.imageio.ImageIO;

public final class LocalServer {
    /** The setting: the base URL of the local server, read by the app's configuration and the stand-ins. */
    public static final String PROPERTY = "aa.localServer";
    public static final String DEFAULT_BASE = "http://127.0.0.1:8089";

    private static LocalServer sRunning;

    private final HttpServer mServer;
    private final JsonObject mData;

    /** Installations by id, the issued pseudo-id tokens (token -> installation id), wish lists by customer. */
    private final Map<String, JsonObject> mInstallations = new ConcurrentHashMap<>();
    private final Map<String, String> mTokens = new ConcurrentHashMap<>();
    private final Map<String, List<JsonObject>> mWishLists = new ConcurrentHashMap<>();
    /** What the uploads delivered: data-bus events, MLS events and metric records, for a look from tests. */
    public final List<JsonObject> mDataBusEvents = new CopyOnWriteArrayList<>();
    public final AtomicInteger mMlsEventCount = new AtomicInteger();
    public final AtomicInteger mMetricRecordCount = new AtomicInteger();

    private LocalServer(int port) throws IOException {
        try (InputStream in = LocalServer.class.getResourceAsStream("catalogue.json")) {
            mData = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::handle);
        mServer.setExecutor(Executors.newCachedThreadPool(runnable -> {
            final Thread thread = new Thread(runnable, "LocalServer");
            thread.setDaemon(true);
            return thread;
        }));
        mServer.start();
    }

    /**
     * Starts the server once per class loader (later calls return the running one's port) and points the setting
     * at it on every call: Robolectric's sandboxes each load their own copy of this class, and the setting is shared.
     */
    public static synchronized int start(int port) throws IOException {
        if (sRunning == null) {
            sRunning = new LocalServer(port);
        }
        System.setProperty(PROPERTY, "http://127.0.0.1:" + sRunning.mServer.getAddress().getPort());
        return sRunning.mServer.getAddress().getPort();
    }

    public static synchronized LocalServer get() {
        return sRunning;
    }

    public static String baseUrl() {
        return System.getProperty(PROPERTY, DEFAULT_BASE);
    }

    public static void main(String[] args) throws IOException {
        final int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Local stand-in server on http://127.0.0.1:" + port + "/shop/");
    }

    /** A reply: status, content type, body and extra headers. */
    private static final class Reply {
        final int mStatus;
        final String mType;
        final byte[] mBody;
        final Map<String, String> mHeaders = new LinkedHashMap<>();

        Reply(int status, String type, byte[] body) {
            mStatus = status;
            mType = type;
            mBody = body;
        }

        Reply(int status, String type, String body) {
            this(status, type, body.getBytes(StandardCharsets.UTF_8));
        }

        Reply header(String name, String value) {
            mHeaders.put(name, value);
            return this;
        }
    }

    private static Reply json(int status, JsonElement body) {
        return new Reply(status, "application/json; charset=UTF-8", body.toString());
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        byte[] request = new byte[0];
        try {
            request = readBody(exchange);
            reply = route(exchange, request);
        } catch (RuntimeException e) {
            reply = new Reply(400, "text/plain; charset=UTF-8", "Bad request: " + e);
        } catch (IOException | Error e) {
            reply = new Reply(500, "text/plain; charset=UTF-8", "Server error: " + e);
        }
        if (Boolean.getBoolean(PROPERTY + ".log") || System.getenv("AA_LOCAL_SERVER_LOG") != null) {
            System.err.println("[LocalServer] " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + exchange.getRequestHeaders().getFirst("X-Amz-Target") + " " + start(request, 200) + " -> "
                    + reply.mStatus + " " + (reply.mType.startsWith("image/") ? reply.mType : start(reply.mBody, 300)));
        }
        for (Map.Entry<String, String> header : reply.mHeaders.entrySet()) {
            exchange.getResponseHeaders().set(header.getKey(), header.getValue());
        }
        exchange.getResponseHeaders().set("Content-Type", reply.mType);
        exchange.sendResponseHeaders(reply.mStatus, reply.mBody.length == 0 ? -1 : reply.mBody.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.mBody);
        }
    }

    private static String start(byte[] bytes, int length) {
        final String text = new String(bytes, StandardCharsets.UTF_8);
        return text.substring(0, Math.min(length, text.length()));
    }

    private static byte[] readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        try (InputStream body = in) {
            return body.readAllBytes();
        }
    }

    private Reply route(HttpExchange exchange, byte[] body) throws IOException {
        final URI uri = exchange.getRequestURI();
        final String path = uri.getPath();
        final String text = new String(body, StandardCharsets.UTF_8);
        final String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        final Map<String, String> query = parseForm(uri.getRawQuery());
        if (path.startsWith("/coral")) {
            return coral(exchange.getRequestHeaders().getFirst("X-Amz-Target"), JsonParser.parseString(text).getAsJsonObject(), base,
                    exchange.getRequestHeaders().getFirst("X-Amz-Ubp-Locale"));
        } else if (path.startsWith("/scraper/supported/")) {
            return supportedOrigins(path.substring("/scraper/supported/".length()), exchange);
        } else if (path.equals("/horizonte/match")) {
            return findMatches(JsonParser.parseString(text).getAsJsonObject(), base);
        } else if (path.equals("/horizonte/details")) {
            return productDetails(JsonParser.parseString(text).getAsJsonObject(), base);
        } else if (path.equals("/pisa/search")) {
            return pisaSearch(query);
        } else if (path.endsWith("/vsearch/2.0")) {
            return imageMatch(body);
        } else if (path.endsWith("/textmatch_v2")) {
            return textMatch(text);
        } else if (path.equals("/wishlist/get")) {
            return getWishLists(customer(exchange));
        } else if (path.equals("/wishlist/add")) {
            return addToWishList(customer(exchange), parseForm(text));
        } else if (path.startsWith("/weblab/")) {
            return path.endsWith("triggers/v2") ? weblabTriggers(JsonParser.parseString(text).getAsJsonObject())
                    : weblabAssignments(query, text);
        } else if (path.startsWith("/1/events/")) {
            final int count = countEvents(text);
            mMlsEventCount.addAndGet(count);
            return json(200, object("accepted", count));
        } else if (path.startsWith("/metrics/")) {
            final JsonArray dataPoints = JsonParser.parseString(text).getAsJsonObject().getAsJsonArray("dataPoints");
            mMetricRecordCount.addAndGet(dataPoints.size());
            return json(200, object("recorded", dataPoints.size()));
        } else if (path.startsWith("/remoteconfig/")) {
            return remoteConfiguration(path.substring("/remoteconfig/".length()), base);
        } else if (path.startsWith("/s3/")) {
            return s3Object(path.substring("/s3/".length()), exchange, base);
        } else if (path.matches("/images/sprite-sheet-[1-9]x\\.png")) {
            return spriteSheet(path.charAt("/images/sprite-sheet-".length()) - '0');
        } else if (path.startsWith("/images/")) {
            return image(path.substring("/images/".length()).replace(".png", ""));
        } else if (path.startsWith("/api/feedbacks/")) {
            return feedback(query.getOrDefault("language", ""), exchange.getRequestMethod());
        } else if (path.startsWith("/help/")) {
            final String page = path.substring("/help/".length());
            final JsonObject pages = mData.getAsJsonObject("helpPages");
            return pages.has(page) ? html(pages.get(page).getAsString(), "", "<h1>" + pages.get(page).getAsString() + "</h1>")
                    : new Reply(404, "text/plain; charset=UTF-8", "No page " + page);
        } else if (path.startsWith("/shop") || path.startsWith("/dp/")) {
            return shopPage(path.replaceFirst("^/dp/", "/shop/product/"), query, base);
        } else if (path.equals("/s")) {
            return shopPage("/shop/search", Map.of("q", query.getOrDefault("keywords", "")), base);
        } else if (path.startsWith("/product-reviews/") || path.startsWith("/ask/questions/asin/")) {
            return reviewsOrQuestions(path.substring(path.lastIndexOf('/') + 1), path.startsWith("/product-reviews/"));
        }
        return new Reply(404, "text/plain; charset=UTF-8", "Not found: " + path);
    }

    // ---------------------------------------------------------------- Coral operations

    private static Reply coralError(String namespace, String type, String message) {
        final JsonObject error = object("__type", namespace + "#" + type);
        error.addProperty("message", message);
        return json(400, error);
    }

    /** @param locale the marketplace the client's locale filter names; one cohort a marketplace and day */
    private Reply coral(String target, JsonObject input, String base, String locale) {
        if (target == null || target.lastIndexOf('.') < 0) {
            return coralError("com.amazon.coral.service", "UnknownOperationException", "No operation named");
        }
        final String operation = target.substring(target.lastIndexOf('.') + 1);
        final String service = target.substring(0, target.lastIndexOf('.'));
        switch (service.substring(service.lastIndexOf('.') + 1) + "." + operation) {
            case "AAScraperService.Supported":
                return scraperSupported(input, base);
            case "AAScraperService.Listeners":
                return scraperListeners(input, base);
            case "IdentityProcessService.RegisterInstallation":
                return registerInstallation(input);
            case "IdentityProcessService.UpdateInstallation":
                return updateInstallation(input);
            case "IdentityProcessService.GetPseudoIdToken":
                return getPseudoIdToken(input);
            case "IdentityProcessService.GetAssociateTag":
                return getAssociateTag(input);
            case "IdentityProcessService.GetCohortToken":
                return json(200, object("value", sha256Hex(mData.getAsJsonObject("identity").get("tokenSecret").getAsString()
                        + "|cohort|" + locale + "|" + System.currentTimeMillis() / 86400000L)));
            case "AAPercivalService.GetPercivalContents":
                return getPercivalContents(input, base);
            case "AADataBusService.ReportEvents":
                return reportEvents(input);
            default:
                return coralError("com.amazon.coral.service", "UnknownOperationException", "Unknown operation " + target);
        }
    }

    private Reply scraperSupported(JsonObject input, String base) {
        final JsonObject references = new JsonObject();
        for (String zone : strings(input.getAsJsonArray("isolationZones"))) {
            if (strings(mData.getAsJsonObject("scraper").getAsJsonArray("isolationZones")).contains(zone)) {
                references.addProperty(zone, base + "/scraper/supported/" + zone);
            }
        }
        return json(200, object("spaceReferenceMap", references));
    }

    private Reply scraperListeners(JsonObject input, String base) {
        final JsonObject scraper = mData.getAsJsonObject("scraper");
        final List<String> zones = strings(input.getAsJsonArray("isolationZones"));
        final String originUrl = string(input, "originURL");
        final JsonArray listeners = new JsonArray();
        // Only the shop (this server's host) has listeners.
        if (originUrl == null || URI.create(base).getHost().equals(hostOf(originUrl))) {
            for (JsonElement element : scraper.getAsJsonArray("listeners")) {
                final JsonObject spec = element.getAsJsonObject();
                final JsonObject listener = new JsonObject();
                listener.addProperty("listenerId", spec.get("listenerId").getAsString());
                listener.addProperty("eventType", spec.get("eventType").getAsString());
                listener.addProperty("expressionType", spec.get("expressionType").getAsString());
                final JsonObject included = new JsonObject();
                final JsonObject excluded = new JsonObject();
                for (String origin : new String[] {originOf(base), originOf(base.replace("http://", "https://"))}) {
                    included.add(origin, spec.getAsJsonArray("paths"));
                    excluded.add(origin, mData.getAsJsonObject("shop").getAsJsonArray("excludedPaths"));
                }
                final JsonObject space = object("included", included);
                space.add("excluded", excluded);
                listener.add("locationSpace", space);
                final JsonArray scrapers = new JsonArray();
                for (JsonElement scraperElement : spec.getAsJsonArray("scrapers")) {
                    final JsonObject scraperSpec = scraperElement.getAsJsonObject().deepCopy();
                    scraperSpec.add("isolationZones", toArray(zones));
                    scrapers.add(scraperSpec);
                }
                listener.add("scraperSpecifications", scrapers);
                listeners.add(listener);
            }
        }
        return json(200, object("listeners", listeners));
    }

    private static final String IDENTITY = "com.amazon.model.identity.service";

    private Reply registerInstallation(JsonObject input) {
        final JsonObject specification = input.getAsJsonObject("specification");
        final String marketplace = string(specification, "marketplaceId");
        if (marketplace == null || !mData.getAsJsonObject("marketplaces").has(marketplace.toLowerCase(Locale.US))) {
            return coralError(IDENTITY, "UnsupportedLocaleException", "Unsupported marketplace " + marketplace);
        }
        final boolean force = input.has("forceRegister") && input.get("forceRegister").getAsBoolean();
        final String serial = string(specification, "deviceSerialNumber");
        if (!force && serial != null) {
            for (Map.Entry<String, JsonObject> installation : mInstallations.entrySet()) {
                if (serial.equals(string(installation.getValue(), "deviceSerialNumber"))) {
                    return json(200, installationResult(installation.getKey(), installation.getValue(), false));
                }
            }
        }
        final long now = System.currentTimeMillis();
        final JsonObject stored = withoutNulls(specification);
        stored.addProperty("creationTime", now);
        stored.addProperty("lastUpdatedTime", now);
        final String id = "INST-" + UUID.randomUUID();
        mInstallations.put(id, stored);
        return json(200, installationResult(id, stored, true));
    }

    private Reply updateInstallation(JsonObject input) {
        final String id = input.has("installationId") ? string(input.getAsJsonObject("installationId"), "value") : null;
        final JsonObject stored = id == null ? null : mInstallations.get(id);
        if (stored == null) {
            return coralError(IDENTITY, "NoSuchInstallationException", "No installation " + id);
        }
        final JsonObject specification = input.getAsJsonObject("installationSpecification");
        if (specification == null) {
            return coralError(IDENTITY, "InvalidInstallationException", "No installation specification");
        }
        final String marketplace = string(specification, "marketplaceId");
        if (marketplace != null && !mData.getAsJsonObject("marketplaces").has(marketplace.toLowerCase(Locale.US))) {
            return coralError(IDENTITY, "UnsupportedLocaleException", "Unsupported marketplace " + marketplace);
        }
        for (Map.Entry<String, JsonElement> field : specification.entrySet()) {
            if (!field.getValue().isJsonNull() && !field.getKey().equals("creationTime")) {
                stored.add(field.getKey(), field.getValue());
            }
        }
        stored.addProperty("lastUpdatedTime", System.currentTimeMillis());
        return json(200, installationResult(id, stored, false));
    }

    private static JsonObject withoutNulls(JsonObject object) {
        final JsonObject copy = new JsonObject();
        for (Map.Entry<String, JsonElement> field : object.entrySet()) {
            if (!field.getValue().isJsonNull()) {
                copy.add(field.getKey(), field.getValue());
            }
        }
        return copy;
    }

    private static JsonObject installationResult(String id, JsonObject specification, boolean isNew) {
        final JsonObject result = object("installationId", object("value", id));
        result.add("installationSpecification", specification);
        result.addProperty("isNewInstallation", isNew);
        return result;
    }

    private Reply getPseudoIdToken(JsonObject input) {
        final String id = input.has("installationId") ? string(input.getAsJsonObject("installationId"), "value") : null;
        if (id == null || !mInstallations.containsKey(id)) {
            return coralError(IDENTITY, "PseudonymizationException", "Unknown installation " + id);
        }
        final JsonObject settings = mData.getAsJsonObject("identity");
        final String zone = string(input, "isolationZone");
        final String token = sha256Hex(settings.get("tokenSecret").getAsString() + "|" + id + "|" + zone);
        mTokens.put(token, id);
        final JsonObject result = object("token", token);
        result.addProperty("expiration", System.currentTimeMillis() + settings.get("tokenLifetimeSeconds").getAsLong() * 1000);
        return json(200, result);
    }

    private Reply getAssociateTag(JsonObject input) {
        final String country = string(input, "countryCode");
        final JsonObject marketplace = country == null ? null
                : mData.getAsJsonObject("marketplaces").getAsJsonObject(country.toLowerCase(Locale.US));
        if (marketplace == null) {
            return coralError(IDENTITY, "GetAssociateTagException", "No tag for country " + country);
        }
        return json(200, object("associateTag", marketplace.get("associateTag").getAsString()));
    }

    private Reply getPercivalContents(JsonObject input, String base) {
        final JsonObject settings = mData.getAsJsonObject("percival");
        final String pageType = string(input, "pageType");
        final String marketplace = string(input, "marketplace");
        if (!strings(settings.getAsJsonArray("pageTypes")).contains(pageType) || marketplace == null
                || !mData.getAsJsonObject("marketplaces").has(marketplace.toLowerCase(Locale.US))) {
            return coralError("com.amazon.percival.model", "PercivalServiceException",
                    "No contents for page type " + pageType + " in marketplace " + marketplace);
        }
        // Recommend products from the categories of the matched products, the matched ones left out.
        final Set<String> matched = new HashSet<>();
        final JsonObject signals = input.getAsJsonObject("inputSignalMap");
        if (signals != null && signals.has("MATCHED_ASINS") && !signals.get("MATCHED_ASINS").isJsonNull()) {
            for (String asin : signals.get("MATCHED_ASINS").getAsString().split(";")) {
                matched.add(asin.trim());
            }
        }
        final Set<String> categories = new HashSet<>();
        for (JsonObject product : products()) {
            if (matched.contains(product.get("asin").getAsString())) {
                categories.add(product.get("category").getAsString());
            }
        }
        final boolean details = input.has("includeProductDetails") && input.get("includeProductDetails").getAsBoolean();
        final JsonArray items = new JsonArray();
        for (JsonObject product : products()) {
            if (items.size() < settings.get("maxItems").getAsInt() && !matched.contains(product.get("asin").getAsString())
                    && (categories.isEmpty() || categories.contains(product.get("category").getAsString()))) {
                final JsonObject item = object("content", product.get("asin").getAsString());
                item.addProperty("type", "PRODUCT");
                if (details) {
                    item.add("productInfo", productInfo(product, marketplace, base));
                }
                items.add(item);
            }
        }
        final JsonObject content = object("id", pageType + "-" + marketplace.toLowerCase(Locale.US));
        content.addProperty("title", categories.isEmpty() ? "Popular products" : "Related to your finds");
        content.addProperty("templateType", "PRODUCT_CAROUSEL");
        content.add("itemList", items);
        final JsonArray contents = new JsonArray();
        contents.add(content);
        final JsonObject result = object("percivalContentList", contents);
        result.add("metadataMap", object("matchedAsinCount", String.valueOf(matched.size())));
        return json(200, result);
    }

    private Reply reportEvents(JsonObject input) {
        final String token = string(input, "token");
        if (token == null || !mTokens.containsKey(token)) {
            return coralError("com.amazon.aadatabusservice", "DataBusTokenNotFoundException", "Unknown token");
        }
        final JsonArray errors = new JsonArray();
        for (JsonElement element : input.getAsJsonArray("events")) {
            final JsonObject event = element.getAsJsonObject();
            try {
                JsonParser.parseString(string(event, "eventBody")).getAsJsonObject();
                mDataBusEvents.add(event);
            } catch (RuntimeException e) {
                final JsonObject error = object("eventId", string(event, "eventId"));
                error.addProperty("errorCode", "UnrecoverableError");
                error.addProperty("errorMessage", "The event body is not a JSON object");
                errors.add(error);
            }
        }
        return json(200, object("eventErrors", errors));
    }

    /** Events of an upload: {"events":[..]}, a JSON array, or one JSON object a line. */
    private static int countEvents(String text) {
        final String trimmed = text.trim();
        if (trimmed.startsWith("[")) {
            return JsonParser.parseString(trimmed).getAsJsonArray().size();
        }
        if (trimmed.startsWith("{") && !trimmed.contains("\n")) {
            final JsonObject upload = JsonParser.parseString(trimmed).getAsJsonObject();
            if (upload.has("events")) {
                return upload.getAsJsonArray("events").size();
            }
        }
        int count = 0;
        for (String line : trimmed.split("\n")) {
            if (!line.trim().isEmpty()) {
                JsonParser.parseString(line).getAsJsonObject();
                count++;
            }
        }
        return count;
    }

    // ---------------------------------------------------------------- supported origins (FuzzySpace file)

    private Reply supportedOrigins(String zone, HttpExchange exchange) {
        final JsonObject scraper = mData.getAsJsonObject("scraper");
        if (!strings(scraper.getAsJsonArray("isolationZones")).contains(zone)) {
            return new Reply(404, "text/plain; charset=UTF-8", "No space for zone " + zone);
        }
        final String host = exchange.getRequestHeaders().getFirst("Host");
        final int bits = scraper.get("bloomBits").getAsInt();
        final List<Integer> vectors = new ArrayList<>();
        for (JsonElement vector : scraper.getAsJsonArray("initializationVectors")) {
            vectors.add(vector.getAsInt());
        }
        // The shop is this server, host and port of the request, listed as a real shop is served: Http and Https.
        final URI self = URI.create("http://" + host);
        final String domain = self.getHost();
        final int port = self.getPort() == -1 ? 80 : self.getPort();
        final byte[] space = new byte[bits / 8];
        final JsonObject excluded = new JsonObject();
        for (String scheme : new String[] {"Http", "Https"}) {
            for (int vector : vectors) {
                final byte[] digest = digest("MD5", (scheme + "://" + domain + ":" + port + "@" + vector).getBytes(StandardCharsets.UTF_8));
                final long hash = (digest[0] & 0xff) << 24 | (digest[1] & 0xff) << 16 | (digest[2] & 0xff) << 8 | digest[3] & 0xff;
                final int bitIndex = (int) Math.abs(hash % bits % bits);
                space[bitIndex / 8] |= (byte) (1 << bitIndex % 8);
            }
            excluded.add(scheme.toLowerCase(Locale.ROOT) + "://" + domain + ":" + port,
                    mData.getAsJsonObject("shop").getAsJsonArray("excludedPaths"));
        }
        final byte[] patterns = excluded.toString().getBytes(StandardCharsets.UTF_8);
        // flag (0: a space follows), bits, vector count, vectors, filter bytes, patterns JSON length, JSON
        final ByteBuffer buffer = ByteBuffer.allocate(1 + 4 + 4 + 4 * vectors.size() + space.length + 4 + patterns.length);
        buffer.put((byte) 0).putInt(bits).putInt(vectors.size());
        for (int vector : vectors) {
            buffer.putInt(vector);
        }
        buffer.put(space).putInt(patterns.length).put(patterns);
        return new Reply(200, "application/octet-stream", buffer.array());
    }

    // ---------------------------------------------------------------- comparison (Horizonte)

    private Reply findMatches(JsonObject context, String base) {
        final String marketplace = string(context, "marketplace");
        if (marketplace == null || !mData.getAsJsonObject("marketplaces").has(marketplace.toLowerCase(Locale.US))) {
            return new Reply(400, "text/plain; charset=UTF-8", "Unsupported marketplace " + marketplace);
        }
        String title = null;
        String sku = null;
        String search = null;
        for (JsonElement element : context.getAsJsonArray("contents")) {
            final JsonObject content = element.getAsJsonObject();
            final String type = string(content, "contentType");
            if ("ProductTitle".equals(type)) {
                title = string(content, "content");
            } else if ("CMTSku".equals(type)) {
                sku = string(content, "content");
            } else if ("FilteredSearchQuery".equals(type) || "SearchQuery".equals(type)) {
                search = string(content, "content");
            }
        }
        final JsonArray products = new JsonArray();
        String workflowType = "Unknown";
        final JsonObject bySku = sku == null ? null : product(sku.trim());
        if (bySku != null) {
            products.add(mobileProduct(bySku, marketplace, base));
            workflowType = "PComp";
        } else if (title != null) {
            // The product whose title shares the most words with the page's title, if it shares at least half.
            JsonObject best = null;
            double bestScore = 0;
            for (JsonObject product : products()) {
                final double score = overlap(words(title), words(product.get("title").getAsString()));
                if (score > bestScore) {
                    best = product;
                    bestScore = score;
                }
            }
            if (best != null && bestScore >= 0.5) {
                products.add(mobileProduct(best, marketplace, base));
                workflowType = "PComp";
            }
        } else if (search != null) {
            for (JsonObject product : search(search, false)) {
                products.add(mobileProduct(product, marketplace, base));
            }
            workflowType = "RSComp";
        }
        final JsonObject response = object("products", products);
        response.addProperty("workflowType", workflowType);
        response.addProperty("resultCount", products.size());
        return json(200, response);
    }

    private Reply productDetails(JsonObject context, String base) {
        final String marketplace = string(context, "marketplace");
        if (marketplace == null || !mData.getAsJsonObject("marketplaces").has(marketplace.toLowerCase(Locale.US))) {
            return new Reply(400, "text/plain; charset=UTF-8", "Unsupported marketplace " + marketplace);
        }
        final JsonObject map = new JsonObject();
        for (String asin : strings(context.getAsJsonArray("asins"))) {
            final JsonObject product = product(asin);
            if (product != null) {
                map.add(asin, mobileProduct(product, marketplace, base));
            }
        }
        return json(200, object("asinToProductMap", map));
    }

    /** A product as the comparison service gives it (productcompass Product). */
    private JsonObject mobileProduct(JsonObject product, String marketplace, String base) {
        final JsonObject result = object("asin", product.get("asin").getAsString());
        result.addProperty("title", product.get("title").getAsString());
        result.addProperty("shortTitle", product.get("title").getAsString().split(",")[0]);
        result.add("buyingPrice", price(product.get("price").getAsDouble(), marketplace));
        result.addProperty("thumbnailImageUrl", base + "/images/" + product.get("asin").getAsString() + ".png");
        result.addProperty("isPrime", product.get("prime").getAsBoolean());
        final double rating = product.get("rating").getAsDouble();
        // Stars as the comparison service writes them: "4" for four, "4-5" for four and a half.
        result.addProperty("stars", (int) rating + (rating - (int) rating >= 0.5 ? "-5" : ""));
        result.addProperty("numFullStars", (int) rating);
        result.addProperty("hasHalfStar", rating - (int) rating >= 0.5);
        result.addProperty("numOfReviews", product.get("reviews").getAsInt());
        result.addProperty("isAvailable", product.get("available").getAsBoolean());
        result.addProperty("merchantName", product.get("brand").getAsString());
        final JsonArray reviews = new JsonArray();
        for (JsonElement review : array(product, "reviewList")) {
            reviews.add(review);
        }
        result.add("reviews", reviews);
        final JsonArray questions = new JsonArray();
        for (JsonElement element : array(product, "questions")) {
            final JsonObject question = object("text", element.getAsJsonObject().get("text").getAsString());
            final JsonArray answers = element.getAsJsonObject().getAsJsonArray("answers");
            question.addProperty("answers", answers.size());
            question.add("answerList", answers);
            questions.add(question);
        }
        final JsonObject questionInfo = object("questions", questions);
        questionInfo.addProperty("totalQuestions", questions.size());
        result.add("questionInfo", questionInfo);
        return result;
    }

    private static JsonArray array(JsonObject object, String key) {
        return object.has(key) ? object.getAsJsonArray(key) : new JsonArray();
    }

    /** A product as the product-detail model gives it (bitproduct ProductInfo), for Percival items. */
    private JsonObject productInfo(JsonObject product, String marketplace, String base) {
        final String asin = product.get("asin").getAsString();
        final JsonObject productId = object("asin", asin);
        productId.addProperty("marketplace", marketplace);
        final JsonObject info = object("productId", productId);
        info.addProperty("title", product.get("title").getAsString());
        info.addProperty("imageUrl", base + "/images/" + asin + ".png");
        info.addProperty("thumbnailImageUrl", base + "/images/" + asin + ".png");
        info.addProperty("manufacturer", product.get("brand").getAsString());
        info.addProperty("merchantName", product.get("brand").getAsString());
        info.add("buyingPrice", price(product.get("price").getAsDouble(), marketplace));
        info.add("listPrice", price(product.get("listPrice").getAsDouble(), marketplace));
        final double rating = product.get("rating").getAsDouble();
        info.addProperty("displayAverageRating", String.valueOf(rating));
        info.addProperty("numFullStars", (int) rating);
        info.addProperty("hasHalfStar", rating - (int) rating >= 0.5);
        info.addProperty("totalReviewCount", product.get("reviews").getAsInt());
        info.addProperty("isPrimeEligible", product.get("prime").getAsBoolean());
        info.addProperty("hasStockOnHand", product.get("available").getAsBoolean());
        return info;
    }

    /** A price in the marketplace's currency; numbers go as strings, as the unmarshallers read them. */
    private JsonObject price(double usd, String marketplace) {
        final JsonObject settings = mData.getAsJsonObject("marketplaces").getAsJsonObject(marketplace.toLowerCase(Locale.US));
        final double value = Math.round(usd * settings.get("rate").getAsDouble() * 100) / 100.0;
        final JsonObject price = object("value", String.valueOf(value));
        price.addProperty("currency", settings.get("currency").getAsString());
        price.addProperty("displayString", settings.get("symbol").getAsString() + String.format(Locale.US, "%.2f", value));
        return price;
    }

    // ---------------------------------------------------------------- PISA and visual search

    private Reply pisaSearch(Map<String, String> query) {
        final JsonObject settings = mData.getAsJsonObject("pisa");
        final String expected = sha512Hex(settings.get("secret").getAsString() + query.get("username")
                + query.get("application") + query.get("ts"));
        if (!settings.get("application").getAsString().equals(query.get("application"))
                || !expected.equalsIgnoreCase(query.get("authtoken"))) {
            final JsonObject failure = object("status", "FAILURE");
            failure.addProperty("message", "Authentication failed");
            failure.addProperty("code", "AUTH_FAILED");
            return json(200, failure);
        }
        final String keywords = query.getOrDefault("keywords", "");
        final JsonArray alternates = new JsonArray();
        final List<JsonObject> allWords = search(keywords, true);
        alternates.add(object("result", asinObjects(allWords)));
        // With modified keywords, a second result for the other products matching any one of the words.
        if ("true".equals(query.get("isModifiedKeywordEnabled"))) {
            final List<JsonObject> anyWord = search(keywords, false);
            anyWord.removeAll(allWords);
            alternates.add(object("result", asinObjects(anyWord)));
        }
        final JsonObject response = object("status", "SUCCESS");
        response.add("modifiedKeywordSearchResult", alternates);
        return json(200, response);
    }

    private Reply imageMatch(byte[] body) throws IOException {
        final BufferedImage image = ImageIO.read(new ByteArrayInputStream(body));
        if (image == null) {
            return new Reply(400, "text/plain; charset=UTF-8", "Not an image");
        }
        long red = 0;
        long green = 0;
        long blue = 0;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                final int rgb = image.getRGB(x, y);
                red += rgb >> 16 & 0xff;
                green += rgb >> 8 & 0xff;
                blue += rgb & 0xff;
            }
        }
        final long pixels = (long) image.getWidth() * image.getHeight();
        final int[] average = {(int) (red / pixels), (int) (green / pixels), (int) (blue / pixels)};
        // Products by the distance of their colour to the image's average colour.
        final List<JsonObject> byDistance = new ArrayList<>(products());
        byDistance.sort(Comparator.comparingDouble(product -> colorDistance(product, average)));
        final double limit = mData.getAsJsonObject("visualSearch").get("maxColorDistance").getAsDouble();
        final JsonArray asins = new JsonArray();
        for (JsonObject product : byDistance) {
            if (colorDistance(product, average) <= limit) {
                asins.add(product.get("asin").getAsString());
            }
        }
        final JsonObject response = object("asinList", asins);
        response.add("searchTerms", byDistance.get(0).getAsJsonArray("keywords"));
        return json(200, response);
    }

    private Reply textMatch(String text) {
        final JsonArray asins = new JsonArray();
        final JsonArray terms = new JsonArray();
        for (JsonObject product : search(text, false)) {
            asins.add(product.get("asin").getAsString());
        }
        for (String word : words(text)) {
            terms.add(word);
        }
        final JsonObject response = object("asinList", asins);
        response.add("searchTerms", terms);
        return json(200, response);
    }

    private static double colorDistance(JsonObject product, int[] rgb) {
        final int color = Integer.parseInt(product.get("color").getAsString().substring(1), 16);
        final int red = (color >> 16 & 0xff) - rgb[0];
        final int green = (color >> 8 & 0xff) - rgb[1];
        final int blue = (color & 0xff) - rgb[2];
        return Math.sqrt(red * red + green * green + blue * blue);
    }

    // ---------------------------------------------------------------- wish lists

    private static String customer(HttpExchange exchange) {
        final String cookies = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookies != null) {
            for (String cookie : cookies.split(";")) {
                if (cookie.trim().startsWith("session-id=")) {
                    return cookie.trim().substring("session-id=".length());
                }
            }
        }
        return "anonymous";
    }

    private List<JsonObject> wishLists(String customer) {
        return mWishLists.computeIfAbsent(customer, key -> {
            final List<JsonObject> lists = new CopyOnWriteArrayList<>();
            for (JsonElement list : mData.getAsJsonArray("wishLists")) {
                final JsonObject copy = list.getAsJsonObject().deepCopy();
                copy.add("asins", new JsonArray());
                lists.add(copy);
            }
            return lists;
        });
    }

    private Reply getWishLists(String customer) {
        final JsonArray lists = new JsonArray();
        for (JsonObject list : wishLists(customer)) {
            final JsonObject entry = object("id", list.get("id").getAsString());
            entry.addProperty("name", list.get("name").getAsString());
            entry.addProperty("itemCount", list.getAsJsonArray("asins").size());
            lists.add(entry);
        }
        return json(200, object("wishlist", lists));
    }

    private Reply addToWishList(String customer, Map<String, String> form) {
        final String asin = form.get("asin");
        if (asin == null || product(asin) == null) {
            return new Reply(400, "text/plain; charset=UTF-8", "Unknown ASIN.");
        }
        for (JsonObject list : wishLists(customer)) {
            if (list.get("id").getAsString().equals(form.get("registryID"))) {
                synchronized (list) {
                    final JsonArray asins = list.getAsJsonArray("asins");
                    if (strings(asins).contains(asin)) {
                        return new Reply(400, "text/plain; charset=UTF-8", "ASIN is duplicate.");
                    }
                    asins.add(asin);
                }
                final JsonObject added = object("regID", list.get("id").getAsString());
                added.addProperty("name", list.get("name").getAsString());
                return json(200, added);
            }
        }
        return new Reply(404, "text/plain; charset=UTF-8", "No such list.");
    }

    // ---------------------------------------------------------------- weblab

    private Reply weblabAssignments(Map<String, String> query, String body) {
        final List<String> names = new ArrayList<>();
        if (query.containsKey("weblabs")) {
            for (String name : query.get("weblabs").split(",")) {
                names.add(name.trim());
            }
        } else if (!body.isEmpty()) {
            names.addAll(strings(JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("Weblabs")));
        }
        final JsonObject known = mData.getAsJsonObject("weblabs");
        final JsonObject assignments = new JsonObject();
        final JsonObject invalid = new JsonObject();
        for (String name : names) {
            if (known.has(name)) {
                assignments.add(name, assignment(known.getAsJsonObject(name)));
            } else {
                invalid.addProperty(name, "Unknown weblab");
            }
        }
        return weblabReply(assignments, invalid);
    }

    /** A trigger whose treatment or allocation version is not the current one comes back with the current one. */
    private Reply weblabTriggers(JsonObject body) {
        final JsonObject known = mData.getAsJsonObject("weblabs");
        final JsonObject mismatched = new JsonObject();
        final JsonObject invalid = new JsonObject();
        for (JsonElement element : body.getAsJsonArray("Triggers")) {
            final JsonObject trigger = element.getAsJsonObject();
            final String name = string(trigger, "Weblab");
            final JsonObject current = known.getAsJsonObject(name);
            if (current == null) {
                invalid.addProperty(name, "Unknown weblab");
            } else if (!current.get("treatment").getAsString().equals(string(trigger, "Treatment"))
                    || !current.get("version").getAsString().equals(string(trigger, "AllocationVersion"))) {
                mismatched.add(name, assignment(current));
            }
        }
        return weblabReply(mismatched, invalid);
    }

    private static JsonObject assignment(JsonObject weblab) {
        final JsonObject assignment = object("Treatment", weblab.get("treatment").getAsString());
        assignment.addProperty("AllocationVersion", weblab.get("version").getAsString());
        assignment.addProperty("MayTrigger", true);
        return assignment;
    }

    private Reply weblabReply(JsonObject assignments, JsonObject invalid) {
        final JsonObject response = object("Assignments", assignments);
        response.add("InvalidWeblabs", invalid);
        return json(200, response).header("Cache-Control", "max-age=" + mData.get("weblabCacheSeconds").getAsInt());
    }

    // ---------------------------------------------------------------- remote configuration and S3 lists

    /** The app's default configuration (its asset) with this app id's overrides laid over it. */
    private Reply remoteConfiguration(String appId, String base) throws IOException {
        final JsonObject configurations = mData.getAsJsonObject("remoteConfiguration");
        if (!configurations.has(appId)) {
            return new Reply(404, "text/plain; charset=UTF-8", "No configuration for " + appId);
        }
        final JsonObject configuration;
        try (InputStream in = new java.io.FileInputStream(DEFAULT_CONFIGURATION)) {
            configuration = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        merge(configuration, configurations.getAsJsonObject(appId));
        // The endpoints (base URLs) and the shop domain (a bare host and port) name the running server.
        final String text = configuration.toString().replace(DEFAULT_BASE, base)
                .replace(URI.create(DEFAULT_BASE).getRawAuthority(), URI.create(base).getRawAuthority());
        return new Reply(200, "application/json; charset=UTF-8", text).header("ETag", '"' + sha256Hex(text) + '"');
    }

    /** The app's default configuration asset, read from the project folder (the server's working directory). */
    private static final String DEFAULT_CONFIGURATION = "src/main/assets/default_configuration.json";

    private static void merge(JsonObject target, JsonObject overrides) {
        for (Map.Entry<String, JsonElement> entry : overrides.entrySet()) {
            if (entry.getValue().isJsonObject() && target.has(entry.getKey()) && target.get(entry.getKey()).isJsonObject()) {
                merge(target.getAsJsonObject(entry.getKey()), entry.getValue().getAsJsonObject());
            } else {
                target.add(entry.getKey(), entry.getValue());
            }
        }
    }

    private Reply s3Object(String bucketAndKey, HttpExchange exchange, String base) {
        final String key = bucketAndKey.substring(bucketAndKey.indexOf('/') + 1);
        final JsonObject objects = mData.getAsJsonObject("s3");
        if (!objects.has(key)) {
            return new Reply(404, "application/xml", "<Error><Code>NoSuchKey</Code></Error>");
        }
        final String host = URI.create(base).getHost();
        final String content;
        if ("domains".equals(objects.get(key).getAsString())) {
            content = host;
        } else {
            final JsonObject rules = new JsonObject();
            rules.add(host, mData.getAsJsonObject("shop").getAsJsonArray("titleRules"));
            content = rules.toString();
        }
        final String eTag = '"' + sha256Hex(content) + '"';
        if (eTag.equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
            return new Reply(304, "text/plain", new byte[0]).header("ETag", eTag);
        }
        return new Reply(200, "text/plain; charset=UTF-8", content).header("ETag", eTag);
    }

    // ---------------------------------------------------------------- the shop

    private Reply shopPage(String path, Map<String, String> query, String base) {
        final String shop = mData.getAsJsonObject("shop").get("name").getAsString();
        if (path.startsWith("/shop/product/")) {
            final JsonObject product = product(path.substring("/shop/product/".length()));
            if (product == null) {
                return new Reply(404, "text/html; charset=UTF-8", "<html><body>No such product</body></html>");
            }
            final String asin = product.get("asin").getAsString();
            final String title = escape(product.get("title").getAsString());
            return html(title + " - " + shop, "<meta property=\"og:image\" content=\"" + base + "/images/" + asin + ".png\"/>",
                    "<h1 id=\"productTitle\">" + title + "</h1>"
                    + "<img id=\"productImage\" src=\"" + base + "/images/" + asin + ".png\"/>"
                    + "<p>By " + escape(product.get("brand").getAsString()) + ". Item <span id=\"sku\">" + asin + "</span></p>"
                    + "<p id=\"price\">" + price(product.get("price").getAsDouble(), "us").get("displayString").getAsString() + "</p>"
                    + "<p id=\"rating\">" + product.get("rating").getAsString() + " out of 5 stars ("
                    + product.get("reviews").getAsString() + " reviews)</p>");
        }
        final List<JsonObject> listed = path.startsWith("/shop/search") ? search(query.getOrDefault("q", ""), false) : products();
        final StringBuilder list = new StringBuilder("<ul id=\"results\">");
        for (JsonObject product : listed) {
            list.append("<li><a href=\"/shop/product/").append(product.get("asin").getAsString()).append("\">")
                    .append(escape(product.get("title").getAsString())).append("</a> ")
                    .append(price(product.get("price").getAsDouble(), "us").get("displayString").getAsString()).append("</li>");
        }
        list.append("</ul><form action=\"/shop/search\"><input name=\"q\"/></form>");
        return html((path.startsWith("/shop/search") ? "Results for " + escape(query.getOrDefault("q", "")) : "All products")
                + " - " + shop, "", list.toString());
    }

    /** A product's reviews (/product-reviews/<ASIN>) or its questions with their answers (/ask/questions/asin/<ASIN>). */
    private Reply reviewsOrQuestions(String asin, boolean reviews) {
        final JsonObject product = product(asin);
        if (product == null) {
            return new Reply(404, "text/html; charset=UTF-8", "<html><body>No such product</body></html>");
        }
        final String key = reviews ? "reviewList" : "questions";
        final String heading = (reviews ? "Customer reviews: " : "Customer questions: ") + escape(product.get("title").getAsString());
        final StringBuilder list = new StringBuilder("<h1>" + heading + "</h1><ul id=\"" + (reviews ? "reviews" : "questions") + "\">");
        for (JsonElement element : array(product, key)) {
            final JsonObject entry = element.getAsJsonObject();
            if (reviews) {
                list.append("<li><b>").append(escape(entry.get("title").getAsString())).append("</b> by ")
                        .append(escape(entry.get("authorName").getAsString())).append(", ").append(entry.get("rating").getAsString())
                        .append(" out of 5 stars").append(entry.has("submissionDateEpochMillis") ? ", "
                                + java.time.LocalDate.ofEpochDay(entry.get("submissionDateEpochMillis").getAsLong() / 86400000L) : "")
                        .append("<p>").append(escape(entry.get("text").getAsString())).append("</p></li>");
                continue;
            }
            list.append("<li><p>Q: ").append(escape(entry.get("text").getAsString())).append("</p><ul>");
            for (JsonElement item : entry.getAsJsonArray("answers")) {
                final JsonObject answer = item.getAsJsonObject();
                list.append("<li>A: ").append(escape(answer.get("text").getAsString())).append(" (")
                        .append(escape(answer.get("actorName").getAsString()))
                        .append(answer.has("submitDate") ? ", " + escape(answer.get("submitDate").getAsString()) : "").append(")</li>");
            }
            list.append("</ul></li>");
        }
        return html(heading + " - " + mData.getAsJsonObject("shop").get("name").getAsString(), "", list.append("</ul>").toString());
    }

    private static Reply html(String title, String head, String body) {
        return new Reply(200, "text/html; charset=UTF-8",
                "<!DOCTYPE html><html><head><title>" + title + "</title>" + head + "</head><body>" + body + "</body></html>");
    }

    private Reply image(String asin) throws IOException {
        final JsonObject product = product(asin);
        if (product == null) {
            return new Reply(404, "text/plain; charset=UTF-8", "No image " + asin);
        }
        final BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        final int color = Integer.parseInt(product.get("color").getAsString().substring(1), 16);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, color);
            }
        }
        final ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return new Reply(200, "image/png", png.toByteArray());
    }

    /**
     * A placeholder of the app's sprite sheet at the given scale: each image the app cuts out of it (the catalogue's
     * rectangles, in the sheet's reference size) is one solid rectangle, in evenly spread hues.
     */
    private Reply spriteSheet(int scale) throws IOException {
        final JsonObject settings = mData.getAsJsonObject("spriteSheet");
        final BufferedImage sheet = new BufferedImage(settings.get("width").getAsInt() * scale,
                settings.get("height").getAsInt() * scale, BufferedImage.TYPE_INT_ARGB);
        final Set<Map.Entry<String, JsonElement>> images = settings.getAsJsonObject("images").entrySet();
        int index = 0;
        for (Map.Entry<String, JsonElement> image : images) {
            final JsonArray rect = image.getValue().getAsJsonArray();
            final int color = java.awt.Color.HSBtoRGB((float) index++ / images.size(), 0.8f, 0.9f);
            for (int y = rect.get(1).getAsInt() * scale; y < rect.get(3).getAsInt() * scale; y++) {
                for (int x = rect.get(0).getAsInt() * scale; x < rect.get(2).getAsInt() * scale; x++) {
                    sheet.setRGB(x, y, color);
                }
            }
        }
        final ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(sheet, "png", png);
        return new Reply(200, "image/png", png.toByteArray());
    }

    // ---------------------------------------------------------------- the feedback survey

    /**
     * The in-app feedback survey in the requested language (its texts from the catalogue, English where it has none):
     * a form whose script fills in the device details the app's page handler gives (getFeedbackDetails); the
     * form's POST (to the same address) is thanked in the same language.
     */
    private Reply feedback(String language, String method) {
        final JsonObject surveys = mData.getAsJsonObject("feedback");
        final String code = language.split("[_-]")[0].toLowerCase(Locale.US);
        final JsonObject texts = surveys.getAsJsonObject(surveys.has(code) ? code : "en");
        final String lang = "<html lang=\"" + escape(language.replace('_', '-')) + "\">";
        if ("POST".equals(method)) {
            final String thanks = texts.get("thanks").getAsString();
            return new Reply(200, "text/html; charset=UTF-8", "<!DOCTYPE html>" + lang + "<head><title>" + escape(thanks)
                    + "</title></head><body><p id=\"thanks\">" + escape(thanks) + "</p></body></html>");
        }
        final StringBuilder page = new StringBuilder("<!DOCTYPE html>").append(lang).append("<head><title>")
                .append(escape(texts.get("title").getAsString())).append("</title></head><body><h1>")
                .append(escape(texts.get("title").getAsString())).append("</h1><form method=\"post\"><p>").append(escape(texts.get("question").getAsString())).append("</p>");
        final List<String> answers = strings(texts.getAsJsonArray("answers"));
        for (int i = 0; i < answers.size(); i++) {
            page.append("<label><input type=\"radio\" name=\"rating\" value=\"").append(answers.size() - i)
                    .append("\"/>").append(escape(answers.get(i))).append("</label><br/>");
        }
        page.append("<p><label>").append(escape(texts.get("comments").getAsString()))
                .append("<br/><textarea name=\"comments\"></textarea></label></p>")
                .append("<input type=\"hidden\" name=\"details\" id=\"details\"/><button type=\"submit\">")
                .append(escape(texts.get("send").getAsString())).append("</button></form><script>if (window.WebViewJSHandler) {")
                .append("document.getElementById('details').value = WebViewJSHandler.getFeedbackDetails() || '';}</script>")
                .append("</body></html>");
        return new Reply(200, "text/html; charset=UTF-8", page.toString());
    }

    // ---------------------------------------------------------------- catalogue helpers

    private List<JsonObject> products() {
        final List<JsonObject> products = new ArrayList<>();
        for (JsonElement product : mData.getAsJsonArray("products")) {
            products.add(product.getAsJsonObject());
        }
        return products;
    }

    private JsonObject product(String asin) {
        for (JsonObject product : products()) {
            if (product.get("asin").getAsString().equals(asin)) {
                return product;
            }
        }
        return null;
    }

    /** Products whose title, brand or keywords hold all (or any) of the words, best first. */
    private List<JsonObject> search(String text, boolean all) {
        final Set<String> wanted = words(text);
        final List<JsonObject> found = new ArrayList<>();
        final Map<JsonObject, Integer> hits = new LinkedHashMap<>();
        for (JsonObject product : products()) {
            final Set<String> have = words(product.get("title").getAsString() + " " + product.get("brand").getAsString()
                    + " " + String.join(" ", strings(product.getAsJsonArray("keywords"))));
            int count = 0;
            for (String word : wanted) {
                if (have.contains(word)) {
                    count++;
                }
            }
            if (count > 0 && (!all || count == wanted.size())) {
                found.add(product);
                hits.put(product, count);
            }
        }
        found.sort((a, b) -> hits.get(b) - hits.get(a));
        return found;
    }

    private static Set<String> words(String text) {
        final Set<String> words = new HashSet<>();
        for (String word : text.toLowerCase(Locale.US).split("[^\\p{L}\\p{N}]+")) {
            if (!word.isEmpty()) {
                words.add(word.endsWith("s") && word.length() > 3 ? word.substring(0, word.length() - 1) : word);
            }
        }
        return words;
    }

    private static double overlap(Set<String> a, Set<String> b) {
        final Set<String> common = new HashSet<>(a);
        common.retainAll(b);
        return b.isEmpty() ? 0 : (double) common.size() / b.size();
    }

    private static JsonArray asinObjects(List<JsonObject> products) {
        final JsonArray result = new JsonArray();
        for (JsonObject product : products) {
            result.add(object("asin", product.get("asin").getAsString()));
        }
        return result;
    }

    // ---------------------------------------------------------------- small helpers

    private static String hostOf(String url) {
        return URI.create(url.contains("://") ? url : "http://" + url).getHost();
    }

    private static String originOf(String url) {
        final URI uri = URI.create(url);
        final int port = uri.getPort() == -1 ? ("https".equals(uri.getScheme()) ? 443 : 80) : uri.getPort();
        return uri.getScheme() + "://" + uri.getHost() + ":" + port;
    }

    private static JsonObject object(String key, Object value) {
        final JsonObject object = new JsonObject();
        if (value instanceof JsonElement) {
            object.add(key, (JsonElement) value);
        } else if (value instanceof Number) {
            object.addProperty(key, (Number) value);
        } else {
            object.addProperty(key, (String) value);
        }
        return object;
    }

    private static String string(JsonObject object, String key) {
        return object == null || !object.has(key) || object.get(key).isJsonNull() ? null : object.get(key).getAsString();
    }

    private static List<String> strings(JsonArray array) {
        final List<String> strings = new ArrayList<>();
        if (array != null) {
            for (JsonElement element : array) {
                strings.add(element.isJsonNull() ? null : element.getAsString());
            }
        }
        return strings;
    }

    private static JsonArray toArray(List<String> strings) {
        final JsonArray array = new JsonArray();
        for (String string : strings) {
            array.add(string);
        }
        return array;
    }

    private static Map<String, String> parseForm(String form) {
        final Map<String, String> values = new LinkedHashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                final int equals = pair.indexOf('=');
                if (equals > 0) {
                    values.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return values;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static byte[] digest(String algorithm, byte[] input) {
        try {
            return MessageDigest.getInstance(algorithm).digest(input);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        final StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02X", b & 0xff));
        }
        return hex.toString();
    }

    private static String sha256Hex(String text) {
        return hex(digest("SHA-256", text.getBytes(StandardCharsets.UTF_8)));
    }

    private static String sha512Hex(String text) {
        return hex(digest("SHA-512", text.getBytes(StandardCharsets.UTF_8)));
    }
}
