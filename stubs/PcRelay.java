/*
 * Stand-in for the relay server and the remote PC's agent, which are not rebuilt here. It accepts
 * one link after another and prints each line received, as it is, on stdout.
 * Run: java stubs/PcRelay.java [port]   (default 7070)
 */
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class PcRelay {
    public static void main(String[] args) throws Exception {
        try (ServerSocket server = new ServerSocket(args.length > 0 ? Integer.parseInt(args[0]) : 7070)) {
            while (true) {
                try (Socket s = server.accept();
                     BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8))) {
                    for (String line; (line = in.readLine()) != null; ) { System.out.println(line); System.out.flush(); }
                } catch (Exception e) { System.err.println(e); }
            }
        }
    }
}
