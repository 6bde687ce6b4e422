// Stand-in for the navigation server (which can't be had): answers the MIDlet's binary HTTP requests from local data files.
// Run: java stubs/StandInServer.java [port] [places file] [categories file] [poll minutes]
// Defaults: 8080, stubs/places.txt, src/main/resources/categories.txt, 10. Listens on 127.0.0.1 only.

import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;

public class StandInServer {
    /** A place record as it travels on the wire; lat/lon in micro-degrees, 0,0 = no position. */
    static final class Rec {
        int type, lat, lon, iconId, distance = -1, index;
        String title = "", name = "", address = "", extra = "", recipient = "", body = "";
    }

    static final List<Rec> places = new ArrayList<>();
    static final Map<Integer, Integer> parents = new HashMap<>();
    static int pollMinutes;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path placesFile = Path.of(args.length > 1 ? args[1] : "stubs/places.txt");
        Path categoriesFile = Path.of(args.length > 2 ? args[2] : "src/main/resources/categories.txt");
        pollMinutes = args.length > 3 ? Integer.parseInt(args[3]) : 10;
        for (String[] f : rows(categoriesFile, 3)) parents.put(Integer.parseInt(f[0].trim()), Integer.parseInt(f[1].trim()));
        for (String[] f : rows(placesFile, 7)) {
            Rec p = new Rec();
            p.iconId = Integer.parseInt(f[0].trim());
            p.lat = (int) Math.round(Double.parseDouble(f[1].trim()) * 1e6);
            p.lon = (int) Math.round(Double.parseDouble(f[2].trim()) * 1e6);
            p.title = dash(f[3]); p.name = dash(f[4]); p.address = dash(f[5]); p.extra = dash(f[6]);
            p.index = places.size();
            places.add(p);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", StandInServer::handle);
        server.start();
        System.out.println("Stand-in server on http://127.0.0.1:" + port + "/ with " + places.size()
                + " places, " + parents.size() + " categories, poll " + pollMinutes + " min");
    }

