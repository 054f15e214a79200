/*
 * The server replacement's settings routes (see AppServer): the service status (a status page
 * naming each component and its state, and the page's components.json) and the signed-in user's
 * notification settings, which start as the defaults.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static server.AppServer.answer;

final class SettingsRoutes {

    private static final String[] CHANNELS = {"push", "email", "sms"};

    private SettingsRoutes() {
    }

    static void register(AppServer server) {
        server.open("GET", "status/api/v2/components\\.json", request -> {
            JsonObject reply = new JsonObject();
            reply.add("components", server.array("statusComponents").deepCopy());
            return reply;
        });

        server.pages.put("status/", () -> {
            StringBuilder page = new StringBuilder("<html><head><title>Service status</title></head>"
                    + "<body><h1>Service status</h1><table>");
            for (JsonElement element : server.array("statusComponents")) {
                JsonObject component = element.getAsJsonObject();
                page.append("<tr><td>").append(component.get("name").getAsString()).append("</td><td>")
                        .append(component.get("status").getAsString().replace('_', ' ')).append("</td></tr>");
            }
            return page.append("</table></body></html>").toString();
        });

        server.route("GET", "notificationsettings", request -> answer(1, settingsOf(server, request.user)));

        server.route("PUT", "notificationsettings", request -> {
            JsonObject settings = settingsOf(server, request.user);
            JsonObject body = request.json.getAsJsonObject();
            for (JsonElement element : body.getAsJsonArray("notifications")) {
                JsonObject changed = element.getAsJsonObject();
                for (JsonElement stored : settings.getAsJsonArray("notifications")) {
                    JsonObject notification = stored.getAsJsonObject();
                    if (!notification.get("id").equals(changed.get("id"))) {
                        continue;
                    }
                    for (String channel : CHANNELS) {
                        if (changed.has(channel)) {
                            notification.addProperty(channel, changed.get(channel).getAsBoolean());
                        }
                    }
                }
            }
            return answer(1, settings);
        });
    }

    /** The user's notification settings ({"notifications": [...]}), made from the defaults at first. */
    static JsonObject settingsOf(AppServer server, JsonObject user) {
        String userId = user.get("userId").getAsString();
        JsonObject settings = server.find("notificationSettings", "userId", userId);
        if (settings == null) {
            settings = new JsonObject();
            settings.addProperty("userId", userId);
            settings.add("notifications", server.array("defaultNotificationSettings").deepCopy());
            server.array("notificationSettings").add(settings);
        }
        JsonObject reply = new JsonObject();
        reply.add("notifications", settings.getAsJsonArray("notifications"));
        return reply;
    }
}
