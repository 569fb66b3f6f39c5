// Stand-in for the app's web backend: the media files the urls point at (uploaded photos as
// stored; camera photos and thumbnails as small PNGs drawn here; live streams as HLS playlists).
package backend;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class MediaApi {
    private MediaApi() {
    }

    static void serve(BackendServer s, Req r) throws IOException {
        String p = r.path.toLowerCase();
        byte[] up = s.uploads.get("/" + r.path);
        if (up != null) r.bytes(p.endsWith(".png") ? "image/png" : "image/jpeg", up);
        else if (p.endsWith(".m3u8"))
            r.bytes("application/vnd.apple.mpegurl", "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:1\n#EXT-X-ENDLIST\n"
                    .getBytes(StandardCharsets.US_ASCII));
        else if (p.endsWith(".jpg") || p.endsWith(".jpeg") || p.endsWith(".png")) r.bytes("image/png", png(96, 72, r.path.hashCode()));
        else r.notFound();
    }

    /** A valid RGB PNG: a colour taken from seed, with a darker band at the bottom. */
    static byte[] png(int w, int h, int seed) throws IOException {
        int rgb = 0x404040 | (seed & 0xbfbfbf);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < h; y++) {
                z.write(0);
                int c = y < h * 3 / 4 ? rgb : (rgb >> 1) & 0x7f7f7f;
                for (int x = 0; x < w; x++) z.write(new byte[]{(byte) (c >> 16), (byte) (c >> 8), (byte) c});
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream hd = new DataOutputStream(ihdr);
        hd.writeInt(w);
        hd.writeInt(h);
        hd.write(new byte[]{8, 2, 0, 0, 0});
        chunk(d, "IHDR", ihdr.toByteArray());
        chunk(d, "IDAT", raw.toByteArray());
        chunk(d, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
