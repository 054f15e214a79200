/*
 * The server replacement's calendar routes (see AppServer): a patient's events in a date range,
 * the upcoming ones, the event types, create, update, delete, and an event as an ICS file.
 * The doctor app names the patient with the "id" query parameter.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static server.AppServer.answer;

final class CalendarRoutes {

    private static final String EVENTS = "calendarEvents";

    private CalendarRoutes() {
    }

    static void register(AppServer server) {
        server.route("GET", "calendar", request -> answer(1, eventsOf(server, patientOf(request),
                request.query.getOrDefault("from", ""), request.query.getOrDefault("to", ""))));

        server.route("GET", "patients/([^/]+)/calendar", request -> answer(1, eventsOf(server,
                request.group(1), request.query.getOrDefault("from", ""), request.query.getOrDefault("to", ""))));

        server.route("GET", "calendar/upcoming", request -> {
            List<JsonObject> upcoming = new ArrayList<>();
            String now = Instant.now().toString();
            for (JsonObject event : eventsOf(server, patientOf(request))) {
                if (event.get("startDate").getAsString().compareTo(now) >= 0) {
                    upcoming.add(event);
                }
            }
            upcoming.sort(Comparator.comparing(event -> event.get("startDate").getAsString()));
            return answer(1, toArray(upcoming));
        });

        server.route("GET", "calendar/lookup", request -> {
            JsonObject types = new JsonObject();
            for (JsonElement element : server.array("calendarEventTypes")) {
                JsonObject type = element.getAsJsonObject().deepCopy();
                types.add(type.remove("type").getAsString(), type);
            }
            return answer(1, types);
        });

        server.route("POST", "calendar", request -> {
            if (request.fields.getOrDefault("title", "").isEmpty()
                    || request.fields.getOrDefault("startDate", "").isEmpty()) {
                return answer(0, "An event needs a title and a start date.");
            }
            JsonObject event = new JsonObject();
            event.addProperty("id", server.nextId(EVENTS));
            event.addProperty("userId", patientOf(request));
            copyFields(request, event);
            server.array(EVENTS).add(event);
            return answer(1, event);
        });

        server.route("PUT", "calendar/([^/]+)", request -> {
            JsonObject event = eventOf(server, request);
            if (event == null) {
                return answer(0, "No such event.");
            }
            copyFields(request, event);
            return answer(1, event);
        });

        server.route("DELETE", "calendar/([^/]+)", request -> {
            JsonObject event = eventOf(server, request);
            if (event == null) {
                return answer(0, "No such event.");
            }
            server.array(EVENTS).remove(event);
            return answer(1, "The event has been deleted.");
        });

        server.route("PUT", "calendar/ics/([^/]+)", request -> {
            JsonObject event = eventOf(server, request);
            if (event == null) {
                return answer(0, "No such event.");
            }
            String ics = "BEGIN:VCALENDAR\r\nVERSION:2.0\r\nBEGIN:VEVENT\r\nUID:" + event.get("id").getAsString()
                    + "\r\nDTSTART:" + icsDate(event.get("startDate").getAsString())
                    + "\r\nDTEND:" + icsDate(event.get("endDate").getAsString())
                    + "\r\nSUMMARY:" + event.get("title").getAsString()
                    + "\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n";
            return answer(1, ics);
        });
    }

    /** The patient of the request: the doctor app's "id" parameter, else the signed-in user. */
    private static String patientOf(AppServer.Request request) {
        String id = request.query.get("id");
        return id != null ? id : request.userId();
    }

    private static List<JsonObject> eventsOf(AppServer server, String patient) {
        List<JsonObject> events = new ArrayList<>();
        for (JsonElement element : server.array(EVENTS)) {
            if (element.getAsJsonObject().get("userId").getAsString().equals(patient)) {
                events.add(element.getAsJsonObject());
            }
        }
        return events;
    }

    /** The patient's events that start on or after from and on or before to (dates or server dates). */
    private static JsonArray eventsOf(AppServer server, String patient, String from, String to) {
        List<JsonObject> events = new ArrayList<>();
        for (JsonObject event : eventsOf(server, patient)) {
            String start = event.get("startDate").getAsString();
            if (start.compareTo(from) >= 0
                    && (to.isEmpty() || start.substring(0, Math.min(start.length(), to.length())).compareTo(to) <= 0)) {
                events.add(event);
            }
        }
        return toArray(events);
    }

    /** The event named by the path, if it is the request's patient's. */
    private static JsonObject eventOf(AppServer server, AppServer.Request request) {
        JsonObject event = server.find(EVENTS, "id", request.group(1));
        return event != null && event.get("userId").getAsString().equals(patientOf(request)) ? event : null;
    }

    private static void copyFields(AppServer.Request request, JsonObject event) {
        for (Map.Entry<String, String> field : request.fields.entrySet()) {
            if (!field.getKey().equals("id") && !field.getKey().equals("userId")) {
                event.addProperty(field.getKey(), field.getValue());
            }
        }
    }

    private static JsonArray toArray(List<JsonObject> events) {
        JsonArray array = new JsonArray();
        events.forEach(array::add);
        return array;
    }

    /** 2030-01-05T10:00:00.000Z → 20300105T100000Z */
    private static String icsDate(String serverDate) {
        return serverDate.replaceAll("\\.\\d+", "").replace("-", "").replace(":", "");
    }
}
