/*
 * The server replacement's inbox routes (see AppServer): the signed-in user's conversations
 * (list, filter, search, page, thread, read and important marks, delete, new messages, replies,
 * forwards, attached files), the contacts, the message templates and the reply suggestions with
 * their feedback.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import static server.AppServer.answer;

final class InboxRoutes {

    private static final int TEMPLATES_PER_PAGE = 5;

    private InboxRoutes() {
    }

    static void register(AppServer server) {
        for (String path : new String[]{"v2/messages", "v2/messages/filter", "v2/messages/search"}) {
            server.route("GET", path, request -> list(server, request, message -> true));
        }
        server.route("GET", "v2/messages/important", request ->
                list(server, request, message -> message.get("attention").getAsBoolean()));
        server.route("GET", "v2/messages/(filter|search|patient)/([^/]+)", request ->
                list(server, request, message -> message.get("patientId").getAsString().equals(request.group(2))));
        server.route("GET", "v2/messages/recipients", request -> {
            Set<String> ids = new LinkedHashSet<>();
            for (JsonObject message : visible(server, request)) {
                message.getAsJsonArray("participants").forEach(id -> ids.add(id.getAsString()));
            }
            ids.remove(request.userId());
            return answer(1, people(server, ids));
        });
        server.route("GET", "v2/messages/([^/]+)/thread", request -> {
            JsonObject message = message(server, request, request.group(1));
            if (message == null) {
                return answer(0, "No such conversation.");
            }
            JsonArray comments = message.getAsJsonArray("comments");
            int items = number(request.query.get("items"), 10);
            int end = comments.size() - (number(request.query.get("page"), 1) - 1) * items;
            JsonArray page = new JsonArray();
            for (int i = Math.max(0, end - items); i < end; i++) {
                page.add(comments.get(i));
            }
            return answer(1, page);
        });
        server.route("GET", "v2/messages/([^/]+)/participants", request -> {
            JsonObject message = message(server, request, request.group(1));
            if (message == null) {
                return answer(0, "No such conversation.");
            }
            Set<String> ids = new LinkedHashSet<>();
            message.getAsJsonArray("participants").forEach(id -> ids.add(id.getAsString()));
            return answer(1, people(server, ids));
        });
        server.route("PUT", "v2/messages/([^/]+)/status", request -> {
            JsonObject message = message(server, request, request.group(1));
            if (message == null) {
                return answer(0, "No such conversation.");
            }
            if ("Read".equals(request.fields.get("status")) || "true".equals(request.fields.get("readall"))) {
                message.addProperty("unread", false);
                message.addProperty("commentCountUnread", 0);
            }
            if (request.fields.containsKey("attention")) {
                message.addProperty("attention", Boolean.parseBoolean(request.fields.get("attention")));
            }
            return answer(1, "Updated.");
        });
        server.route("DELETE", "v2/messages/([^/]+)", request -> {
            JsonObject message = message(server, request, request.group(1));
            if (message == null) {
                return answer(0, "No such conversation.");
            }
            server.array("messages").remove(message);
            return answer(1, "Deleted.");
        });
        server.route("POST", "v2/messages", request ->
                create(server, request, ids(request.fields.get("to")), request.fields.get("subject"),
                        comments(server, request, request.fields.get("message"))));
        server.route("POST", "v2/alerts/forward", request ->
                create(server, request, ids(request.fields.get("to")), request.fields.get("subject"),
                        comments(server, request, request.fields.get("message"))));
        server.route("POST", "v2/messages/forward", request -> {
            // id: a message of one of the user's conversations; the new conversation starts with it
            JsonArray forwarded = new JsonArray();
            for (JsonObject message : visible(server, request)) {
                for (JsonElement comment : message.getAsJsonArray("comments")) {
                    if (comment.getAsJsonObject().get("id").getAsString().equals(request.fields.get("id"))) {
                        forwarded.add(comment.deepCopy());
                    }
                }
            }
            if (forwarded.size() == 0) {
                return answer(0, "No such message.");
            }
            return create(server, request, ids(request.fields.get("forward")), request.fields.get("subject"), forwarded);
        });
        server.route("POST", "v2/messages/([^/]+)/forward", request -> {
            List<String> contacts = ids(request.fields.get("forward"));
            List<JsonObject> messages = new ArrayList<>();
            for (String id : request.group(1).split(",")) {
                JsonObject message = message(server, request, id);
                if (message == null || contacts.isEmpty()) {
                    return answer(0, "Unable to add participant");
                }
                messages.add(message);
            }
            for (JsonObject message : messages) {
                for (String contact : contacts) {
                    if (!contains(message.getAsJsonArray("participants"), contact)) {
                        message.getAsJsonArray("participants").add(contact);
                    }
                }
            }
            return answer(1, "Forwarded.");
        });
        server.route("POST", "v2/messages/comments", request -> {
            JsonObject message = message(server, request, request.fields.getOrDefault("id", ""));
            JsonArray comments = comments(server, request, request.fields.get("message"));
            if (message == null || comments.size() == 0) {
                return answer(0, message == null ? "No such conversation." : "The message is empty.");
            }
            message.getAsJsonArray("comments").addAll(comments);
            return answer(1, "Message sent.");
        });
        server.route("POST", "v2/attachments", request -> {
            String path = "files/" + server.files.size() + "/" + request.fields.get("name");
            server.files.put(path, Base64.getDecoder().decode(request.fields.get("data")));
            return answer(1, server.url() + path);
        });

        server.route("GET", "v2/contacts", request -> {
            JsonArray categories = new JsonArray();
            for (JsonElement element : server.array("contacts")) {
                JsonObject contact = element.getAsJsonObject();
                JsonObject category = null;
                for (JsonElement known : categories) {
                    if (known.getAsJsonObject().get("category").equals(contact.get("category"))) {
                        category = known.getAsJsonObject();
                    }
                }
                if (category == null) {
                    category = new JsonObject();
                    category.add("category", contact.get("category"));
                    category.add("contacts", new JsonArray());
                    categories.add(category);
                }
                category.getAsJsonArray("contacts").add(person(server, contact.get("id").getAsString()));
            }
            return answer(1, categories);
        });
        server.route("GET", "v2/contacts/search", request -> {
            Set<String> ids = new LinkedHashSet<>();
            for (JsonElement contact : server.array("contacts")) {
                if (has(contact.getAsJsonObject().get("fullName").getAsString(), request.query.get("q"))) {
                    ids.add(contact.getAsJsonObject().get("id").getAsString());
                }
            }
            return answer(1, people(server, ids));
        });

        server.route("GET", "v2/templates", request -> {
            String topic = request.query.getOrDefault("topic", "");
            List<JsonElement> templates = new ArrayList<>();
            for (JsonElement template : server.array("templates")) {
                if (topic.isEmpty() || contains(template.getAsJsonObject().getAsJsonArray("topics"), topic)) {
                    templates.add(template);
                }
            }
            int start = (number(request.query.get("page"), 1) - 1) * TEMPLATES_PER_PAGE;
            JsonArray page = new JsonArray();
            for (int i = Math.max(0, start); i < Math.min(templates.size(), start + TEMPLATES_PER_PAGE); i++) {
                page.add(templates.get(i));
            }
            JsonObject reply = answer(1, page);
            reply.addProperty("totalMessageCount", templates.size());
            return reply;
        });
        server.route("PUT", "v2/templates/([^/]+)/usage", request -> {
            JsonObject template = server.find("templates", "id", request.group(1));
            if (template == null) {
                return answer(0, "No such template.");
            }
            template.addProperty("usageCount", template.get("usageCount").getAsInt() + 1);
            JsonObject usage = new JsonObject();
            usage.addProperty("templateId", request.group(1));
            usage.addProperty("threadId", request.fields.get("threadId"));
            usage.addProperty("userId", request.userId());
            server.array("templateUsages").add(usage);
            return answer(1, "Recorded.");
        });

        server.route("GET", "v2/suggestions/([^/]+)", request -> suggestions(server, request, "suggestions"));
        server.route("GET", "v2/suggestions/([^/]+)/templates", request -> suggestions(server, request, "templates"));
        server.route("PUT", "v2/suggestions", request -> {
            String type = request.fields.getOrDefault("type", "");
            JsonObject set = server.find("suggestions", "sourceId", request.fields.getOrDefault("sourceId", ""));
            if (set == null || !Arrays.asList("quickResponse", "dismiss").contains(type)) {
                return answer(0, "Unknown suggestions.");
            }
            if (type.equals("quickResponse") && !hasResponse(set, request.fields.get("responseId"))) {
                return answer(0, "Unknown response.");
            }
            JsonObject feedback = new JsonObject();
            for (String field : new String[]{"type", "threadId", "sourceId", "responseId"}) {
                feedback.addProperty(field, request.fields.get(field));
            }
            feedback.addProperty("userId", request.userId());
            server.array("suggestionFeedback").add(feedback);
            return answer(1, "Thank you for the feedback.");
        });

        server.route("GET", "v2/dashboard/message", request -> {
            for (JsonObject message : sorted(visible(server, request))) {
                if (message.get("unread").getAsBoolean()) {
                    JsonObject row = row(message);
                    JsonObject coach = new JsonObject();
                    for (String field : new String[]{"id", "subject", "message", "fromName"}) {
                        coach.add(field, row.get(field));
                    }
                    return answer(1, coach);
                }
            }
            return answer(1, JsonNull.INSTANCE);
        });
    }


    /** The conversations the signed-in user takes part in. */
    static List<JsonObject> visible(AppServer server, AppServer.Request request) {
        List<JsonObject> messages = new ArrayList<>();
        for (JsonElement element : server.array("messages")) {
            if (contains(element.getAsJsonObject().getAsJsonArray("participants"), request.userId())) {
                messages.add(element.getAsJsonObject());
            }
        }
        return messages;
    }

    private static JsonObject message(AppServer server, AppServer.Request request, String id) {
        for (JsonObject message : visible(server, request)) {
            if (message.get("id").getAsString().equals(id)) {
                return message;
            }
        }
        return null;
    }

    /** A page of the visible conversations that pass the query's filter, newest first. */
    private static JsonObject list(AppServer server, AppServer.Request request, Predicate<JsonObject> scope) {
        Map<String, String> query = request.query;
        List<JsonObject> matches = new ArrayList<>();
        for (JsonObject message : sorted(visible(server, request))) {
            if (scope.test(message) && filter(message, query)) {
                matches.add(message);
            }
        }
        int items = number(query.get("items"), 15);
        int start = (number(query.get("page"), 1) - 1) * items;
        JsonArray page = new JsonArray();
        for (int i = Math.max(0, start); i < Math.min(matches.size(), start + items); i++) {
            page.add(row(matches.get(i)));
        }
        JsonObject reply = answer(1, page);
        reply.addProperty("totalCount", matches.size());
        return reply;
    }

    private static boolean filter(JsonObject message, Map<String, String> query) {
        String participants = query.getOrDefault("participants[]", query.get("participants"));
        if (participants != null && !participants.isEmpty()) {
            boolean any = false;
            for (String id : participants.split(",")) {
                any |= contains(message.getAsJsonArray("participants"), id);
            }
            if (!any) {
                return false;
            }
        }
        if ("Unread".equals(query.get("status")) && !message.get("unread").getAsBoolean()
                || "true".equals(query.get("attention")) && !message.get("attention").getAsBoolean()) {
            return false;
        }
        String created = message.get("created").getAsString().substring(0, 10);
        return has(message.get("subject").getAsString(), query.get("subject"))
                && hasComment(message, query.get("body"))
                && (has(message.get("subject").getAsString(), query.get("q")) || hasComment(message, query.get("q")))
                && (!query.containsKey("from") || message.get("from").getAsString().equals(query.get("from")))
                && (!query.containsKey("to") || contains(message.getAsJsonArray("participants"), query.get("to")))
                && (!query.containsKey("startDate") || created.compareTo(query.get("startDate")) >= 0)
                && (!query.containsKey("endDate") || created.compareTo(query.get("endDate")) <= 0);
    }

    private static boolean hasComment(JsonObject message, String text) {
        for (JsonElement comment : message.getAsJsonArray("comments")) {
            if (has(comment.getAsJsonObject().get("message").getAsString(), text)) {
                return true;
            }
        }
        return text == null || text.isEmpty();
    }

    private static boolean has(String text, String part) {
        return part == null || text.toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT));
    }

    private static List<JsonObject> sorted(List<JsonObject> messages) {
        messages.sort((a, b) -> b.get("created").getAsString().compareTo(a.get("created").getAsString()));
        return messages;
    }

    /** A list row: the conversation without its thread, with its last message's text. */
    private static JsonObject row(JsonObject message) {
        JsonObject row = message.deepCopy();
        JsonArray comments = row.getAsJsonArray("comments");
        row.remove("comments");
        JsonObject last = comments.get(comments.size() - 1).getAsJsonObject();
        row.add("message", last.get("message"));
        row.add("fromName", last.get("fromName"));
        return row;
    }

    /** A new conversation of the signed-in user with the contacts. */
    private static JsonObject create(AppServer server, AppServer.Request request, List<String> to,
                                     String subject, JsonArray comments) {
        if (to.isEmpty() || comments.size() == 0 || subject == null) {
            return answer(0, "Recipients, subject and message are required.");
        }
        JsonObject message = new JsonObject();
        message.addProperty("id", server.nextId("messages"));
        message.addProperty("subject", subject);
        message.addProperty("from", request.userId());
        message.addProperty("patientId", request.userId());
        JsonArray participants = new JsonArray();
        participants.add(request.userId());
        to.forEach(participants::add);
        message.add("participants", participants);
        message.addProperty("unread", false);
        message.addProperty("commentCountUnread", 0);
        message.addProperty("attention", false);
        message.addProperty("created", AppServer.SERVER_DATE.format(Instant.now()));
        message.add("comments", comments);
        server.array("messages").add(message);
        JsonObject chat = new JsonObject();
        chat.add("chatId", message.get("id"));
        return answer(1, chat);
    }

    /** The signed-in user's new message as a one-message thread (empty for no text or files). */
    private static JsonArray comments(AppServer server, AppServer.Request request, String text) {
        JsonArray comments = new JsonArray();
        JsonArray files = new JsonArray();
        ids(request.fields.get("attachment_with_path")).forEach(files::add);
        if (text != null && !text.isEmpty() || files.size() > 0) {
            JsonObject comment = new JsonObject();
            comment.addProperty("id", String.valueOf(System.nanoTime()));
            comment.addProperty("message", text);
            comment.addProperty("from", request.userId());
            comment.add("fromName", person(server, request.userId()).get("fullName"));
            comment.addProperty("created", AppServer.SERVER_DATE.format(Instant.now()));
            comment.add("attachment", files);
            comments.add(comment);
        }
        return comments;
    }

    private static JsonObject suggestions(AppServer server, AppServer.Request request, String kind) {
        JsonObject set = server.find("suggestions", "threadId", request.group(1));
        if (set == null) {
            return answer(0, "No suggestions for this conversation.");
        }
        JsonObject reply = new JsonObject();
        reply.add("sourceId", set.get("sourceId"));
        reply.add("suggestions", set.get(kind));
        return answer(1, reply);
    }

    private static boolean hasResponse(JsonObject set, String responseId) {
        for (JsonElement response : set.getAsJsonArray("suggestions")) {
            if (response.getAsJsonObject().get("id").getAsString().equals(responseId)) {
                return true;
            }
        }
        return false;
    }

    /** A contact, or a user, as {id, fullName}. */
    private static JsonObject person(AppServer server, String id) {
        JsonObject person = new JsonObject();
        person.addProperty("id", id);
        JsonObject contact = server.find("contacts", "id", id);
        JsonObject user = server.find("users", "userId", id);
        person.addProperty("fullName", contact != null ? contact.get("fullName").getAsString()
                : user != null ? user.get("firstName").getAsString() + " " + user.get("lastName").getAsString()
                : "Unknown");
        return person;
    }

    private static JsonArray people(AppServer server, Set<String> ids) {
        JsonArray people = new JsonArray();
        ids.forEach(id -> people.add(person(server, id)));
        return people;
    }

    /** The ids of a JSON array text such as ["2","3"] (none for a missing text). */
    private static List<String> ids(String json) {
        List<String> ids = new ArrayList<>();
        if (json != null && json.startsWith("[")) {
            JsonParser.parseString(json).getAsJsonArray().forEach(id -> ids.add(id.getAsString()));
        }
        return ids;
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement element : array) {
            if (element.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** The first of the query's values (a repeated name gives "a,b"), or the default. */
    private static int number(String text, int fallback) {
        try {
            return text == null ? fallback : Integer.parseInt(text.split(",")[0]);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
