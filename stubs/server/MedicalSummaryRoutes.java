/*
 * The server replacement's medical summary routes (see AppServer): the user's diagnosis (from the
 * medical history and procedures that ProfileRoutes keeps) and the care team's other concerns, the
 * medications stopped within a window of days, the medications from providers, one medication and
 * a medication's monograph. The doctor app reaches a patient's under v2/patients/{patient}/.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.temporal.ChronoUnit;

import static server.AppServer.answer;
import static server.ProfileRoutes.history;
import static server.ProfileRoutes.mine;
import static server.ProfileRoutes.own;
import static server.ProfileRoutes.profile;

final class MedicalSummaryRoutes {

    private MedicalSummaryRoutes() {
    }

    static void register(AppServer server) {
        profile(server, "GET", "v2/profile/diagnosis", request -> {
            JsonObject history = history(server, request);
            String key = history.get("primaryDisease").getAsString();
            JsonObject primary = server.find("chronicLookup", "jsonKey", key);
            JsonObject diagnosis = new JsonObject();
            diagnosis.addProperty("diagnosis", primary == null ? null : primary.get("name").getAsString());
            JsonObject disease = new JsonObject();
            disease.addProperty("key", key);
            disease.addProperty("value", primary == null ? "" : primary.get("name").getAsString());
            diagnosis.add("primaryDisease", disease);
            JsonObject conditions = new JsonObject();
            for (JsonElement name : history.getAsJsonArray("secondaryDisease")) {
                JsonObject condition = server.find("chronicLookup", "name", name.getAsString());
                conditions.addProperty(condition == null ? name.getAsString() : condition.get("jsonKey").getAsString(),
                        name.getAsString());
            }
            diagnosis.add("chronicConditions", conditions);
            diagnosis.add("otherConcerns", history.get("otherConcerns"));
            diagnosis.add("cancerInfo", history.get("cancer"));
            JsonArray procedures = new JsonArray();
            mine(server, "procedures", request).forEach(procedures::add);
            diagnosis.add("surgicalProcedures", procedures);
            return answer(1, diagnosis);
        });
        profile(server, "PUT", "v2/profile/otherconcerns", request -> {
            history(server, request).addProperty("otherConcerns", request.fields.getOrDefault("otherConcerns", ""));
            return answer(1, "Other concerns saved.");
        });

        // stopped medications: those whose end (stoppedDaysAgo) lies within the last "days" days
        profile(server, "GET", "v2/profile/medications/inactive", request -> {
            int days = Integer.parseInt(request.query.getOrDefault("days", "30"));
            JsonArray scheduled = new JsonArray();
            JsonArray asNeeded = new JsonArray();
            int pending = 0;
            for (JsonObject medication : mine(server, "medications", request)) {
                int stopped = medication.has("stoppedDaysAgo") ? medication.get("stoppedDaysAgo").getAsInt() : -1;
                if (!medication.get("status").getAsString().equals("inactive") || stopped < 0 || stopped > days) {
                    continue;
                }
                JsonObject row = medication.deepCopy();
                row.addProperty("endDate", AppServer.SERVER_DATE.format(Instant.now().minus(stopped, ChronoUnit.DAYS).truncatedTo(ChronoUnit.DAYS)));
                switch (medication.get("type").getAsString()) {
                    case "scheduled":
                        scheduled.add(row);
                        break;
                    case "asNeeded":
                        asNeeded.add(row);
                        break;
                    default:
                        pending++;
                }
            }
            JsonObject message = new JsonObject();
            message.addProperty("pendingCount", pending);
            message.addProperty("scheduledCount", scheduled.size());
            message.addProperty("asNeededCount", asNeeded.size());
            message.add("scheduled", scheduled);
            message.add("asNeeded", asNeeded);
            return answer(1, message);
        });
        profile(server, "GET", "v2/profile/medications/incoming", request -> {
            JsonArray incoming = new JsonArray();
            for (JsonObject medication : mine(server, "medications", request)) {
                if (medication.get("status").getAsString().equals("incoming")) {
                    incoming.add(medication);
                }
            }
            return answer(1, incoming);
        });
        profile(server, "GET", "v2/profile/medications/([^/]+)", request -> {
            JsonObject medication = own(server, "medications", request);
            return medication == null ? answer(0, "No such medication.") : answer(1, medication);
        });
        server.route("GET", "v2/medications/([^/]+)/monograph", request -> {
            JsonObject medication = server.find("medications", "id", request.group(1));
            if (medication == null) {
                return answer(0, "No such medication.");
            }
            String monograph = medication.has("monograph") ? medication.get("monograph").getAsString() : "";
            return answer(1, monograph.isEmpty() ? "No monograph found" : monograph);
        });
    }
}
