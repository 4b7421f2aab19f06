/*
 * Submits feedback as the second seed user. Text made only of spaces is refused by shaking the
 * text field. Real text is stored on the server with the user's id, and then the screen closes.
 */
package com.lanrevik.swimmingpool.activity.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanrevik.swimmingpool.AppRun;
import com.lanrevik.swimmingpool.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.Store;

public class SuggestionActivityTest extends AppRun {

    @Test
    public void anEmptyTextIsRefusedAndATextIsStoredWithTheUserAndTheScreenCloses() {
        login("13900000002");
        SuggestionActivity suggestion = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
        TextView text = (TextView) suggestion.findViewById(R.id.et_suggestion);
        // Blank text counts as empty, so two spaces are refused just like no text.
        text.setText("  ");
        suggestion.findViewById(R.id.btn_top_right).performClick();
        // The refusal is shown by setting the shake animation itself on the field, with no server
        // call to wait for.
        assertSame(suggestion.shake, text.getAnimation());

        text.setText("希望增加夜场");
        suggestion.findViewById(R.id.btn_top_right).performClick();
        waitFor("the answer", () -> suggestion.isFinishing());
        // get(0) relies on the feedbacks table starting empty, so the first entry is this one.
        JsonObject feedback = server.store().list("feedbacks").get(0);
        assertEquals("2", Store.str(feedback, "UserId"));
        assertEquals("希望增加夜场", Store.str(feedback, "Content"));
    }
}
