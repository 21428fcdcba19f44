/*
 * Stand-in for the theme store's server, which cannot be had. It answers the store API
 * (RequestManager.Api) on the port of BuildConfig.API_URL by reading and filtering its catalog
 * (stubs/server/catalog.json), 404 for an unknown key, and serves the images and sticker zips the
 * catalog names under /files/. Tests and the start command run it.
 */
package storeserver;

import com.bralerix.plugin.BuildConfig;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StoreServer implements HttpHandler {
    private static final File CATALOG = new File("stubs/server/catalog.json");
    private static final int PNG_SIZE = 48;
    private static final int[] COLORS = {0xE53935, 0x1976D2, 0x388E3C, 0xAB47BC, 0xE64A19, 0x00796B};

    private final HttpServer mServer;
    private final JsonObject mCatalog;
    private final String mBase;

    private StoreServer(int port) throws IOException {
        mCatalog = new JsonParser().parse(new String(Files.readAllBytes(CATALOG.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
        mBase = "http://localhost:" + port + "/";
        mServer = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        mServer.createContext("/", this);
        mServer.start();
    }

    /** Starts the server on the port of BuildConfig.API_URL. */
    public static StoreServer start() throws IOException {
        return new StoreServer(URI.create(BuildConfig.API_URL).getPort());
    }

    public void stop() {
        mServer.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/");
        try {
            if (path[0].equals("files") && path.length == 2) {
                serveFile(exchange, path[1]);
            } else {
                JsonElement data = answer(path);
                if (data == null) {
                    sendJson(exchange, 404, error("unknown: " + exchange.getRequestURI().getPath()));
                } else {
                    JsonObject result = new JsonObject();
                    result.add("data", withUrls(data));
                    sendJson(exchange, 200, result);
                }
            }
        } catch (RuntimeException e) {
            sendJson(exchange, 500, error(e.toString()));
        }
    }

    /** The data of a call, or null when the catalog has nothing under its key. */
    private JsonElement answer(String[] path) {
        String first = path[0];
        if (path.length == 1) {
            switch (first) {
                case "home":
                case "themes":
                case "designers":
                    return list("layoutList", mCatalog.getAsJsonObject("pages").get(first));
                case "emojis":
                    return list("emojiList", mCatalog.get("emojis"));
                case "sounds":
                    return list("soundList", mCatalog.get("sounds"));
                case "banners":
                    return list("bannerList", mCatalog.get("banners"));
                case "stickers":
                    return list("stickerList", mCatalog.get("stickers"));
                case "recommend":
                case "wallpapers":
                    return list("resourceList", mCatalog.get(first));
                default:
                    return null;
            }
        }
        String key = path[1];
        if (path.length == 2 && first.equals("stickers")) {
            JsonArray stickers = filter("stickers", "stickerKey", key);
            return stickers.size() == 0 ? null : list("stickerList", stickers);
        }
        if (path.length == 2 && first.equals("themes")) {
            JsonArray themes = filter("themes", "key", key);
            return themes.size() == 0 ? null : withAuthor(themes.get(0).getAsJsonObject());
        }
        if (path.length == 2 && first.equals("designers")) {
            JsonArray designers = filter("designers", "key", key);
            return designers.size() == 0 ? null : designers.get(0);
        }
        if (path.length == 3 && path[2].equals("themes")
                && (first.equals("categories") || first.equals("designers"))) {
            if (filter(first, "key", key).size() == 0) {
                return null;
            }
            JsonArray themes = new JsonArray();
            for (JsonElement theme : filter("themes", first.equals("categories") ? "category" : "author", key)) {
                themes.add(withAuthor(theme.getAsJsonObject()));
            }
            return list("themeList", themes);
        }
        return null;
    }

    private JsonArray filter(String collection, String field, String value) {
        JsonArray found = new JsonArray();
        for (JsonElement element : mCatalog.getAsJsonArray(collection)) {
            JsonElement fieldValue = element.getAsJsonObject().get(field);
            if (fieldValue != null && fieldValue.getAsString().equals(value)) {
                found.add(element);
            }
        }
        return found;
    }

    /** A theme as the app reads it: its author is the designer, not the designer's key. */
    private JsonObject withAuthor(JsonObject theme) {
        JsonObject copy = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : theme.entrySet()) {
            copy.add(entry.getKey(), entry.getValue());
        }
        JsonArray designers = filter("designers", "key", theme.get("author").getAsString());
        copy.add("author", designers.size() == 0 ? null : designers.get(0));
        return copy;
    }

    private static JsonObject list(String name, JsonElement items) {
        JsonObject list = new JsonObject();
        list.add(name, items);
        return list;
    }

    private static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        return error;
    }

    /** The catalog names its files as "files/..."; the app is given them under this server's URL. */
    private JsonElement withUrls(JsonElement element) {
        if (element.isJsonPrimitive() && element.getAsString().startsWith("files/")) {
            return new JsonPrimitive(mBase + element.getAsString());
        }
        if (element.isJsonArray()) {
            JsonArray array = new JsonArray();
            for (JsonElement item : element.getAsJsonArray()) {
                array.add(withUrls(item));
            }
            return array;
        }
        if (element.isJsonObject()) {
            JsonObject object = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                object.add(entry.getKey(), withUrls(entry.getValue()));
            }
            return object;
        }
        return element;
    }

    /** Serves a file the catalog names: a PNG in one colour for an image, a zip of the sticker's image for a zip. */
    private void serveFile(HttpExchange exchange, String name) throws IOException {
        String catalog = mCatalog.toString();
        int at = catalog.indexOf("\"files/" + name + "\"");
        if (at < 0) {
            sendJson(exchange, 404, error("no file " + name));
            return;
        }
        // the files take the colours in turn, in the order that the catalog names them
        int color = COLORS[(catalog.substring(0, at).split("\"files/", -1).length - 1) % COLORS.length];
        byte[] body = name.endsWith(".zip") ? zipOf(name.replace(".zip", ".png"), color) : solidPng(color);
        send(exchange, 200, name.endsWith(".zip") ? "application/zip" : "image/png", body);
    }

    private static byte[] zipOf(String entryName, int color) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry(entryName));
        zip.write(solidPng(color));
        zip.closeEntry();
        zip.close();
        return bytes.toByteArray();
    }

    /** A 48x48 PNG in one solid colour. */
    private static byte[] solidPng(int color) throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        DeflaterOutputStream rows = new DeflaterOutputStream(data);
        for (int y = 0; y < PNG_SIZE; y++) {
            rows.write(0);
            for (int x = 0; x < PNG_SIZE; x++) {
                rows.write(new byte[]{(byte) (color >> 16), (byte) (color >> 8), (byte) color});
            }
        }
        rows.close();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", new byte[]{0, 0, 0, PNG_SIZE, 0, 0, 0, PNG_SIZE, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", data.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    private static void sendJson(HttpExchange exchange, int status, JsonObject body) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
