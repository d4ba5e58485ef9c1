/*
 * Stand-in for the broadcaster's server, which cannot be had here (JDK only).
 * Listens on 127.0.0.1 port 80, serves the files of a folder by path (plists, ad pictures,
 * streams, the update file) and appends each POST to /pd_first_login.php to a log file as one
 * line: the Host header, a space, then the form body. Run: java stubs/broadcaster/StubServer.java FOLDER LOG
 */
package broadcaster;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class StubServer {
    private static HttpServer server;
    private static volatile File folder;
    private static volatile File log;

    public static void main(String[] args) throws IOException {
        serve(new File(args[0]), new File(args[1]));
    }

    /** Starts the server once; later calls only change the folder served and the log. */
    public static synchronized void serve(File servedFolder, File postLog) throws IOException {
        folder = servedFolder;
        log = postLog;
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", StubServer::handle);
        server.start();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), "UTF-8");
        if ("POST".equals(exchange.getRequestMethod()) && path.equals("/pd_first_login.php")) {
            synchronized (StubServer.class) {
                try (FileWriter out = new FileWriter(log, StandardCharsets.UTF_8, true)) {
                    out.write(exchange.getRequestHeaders().getFirst("Host") + " "
                            + new String(body, StandardCharsets.UTF_8) + "\n");
                }
            }
            send(exchange, 200, new byte[0]);
            return;
        }
        File file = new File(folder, path);
        if (!file.getCanonicalPath().startsWith(folder.getCanonicalPath()) || !file.isFile()) {
            send(exchange, 404, new byte[0]);
        } else {
            send(exchange, 200, Files.readAllBytes(file.toPath()));
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] data) throws IOException {
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(data);
        }
    }
}
