/*
 * The server replacement's guided-session routes (see AppServer): the signed-in user's guided
 * session, saving the answer of its steps (a vital's also as the user's latest vital of its type,
 * which the dashboards show), and accepting the health-tracker disclaimer that the session asks for.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;

import static server.AppServer.answer;

final class GuidedRoutes {

    private GuidedRoutes() {
    }

    static void register(AppServer server) {
        server.route("GET", "guidedsession", request -> {
            JsonObject session = server.find("guidedSessions", "userId", request.userId());
            return session == null ? answer(0, "No guided session is planned for you.") : answer(1, session);
        });

        // Blood pressure is one step in the app: "sysId/diasId" with the answer "sys/dia".
        server.route("PUT", "guidedsession/([^/]+)/steps/(.+)", request -> {
            JsonObject session = server.find("guidedSessions", "id", request.group(1));
            if (session == null || !session.get("userId").equals(request.user.get("userId"))) {
                return answer(0, "No such guided session.");
            }
            String[] ids = request.group(2).split("/");
            String answer = request.fields.get("answer");
            String[] answers = answer == null ? new String[ids.length] : answer.split("/", ids.length);
            for (int i = 0; i < ids.length; i++) {
                JsonObject step = stepOf(session, ids[i]);
                if (step == null || answers.length != ids.length) {
                    return answer(0, "No such step: " + ids[i]);
                }
                save(step, answers[i]);
                if (step.has("vital") && answers[i] != null) {
                    record(server, request.userId(), step, answers[i]);
                }
            }
            boolean completed = true;
            for (JsonElement step : session.getAsJsonArray("modules")) {
                completed &= step.getAsJsonObject().has("completed");
            }
            session.addProperty("completed", completed);
            return answer(1, session);
        });

        server.route("PUT", "disclaimers/([^/]+)", request -> {
            JsonObject disclaimers = request.user.getAsJsonObject("disclaimers");
            JsonObject disclaimer = disclaimers.getAsJsonObject("healthTrackerDisclaimer");
            if (disclaimer == null || !disclaimer.get("id").getAsString().equals(request.group(1))) {
                return answer(0, "No such disclaimer to accept.");
            }
            disclaimers.getAsJsonArray("allDiscalimers").add(disclaimer);
            request.user.addProperty("showSymptomDisclaimer", false);
            return answer(1, "Thank you for accepting the disclaimer.");
        });
    }

    private static JsonObject stepOf(JsonObject session, String stepId) {
        for (JsonElement step : session.getAsJsonArray("modules")) {
            if (step.getAsJsonObject().get("stepId").getAsString().equals(stepId)) {
                return step.getAsJsonObject();
            }
        }
        return null;
    }

    /** Records the vital's value, now, as the user's latest vital of its type. */
    private static void record(AppServer server, String userId, JsonObject step, String value) {
        JsonObject vital = step.getAsJsonObject("vital");
        JsonObject latest = null;
        for (JsonElement element : server.array("dashboardVitals")) {
            JsonObject stored = element.getAsJsonObject();
            if (stored.get("userId").getAsString().equals(userId)
                    && stored.get("vital").getAsString().equalsIgnoreCase(vital.get("vital").getAsString())) {
                latest = stored;
            }
        }
        if (latest == null) {
            latest = new JsonObject();
            latest.addProperty("userId", userId);
            latest.add("vital", vital.get("vital"));
            latest.add("title", step.get("title"));
            latest.add("unit", vital.get("unit"));
            latest.addProperty("sort", server.array("dashboardVitals").size() + 1);
            server.array("dashboardVitals").add(latest);
        }
        latest.addProperty("value", value);
        latest.addProperty("date", AppServer.SERVER_DATE.format(Instant.now()));
    }

    /** The vital's value, dated now, or the question's answer (a scale's as its number); none for medications. */
    private static void save(JsonObject step, String answer) {
        step.addProperty("completed", true);
        if (step.has("vital")) {
            step.getAsJsonObject("vital").addProperty("value", answer);
            step.getAsJsonObject("vital").addProperty("date", AppServer.SERVER_DATE.format(Instant.now()));
        } else if (step.has("question")) {
            JsonObject question = step.getAsJsonObject("question");
            if (question.get("type").getAsString().equals("Scale")) {
                question.addProperty("scaleSelected", answer == null ? null : Double.valueOf(answer));
            } else {
                question.addProperty("answer", answer);
            }
        }
    }
}
