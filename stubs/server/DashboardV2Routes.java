/*
 * The server replacement's phone dashboard routes (see AppServer): the inspirational message of
 * the day, and the signed-in user's latest vitals, dashboard cards and guidance tips.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Comparator;

import static server.AppServer.answer;

final class DashboardV2Routes {

    private DashboardV2Routes() {
    }

    static void register(AppServer server) {
        server.route("GET", "v2/dashboard/inspirational", request -> {
            JsonArray messages = server.array("inspirationalMessages");
            int today = LocalDate.now().getDayOfYear();
            return answer(1, messages.get(today % messages.size()).getAsJsonObject().get("text").getAsString());
        });

        server.route("GET", "v2/dashboard/vitals", request -> {
            JsonArray vitals = ofUser(server, "dashboardVitals", request.user);
            vitals.asList().sort(Comparator.comparingInt(v -> v.getAsJsonObject().get("sort").getAsInt()));
            return answer(1, vitals);
        });

        server.route("GET", "v2/dashboard/cards", request -> {
            JsonObject cards = new JsonObject();
            JsonArray own = ofUser(server, "dashboardCards", request.user);
            // a user with no cards of their own (a new account) gets the getting-started ones
            cards.add("cards", own.isEmpty() ? server.array("defaultCards") : own);
            return answer(1, cards);
        });

        server.route("GET", "v2/dashboard/guidance", request -> {
            JsonArray guidance = ofUser(server, "guidanceTips", request.user);
            return guidance.isEmpty() ? answer(0, "No guidance yet.") : answer(1, guidance.get(0));
        });
    }

    /** Copies of the user's items of that array, without their userId. */
    static JsonArray ofUser(AppServer server, String array, JsonObject user) {
        JsonArray items = new JsonArray();
        for (JsonElement element : server.array(array)) {
            JsonObject item = element.getAsJsonObject();
            if (item.get("userId").getAsString().equals(user.get("userId").getAsString())) {
                JsonObject copy = item.deepCopy();
                copy.remove("userId");
                items.add(copy);
            }
        }
        return items;
    }
}
