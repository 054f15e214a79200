/*
 * Robolectric tests of the data binding layer. One checks how DataBinderMapperImpl resolves a
 * layout tag to a layout id and a binding class, including the tablet variant and the failure
 * cases. The other binds a message template row and checks its visibility rules and its tap
 * callback.
 */
package com.prineVio.ichframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.prineVio.ichframework.databinding.MsgChatTemplateRowBinding;
import com.prineVio.ichframework.databinding.PocProblemRowBinding;
import com.prineVio.ichframework.databinding.PocTaskRowBindingImpl;
import com.prineVio.ichframework.databinding.PocTaskRowBindingSw600dpImpl;
import com.prineVio.ichframework.databinding.PocTitleViewRowBindingImpl;
import com.prineVio.ichframework.inbox.popup.MsgTemplate;
import com.selbevan.PatientApp.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataBindingTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Builds a bare LinearLayout carrying only the given tag, so the mapper's tag-based choice can
     * be tested without inflating a layout.
     */
    private View tagged(String tag) {
        View view = new LinearLayout(app);
        view.setTag(tag);
        return view;
    }

    @Test
    public void mapperPicksTheBindingByTheRootTag() {
        DataBinderMapperImpl mapper = new DataBinderMapperImpl();
        assertEquals(R.layout.poc_task_row, mapper.getLayoutId("layout-sw600dp/poc_task_row_0"));
        // A tag of a layout without a binding, here loader's, maps to layout id 0.
        assertEquals(0, mapper.getLayoutId("layout/loader_0"));
        assertEquals("msgChatTemplateViewModel", mapper.convertBrIdToString(BR.msgChatTemplateViewModel));

        View phone = LayoutInflater.from(app).inflate(R.layout.poc_task_row, null);
        assertTrue(mapper.getDataBinder(null, phone, R.layout.poc_task_row) instanceof PocTaskRowBindingImpl);
        // The layout id is the same, but the sw600dp tag selects the tablet binding class.
        assertTrue(mapper.getDataBinder(null, tagged("layout-sw600dp/poc_task_row_0"), R.layout.poc_task_row)
                instanceof PocTaskRowBindingSw600dpImpl);
        // A layout without a binding gives null even with no tag. A bound layout with no tag
        // throws, and a tag that belongs to a different layout is rejected as an illegal argument.
        assertNull(mapper.getDataBinder(null, tagged(null), R.layout.loader));
        assertThrows(RuntimeException.class, () -> mapper.getDataBinder(null, tagged(null), R.layout.poc_task_row));
        assertThrows(IllegalArgumentException.class,
                () -> mapper.getDataBinder(null, tagged("layout/poc_diagnosis_row_0"), R.layout.poc_task_row));

        // an included layout gets its own binding
        assertTrue(PocProblemRowBinding.inflate(LayoutInflater.from(app)).base instanceof PocTitleViewRowBindingImpl);
    }

    @Test
    public void templateRowShowsItsTemplateAndReportsTheTap() {
        MsgChatTemplateRowBinding row = MsgChatTemplateRowBinding.inflate(LayoutInflater.from(app));
        MsgTemplate template = new Gson().fromJson("{\"id\":\"t1\",\"subject\":\"Hello\",\"body\":\"\"}", MsgTemplate.class);
        template.setSuggestive(true);
        Object[] tapped = new Object[1];
        row.setMsgTemplateObj(template);
        row.setPosition(0);
        row.setItemClickListener(data -> tapped[0] = data);
        // Forces the pending bindings to run now, since the setters only schedule them.
        row.executePendingBindings();
        assertEquals("Hello", row.subject.getText().toString());
        // An empty body hides the body view.
        assertEquals(View.GONE, row.body.getVisibility());
        assertEquals(View.VISIBLE, row.suggestiveContainer.getVisibility());

        // Moving to position 1 hides the suggestion container even though the template is still
        // suggestive; idle lets the scheduled rebind run.
        row.setPosition(1);
        AppRunner.idle();
        assertEquals(View.GONE, row.suggestiveContainer.getVisibility());
        ((ViewGroup) row.getRoot()).getChildAt(1).performClick();
        assertSame(template, tapped[0]);
    }
}
