// Stand-in for the two music sites that the search scrapes, which can't be reached from here: a
// small HTTP server that builds their pages from the catalog below and serves the files beside it.
package sites;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

public final class MusicSites {

    /** Id, title as the first site lists it ("Artist-Song"), audio file in stubs/sites or null. */
    static final String[][] CATALOG = {
            {"101", "Ada Kaya-Deniz", "deniz.mp3"},
            {"102", "Ada Kaya-Yol", "yol.mp3"},
            {"103", "Kayalar", "kayalar.mp3"},
            {"104", "Can Demir-Kayip", null},
    };

    /** Serves both sites on 127.0.0.1:port; port 0 takes a free one. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", MusicSites::answer);
        server.start();
        return server;
    }

    static void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String raw = exchange.getRequestURI().getRawQuery();
        String arg = raw == null ? "" : URLDecoder.decode(raw.substring(raw.indexOf('=') + 1), "UTF-8");
        String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
        StringBuilder html = new StringBuilder("<html><body>");
        byte[] body = null;
        if (path.equals("/sarkiara.php")) {
            for (String[] song : CATALOG) {
                if (song[1].toLowerCase().contains(arg.toLowerCase())) {
                    html.append("<div class=\"col-sm-3 col-lg-3\"><a class=\"videolink\" title=\"").append(song[1])
                            .append("\" href=\"/indir.php?id=").append(song[0])
                            .append("\"><div class=\"tablo3\"><div class=\"tab-img\"><img src=\"").append(host)
                            .append("/cover.png\"></div></div></a></div>");
                }
            }
        } else if (path.equals("/result/mp3indir.php")) {
            html.append("<div id=\"divResultHead\"><p>");
            for (String[] song : CATALOG) {
                if (song[0].equals(arg) && song[2] != null) {
                    html.append("<audio src=\"/").append(song[2]).append("\"></audio>");
                }
            }
            html.append("</p></div>");
        } else if (path.equals("/cover.png") || Arrays.stream(CATALOG).anyMatch(song -> path.equals("/" + song[2]))) {
            body = Files.readAllBytes(Paths.get("stubs/sites", path));
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        if (body == null) {
            body = html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
