/*
 * Two Robolectric tests of the calendar feature. The first signs in and runs CalendarWebservices
 * against an AppServer started by AppRunner. It creates, lists, renames, exports and deletes an
 * event, then reads the dashboard calendar and switches to a doctor's view of another patient,
 * relying on events the server already holds. The second binds the week-view, list and filter
 * adapters in a LayoutActivity, with zone and locale pinned to UTC and US, and checks row text,
 * icon, click positions and the positions the filter switches report.
 */
package com.prineVio.ichframework.calendar;

import static com.selbevan.PatientApp.AppRunner.reply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.prineVio.ichframework.R;
import com.prineVio.ichframework.calendar.adapters.EventListViewAdapter;
import com.prineVio.ichframework.calendar.adapters.FilterAdapter;
import com.prineVio.ichframework.calendar.adapters.WeekViewEventListViewAdapter;
import com.prineVio.ichframework.calendar.model.FilterModel;
import com.prineVio.ichframework.calendar.model.GetupcomingEventModel;
import com.prineVio.ichframework.calendar.webservices.CalendarWebservices;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.db.UserPreference;
import com.selbevan.PatientApp.AppRunner;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.TimeZone;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

    /**
     * Captured when the test instance is built, before any test changes them, and put back in
     * restore.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private final Locale locale = Locale.getDefault();
    private AppServer server;

    @After
    public void restore() {
        TimeZone.setDefault(zone);
        Locale.setDefault(locale);
        // Only the first test starts a server, so this is null after the second.
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Joins the events' titles, each followed by ';', so an empty array gives an empty string and
     * the order is checked too.
     */
    private static String titles(JSONArray events) throws Exception {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < events.length(); i++) {
            out.append(events.getJSONObject(i).getString("title")).append(';');
        }
        return out.toString();
    }

    @Test
    public void eventsAreCreatedListedUpdatedExportedAndDeleted() throws Exception {
        server = AppRunner.startServer();
        Context ctx = RuntimeEnvironment.getApplication();
        AppRunner.signIn(ctx);
        String token = UserPreference.getSessionToken(ctx);
        // Drops any earlier instance before getInstance, so this test does not reuse one created
        // elsewhere.
        CalendarWebservices.destroy();
        CalendarWebservices calendar = CalendarWebservices.getInstance(ctx);
        JsonObject event = new JsonObject();
        event.addProperty("title", "Dentist");
        event.addProperty("type", "appointment");
        event.addProperty("startDate", "2031-02-03T10:00:00.000Z");
        event.addProperty("endDate", "2031-02-03T10:30:00.000Z");
        // reply hands the call a callback and yields the response as a JSON object; the new
        // event's id is read from message.id.
        String id = reply(cb -> calendar.postEvent(false, token, cb, event)).getJSONObject("message").getString("id");
        assertEquals("Dentist;", titles(reply(cb -> calendar.getEvents(token, cb, "2031-02-01", "2031-02-28"))
                .getJSONArray("message")));

        JsonObject change = new JsonObject();
        change.addProperty("title", "Dentist check");
        reply(cb -> calendar.putEvent(false, token, cb, id, change));
        // Upcoming events include two the server already holds, in this order, with the renamed
        // event last.
        assertEquals("Refill metformin;Blood test;Dentist check;",
                titles(reply(cb -> calendar.getUpcomingEvents(token, cb)).getJSONArray("message")));
        // The exported calendar text carries the start, the end and the new summary in UTC, with
        // CRLF line ends.
        assertTrue(reply(cb -> calendar.downloadICSRoute(false, token, cb, id, new JsonObject()))
                .getString("message").contains("DTSTART:20310203T100000Z\r\nDTEND:20310203T103000Z\r\nSUMMARY:Dentist check"));
        assertEquals("Medication", reply(cb -> calendar.getLookupType(token, cb))
                .getJSONObject("message").getJSONObject("medication").getString("value"));

        reply(cb -> calendar.deleteEvent(false, token, cb, id));
        // A second delete of the same id reports that the event no longer exists.
        assertEquals("No such event.", reply(cb -> calendar.deleteEvent(false, token, cb, id)).getString("message"));
        // The range still covers the deleted event's date, so getting only Blood test back
        // confirms the delete.
        assertEquals("Blood test;", titles(reply(cb -> calendar.getDashboardPatientCalandar(false, "1",
                "2030-01-06", "2031-12-31", cb, ctx)).getJSONArray("message")));

        // As a doctor viewing patient 2, the upcoming events switch to that patient's list.
        AppSharedPref.setDoctorApp(ctx, true);
        AppSharedPref.setDoctorPatient(ctx, "2");
        assertEquals("Physiotherapy;", titles(reply(cb -> calendar.getUpcomingEvents(token, cb)).getJSONArray("message")));
    }

    @Test
    public void eventRowsShowTheirEventsAndFilterRowsReportTheirPositions() {
        // Pinned so that the dates and times in the rows format the same on every machine.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Locale.setDefault(Locale.US);
        LayoutActivity activity = Robolectric.buildActivity(LayoutActivity.class).setup().get();
        // Gson's reader accepts the unquoted names and the single quotes in this text.
        ArrayList<GetupcomingEventModel> events = new Gson().fromJson("[{title: 'Blood test', type: 'appointment',"
                + " startDate: '2030-01-07T09:00:00.000Z', endDate: '2030-01-07T09:15:00.000Z'}, {title: 'Walk',"
                + " type: 'yoga', startDate: '2030-01-08T17:00:00.000Z', endDate: '2030-01-08T17:30:00.000Z'}]",
                new TypeToken<ArrayList<GetupcomingEventModel>>() { }.getType());
        // Receives the position and the id the adapter passes to the click listener; the id holds
        // the clicked view's id.
        int[] clicked = new int[2];
        RecyclerView week = new RecyclerView(activity);
        week.setLayoutManager(new LinearLayoutManager(activity));
        week.setAdapter(new WeekViewEventListViewAdapter(activity, (parent, v, position, id) -> {
            clicked[0] = position;
            clicked[1] = (int) id;
        }, events));
        activity.setContentView(week);
        AppRunner.idle();
        View row = week.getChildAt(1);
        assertEquals("Walk", ((TextView) row.findViewById(R.id.txtTitle1)).getText().toString());
        assertEquals("Tue, Jan 8, 2030", ((TextView) row.findViewById(R.id.txtDateTime)).getText().toString());
        assertEquals("5:00 PM - 5:30 PM", ((TextView) row.findViewById(R.id.txtTime1)).getText().toString());
        // Compares the drawable's source resource, since a Drawable itself carries no resource id
        // to compare.
        assertEquals(R.drawable.calendar_type_other, shadowOf(((ImageView) row.findViewById(R.id.imgEvent1))
                .getDrawable()).getCreatedFromResId());
        row.findViewById(R.id.txtAddCalendarEvent1).performClick();
        assertEquals(Arrays.toString(new int[]{1, R.id.txtAddCalendarEvent1}), Arrays.toString(clicked));

        // Built with a null listener; binding alone must still show the title and the
        // add-to-calendar view.
        EventListViewAdapter list = new EventListViewAdapter(activity, null, events);
        EventListViewAdapter.ViewHolder listRow = list.createViewHolder(new FrameLayout(activity), 0);
        list.bindViewHolder(listRow, 0);
        assertEquals("Blood test", listRow.txtTitle.getText().toString());
        assertEquals(View.VISIBLE, listRow.txtAddCalendarEvent.getVisibility());

        FilterAdapter filters = new FilterAdapter(activity, new ArrayList<>(Arrays.asList(
                new FilterModel("appointment", "Appointment", true), new FilterModel("medication", "Medication", false))));
        // The activity, acting as notify manager, collects the positions of switched-on filters
        // into filterPositions.
        filters.setNofifyManager(activity);
        FilterAdapter.ViewHolder filterRow = filters.createViewHolder(new FrameLayout(activity), 0);
        filters.bindViewHolder(filterRow, 0);
        // One holder is bound twice, as when a row is recycled; only position 0 starts checked, so
        // only 0 is reported.
        filters.bindViewHolder(filterRow, 1);
        assertEquals("[0]", activity.filterPositions.toString());
        // Switching on the row now bound to position 1 reports 1, not the holder's first position.
        filterRow.filterSwitch.setChecked(true);
        assertEquals("[0, 1]", activity.filterPositions.toString());
        assertEquals("Medication", filterRow.txtTitle.getText().toString());
        // the row scrolled out and back keeps the user's choice
        filters.bindViewHolder(filterRow, 0);
        filters.bindViewHolder(filterRow, 1);
        assertTrue(filterRow.filterSwitch.isChecked());
        // The rebinding does not report a position a second time.
        assertEquals("[0, 1]", activity.filterPositions.toString());
    }
}
