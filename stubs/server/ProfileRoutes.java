/*
 * The server replacement's profile routes (see AppServer): the signed-in user's medical history
 * (primary disease, additional conditions, cancer details, surgical procedures, immunizations,
 * allergies), family history, tobacco use, contact information, insurance, invitations, caregiver
 * requests, medical contacts, pharmacies and hospitals, and the lookups of conditions, countries
 * and smoking statuses. The doctor app reaches the same records of a patient under
 * v2/patients/{patient}/ in place of v2/profile/.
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

        profile(server, "GET", "v2/profile/primarydisease", request -> {
            String key = history(server, request).get("primaryDisease").getAsString();
            JsonObject condition = server.find("chronicLookup", "jsonKey", key);
            JsonObject disease = new JsonObject();
            disease.addProperty("key", key);
            disease.addProperty("value", condition == null ? "" : condition.get("name").getAsString());
            JsonObject message = new JsonObject();
            message.add("primaryDisease", disease);
            return answer(1, message);
        });
        profile(server, "PUT", "v2/profile/primarydisease", request -> {
            String key = request.fields.getOrDefault("primaryDisease", "");
            if (!key.isEmpty() && server.find("chronicLookup", "jsonKey", key) == null) {
                return answer(0, "Unknown disease: " + key);
            }
            history(server, request).addProperty("primaryDisease", key);
            return answer(1, "Primary disease saved.");
        });

        // additional conditions: stored by name, listed as {key: name}
        profile(server, "GET", "v2/profile/chronic", request -> {
            JsonObject conditions = new JsonObject();
            for (JsonElement name : history(server, request).getAsJsonArray("secondaryDisease")) {
                JsonObject condition = server.find("chronicLookup", "name", name.getAsString());
                conditions.addProperty(condition == null ? name.getAsString()
                        : condition.get("jsonKey").getAsString(), name.getAsString());
            }
            return answer(1, conditions);
        });
        profile(server, "PUT", "v2/profile/chronic", request -> {
            JsonElement names = request.json == null ? null : request.json.getAsJsonObject().get("secondaryDisease");
            if (names == null || !names.isJsonArray()) {
                return answer(0, "secondaryDisease must be a list of conditions.");
            }
            history(server, request).add("secondaryDisease", names);
            return answer(1, "Conditions saved.");
        });

        profile(server, "GET", "v2/profile/cancer", request -> answer(1, history(server, request).get("cancer")));
        profile(server, "PUT", "v2/profile/cancer", request -> {
            JsonObject cancer = new JsonObject();
            for (String field : new String[]{"type", "stage", "subclassification"}) {
                cancer.addProperty(field, request.fields.getOrDefault(field, ""));
            }
            history(server, request).add("cancer", cancer);
            return answer(1, cancer);
        });

        records(server, "procedures", "v2/profile/procedures", "procedure", "doctor", "facility", "date", "note");
        profile(server, "PUT", "v2/profile/procedures/([^/]+)", request -> {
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
        profile(server, "GET", "v2/profile/allergies", request -> {
            JsonArray active = new JsonArray();
            for (JsonObject allergy : mine(server, "allergies", request)) {
                if (allergy.get("active").getAsBoolean()) {
                    active.add(allergy);
                }
            }
            return answer(1, active);
        });
        profile(server, "DELETE", "v2/profile/allergies/([^/]+)", request ->
                server.array("allergies").remove(own(server, "allergies", request))
                        ? answer(1, "Allergy deleted.") : answer(0, "No such allergy."));
        profile(server, "PUT", "v2/profile/allergies/([^/]+)/deactivate", request -> {
            JsonObject allergy = own(server, "allergies", request);
            if (allergy == null) {
                return answer(0, "No such allergy.");
            }
            allergy.addProperty("active", false);
            return answer(1, "Allergy deactivated.");
        });
        profile(server, "GET", "v2/profile/allergies/history", request -> {
            JsonArray inactive = new JsonArray();
            for (JsonObject allergy : mine(server, "allergies", request)) {
                if (!allergy.get("active").getAsBoolean()) {
                    inactive.add(allergy);
                }
            }
            return answer(1, inactive);
        });
        profile(server, "POST", "v2/profile/allergies", request -> {
            JsonObject allergy = new JsonObject();
            allergy.addProperty("id", server.nextId("allergies"));
            allergy.addProperty("userId", userId(request));
            allergy.addProperty("active", true);
            return saveAllergy(server, request, allergy);
        });
        profile(server, "PUT", "v2/profile/allergies/([^/]+)", request -> {
            JsonObject allergy = own(server, "allergies", request);
            return allergy == null ? answer(0, "No such allergy.") : saveAllergy(server, request, allergy);
        });

        // family history: a member's relation and conditions (names, comma separated)
        records(server, "familyMembers", "v2/profile/family", "relation", "conditions");
        update(server, "familyMembers", "v2/profile/family", "relation", "conditions");

        server.route("GET", "v2/lookup/tobacco", request -> answer(1, server.array("tobaccoLookup")));
        profile(server, "GET", "v2/profile/tobacco", request -> answer(1, one(server, "socialHistory", request)));
        profile(server, "PUT", "v2/profile/tobacco", request -> {
            String status = request.fields.getOrDefault("status", "");
            if (!server.array("tobaccoLookup").contains(new com.google.gson.JsonPrimitive(status))) {
                return answer(0, "Unknown smoking status: " + status);
            }
            one(server, "socialHistory", request).addProperty("status", status);
            return answer(1, "Tobacco use saved.");
        });

        // contact information and medical contacts: the country stored by key, shown as {key: name}
        server.route("GET", "v2/lookup/country", request -> answer(1, server.array("countryLookup")));
        profile(server, "GET", "v2/profile/contact", request -> answer(1, withCountry(server, one(server, "contactInformation", request))));
        profile(server, "PUT", "v2/profile/contact", request -> {
            JsonObject contact = one(server, "contactInformation", request);
            for (String field : new String[]{"emailAddress", "address1", "address2", "city", "state", "postalCode",
                    "homePhone", "cellPhone", "emergencyContactName", "emergencyContactPhone"}) {
                contact.addProperty(field, request.fields.getOrDefault(field, ""));
            }
            contact.addProperty("country", countryKey(server, request));
            return answer(1, "Contact information saved.");
        });

        profile(server, "GET", "v2/profile/insurance", request -> answer(1, one(server, "insurance", request)));
        profile(server, "PUT", "v2/profile/insurance", request -> {
            JsonObject insurance = one(server, "insurance", request);
            for (String field : new String[]{"primaryInsurance", "planName", "effectiveDate", "policyNumber", "groupNumber"}) {
                insurance.addProperty(field, request.fields.getOrDefault(field, ""));
            }
            return answer(1, "Insurance saved.");
        });

        // invitations the user received; accepting or declining answers them
        profile(server, "GET", "v2/profile/invitations", request -> answer(1, pending(server, "invitations", request, null)));
        profile(server, "PUT", "v2/profile/invitations/([^/]+)", request -> {
            JsonObject invitation = own(server, "invitations", request);
            if (invitation == null) {
                return answer(0, "No such invitation.");
            }
            invitation.addProperty("status", Boolean.parseBoolean(request.fields.get("accept")) ? "accepted" : "declined");
            return answer(1, "Invitation answered.");
        });

        // caregiver requests: received (accept: PUT) and sent (resend: POST); DELETE removes either
        profile(server, "GET", "v2/profile/caregivers/sent", request -> answer(1, pending(server, "caregiverRequests", request, true)));
        profile(server, "GET", "v2/profile/caregivers/received", request -> answer(1, pending(server, "caregiverRequests", request, false)));
        profile(server, "PUT", "v2/profile/caregivers/([^/]+)", request -> {
            JsonObject received = own(server, "caregiverRequests", request);
            if (received == null || received.get("sent").getAsBoolean()) {
                return answer(0, "No such request.");
            }
            received.addProperty("status", "accepted");
            return answer(1, "Request accepted.");
        });
        profile(server, "POST", "v2/profile/caregivers/([^/]+)", request -> {
            JsonObject sent = own(server, "caregiverRequests", request);
            if (sent == null || !sent.get("sent").getAsBoolean()) {
                return answer(0, "No such invite.");
            }
            sent.addProperty("timesSent", sent.get("timesSent").getAsInt() + 1);
            return answer(1, "Invite sent again.");
        });
        profile(server, "DELETE", "v2/profile/caregivers/([^/]+)", request ->
                server.array("caregiverRequests").remove(own(server, "caregiverRequests", request))
                        ? answer(1, "Request removed.") : answer(0, "No such request."));

        profile(server, "GET", "v2/profile/medicalcontacts", request -> {
            JsonArray contacts = new JsonArray();
            mine(server, "medicalContacts", request).forEach(contact -> contacts.add(withCountry(server, contact)));
            return answer(1, contacts);
        });
        profile(server, "POST", "v2/profile/medicalcontacts", request -> {
            JsonObject contact = new JsonObject();
            contact.addProperty("id", server.nextId("medicalContacts"));
            contact.addProperty("userId", userId(request));
            return saveContact(server, request, contact);
        });
        profile(server, "PUT", "v2/profile/medicalcontacts/([^/]+)", request -> {
            JsonObject contact = own(server, "medicalContacts", request);
            return contact == null ? answer(0, "No such contact.") : saveContact(server, request, contact);
        });
        profile(server, "DELETE", "v2/profile/medicalcontacts/([^/]+)", request ->
                server.array("medicalContacts").remove(own(server, "medicalContacts", request))
                        ? answer(1, "Medical contact deleted.") : answer(0, "No such contact."));

        for (String array : new String[]{"pharmacies", "hospitals"}) {
            records(server, array, "v2/profile/" + array, "name", "address1", "city", "phone");
            profile(server, "GET", "v2/profile/" + array + "/([^/]+)", request -> {
                JsonObject place = own(server, array, request);
                return place == null ? answer(0, "No such record.") : answer(1, place);
            });
        }
    }

    /**
     * A route of the user's profile, also under v2/patients/{patient}/ in place of v2/profile/:
     * the doctor app's route to the selected patient's.
     */
    static void profile(AppServer server, String method, String path, AppServer.Handler handler) {
        server.route(method, path, handler);
        server.route(method, path.replace("v2/profile/", "v2/patients/[^/]+/"), handler);
    }

    /** The patient whose records the request is about: the one its path names, or the user. */
    static String userId(AppServer.Request request) {
        String[] parts = request.path.split("/");
        return parts.length > 2 && parts[1].equals("patients") ? parts[2] : request.userId();
    }

    /** GET (the user's), POST (the first field required) and DELETE of a list of records. */
    static void records(AppServer server, String array, String path, String... fields) {
        profile(server, "GET", path, request -> {
            JsonArray list = new JsonArray();
            mine(server, array, request).forEach(list::add);
            return answer(1, list);
        });
        profile(server, "POST", path, request -> {
            if (request.fields.getOrDefault(fields[0], "").trim().isEmpty()) {
                return answer(0, "Please enter the " + fields[0] + ".");
            }
            JsonObject record = new JsonObject();
            record.addProperty("id", server.nextId(array));
            record.addProperty("userId", userId(request));
            for (String field : fields) {
                record.addProperty(field, request.fields.getOrDefault(field, ""));
            }
            server.array(array).add(record);
            return answer(1, record);
        });
        profile(server, "DELETE", path + "/([^/]+)", request ->
                server.array(array).remove(own(server, array, request))
                        ? answer(1, "Record deleted.") : answer(0, "No such record."));
    }

    /** PUT of a record of a list: the fields sent replace the record's. */
    private static void update(AppServer server, String array, String path, String... fields) {
        profile(server, "PUT", path + "/([^/]+)", request -> {
            JsonObject record = own(server, array, request);
            if (record == null) {
                return answer(0, "No such record.");
            }
            for (String field : fields) {
                record.addProperty(field, request.fields.getOrDefault(field, ""));
            }
            return answer(1, record);
        });
    }

    private static JsonObject saveAllergy(AppServer server, AppServer.Request request, JsonObject allergy) {
        JsonObject body = request.json.getAsJsonObject();
        if (!body.has("name") || body.get("name").getAsString().trim().isEmpty()) {
            return answer(0, "Please enter the allergy.");
        }
        allergy.addProperty("name", body.get("name").getAsString());
        allergy.add("symptom", body.has("symptom") ? body.get("symptom") : new JsonArray());
        if (!server.array("allergies").contains(allergy)) {
            server.array("allergies").add(allergy);
        }
        return answer(1, allergy);
    }

    private static JsonObject saveContact(AppServer server, AppServer.Request request, JsonObject contact) {
        if (request.fields.getOrDefault("firstName", "").isEmpty() || request.fields.getOrDefault("lastName", "").isEmpty()) {
            return answer(0, "Please enter the first and last name.");
        }
        for (String field : new String[]{"firstName", "lastName", "address1", "address2", "city", "postalCode", "phone", "state"}) {
            contact.addProperty(field, request.fields.getOrDefault(field, ""));
        }
        JsonArray practices = new JsonArray();
        for (String practice : request.fields.getOrDefault("mainPractice", "").split(",")) {
            if (!practice.trim().isEmpty()) {
                practices.add(practice.trim());
            }
        }
        contact.add("mainPractice", practices);
        contact.addProperty("country", countryKey(server, request));
        if (!server.array("medicalContacts").contains(contact)) {
            server.array("medicalContacts").add(contact);
        }
        return answer(1, contact);
    }

    /** The key of the country the request names ("" for none). */
    private static String countryKey(AppServer server, AppServer.Request request) {
        JsonObject country = server.find("countryLookup", "name", request.fields.getOrDefault("country", ""));
        return country == null ? "" : country.get("jsonKey").getAsString();
    }

    /** A copy of the record with its country as {key: name}. */
    private static JsonObject withCountry(AppServer server, JsonObject record) {
        JsonObject copy = record.deepCopy();
        JsonObject country = new JsonObject();
        JsonObject named = record.has("country")
                ? server.find("countryLookup", "jsonKey", record.get("country").getAsString()) : null;
        if (named != null) {
            country.addProperty(named.get("jsonKey").getAsString(), named.get("name").getAsString());
        }
        copy.add("country", country);
        return copy;
    }

    /** The pending ones of the user's requests (sent or received ones, or all for null). */
    private static JsonArray pending(AppServer server, String array, AppServer.Request request, Boolean sent) {
        JsonArray list = new JsonArray();
        for (JsonObject record : mine(server, array, request)) {
            if (record.get("status").getAsString().equals("pending")
                    && (sent == null || record.get("sent").getAsBoolean() == sent)) {
                list.add(record);
            }
        }
        return list;
    }

    /** The user's one record of the list, created empty on first use. */
    static JsonObject one(AppServer server, String array, AppServer.Request request) {
        JsonObject record = server.find(array, "userId", userId(request));
        if (record == null) {
            record = new JsonObject();
            record.addProperty("userId", userId(request));
            server.array(array).add(record);
        }
        return record;
    }

    static java.util.List<JsonObject> mine(AppServer server, String array, AppServer.Request request) {
        java.util.List<JsonObject> records = new java.util.ArrayList<>();
        for (JsonElement element : server.array(array)) {
            if (element.getAsJsonObject().get("userId").getAsString().equals(userId(request))) {
                records.add(element.getAsJsonObject());
            }
        }
        return records;
    }

    /** The user's record whose id is the path's first group, or null. */
    static JsonObject own(AppServer server, String array, AppServer.Request request) {
        for (JsonObject record : mine(server, array, request)) {
            if (record.get("id").getAsString().equals(request.group(1))) {
                return record;
            }
        }
        return null;
    }

    /** The user's medical history, created empty on first use. */
    static JsonObject history(AppServer server, AppServer.Request request) {
        String userId = userId(request);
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
