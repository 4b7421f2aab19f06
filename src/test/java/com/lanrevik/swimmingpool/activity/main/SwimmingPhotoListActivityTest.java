/*
 * Checks the photo list opened for a pool passed as the "mode" extra. It checks one row per image
 * name and that a row's placeholder is replaced by the picture fetched from the server. A pool
 * whose Image is null gives an empty list. open() builds and sets up a fresh activity each time,
 * then unwraps the adapter the XListView wraps with its header and footer.
 */
package com.lanrevik.swimmingpool.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.lanrevik.swimmingpool.AppRun;
import com.lanrevik.swimmingpool.R;
import com.lanrevik.swimmingpool.mode.SwimmingPool;
import com.lanrevik.swimmingpool.utils.FileUtil;

import me.maxwin.view.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SwimmingPhotoListActivityTest extends AppRun {

    ListAdapter open(SwimmingPool pool) {
        SwimmingPhotoListActivity photos = Robolectric.buildActivity(SwimmingPhotoListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SwimmingPhotoListActivity.class).putExtra("mode", pool)).setup().get();
        XListView list = (XListView) photos.findViewById(R.id.xListView);
        // Unwrapping skips the refresh header and load-more footer, so positions and getCount
        // cover the photos only; three images give 3, not 5.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    @Test
    public void listsThePoolsImagesOneARowAndNoneWithoutImages() {
        SwimmingPool pool = FileUtil.getGson().fromJson(server.store().find("pools", "UIID", "2"), SwimmingPool.class);
        ListAdapter rows = open(pool);
        assertEquals(3, rows.getCount());
        assertEquals("pool3.png", rows.getItem(1));
        final ImageView photo = (ImageView) rows.getView(1, null, null).findViewById(R.id.viewpagerGuide);
        // The view may show the moren_icon placeholder first, so a drawable alone is not enough:
        // the wait ends only when it comes from some other source than that resource.
        waitFor("the photo from the server", () -> photo.getDrawable() != null
                && shadowOf(photo.getDrawable()).getCreatedFromResId() != R.drawable.moren_icon);

        pool.Image = null;
        assertEquals(0, open(pool).getCount());
    }
}
