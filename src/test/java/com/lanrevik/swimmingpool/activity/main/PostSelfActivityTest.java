/*
 * Covers PostSelfActivity, the comment screen opened from a pool's detail. Setup marks storage as
 * mounted, routes MediaStore calls to MediaScanner, logs in, opens pool 101 and taps its comment
 * entry. A photo is added in steps: choose taps the add tile and picks camera or album, the
 * returned request is answered with a file written by picture, and crop answers the crop request
 * that follows. The tests cover ratings with two photos and their uploads, a resend after a server
 * failure, and empty text, a cancelled pick and a comment sent without photos.
 */
package com.lanrevik.swimmingpool.activity.main;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanrevik.swimmingpool.AppRun;
import com.lanrevik.swimmingpool.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class PostSelfActivityTest extends AppRun {
    ActivityController<SwimmingDetailActivity> detail;
    PostSelfActivity post;
    GridView grid;

    @Before
    public void openFromTheDetailAsAUser() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a device with an SD card
        // Registering under MediaStore.AUTHORITY makes the app's calls to the media provider reach
        // MediaScanner.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        login("13800000001");
        detail = SwimmingDetailActivityTest.detail(server, "101");
        // Waiting for the two seed comments ensures the detail has loaded before its comment entry
        // is tapped.
        SwimmingDetailActivityTest.waitForCommentCount(detail.get(), 2);
        detail.get().findViewById(R.id.line_comment).performClick();
        post = next(detail.get(), PostSelfActivity.class).get();
        grid = (GridView) post.findViewById(R.id.gv_pic);
    }

    /** The device's media scanner, which the camera request passes its file through (the app targets SDK 19). */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        /**
         * The remaining operations store nothing and answer with true, null or 0.
         */
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** A small real picture at path. */
    static File picture(String path, int color) throws Exception {
        // A 40x30 bitmap filled with one colour and saved as lossless PNG, so an uploaded copy can
        // later be recognised by its 30-pixel height.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(path);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /** Taps the grid's add tile and chooses 拍照 (0) or 本地相册 (1); returns the started request. */
    Intent choose(int which) {
        // The add tile is the grid's last item. With no photos the count is 1, so position 0 is
        // tapped; with two photos the count is 3 and the tile is at 2.
        shadowOf(grid).performItemClick(grid.getAdapter().getCount() - 1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
        // Each call consumes one started request from the shadow, so a request left unconsumed
        // would be returned by a later call instead.
        return shadowOf(post).getNextStartedActivityForResult().intent;
    }

    /** Answers the crop request the screen starts next, as the crop screen does. */
    void crop() {
        // The crop request starts only after a picked or captured image comes back. This call must
        // therefore follow the receiveResult of that request.
        Intent crop = shadowOf(post).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // Answers the crop request with RESULT_OK and a "data" extra.
        shadowOf(post).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", "cropped"));
    }

    /**
     * n counts from 1, so star(row, 4) clicks child 3, and the row's score then reads 4.
     */
    void star(int row, int n) {
        ((LinearLayout) post.findViewById(row)).getChildAt(n - 1).findViewById(R.id.bt_star).performClick();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start runs
    public void aCommentWithRatingsAndPhotosFromAlbumAndCameraShowsOnTheDetail() throws Exception {
        // The three rows are hygiene, security and water quality, which the stored comment later
        // shows as 4, 5 and 3.
        star(R.id.ll_qstar, 4);
        star(R.id.ll_sstar, 5);
        star(R.id.ll_wstar, 3);
        assertEquals("4分", ((TextView) post.findViewById(R.id.tv_qmark)).getText().toString());

        Intent pick = choose(1);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File album = picture(post.getCacheDir() + "/album.png", 0xFF2288EE);
        // The album pick is answered with the file's Uri as the result data.
        shadowOf(post).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(album)));
        crop();
        Intent camera = choose(0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera request names its output file in EXTRA_OUTPUT. The test writes the picture
        // there itself and answers with null data.
        picture(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), 0xFFEE8822);
        shadowOf(post).receiveResult(camera, Activity.RESULT_OK, null);
        crop();
        // Two photos plus the add tile.
        assertEquals(3, grid.getAdapter().getCount());

        ((EditText) post.findViewById(R.id.postself_content)).setText("水温正好，适合带孩子。");
        assertTrue(post.findViewById(R.id.btn_top_right).isShown());
        post.findViewById(R.id.btn_top_right).performClick();
        waitFor("sent and closed", () -> post.isFinishing());
        assertEquals("评论成功！", ShadowToast.getTextOfLatestToast());
        JsonObject c = server.store().where("comments", "description", "水温正好，适合带孩子。").get(0);
        assertEquals(asList("101", "小海豚", "4", "5", "3"), asList(c.get("swimmingPoolId").getAsString(),
                c.get("userAlias").getAsString(), c.get("hygiene").getAsString(), c.get("security").getAsString(),
                c.get("waterQuality").getAsString()));
        // The image field joins the upload names with ';', and each name must resolve to a file
        // the server stored.
        String[] images = c.get("image").getAsString().split(";");
        assertEquals(2, images.length);
        for (String image : images) {
            byte[] data = server.store().file(image); // the cropped picture, whole
            // A height of 30 matches picture's 40x30 size, so the upload arrived at its full size.
            assertEquals(30, BitmapFactory.decodeByteArray(data, 0, data.length).getHeight());
        }

        // comeBack runs the detail's restart and resume again. The new comment then appears at
        // index 0, ahead of the seed comments.
        SwimmingDetailActivityTest.comeBack(detail);
        SwimmingDetailActivityTest.waitForCommentCount(detail.get(), 3);
        assertEquals("水温正好，适合带孩子。", SwimmingDetailActivityTest.texts(detail.get(), R.id.ll_comments, R.id.tv_content).get(0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCommentSentAgainAfterAFailureCarriesOnlyItsNewUploads() throws Exception {
        List<String> sent = new Vector<String>();
        // Replaces the insert endpoint for this test. It records the image parameter of every
        // call, fails the first call with an ApiError and accepts later calls by returning 1.
        server.api("comments/insertComments", q -> {
            sent.add(q.get("image"));
            if (sent.size() == 1) throw new StubServer.ApiError(1, "评论失败");
            return 1;
        });
        File album = picture(post.getCacheDir() + "/album.png", 0xFF2288EE);
        shadowOf(post).receiveResult(choose(1), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(album)));
        crop();
        ((EditText) post.findViewById(R.id.postself_content)).setText("再试一次");
        post.findViewById(R.id.btn_top_right).performClick();
        // The screen stays open after the failure, so the same button is clicked again with the
        // same photo.
        waitFor("the failure", () -> "评论失败".equals(ShadowToast.getTextOfLatestToast()));
        post.findViewById(R.id.btn_top_right).performClick();
        waitFor("sent and closed", () -> post.isFinishing());
        // The image names of the second send must name a file the server holds. The name is passed
        // as the assertion message so a failure shows which one was missing.
        assertNotNull(sent.get(1), server.store().file(sent.get(1)));
    }

    @Test
    public void emptyTextIsRefusedACancelledPickAddsNothingAndNoPhotosSendsTheCommentAlone() {
        // Empty text is refused with a toast.
        post.findViewById(R.id.btn_top_right).performClick();
        assertEquals("内容不能为空！", ShadowToast.getTextOfLatestToast());
        // A cancelled pick leaves only the add tile, so the count stays 1 and no crop request
        // follows.
        shadowOf(post).receiveResult(choose(1), Activity.RESULT_CANCELED, null);
        assertEquals(1, grid.getAdapter().getCount());

        ((EditText) post.findViewById(R.id.postself_content)).setText("还不错");
        post.findViewById(R.id.btn_top_right).performClick();
        waitFor("sent and closed", () -> post.isFinishing());
        JsonObject c = server.store().where("comments", "description", "还不错").get(0);
        // With no photos and no stars, image is sent as an empty string and each rating as 0.
        assertEquals(asList("", "0"), asList(c.get("image").getAsString(), c.get("hygiene").getAsString()));
    }
}
