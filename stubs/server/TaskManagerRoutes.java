/*
 * The server replacement's task manager routes (see AppServer): the goal templates, adding a
 * template's goals to the user's, and the user's goals (list, update).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import static server.AppServer.answer;

final class TaskManagerRoutes {

    private static final String GOALS = "taskGoals";

    private TaskManagerRoutes() {
    }

    static void register(AppServer server) {
        server.route("GET", "v2/taskmanager/templates", request -> answer(1, server.array("taskTemplates")));

        server.route("POST", "v2/taskmanager/goals/template", request -> {
            JsonObject template = server.find("taskTemplates", "id", request.fields.getOrDefault("templateId", ""));
            if (template == null) {
                return answer(0, "No such template.");
            }
            JsonArray added = new JsonArray();
            for (JsonElement element : template.getAsJsonArray("goals")) {
                JsonObject goal = element.getAsJsonObject().deepCopy();
                goal.addProperty("id", server.nextId(GOALS));
                goal.addProperty("userId", request.userId());
                goal.addProperty("templateId", template.get("id").getAsString());
                goal.addProperty("status", "open");
                server.array(GOALS).add(goal);
                added.add(goal);
            }
            return answer(1, added);
        });

        server.route("GET", "v2/taskmanager/goals", request -> {
            JsonArray goals = new JsonArray();
            for (JsonElement goal : server.array(GOALS)) {
                if (goal.getAsJsonObject().get("userId").equals(request.user.get("userId"))) {
                    goals.add(goal);
                }
            }
            return answer(1, goals);
        });

        server.route("PUT", "v2/taskmanager/goals/([^/]+)", request -> {
            JsonObject goal = server.find(GOALS, "id", request.group(1));
            if (goal == null || !goal.get("userId").equals(request.user.get("userId"))) {
                return answer(0, "No such goal.");
            }
            for (Map.Entry<String, String> field : request.fields.entrySet()) {
                if (!field.getKey().equals("id") && !field.getKey().equals("userId")) {
                    goal.addProperty(field.getKey(), field.getValue());
                }
            }
            return answer(1, goal);
        });
    }
}
