/*
 * The server replacement's video-lobby routes (see AppServer): the signed-in patient's lobby
 * entries, an entry's status (check in, on board, cancel...) with its activity log, and the
 * conference and room of a lobby call.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Set;

import static server.AppServer.answer;

final class VideoLobbyRoutes {

    private static final Set<String> STATUSES =
            Set.of("notReady", "checkIn", "onBoard", "requestingCancel", "callCompleted");

    private VideoLobbyRoutes() {
    }

    static void register(AppServer server) {
        server.route("GET", "v2/videolobby", request -> {
            JsonArray entries = new JsonArray();
            for (JsonElement element : server.array("videoLobby")) {
                if (patientOf(element).equals(request.userId())) {
                    entries.add(element);
                }
            }
            return answer(1, entries);
        });

        server.route("PUT", "v2/videolobby/([^/]+)/user/([^/]+)", request -> {
            JsonObject entry = server.find("videoLobby", "_id", request.group(1));
            if (entry == null || !patientOf(entry).equals(request.group(2)) || !patientOf(entry).equals(request.userId())) {
                return answer(0, "No such lobby entry.");
            }
            String status = request.fields.get("type");
            if (status == null || !STATUSES.contains(status)) {
                return answer(0, "Unknown status: " + status);
            }
            entry.addProperty("lobbyStatus", status);
            entry.addProperty("attendeeStatus", status.equals("notReady") || status.equals("requestingCancel")
                    ? "absent" : "present");
            if (request.fields.containsKey("confbridgeUser")) {
                entry.addProperty("confbridgeUser", request.fields.get("confbridgeUser"));
            }
            JsonObject activity = new JsonObject();
            activity.addProperty("type", status);
            activity.addProperty("by", request.userId());
            activity.addProperty("at", System.currentTimeMillis());
            entry.getAsJsonArray("activities").add(activity);
            return answer(1, entry);
        });

        server.route("POST", "v2/videolobby/conference", request -> {
            JsonObject conference = new JsonObject();
            conference.addProperty("id", server.nextId("conferences"));
            conference.addProperty("userId", request.userId());
            conference.addProperty("confbridgeUser", "conf-" + conference.get("id").getAsString());
            conference.addProperty("bridgeHost", "127.0.0.1");
            server.array("conferences").add(conference);
            JsonArray message = new JsonArray();
            message.add(conference);
            return answer(1, message);
        });

        server.route("POST", "v2/videolobby/room", request -> {
            JsonObject conference = server.find("conferences", "confbridgeUser", request.fields.get("confbridgeUser"));
            JsonObject entry = server.find("videoLobby", "_id", request.fields.get("lobbyId"));
            if (conference == null || !conference.get("userId").getAsString().equals(request.userId()) || entry == null) {
                return answer(0, "No such conference or lobby entry.");
            }
            JsonObject room = request.json.getAsJsonObject().deepCopy();
            room.addProperty("id", server.nextId("rooms"));
            server.array("rooms").add(room);
            return answer(1, room);
        });
    }


    private static String patientOf(JsonElement entry) {
        return entry.getAsJsonObject().getAsJsonObject("user").get("_id").getAsString();
    }
}
