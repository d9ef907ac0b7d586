// Backend stand-in (tests only): JSON, date, smart-text and image helpers shared by the handlers.
package vibe.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class J {
    private J() {
    }

    static final SecureRandom RANDOM = new SecureRandom();

    /** {"k1": v1, "k2": v2, ...}; null values are left out. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            JsonElement v = el(kv[i + 1]);
            if (!v.isJsonNull()) o.add((String) kv[i], v);
        }
        return o;
    }

    static JsonArray arr(Collection<?> items) {
        JsonArray a = new JsonArray();
        for (Object item : items) a.add(el(item));
        return a;
    }

    static JsonArray arr(Object... items) {
        JsonArray a = new JsonArray();
        for (Object item : items) a.add(el(item));
        return a;
    }

    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Date) return new JsonPrimitive(iso((Date) v));
        if (v instanceof Collection) return arr((Collection<?>) v);
        if (v instanceof Enum) return new JsonPrimitive(((Enum<?>) v).name());
        return new JsonPrimitive(String.valueOf(v));
    }

    static JsonElement parse(String text) {
        if (text == null || text.trim().isEmpty()) return new JsonObject();
        try {
            return JsonParser.parseString(text);
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    static String str(JsonObject o, String key) {
        if (o == null) return null;
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonPrimitive()) return e.getAsString();
        return e.toString();
    }

    static JsonObject objOf(JsonObject o, String key) {
        if (o == null) return null;
        JsonElement e = o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    static JsonArray arrOf(JsonObject o, String key) {
        if (o == null) return null;
        JsonElement e = o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : null;
    }

    static Double num(JsonObject o, String key) {
        String s = str(o, key);
        if (s == null) return null;
        try {
            return Double.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static boolean bool(JsonObject o, String key, boolean dflt) {
        String s = str(o, key);
        return s == null ? dflt : Boolean.parseBoolean(s.trim());
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    // ---- ids, hashes, encodings

    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return toHex(b);
    }

    static String toHex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }

    static String sha256Hex(byte[] data) {
        try {
            return toHex(MessageDigest.getInstance("SHA-256").digest(data));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    // ---- dates: always written as ISO 8601 in UTC with a Z, which both Gson's default Date
    // adapter and Helpers.parseIsoDate read

    static String iso(Date d) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(d);
    }

    private static final String[] DATE_PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd'T'HH:mm", "yyyy-MM-dd", "MMM d, yyyy h:mm:ss a", "MMM d, yyyy HH:mm:ss"};

    /** Reads the date formats clients send (with or without zone; no zone means UTC). */
    static Date parseDate(String s) {
        if (blank(s)) return null;
        s = s.trim();
        if (s.matches("-?\\d{10,}")) return new Date(Long.parseLong(s));
        for (String p : DATE_PATTERNS) {
            SimpleDateFormat f = new SimpleDateFormat(p, Locale.US);
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            f.setLenient(false);
            ParsePosition pos = new ParsePosition(0);
            Date d = f.parse(s, pos);
            if (d != null && pos.getIndex() == s.length()) return d;
        }
        return null;
    }

    /** A client date value as an ISO string, or null when it does not read as a date. */
    static JsonElement normDate(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        Date d = parseDate(e.getAsString());
        return d == null ? null : new JsonPrimitive(iso(d));
    }

    // ---- smart text: a JSON array of plain strings and smart-tag objects
    // {tag, display, category, id, type, smarties:[{type:UserSmartie,userId}|{type:DateSmartie,timeStamp}]}

    static JsonArray smart(JsonElement e) {
        if (e == null || e.isJsonNull()) return new JsonArray();
        if (e.isJsonArray()) return e.getAsJsonArray();
        if (e.isJsonPrimitive()) return arr(e.getAsString());
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("tag") || o.has("display")) return arr(o);
            for (String k : new String[]{"smartText", "values", "elements"}) {
                if (o.get(k) != null && o.get(k).isJsonArray()) return o.getAsJsonArray(k);
            }
        }
        return new JsonArray();
    }

    /** Readable text of a smart text: strings as they are, tags by their tag text. */
    static String smartString(JsonElement e) {
        StringBuilder sb = new StringBuilder();
        for (JsonElement x : smart(e)) {
            if (x.isJsonPrimitive()) sb.append(x.getAsString());
            else if (x.isJsonObject()) {
                String t = str(x.getAsJsonObject(), "tag");
                if (t == null) t = str(x.getAsJsonObject(), "display");
                if (t != null) sb.append(t);
            }
        }
        return sb.toString();
    }

    static boolean isUserTag(JsonObject tag) {
        if ("User".equalsIgnoreCase(str(tag, "category"))) return true;
        return mentionedUser(tag) != null;
    }

    static String mentionedUser(JsonObject tag) {
        JsonArray smarties = arrOf(tag, "smarties");
        if (smarties != null) {
            for (JsonElement s : smarties) {
                if (s.isJsonObject() && "UserSmartie".equals(str(s.getAsJsonObject(), "type"))) {
                    String id = str(s.getAsJsonObject(), "userId");
                    if (id != null) return id;
                }
            }
        }
        if ("User".equalsIgnoreCase(str(tag, "category"))) return str(tag, "id");
        return null;
    }

    private static final Pattern HASH = Pattern.compile("#([\\p{L}\\p{N}_]+)");

    /** Normalised hashtags (lower case, no '#') of a smart text: tag objects and #words in strings. */
    static Set<String> hashTags(JsonElement e) {
        Set<String> tags = new LinkedHashSet<>();
        for (JsonElement x : smart(e)) {
            if (x.isJsonPrimitive()) {
                Matcher m = HASH.matcher(x.getAsString());
                while (m.find()) tags.add(norm(m.group(1)));
            } else if (x.isJsonObject() && !isUserTag(x.getAsJsonObject())) {
                String t = str(x.getAsJsonObject(), "tag");
                if (t == null) t = str(x.getAsJsonObject(), "display");
                if (!blank(t)) tags.add(norm(t));
            }
        }
        return tags;
    }

    static Set<String> mentions(JsonElement e) {
        Set<String> users = new LinkedHashSet<>();
        for (JsonElement x : smart(e)) {
            if (x.isJsonObject()) {
                String id = mentionedUser(x.getAsJsonObject());
                if (id != null) users.add(id);
            }
        }
        return users;
    }

    /** "#Rock Night" and "rock_night" both give "rock_night". */
    static String norm(String tag) {
        String t = tag.trim();
        while (t.startsWith("#") || t.startsWith("@")) t = t.substring(1);
        return t.replaceAll("\\s+", "_").toLowerCase(Locale.ROOT);
    }

    /** Lower-case words of a text, '#', '@' and punctuation dropped, underscores split. */
    static List<String> words(String text) {
        List<String> out = new ArrayList<>();
        if (text == null) return out;
        for (String w : text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
            if (!w.isEmpty()) out.add(w);
        }
        return out;
    }

    // ---- a plain PNG of one colour (sticker images)

    static byte[] png(int size, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < size; y++) {
                raw.write(0);
                for (int x = 0; x < size; x++) {
                    raw.write((rgb >> 16) & 0xff);
                    raw.write((rgb >> 8) & 0xff);
                    raw.write(rgb & 0xff);
                }
            }
            Deflater deflater = new Deflater();
            deflater.setInput(raw.toByteArray());
            deflater.finish();
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size)
                    .put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws java.io.IOException {
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