    /** Non-comment, non-blank tab-separated lines with at least n fields. */
    static List<String[]> rows(Path file, int n) throws IOException {
        List<String[]> out = new ArrayList<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\t", -1);
            if (f.length >= n) out.add(f); else System.out.println("skipped line in " + file + ": " + line);
        }
        return out;
    }

    static String dash(String s) { s = s.trim(); return s.equals("-") ? "" : s; }

    static void handle(HttpExchange ex) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buf);
        int code = 200;
        if (!ex.getRequestMethod().equals("POST") || !ex.getRequestURI().getPath().equals("/")) {
            code = ex.getRequestMethod().equals("POST") ? 404 : 405; // only POST / is served
            System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " refused with " + code);
        } else {
            byte[] req = ex.getRequestBody().readAllBytes();
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(req));
            int type = -1;
            try {
                type = in.readUnsignedByte();
                int version = in.readUnsignedByte();
                System.out.println("type " + type + " v" + version + ": " + answer(type, in, out));
            } catch (IOException | RuntimeException e) {
                buf.reset();
                message(out, 1, "Bad request");
                System.out.println("type " + type + ": bad request (" + req.length + " bytes, " + e + ")");
            }
        }
        byte[] reply = buf.toByteArray();
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(code, reply.length == 0 ? -1 : reply.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(reply); }
    }

    /** Writes the reply frames for one request and returns a one-line summary for the log. */
    static String answer(int type, DataInputStream in, DataOutputStream out) throws IOException {
        switch (type) {
            case 7: return page(in, out);
            case 35:
                binary(out, 35, new byte[] {(byte) pollMinutes});
                return "poll, every " + pollMinutes + " min";
            case 1: {
                int kind = in.readByte();
                if (kind < 1) throw new IOException("kind " + kind);
                if (kind <= 2) message(out, 4, "Sign-in refused by the stand-in server");
                else message(out, 5, "Not paid: the billing stand-in refuses every purchase");
                return "connect kind " + kind + ", refused";
            }
            case 16: {
                int version = in.readUnsignedByte();
                int longs = in.readUnsignedByte(), secondary = in.readUnsignedByte(), primary = in.readUnsignedByte();
                for (int i = 0; i < longs; i++) in.readLong();
                for (int i = 0; i < secondary; i++) readRec(in);
                String text = "Received " + (secondary + primary) + " records";
                for (int i = 0; i < primary; i++) {
                    Rec r = readRec(in);
                    if (r.type == 12 && !r.recipient.isEmpty() && text.startsWith("Received")) text = "Message to " + r.recipient + " sent";
                }
                message(out, 0, text);
                return "data packet v" + version + ", " + longs + " longs: " + text;
            }
            default:
                message(out, 1, "Unsupported request " + type);
                return "unsupported";
        }
    }

    static String page(DataInputStream in, DataOutputStream out) throws IOException {
        int category = in.readInt();
        String query = in.readUTF().toLowerCase(Locale.ROOT);
        int sortOrder = in.readInt(), start = in.readInt(), end = in.readInt();
        Rec poi = in.readUnsignedByte() == 1 ? readRec(in) : null;
        boolean near = poi != null && (poi.lat != 0 || poi.lon != 0);
        String region = poi != null && !near ? poi.title.toLowerCase(Locale.ROOT) : "";
        List<Rec> hits = new ArrayList<>();
        for (Rec p : places) {
            if (category > 0 && !inCategory(p.iconId, category)) continue;
            if (!query.isEmpty() && !(has(p.title, query) || has(p.address, query) || has(p.extra, query))) continue;
            if (!region.isEmpty() && !has(p.address, region)) continue;
            Rec r = new Rec(); // a fresh copy: type 13, recipient and body ""
            r.type = 13; r.lat = p.lat; r.lon = p.lon; r.iconId = p.iconId; r.index = p.index;
            r.title = p.title; r.name = p.name; r.address = p.address; r.extra = p.extra;
            r.distance = near ? (int) Math.round(metres(poi.lat, poi.lon, p.lat, p.lon)) : -1;
            hits.add(r);
        }
        hits.sort(near ? Comparator.comparingInt((Rec r) -> r.distance)
                : Comparator.comparing((Rec r) -> r.title, String.CASE_INSENSITIVE_ORDER));
        int total = hits.size(), first = Math.max(0, start);
        int count = (int) Math.max(0, Math.min(20, Math.min((long) end - first + 1, (long) total - first)));
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        d.writeInt(total); d.writeInt(first); d.writeInt(count);
        for (int i = first; i < first + count; i++) writeRec(d, hits.get(i));
        binary(out, 7, b.toByteArray());
        return "page category " + category + " query '" + query + "' sort " + sortOrder + " [" + start + ".." + end + "]"
                + (near ? " near " + poi.lat + "," + poi.lon : "") + (region.isEmpty() ? "" : " in '" + region + "'")
                + " -> " + count + " of " + total;
    }

    static boolean has(String s, String lowerNeedle) { return s.toLowerCase(Locale.ROOT).contains(lowerNeedle); }

    static boolean inCategory(int cat, int wanted) {
        for (int c = cat, steps = 0; c != -1 && steps < 100; c = parents.getOrDefault(c, -1), steps++)
            if (c == wanted) return true;
        return false;
    }

    /** Haversine distance in metres between two micro-degree positions. */
    static double metres(int lat1, int lon1, int lat2, int lon2) {
        double p1 = Math.toRadians(lat1 / 1e6), p2 = Math.toRadians(lat2 / 1e6);
        double dp = p2 - p1, dl = Math.toRadians((lon2 - lon1) / 1e6);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 6371000.0 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    static Rec readRec(DataInputStream in) throws IOException {
        Rec r = new Rec();
        r.type = in.readByte(); r.lat = in.readInt(); r.lon = in.readInt(); r.iconId = in.readInt(); r.distance = in.readInt(); r.index = in.readInt();
        r.title = in.readUTF(); r.name = in.readUTF(); r.address = in.readUTF();
        r.extra = in.readUTF(); r.recipient = in.readUTF(); r.body = in.readUTF();
        return r;
    }

    static void writeRec(DataOutputStream d, Rec r) throws IOException {
        d.writeByte(r.type); d.writeInt(r.lat); d.writeInt(r.lon); d.writeInt(r.iconId); d.writeInt(r.distance); d.writeInt(r.index);
        d.writeUTF(r.title); d.writeUTF(r.name); d.writeUTF(r.address);
        d.writeUTF(r.extra); d.writeUTF(r.recipient); d.writeUTF(r.body);
    }

    static void binary(DataOutputStream out, int type, byte[] bytes) throws IOException {
        out.writeByte(0); out.writeByte(type); out.writeInt(bytes.length); out.write(bytes);
    }

    static void message(DataOutputStream out, int code, String text) throws IOException {
        out.writeByte(1); out.writeByte(code); out.writeUTF(text);
    }
}
