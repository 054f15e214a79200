/*
 * The server replacement's dashboard routes (see AppServer): the module tiles' badge counts and the
 * session keep-alive.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static server.AppServer.answer;

final class DashboardRoutes {

    /**
     * The badges of the app's Badge model but the messages one; each counts the user's unread
     * notifications of its kind. The messages badge counts the user's unread conversations.
     */
    private static final String[] BADGES = {"vitalsBadge", "medicationsBadge", "resourcesBadge",
            "healthtrackerdBadge", "calendarBadge", "profileBadge"};

    private DashboardRoutes() {
    }

    static void register(AppServer server) {
        server.route("GET", "dashboard/badges", request -> {
            JsonObject counts = new JsonObject();
            for (String badge : BADGES) {
                int unread = 0;
                for (JsonElement element : server.array("notifications")) {
                    JsonObject note = element.getAsJsonObject();
                    if (note.get("userId").getAsString().equals(request.userId())
                            && note.get("badge").getAsString().equals(badge) && !note.get("read").getAsBoolean()) {
                        unread++;
                    }
                }
                counts.addProperty(badge, String.valueOf(unread));
            }
            int unreadMessages = 0;
            for (JsonObject message : InboxRoutes.visible(server, request)) {
                if (message.get("unread").getAsBoolean()) {
                    unreadMessages++;
                }
            }
            counts.addProperty("messagesBadge", String.valueOf(unreadMessages));
            return answer(1, counts);
        });

        server.route("POST", "session/update", request -> {
            JsonObject refresh = new JsonObject();
            refresh.add("userId", request.user.get("userId"));
            refresh.addProperty("at", System.currentTimeMillis());
            server.array("sessionRefreshes").add(refresh);
            return answer(1, "Session extended.");
        });
    }
}
