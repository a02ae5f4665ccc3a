// Stand-in for the match and profile server: a small multipart/form-data parser working on bytes.
package matchserver;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Splits a multipart/form-data body into parts by scanning the raw bytes for the boundary taken
 * from the content type. Each part's headers are decoded as UTF-8. Its name and filename come from
 * Content-Disposition, and its data is copied up to the CRLF that comes before the next delimiter.
 * Parsing stops at a delimiter followed by two dashes.
 */
public class Multipart {

    public static class Part {
        public String name, filename, contentType;
        public byte[] data;

        public String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    private static final Pattern BOUNDARY = Pattern.compile("(?i)boundary\\s*=\\s*(?:\"([^\"]+)\"|([^;\\s]+))");
    private static final Pattern PARAM = Pattern.compile("(?i)(?:^|;)\\s*(name|filename)\\s*=\\s*(?:\"([^\"]*)\"|([^;]*))");

    /** Parts by name (the first of a name wins); throws IllegalArgumentException on a malformed body. */
    public static Map<String, Part> parse(String contentType, byte[] body) {
        if (contentType == null || !contentType.toLowerCase().startsWith("multipart/form-data"))
            throw new IllegalArgumentException("not multipart/form-data");
        Matcher bm = BOUNDARY.matcher(contentType);
        if (!bm.find()) throw new IllegalArgumentException("no boundary");
        String boundary = bm.group(1) != null ? bm.group(1) : bm.group(2);
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] nextDelim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);

        Map<String, Part> parts = new LinkedHashMap<String, Part>();
        int pos = indexOf(body, delim, 0);
        if (pos < 0) throw new IllegalArgumentException("boundary not found in body");
        pos += delim.length;
        while (true) {
            if (pos + 1 < body.length && body[pos] == '-' && body[pos + 1] == '-') break;   // closing delimiter
            while (pos < body.length && (body[pos] == ' ' || body[pos] == '\t')) pos++;
            if (pos + 1 < body.length && body[pos] == '\r' && body[pos + 1] == '\n') pos += 2;
            else throw new IllegalArgumentException("bad delimiter line");
            int he = indexOf(body, headerEnd, pos);
            int hlen;
            if (body.length >= pos + 2 && body[pos] == '\r' && body[pos + 1] == '\n') {   // no headers
                he = pos;
                hlen = 2;
            } else {
                if (he < 0) throw new IllegalArgumentException("part headers not terminated");
                hlen = 4;
            }
            String headers = new String(body, pos, he - pos, StandardCharsets.UTF_8);
            int start = he + hlen;
            int end = indexOf(body, nextDelim, start);
            if (end < 0) throw new IllegalArgumentException("part not terminated");
            Part p = new Part();
            for (String line : headers.split("\r\n")) {
                int c = line.indexOf(':');
                if (c < 0) continue;
                String key = line.substring(0, c).trim().toLowerCase(), value = line.substring(c + 1).trim();
                if (key.equals("content-type")) p.contentType = value;
                if (key.equals("content-disposition")) {
                    Matcher m = PARAM.matcher(value);
                    while (m.find()) {
                        String v = m.group(2) != null ? m.group(2) : m.group(3).trim();
                        if (m.group(1).equalsIgnoreCase("name")) p.name = v;
                        else p.filename = v;
                    }
                }
            }
            p.data = Arrays.copyOfRange(body, start, end);
            if (p.name != null && !parts.containsKey(p.name)) parts.put(p.name, p);
            pos = end + nextDelim.length;
        }
        return parts;
    }

    static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
