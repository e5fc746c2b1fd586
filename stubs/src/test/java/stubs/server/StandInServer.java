/*
 * Serves local HTTP requests from files through one shared instance, counted by start and stop
 * calls, so every start needs a matching stop, and only the last one shuts the server, deletes the
 * test's own files and clears NetClient's address. Each request is logged, then looked up among
 * the files a test has put before the data folder's, walking the subfolders that query parameters
 * choose down to index.json. A missing file gets 404 with no body.
 */
package stubs.server;

import com.oplus.melody.model.net.NetClient;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the app's content server (whitelist, firmware, dress store, resource packages),
 * which is not here: an HTTP server on this machine that answers NetClient's paths from the files
 * of its data folder ({@code data/} beside this file). A path names a file or a folder under it; in
 * a folder, each query parameter for which a "name=value" subfolder exists (letter case aside)
 * leads into it, and the folder's index.json answers. In a .json answer "{server}" stands for this
 * server's address, so the files can offer each other for download. A test may put a file of its
 * own in front of the data folder's (a whitelist naming other functions). Its address reaches the
 * program as the setting NetClient reads (the system property melody.server.url).
 */
public final class StandInServer {
    public static final File DATA = new File("stubs/src/test/java/stubs/server/data");

    private static StandInServer running;
    private int users;

    /** The requests answered, as "path?query". */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;
    /** The files that a test puts in front of the data folder's, for this server's life. */
    private final File own;

    private StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", this::answer);
        own = Files.createTempDirectory("stand-in-server").toFile();
    }

    /**
     * Starts the server, or takes the one running, and points the program's network client at it;
     * each start is ended by a stop.
     */
    public static synchronized StandInServer start() throws IOException {
        if (running == null) {
            running = new StandInServer();
            running.server.start();
        }
        running.users++;
        resetNetClient(running.url());
        return running;
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    /** Answers the path with this text instead of the data folder's file. */
    public void put(String path, String text) throws IOException {
        File file = new File(own, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Ends a start: after the last, the server stops and the network client goes back to its setting. */
    public void stop() {
        synchronized (StandInServer.class) {
            if (--users > 0) {
                return;
            }
            running = null;
        }
        server.stop(0);
        try (Stream<Path> files = Files.walk(own.toPath())) {
            files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        resetNetClient(null);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(query == null ? path : path + "?" + query);
        File file = find(own, path, query);
        if (!file.isFile()) {
            file = find(DATA, path, query);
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

    /** The file under the folder that answers the path and query. */
    private static File find(File folder, String path, String query) throws IOException {
        File file = new File(folder, path);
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
        return file.isDirectory() ? new File(file, "index.json") : file;
    }

    /**
     * NetClient reads its base address once; the next getInstance reads the setting again. The
     * setting changes under NetClient's lock, so that a client made meanwhile on another thread
     * (an earlier test's work going on) is not one that read the setting before and is kept after.
     */
    private static void resetNetClient(String url) {
        synchronized (NetClient.class) {
            if (url == null) {
                System.clearProperty(NetClient.SERVER_URL_PROPERTY);
            } else {
                System.setProperty(NetClient.SERVER_URL_PROPERTY, url);
            }
            ReflectionHelpers.setStaticField(NetClient.class, "sInstance", null);
        }
    }
}
