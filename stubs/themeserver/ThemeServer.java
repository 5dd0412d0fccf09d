// Replacement for the app's theme server (Helper.requestLink), written for this app: it serves a content folder.
package themeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * A POST (form fields package, token, password; the last two are not checked) is answered with the files
 * directly inside the folder named by package, as
 * {"status":1,"message":..,"data":{"posts":[{"file_name":URL,"filesize":".."}]}}: category icons in a category
 * key's folder, theme songs in a category's folder. An unknown package gets status 0. A GET serves a file of the
 * folder. Run by hand: java stubs/themeserver/ThemeServer.java stubs/themeserver/content 8080
 */
public class ThemeServer {

    public static void main(String[] args) throws IOException {
        start(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("Theme server on http://127.0.0.1:" + args[1] + "/ serving " + args[0]);
    }

    /** Starts on 127.0.0.1 (port 0: any free port, see getAddress()). */
    public static HttpServer start(File content, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ex -> {
            try {
                if (ex.getRequestMethod().equals("POST")) {
                    list(ex, content);
                } else {
                    File f = new File(content, ex.getRequestURI().getPath()).getCanonicalFile();
                    boolean ok = f.isFile() && f.getPath().startsWith(content.getCanonicalPath());
                    send(ex, ok ? 200 : 404, ok ? Files.readAllBytes(f.toPath()) : new byte[0]);
                }
            } finally {
                ex.close();
            }
        });
        server.start();
        return server;
    }

    private static void list(HttpExchange ex, File content) throws IOException {
        String pkg = "";
        String form = new BufferedReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)).readLine();
        for (String field : (form == null ? "" : form).split("&")) {
            if (field.startsWith("package=")) pkg = URLDecoder.decode(field.substring(8), "UTF-8");
        }
        File[] files = new File(content, pkg).listFiles(File::isFile);
        StringBuilder json = new StringBuilder("{\"status\":" + (files == null ? 0 : 1) + ",\"message\":\""
                + (files == null ? "unknown package" : "ok") + "\",\"data\":{\"posts\":[");
        if (files != null) {
            Arrays.sort(files);
            String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/" + pkg + "/";
            for (int i = 0; i < files.length; i++) {
                json.append(i == 0 ? "" : ",").append("{\"file_name\":\"").append(base).append(files[i].getName())
                        .append("\",\"filesize\":\"").append(files[i].length()).append("\"}");
            }
        }
        ex.getResponseHeaders().set("Content-Type", "application/json");
        send(ex, 200, json.append("]}}").toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
