/*
 * The server replacement's account routes (see AppServer): sign-in, disclaimers, registration,
 * password reset.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static server.AppServer.answer;

final class UserRoutes {

    private UserRoutes() {
    }

    static void register(AppServer server) {
        server.open("POST", "login", request -> {
            JsonObject user = server.find("users", "username", request.fields.getOrDefault("username", ""));
            if (user == null || !user.get("password").getAsString().equals(request.fields.get("password"))) {
                return answer(0, "Invalid user name or password.");
            }
            JsonObject signedIn = user.deepCopy();
            signedIn.remove("password");
            signedIn.addProperty("sessionToken", server.newSession(user));
            if (!signedIn.has("modules")) {
                signedIn.add("modules", server.array("defaultModules"));
            }
            return answer(1, signedIn);
        });

        server.open("GET", "disclaimers/([^/]+)", request -> {
            JsonArray disclaimers = disclaimersOf(server, request.group(1));
            if (disclaimers == null) {
                return answer(0, "Unknown affiliation code.");
            }
            JsonObject reply = answer(1, null);
            reply.add("disclaimers", disclaimers);
            return reply;
        });

        server.open("POST", "register", request -> {
            String username = request.fields.getOrDefault("username", "");
            String password = request.fields.getOrDefault("password", "");
            if (username.isEmpty() || password.isEmpty()) {
                return answer(0, "User name and password are required.");
            }
            if (server.find("users", "username", username) != null) {
                return answer(0, "An account with this user name already exists.");
            }
            String code = request.fields.getOrDefault("affiliationCode", "");
            JsonArray disclaimers = disclaimersOf(server, code.isEmpty() ? "none" : code);
            if (disclaimers == null) {
                return answer(0, "Unknown affiliation code.");
            }
            JsonObject user = new JsonObject();
            // new accounts are numbered from 100, apart from the seeded people (users, contacts)
            user.addProperty("userId", String.valueOf(100 + server.array("users").size()));
            user.addProperty("id", user.get("userId").getAsString());
            for (String field : new String[]{"username", "password", "firstName", "lastName", "gender", "affiliationCode"}) {
                user.addProperty(field, request.fields.getOrDefault(field, ""));
            }
            JsonObject accepted = new JsonObject();
            accepted.add("allDiscalimers", disclaimers);
            user.add("disclaimers", accepted);
            server.array("users").add(user);
            return answer(1, "Your account has been created. Please sign in.");
        });

        server.open("POST", "forgotpassword", request -> {
            String username = request.fields.getOrDefault("username", "");
            JsonObject user = server.find("users", "username", username);
            if (user == null) {
                return answer(0, "No account was found for " + username + ".");
            }
            JsonObject reset = new JsonObject();
            reset.addProperty("username", username);
            reset.addProperty("requested", System.currentTimeMillis());
            server.array("passwordResets").add(reset);
            return answer(1, "A link to reset your password has been sent to " + username + ".");
        });
    }

    /** The disclaimers of an affiliation code ("none": the general ones), null for an unknown code. */
    private static JsonArray disclaimersOf(AppServer server, String code) {
        JsonObject affiliation = server.find("affiliations", "code", code);
        if (affiliation == null) {
            return null;
        }
        JsonArray disclaimers = new JsonArray();
        for (JsonElement id : affiliation.getAsJsonArray("disclaimers")) {
            disclaimers.add(server.find("disclaimers", "id", id.getAsString()));
        }
        return disclaimers;
    }
}
