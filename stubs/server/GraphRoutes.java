/*
 * The server replacement's graph route (see AppServer): the signed-in user's graphs of one
 * collection (vital, healthtracker, lab, nutrition), each series holding its points of the asked
 * date window in date order.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static server.AppServer.answer;

final class GraphRoutes {

    private GraphRoutes() {
    }

    static void register(AppServer server) {
        server.route("GET", "v2/graphs", request -> {
            Instant from = Instant.parse(request.query.get("fromDate"));
            Instant to = Instant.parse(request.query.get("toDate"));
            String collection = request.query.get("collection");
            JsonArray graphs = new JsonArray();
            for (JsonElement element : DashboardV2Routes.ofUser(server, "graphs", request.user)) {
                JsonObject graph = element.getAsJsonObject();
                if (!graph.remove("collection").getAsString().equals(collection)) {
                    continue;
                }
                for (Map.Entry<String, JsonElement> series : graph.getAsJsonObject("collections").entrySet()) {
                    List<JsonElement> points = series.getValue().getAsJsonArray().asList();
                    points.removeIf(point -> {
                        Instant at = Instant.parse(point.getAsJsonObject().get("date").getAsString());
                        return at.isBefore(from) || at.isAfter(to);
                    });
                    points.sort(Comparator.comparing(point -> point.getAsJsonObject().get("date").getAsString()));
                }
                graphs.add(graph);
            }
            return answer(1, graphs);
        });
    }
}
