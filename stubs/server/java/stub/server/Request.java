// Stand-in for the app's server, which can't be had here: one posted form, read.
package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The form fields, the parsed `json`, the uploaded files and the server's data of one request. */
public final class Request {
    /** A file part, saved in the uploads folder and served back at {@link #path}. */
    public static final class Upload {
        public final String field;
        public final String fileName;
        /** The server path it is served at, e.g. "/uploads/u3_photo.jpg"; see {@link Request#url}. */
        public final String path;
        public final File file;

        Upload(String field, String fileName, String path, File file) {
            this.field = field;
            this.fileName = fileName;
            this.path = path;
            this.file = file;
        }
    }

    private static final AtomicInteger UPLOADS = new AtomicInteger();
    private static final Pattern NAME = Pattern.compile("(?:^|;)\\s*name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile(";\\s*filename=\"([^\"]*)\"");

    private final String host;
    private final Map<String, String> fields = new LinkedHashMap<>();
    private final Map<String, Upload> files = new LinkedHashMap<>();
    private final Data data;
    private JsonObject json = new JsonObject();

    private Request(String host, Data data) {
        this.host = host;
        this.data = data;
    }

    /** The host (with its port, if the request named one) the app addressed, e.g. "app.shop.example". */
    public String host() {
        return host;
    }

    public Data data() {
        return data;
    }

    public String code() {
        return field("code");
    }

    /** A form field, or "" when absent. */
    public String field(String name) {
        String v = fields.get(name);
        return v == null ? "" : v;
    }

    public Map<String, String> fields() {
        return fields;
    }

    /** The indexed fields name[0], name[1], ... in order, e.g. list("img"). */
    public List<String> list(String name) {
        List<String> out = new ArrayList<>();
        for (int i = 0; fields.containsKey(name + "[" + i + "]"); i++) {
            out.add(fields.get(name + "[" + i + "]"));
        }
        return out;
    }

    /** The `json` field parsed; empty when it was "" or absent. */
    public JsonObject json() {
        return json;
    }

    /** The first of the keys present in `json`, as a string (numbers too); "" when none is. */
    public String str(String... keys) {
        for (String k : keys) {
            JsonElement e = json.get(k);
            if (e != null && !e.isJsonNull()) {
                return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
        }
        return "";
    }

    /** The owner's id, under whichever spelling the caller uses. */
    public String owner() {
        return str("CraftId", "craftId", "craft_Id", "craft_id", "Craft_Id");
    }

    /** The `page` key (the app counts from 0); 0 when absent. */
    public int page() {
        String p = str("page");
        return p.isEmpty() ? 0 : Integer.parseInt(p.trim());
    }

    /** The uploaded file of that part name, or null. */
    public Upload file(String name) {
        return files.get(name);
    }

    public Map<String, Upload> files() {
        return files;
    }

    /** An absolute URL on the host the app addressed; a path that is already a URL stays as it is. */
    public String url(String path) {
        if (path.isEmpty() || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return "http://" + host + (path.startsWith("/") ? "" : "/") + path;
    }

    // ---- reading ----

    static Request read(HttpExchange ex, Data data, File uploads) throws IOException {
        URI uri = ex.getRequestURI();
        String host = uri.getRawAuthority() != null ? uri.getRawAuthority() : ex.getRequestHeaders().getFirst("Host");
        Request r = new Request(host == null ? "localhost" : host, data);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            r.readMultipart(body, boundary(type), uploads);
        } else {
            r.readUrlEncoded(new String(body, StandardCharsets.UTF_8));
        }
        return r;
    }

    /** Parses the `json` field; called after {@link #read}, so that a bad one is still logged with its code. */
    void parseJson() {
        String text = field("json").trim();
        if (!text.isEmpty()) {
            try {
                json = JsonParser.parseString(text).getAsJsonObject();
            } catch (RuntimeException e) {
                throw Reply.fail("json 格式错误: " + text);
            }
        }
    }

    private void readUrlEncoded(String body) throws IOException {
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private void readMultipart(byte[] body, String boundary, File uploads) throws IOException {
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        // Pretend a CRLF came before the first delimiter, so that every delimiter is "\r\n--boundary".
        byte[] all = new byte[body.length + 2];
        all[0] = '\r';
        all[1] = '\n';
        System.arraycopy(body, 0, all, 2, body.length);
        int pos = indexOf(all, next, 0);
        while (pos >= 0) {
            int start = pos + next.length;
            if (start + 1 < all.length && all[start] == '-' && all[start + 1] == '-') {
                break;
            }
            int headersEnd = indexOf(all, blank, start);
            if (headersEnd < 0) {
                break;
            }
            int end = indexOf(all, next, headersEnd + 4);
            if (end < 0) {
                break;
            }
            String headers = new String(all, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(all, headersEnd + 4, end);
            String name = match(NAME, headers);
            String fileName = match(FILENAME, headers);
            if (name != null && fileName != null) {
                files.put(name, save(name, fileName, content, uploads));
            } else if (name != null) {
                fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = end;
        }
    }

    private static Upload save(String field, String fileName, byte[] content, File uploads) throws IOException {
        String base = fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) + 1)
                .replaceAll("[^A-Za-z0-9._-]", "_");
        String saved = "u" + UPLOADS.incrementAndGet() + "_" + (base.isEmpty() ? "file" : base);
        File file = new File(uploads, saved);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        return new Upload(field, fileName, "/uploads/" + saved, file);
    }

    private static String boundary(String contentType) {
        for (String p : contentType.split(";")) {
            p = p.trim();
            if (p.startsWith("boundary=")) {
                String b = p.substring("boundary=".length());
                return b.startsWith("\"") && b.endsWith("\"") ? b.substring(1, b.length() - 1) : b;
            }
        }
        throw Reply.fail("multipart without boundary");
    }

    private static String match(Pattern p, String headers) {
        for (String line : headers.split("\r\n")) {
            if (line.toLowerCase().startsWith("content-disposition:")) {
                Matcher m = p.matcher(line.substring(line.indexOf(':') + 1));
                return m.find() ? m.group(1) : null;
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
