/*
 * Drives the task-manager client against the local AppServer. A signed-in session lists the
 * templates, adds goals from the first template, marks one of them done and reads the goals back.
 * The service is a shared instance, so it is destroyed before getInstance to build one for this
 * test's context. The server is stopped in finally, so a failed assertion does not leave it
 * running.
 */
package com.prineVio.ichframework.network;

import static com.selbevan.PatientApp.AppRunner.reply;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.prineVio.ichframework.db.UserPreference;
import com.selbevan.PatientApp.AppRunner;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class TaskManagerWebServiceTest {

    @Test
    public void goalsAreAddedFromATemplateThenUpdated() throws Exception {
        AppServer server = AppRunner.startServer();
        try {
            Context ctx = RuntimeEnvironment.getApplication();
            AppRunner.signIn(ctx);
            // The token is read after signIn because putData and getData send it with each
            // request.
            String token = UserPreference.getSessionToken(ctx);
            TaskManagerWebService.destroy();
            TaskManagerWebService taskManager = TaskManagerWebService.getInstance(ctx);
            // reply is handed a lambda that issues the request through the callback cb, and the
            // tests read its "message" field.
            JSONArray templates = reply(cb -> taskManager.getTmTemplate(false, cb, ctx)).getJSONArray("message");
            assertEquals("Heart health", templates.getJSONObject(0).getString("title"));

            HashMap<String, String> template = new HashMap<>();
            template.put("templateId", templates.getJSONObject(0).getString("id"));
            JSONArray added = reply(cb -> taskManager.addTasksFromTemplate(false, cb, template, ctx)).getJSONArray("message");
            assertEquals(2, added.length());

            HashMap<String, String> done = new HashMap<>();
            done.put("status", "done");
            // The second added goal, at index 1, is the one updated, and its id forms the route,
            // so the later listing is checked at the same index.
            String goal = "v2/taskmanager/goals/" + added.getJSONObject(1).getString("id");
            reply(cb -> taskManager.putData(false, cb, token, ctx, goal, done));
            JSONArray goals = reply(cb -> taskManager.getData(false, cb, token, ctx, "v2/taskmanager/goals"))
                    .getJSONArray("message");
            assertEquals("Check blood pressure done", goals.getJSONObject(1).getString("title") + " "
                    + goals.getJSONObject(1).getString("status"));
            // Id 99 matches no goal, so this checks that the server's error text arrives in
            // message.
            assertEquals("No such goal.", reply(cb -> taskManager.putData(false, cb, token, ctx,
                    "v2/taskmanager/goals/99", done)).getString("message"));
        } finally {
            server.stop();
        }
    }
}
