package stubs.server;

import com.oplus.melody.model.net.NetClient;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the app's content server (whitelist, firmware, dress store, resource packages),
 * which is not here: an HTTP server on this machine that answers NetClient's paths from the files
 * of its data folder ({@code data/} beside this file). A path names a file or a folder under it; in
 * a folder, each query parameter for which a "name=value" subfolder exists (letter case aside)
 * leads into it, and the folder's index.json answers. In a .json answer "{server}" stands for this server's address, so
 * the files can offer each other for download. Its address reaches the program as the setting
 * NetClient reads (the system property melody.server.url).
 */
public final class StandInServer {
    public static final File DATA = new File("stubs/src/test/java/stubs/server/data");

    /** The requests answered, as "path?query". */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    private StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", this::answer);
    }

    /** Starts a server and points the program's network client at it. */
    public static StandInServer start() throws IOException {
        StandInServer stub = new StandInServer();
        stub.server.start();
        System.setProperty(NetClient.SERVER_URL_PROPERTY, stub.url());
        resetNetClient();
        return stub;
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    /** Stops the server; the network client goes back to its setting. */
    public void stop() {
        server.stop(0);
        System.clearProperty(NetClient.SERVER_URL_PROPERTY);
        resetNetClient();
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(query == null ? path : path + "?" + query);
        File file = new File(DATA, path);
        if (file.isDirectory() && query != null) {
            for (String parameter : query.split("&")) {
                for (File next : file.listFiles(File::isDirectory)) {
                    if (next.getName().equalsIgnoreCase(URLDecoder.decode(parameter, "UTF-8"))) {
                        file = next;
                        break;
                    }
                }
            }
        }
        if (file.isDirectory()) {
            file = new File(file, "index.json");
        }
        byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
        if (file.getName().endsWith(".json")) {
            body = new String(body, StandardCharsets.UTF_8).replace("{server}", url()).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** NetClient reads its base address once; the next getInstance reads the setting again. */
    private static void resetNetClient() {
        try {
            Field instance = NetClient.class.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
