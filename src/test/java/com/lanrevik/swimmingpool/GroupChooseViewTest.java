/*
 * Tests GroupChooseView, which fills a parent LinearLayout with one child per choice and marks the
 * chosen one: as images in TYPE_IMAGE, or as numbered texts with colours and backgrounds in
 * TYPE_TEXT. The helpers read back each child's drawable resource, background resource or text
 * colour through Robolectric shadows.
 */
package com.lanrevik.swimmingpool;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrevik.swimmingpool.utils.GroupChooseView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class GroupChooseViewTest extends AppRun {
    /**
     * Resources used by the text test's setImageResource; the image test hides them with local
     * constants.
     */
    static final int ON = R.drawable.icon_mark_y;
    static final int OFF = R.drawable.icon_mark_n;

    /**
     * A new parent for each test, since JUnit creates one instance per test method.
     */
    final LinearLayout parent = new LinearLayout(RuntimeEnvironment.getApplication());

    int image(int i) {
        return shadowOf(((ImageView) parent.getChildAt(i)).getDrawable()).getCreatedFromResId();
    }

    int background(int i) {
        return shadowOf(parent.getChildAt(i).getBackground()).getCreatedFromResId();
    }

    int color(int i) {
        return ((TextView) parent.getChildAt(i)).getCurrentTextColor();
    }

    @Test
    public void imagesMarkTheFirstThenTheChosenOneAndARebuildMarksTheFirstAgain() {
        // With no setImageResource call, the view uses the platform's radio button backgrounds, so
        // these local constants replace the fields.
        final int ON = android.R.drawable.radiobutton_on_background;
        final int OFF = android.R.drawable.radiobutton_off_background;
        GroupChooseView group = new GroupChooseView(RuntimeEnvironment.getApplication(), parent, GroupChooseView.TYPE_IMAGE);
        group.initView();
        // Five children are created when no count has been set.
        assertEquals(5, parent.getChildCount());
        assertEquals(ON, image(0));
        assertEquals(OFF, image(1));

        group.selectedViewIndex(3);
        assertEquals(OFF, image(0));
        assertEquals(ON, image(3));

        group.selectedViewIndex(0);
        group.setCount(3);
        // initView rebuilds the children for the new count of 3 and marks the first one.
        group.initView();
        assertEquals(3, parent.getChildCount());
        assertEquals(ON, image(0));
    }

    @Test
    public void numbersColourTheChosenOne() {
        GroupChooseView group = new GroupChooseView(RuntimeEnvironment.getApplication(), parent, GroupChooseView.TYPE_TEXT);
        group.setImageResource(ON, OFF);
        group.setTextValue(Color.RED, Color.BLUE, 12);
        group.setCount(3);
        group.initView();
        // Texts are numbered from 1, so the third child shows 3.
        assertEquals("3", ((TextView) parent.getChildAt(2)).getText().toString());
        // The chosen child gets the first colour of setTextValue and the first image of
        // setImageResource as its background; the others get the second of each.
        assertEquals(Color.RED, color(0));
        assertEquals(ON, background(0));
        assertEquals(Color.BLUE, color(1));

        group.selectedViewIndex(2);
        assertEquals(Color.BLUE, color(0));
        assertEquals(OFF, background(0));
        assertEquals(Color.RED, color(2));
        assertEquals(ON, background(2));
    }
}
