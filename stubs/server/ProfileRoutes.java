/*
 * The server replacement's profile routes (see AppServer): the signed-in user's medical history
 * (primary disease, additional conditions, cancer details, surgical procedures, immunizations,
 * allergies) and the lookup of conditions.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static server.AppServer.answer;

final class ProfileRoutes {

    private ProfileRoutes() {
    }

    static void register(AppServer server) {
        server.route("GET", "v2/lookup/chronic", request -> answer(1, server.array("chronicLookup")));

        server.route("GET", "v2/profile/primarydisease", request -> {
            String key = history(server, request).get("primaryDisease").getAsString();
            JsonObject condition = server.find("chronicLookup", "jsonKey", key);
            JsonObject disease = new JsonObject();
            disease.addProperty("key", key);
            disease.addProperty("value", condition == null ? "" : condition.get("name").getAsString());
            JsonObject message = new JsonObject();
            message.add("primaryDisease", disease);
            return answer(1, message);
        });
        server.route("PUT", "v2/profile/primarydisease", request -> {
            String key = request.fields.getOrDefault("primaryDisease", "");
            if (!key.isEmpty() && server.find("chronicLookup", "jsonKey", key) == null) {
                return answer(0, "Unknown disease: " + key);
            }
            history(server, request).addProperty("primaryDisease", key);
            return answer(1, "Primary disease saved.");
        });

        // additional conditions: stored by name, listed as {key: name}
        server.route("GET", "v2/profile/chronic", request -> {
            JsonObject conditions = new JsonObject();
            for (JsonElement name : history(server, request).getAsJsonArray("secondaryDisease")) {
                JsonObject condition = server.find("chronicLookup", "name", name.getAsString());
                conditions.addProperty(condition == null ? name.getAsString()
                        : condition.get("jsonKey").getAsString(), name.getAsString());
            }
            return answer(1, conditions);
        });
        server.route("PUT", "v2/profile/chronic", request -> {
            JsonElement names = request.json == null ? null : request.json.getAsJsonObject().get("secondaryDisease");
            if (names == null || !names.isJsonArray()) {
                return answer(0, "secondaryDisease must be a list of conditions.");
            }
            history(server, request).add("secondaryDisease", names);
            return answer(1, "Conditions saved.");
        });

        server.route("GET", "v2/profile/cancer", request -> answer(1, history(server, request).get("cancer")));
        server.route("PUT", "v2/profile/cancer", request -> {
            JsonObject cancer = new JsonObject();
            for (String field : new String[]{"type", "stage", "subclassification"}) {
                cancer.addProperty(field, request.fields.getOrDefault(field, ""));
            }
            history(server, request).add("cancer", cancer);
            return answer(1, cancer);
        });

        records(server, "procedures", "v2/profile/procedures", "procedure", "doctor", "facility", "date", "note");
        server.route("PUT", "v2/profile/procedures/([^/]+)", request -> {
            JsonObject procedure = own(server, "procedures", request);
            if (procedure == null) {
                return answer(0, "No such procedure.");
            }
            for (String field : new String[]{"procedure", "doctor", "facility", "date", "note"}) {
                procedure.addProperty(field, request.fields.getOrDefault(field, ""));
            }
            return answer(1, "Procedure saved.");
        });
        records(server, "immunizations", "v2/profile/immunizations", "name", "date");

        // allergies: the list holds the active ones; a deactivated one stays for the history
        server.route("GET", "v2/profile/allergies", request -> {
            JsonArray active = new JsonArray();
            for (JsonObject allergy : mine(server, "allergies", request)) {
                if (allergy.get("active").getAsBoolean()) {
                    active.add(allergy);
                }
            }
            return answer(1, active);
        });
        server.route("DELETE", "v2/profile/allergies/([^/]+)", request ->
                server.array("allergies").remove(own(server, "allergies", request))
                        ? answer(1, "Allergy deleted.") : answer(0, "No such allergy."));
        server.route("PUT", "v2/profile/allergies/([^/]+)/deactivate", request -> {
            JsonObject allergy = own(server, "allergies", request);
            if (allergy == null) {
                return answer(0, "No such allergy.");
            }
            allergy.addProperty("active", false);
            return answer(1, "Allergy deactivated.");
        });
    }

    /** GET (the user's), POST (the first field required) and DELETE of a list of records. */
    private static void records(AppServer server, String array, String path, String... fields) {
        server.route("GET", path, request -> {
            JsonArray list = new JsonArray();
            mine(server, array, request).forEach(list::add);
            return answer(1, list);
        });
        server.route("POST", path, request -> {
            if (request.fields.getOrDefault(fields[0], "").trim().isEmpty()) {
                return answer(0, "Please enter the " + fields[0] + ".");
            }
            JsonObject record = new JsonObject();
            record.addProperty("id", server.nextId(array));
            record.addProperty("userId", request.user.get("userId").getAsString());
            for (String field : fields) {
                record.addProperty(field, request.fields.getOrDefault(field, ""));
            }
            server.array(array).add(record);
            return answer(1, record);
        });
        server.route("DELETE", path + "/([^/]+)", request ->
                server.array(array).remove(own(server, array, request))
                        ? answer(1, "Record deleted.") : answer(0, "No such record."));
    }

    private static java.util.List<JsonObject> mine(AppServer server, String array, AppServer.Request request) {
        java.util.List<JsonObject> records = new java.util.ArrayList<>();
        for (JsonElement element : server.array(array)) {
            if (element.getAsJsonObject().get("userId").getAsString().equals(request.user.get("userId").getAsString())) {
                records.add(element.getAsJsonObject());
            }
        }
        return records;
    }

    /** The user's record whose id is the path's first group, or null. */
    private static JsonObject own(AppServer server, String array, AppServer.Request request) {
        for (JsonObject record : mine(server, array, request)) {
            if (record.get("id").getAsString().equals(request.group(1))) {
                return record;
            }
        }
        return null;
    }

    /** The user's medical history, created empty on first use. */
    private static JsonObject history(AppServer server, AppServer.Request request) {
        String userId = request.user.get("userId").getAsString();
        JsonObject history = server.find("medicalHistory", "userId", userId);
        if (history == null) {
            history = new JsonObject();
            history.addProperty("userId", userId);
            history.addProperty("primaryDisease", "");
            history.add("secondaryDisease", new JsonArray());
            history.add("cancer", new JsonObject());
            server.array("medicalHistory").add(history);
        }
        return history;
    }
}
