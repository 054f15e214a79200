/*
 * The server replacement's community routes (see AppServer): post a message, comment on a post,
 * like or unlike a post. A post is answered as the community tasks read it: its "likes" become
 * NumLikes and iLiked (for the signed-in user), its Comments give NumComments. An unknown post is
 * a bad request (HTTP 400).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;

import static server.AppServer.answer;

final class CommunityRoutes {

    private static final String POSTS = "communityMessages";

    private CommunityRoutes() {
    }

    static void register(AppServer server) {
        server.route("POST", "v2/community", request -> {
            String text = request.fields.getOrDefault("message", "");
            if (text.isEmpty()) {
                return answer(0, "A message can't be empty.");
            }
            JsonObject post = message(request.user, server.nextId(POSTS), text, "post");
            post.add("likes", new JsonArray());
            post.add("Comments", new JsonArray());
            server.array(POSTS).add(post);
            return answer(1, view(post, request.user));
        });

        server.route("POST", "community/([^/]+)", request -> {
            JsonObject post = postOf(server, request.group(1));
            JsonArray comments = post.getAsJsonArray("Comments");
            String id = post.get("id").getAsString() + "." + (comments.size() + 1);
            comments.add(message(request.user, id, request.headers.getFirst("message"), "comment"));
            post.addProperty("modified", Instant.now().toString());
            return answer(1, view(post, request.user));
        });

        server.route("PUT", "v2/community/meta", request -> {
            JsonObject post = postOf(server, request.headers.getFirst("id"));
            JsonArray likes = post.getAsJsonArray("likes");
            likes.remove(request.user.get("userId"));
            if (Boolean.parseBoolean(request.headers.getFirst("like"))) {
                likes.add(request.user.get("userId"));
            }
            return answer(1, view(post, request.user));
        });
    }

    private static JsonObject postOf(AppServer server, String id) {
        JsonObject post = id == null ? null : server.find(POSTS, "id", id);
        if (post == null) {
            throw new IllegalArgumentException("no such post: " + id);
        }
        return post;
    }

    private static JsonObject message(JsonObject user, String id, String text, String type) {
        String now = Instant.now().toString();
        JsonObject message = new JsonObject();
        message.addProperty("id", id);
        message.addProperty("_id", id);
        message.addProperty("UserId", user.get("userId").getAsString());
        message.addProperty("UserName", user.get("firstName").getAsString() + " " + user.get("lastName").getAsString());
        message.addProperty("Message", text);
        message.addProperty("Type", type);
        message.addProperty("created", now);
        message.addProperty("modified", now);
        message.addProperty("__v", "0");
        return message;
    }

    private static JsonObject view(JsonObject post, JsonObject user) {
        JsonObject view = post.deepCopy();
        JsonArray likes = (JsonArray) view.remove("likes");
        view.addProperty("NumLikes", likes.size());
        view.addProperty("iLiked", likes.contains(user.get("userId")));
        view.addProperty("NumComments", view.getAsJsonArray("Comments").size());
        return view;
    }
}
