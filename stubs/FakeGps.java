// Stand-in for the phone's GPS device: sends one position record a second to each client, moving slowly east.
// Run: java stubs/FakeGps.java [port] [lat] [lon]   (defaults 5555, 52.520008, 13.404954; listens on 127.0.0.1 only)

import java.io.*;
import java.net.*;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

public class FakeGps {
    static final DateTimeFormatter HHMMSS = DateTimeFormatter.ofPattern("HHmmss.SSS");

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 5555;
        double lat = args.length > 1 ? Double.parseDouble(args[1]) : 52.520008;
        double lon = args.length > 2 ? Double.parseDouble(args[2]) : 13.404954;
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        System.out.println("Fake GPS on 127.0.0.1:" + port + " starting at " + lat + "," + lon);
        while (true) {
            Socket client = server.accept();
            new Thread(() -> serve(client, lat, lon)).start();
        }
    }

    static void serve(Socket client, double lat, double lon) {
        System.out.println("client " + client.getRemoteSocketAddress() + " connected");
        try (client; DataOutputStream out = new DataOutputStream(new BufferedOutputStream(client.getOutputStream()))) {
            for (double east = lon; ; east += 0.0001) { // 0.0001 deg/s of longitude is about 6.8 m/s = 24.4 km/h here
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                DataOutputStream rec = new DataOutputStream(buf);
                String[] fields = {String.format(Locale.ROOT, "%.6f", lat), String.format(Locale.ROOT, "%.6f", east), "90",
                        String.format(Locale.ROOT, "%.2f", 0.0001 * 111320 * Math.cos(Math.toRadians(lat)) * 3.6),
                        LocalTime.now(ZoneOffset.UTC).format(HHMMSS), "0", "", "", "", "1"};
                for (String f : fields) rec.writeUTF(f);
                out.writeShort(buf.size());
                buf.writeTo(out);
                out.flush();
                Thread.sleep(1000);
            }
        } catch (IOException | InterruptedException e) {
            System.out.println("client " + client.getRemoteSocketAddress() + " gone (" + e.getMessage() + ")");
        }
    }
}
