/*
 * The server replacement's tutorial routes (see AppServer): a module's training video URL and its
 * overlay image URL, looked up by module key in the seeded "tutorials", and the overlay images
 * themselves (PNG, kept base64 in the seed), served to anybody as the image loader asks no session.
 */
package server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.util.Base64;

import static server.AppServer.answer;

final class TutorialRoutes {

    private static final String IMAGES = "/tutorials/";

    private TutorialRoutes() {
    }

    static void register(AppServer server, HttpServer http) {
        // no "message" for a module without one: the app shows it as a failure
        server.route("GET", "tutorial/video", request -> {
            JsonObject tutorial = server.find("tutorials", "module", request.query.getOrDefault("module", ""));
            return tutorial == null ? answer(0, null) : answer(1, server.url() + tutorial.get("video").getAsString());
        });
        server.route("GET", "tutorial/overlay", request -> {
            JsonObject tutorial = server.find("tutorials", "module", request.query.getOrDefault("module", ""));
            return tutorial == null || !tutorial.has("overlay") ? answer(0, null)
                    : answer(1, server.url() + IMAGES.substring(1) + tutorial.get("module").getAsString() + ".png");
        });
        // tutorials/<module>.png
        http.createContext(IMAGES, exchange -> {
            String module = exchange.getRequestURI().getPath().substring(IMAGES.length()).replaceFirst("\\.png$", "");
            JsonObject tutorial;
            synchronized (server) {
                tutorial = server.find("tutorials", "module", module);
            }
            byte[] image = tutorial == null || !tutorial.has("overlay") ? new byte[0]
                    : Base64.getDecoder().decode(tutorial.get("overlay").getAsString());
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(image.length == 0 ? 404 : 200, image.length == 0 ? -1 : image.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(image);
            }
        });
    }
}
