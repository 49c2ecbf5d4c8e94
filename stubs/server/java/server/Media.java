// Part of the local stand-in for the app's servers: media named in its answers (pictures, a GIF,
// a short video, the update APK), all made in code, and the uploaded files.
package server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static server.StandInServer.Resp;

final class Media {
    private static final Map<String, byte[]> cache = new HashMap<>();
    private static final Pattern SIZE = Pattern.compile("_(\\d{1,4})x(\\d{1,4})\\.png$");

    private Media() {
    }

    static Resp serve(Req q) throws IOException {
        String name = q.path.substring("/media/".length());
        byte[] data = cache.get(name);
        if (data == null) {
            if (name.endsWith(".png")) {
                Matcher m = SIZE.matcher(name);
                data = m.find() ? png(name, Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))) : png(name, 120, 90);
            } else if (name.endsWith(".gif")) {
                data = gif();
            } else if (name.endsWith(".mp4")) {
                data = mp4();
            } else if (name.endsWith(".apk")) {
                data = apk();
            } else {
                return Resp.status(404, "text/plain", "no such media: " + name);
            }
            cache.put(name, data);
        }
        Resp r = Resp.of(type(name), data);
        if (name.endsWith(".apk")) r.paceMs = 25; // the update package takes a moment, so its progress shows
        return r;
    }

    static Resp serveUpload(Req q) {
        String name = q.path.substring("/uploads/".length());
        byte[] data = StandInServer.store.uploads.get(name);
        return data == null ? Resp.status(404, "text/plain", "no such file: " + name) : Resp.of(type(name), data);
    }

    static String type(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    /** An RGB PNG with diagonal bands in two colours taken from the name. */
    static byte[] png(String name, int w, int h) throws IOException {
        w = Math.max(1, Math.min(w, 2000));
        h = Math.max(1, Math.min(h, 2000));
        int hash = name.hashCode();
        int c1 = 0x404040 | (hash & 0xBFBFBF), c2 = c1 ^ 0x303030;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                int c = ((x + y) / 16) % 2 == 0 ? c1 : c2;
                raw.write(c >> 16);
                raw.write(c >> 8);
                raw.write(c);
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw.toByteArray());
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream ih = new DataOutputStream(ihdr);
        ih.writeInt(w);
        ih.writeInt(h);
        ih.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream o = new DataOutputStream(out);
        o.writeInt(data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        o.write(t);
        o.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        o.writeInt((int) crc.getValue());
    }

    /** A looping two-frame 16x16 GIF; LZW data is written with a clear code before every pixel. */
    static byte[] gif() {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.writeBytes("GIF89a".getBytes(StandardCharsets.US_ASCII));
        o.writeBytes(new byte[]{16, 0, 16, 0, (byte) 0x81, 0, 0}); // global table of 4 colours
        o.writeBytes(new byte[]{(byte) 255, (byte) 255, (byte) 255, 30, 120, (byte) 200, (byte) 240, (byte) 160, 40, 20, 20, 20});
        o.writeBytes(new byte[]{0x21, (byte) 0xFF, 11});
        o.writeBytes("NETSCAPE2.0".getBytes(StandardCharsets.US_ASCII));
        o.writeBytes(new byte[]{3, 1, 0, 0, 0});
        for (int frame = 0; frame < 2; frame++) {
            o.writeBytes(new byte[]{0x21, (byte) 0xF9, 4, 0, 50, 0, 0, 0}); // 0.5 s per frame
            o.writeBytes(new byte[]{0x2C, 0, 0, 0, 0, 16, 0, 16, 0, 0, 2});
            ByteArrayOutputStream lzw = new ByteArrayOutputStream();
            int acc = 0, bits = 0;
            for (int i = 0; i <= 256; i++) {
                int[] codes = i == 256 ? new int[]{5} : new int[]{4, pixel(i % 16, i / 16, frame)};
                for (int code : codes) {
                    acc |= code << bits;
                    bits += 3;
                    while (bits >= 8) {
                        lzw.write(acc & 0xFF);
                        acc >>= 8;
                        bits -= 8;
                    }
                }
            }
            if (bits > 0) lzw.write(acc & 0xFF);
            byte[] data = lzw.toByteArray();
            for (int i = 0; i < data.length; i += 255) {
                int len = Math.min(255, data.length - i);
                o.write(len);
                o.write(data, i, len);
            }
            o.write(0);
        }
        o.write(0x3B);
        return o.toByteArray();
    }

    private static int pixel(int x, int y, int frame) {
        int dx = x - 7, dy = y - 7;
        boolean inside = dx * dx + dy * dy < (frame == 0 ? 20 : 45);
        return inside ? 1 + frame : (((x + y) & 4) == 0 ? 0 : 3);
    }

    /** A tiny MP4 header (ftyp + free boxes); players only need to reach it. */
    static byte[] mp4() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(out);
        o.writeInt(24);
        o.writeBytes("ftypisom");
        o.writeInt(0x200);
        o.writeBytes("isommp41");
        byte[] pad = new byte[4096];
        o.writeInt(8 + pad.length);
        o.writeBytes("free");
        o.write(pad);
        return out.toByteArray();
    }

    /** A zip archive standing for the update package (about 64 KB so progress can be seen). */
    static byte[] apk() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.setLevel(0);
            zip.putNextEntry(new ZipEntry("assets/update.txt"));
            StringBuilder sb = new StringBuilder();
            while (sb.length() < 65536) sb.append("stand-in update package ").append(sb.length()).append('\n');
            zip.write(sb.toString().getBytes(StandardCharsets.US_ASCII));
            zip.closeEntry();
        }
        return out.toByteArray();
    }
}
