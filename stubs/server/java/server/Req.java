// Part of the local stand-in for the app's servers: one parsed request.
package server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A request with its parameters merged from the raw query (not decoded for '+', as the app
 * does not URL-encode its queries), an urlencoded body or a multipart body, plus lenient cookies.
 */
final class Req {
    final String method;
    final String path;
    final Map<String, String> params = new HashMap<>();
    final Map<String, Part> files = new HashMap<>();
    final Map<String, String> cookies = new HashMap<>();
    /** Query values as sent, before any decoding. */
    final Map<String, String> raw = new HashMap<>();

    static final class Part {
        String name, filename, type;
        byte[] data;
    }

    Req(String method, String target, Map<String, List<String>> headers, byte[] body) {
        this.method = method;
        int qm = target.indexOf('?');
        String rawPath = qm < 0 ? target : target.substring(0, qm);
        if (rawPath.startsWith("http://") || rawPath.startsWith("https://")) // absolute form
            rawPath = rawPath.indexOf('/', rawPath.indexOf("//") + 2) < 0 ? "/" : rawPath.substring(rawPath.indexOf('/', rawPath.indexOf("//") + 2));
        path = decode(rawPath, false);
        if (qm >= 0) parsePairs(target.substring(qm + 1), false);
        List<String> cookieHeaders = headers.get("cookie");
        if (cookieHeaders != null) for (String h : cookieHeaders) parseCookies(h);
        String ct = StandInServer.first(headers, "content-type");
        if (body.length > 0) {
            if (ct != null && ct.toLowerCase().contains("multipart/")) parseMultipart(body, ct);
            else parsePairs(new String(body, StandardCharsets.UTF_8), true);
        }
    }

    String p(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    int i(String name, int def) {
        try {
            return Integer.parseInt(p(name).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private void parsePairs(String s, boolean form) {
        if (s == null) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(k, form), decode(v, form));
            if (!form) raw.put(k, v);
        }
    }

    /** Percent-decoding as UTF-8 that leaves malformed escapes as they are. */
    static String decode(String s, boolean plusIsSpace) {
        if (s.indexOf('%') < 0 && !(plusIsSpace && s.indexOf('+') >= 0)) return s;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < b.length; i++) {
            if (b[i] == '%' && i + 2 < b.length && hex(b[i + 1]) >= 0 && hex(b[i + 2]) >= 0) {
                out.write(hex(b[i + 1]) * 16 + hex(b[i + 2]));
                i += 2;
            } else if (b[i] == '+' && plusIsSpace) {
                out.write(' ');
            } else {
                out.write(b[i]);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static int hex(byte c) {
        return Character.digit((char) c, 16);
    }

    /** Accepts "a=b; c=d", and also the app's " a=b; path=/; domain=..." reuse of Set-Cookie lines. */
    private void parseCookies(String header) {
        for (String piece : header.split("[;,]")) {
            String t = piece.trim();
            if (t.regionMatches(true, 0, "Set-Cookie:", 0, 11)) t = t.substring(11).trim();
            int eq = t.indexOf('=');
            if (eq <= 0) continue;
            String k = t.substring(0, eq).trim();
            if (!cookies.containsKey(k)) cookies.put(k, t.substring(eq + 1).trim());
        }
    }

    private void parseMultipart(byte[] body, String ct) {
        String boundary = null;
        for (String piece : ct.split(";")) {
            String t = piece.trim();
            if (t.toLowerCase().startsWith("boundary=")) boundary = t.substring(9).replace("\"", "");
        }
        if (boundary == null) return;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the delimiter
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0) break;
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headerEnd);
            if (next < 0) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            Part part = new Part();
            for (String line : headers.split("\r\n")) {
                String low = line.toLowerCase();
                if (low.startsWith("content-disposition:")) {
                    part.name = attr(line, "name");
                    part.filename = attr(line, "filename");
                } else if (low.startsWith("content-type:")) {
                    part.type = line.substring(13).trim();
                }
            }
            part.data = java.util.Arrays.copyOfRange(body, headerEnd + 4, next);
            if (part.name != null) {
                if (part.filename != null) files.put(part.name, part);
                else params.put(part.name, new String(part.data, StandardCharsets.UTF_8));
            }
            pos = next + 2;
        }
    }

    private static String attr(String line, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile("(?i)[; ]" + name + "=\"([^\"]*)\"").matcher(line);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (data[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }
}
