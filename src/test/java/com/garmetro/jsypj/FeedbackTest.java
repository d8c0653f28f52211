/*
 * Tests the feedback screen opened from the me tab, with images taken from the device and
 * uploaded. pictures() writes small PNG files into the public pictures directory. pick() then
 * ticks some of them in the photo picker and hands the result back to the feedback screen by hand.
 * Submitting finishes the screen at once while sending goes on, so the tests poll StandInServer's
 * feedbacks until their text arrives. Each uploaded image is then fetched back and compared byte
 * for byte with its local file. pictures() must run before pick(), and a me tab with a logged-in
 * phone must exist before the screen so that the contact field is prefilled.
 */
package com.garmetro.jsypj;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.ImageView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garmetro.jsypj.image.activity.ImageDetailActivity;
import com.garmetro.jsypj.my.activity.FeedbackActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import standin.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feedback with images picked from the device, uploaded, then sent with their URLs. */
public class FeedbackTest extends AppTestBase {

    static void set(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /** Puts pictures on the device. */
    static void pictures(Color... colours) throws Exception {
        // The same public pictures directory the picker lists; mkdirs because the directory may
        // not exist yet.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        for (int i = 0; i < colours.length; i++) {
            // The width 40 + i differs for each picture, so every file's bytes differ and the
            // upload comparison can tell them apart; only pixel (0, 0) gets the colour.
            BufferedImage img = new BufferedImage(40 + i, 30, BufferedImage.TYPE_INT_RGB);
            img.setRGB(0, 0, colours[i].getRGB());
            ImageIO.write(img, "png", new File(dir, "p" + i + ".png"));
        }
    }

    /** Taps the add tile, ticks the first n pictures in the picker, hands them back and waits for the grid; returns their paths. */
    static ArrayList<String> pick(Activity feedback, int n) throws Exception {
        final RecyclerView images = feedback.findViewById(R.id.rv_image);
        // Before any image is chosen, the first tile of the grid is the add tile.
        images.getChildAt(0).findViewById(R.id.addPhotoIv).performClick();
        run(300);
        Activity picker = follow(feedback);
        // The picker's views are reached by position: the first child of its content holds a
        // header at index 0 and the grid at index 1, and the header's second child confirms the
        // choice.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        GridView grid = (GridView) root.getChildAt(1);
        for (int i = 0; i < n; i++) {
            // Clicking positions 0 to n-1 ticks the first n pictures.
            grid.performItemClick(null, i, i);
        }
        // The picker's count extra is the maximum the feedback screen allows, 3 unless maxCountKey
        // is set.
        assertEquals(3, picker.getIntent().getIntExtra("count", 0));
        ((ViewGroup) root.getChildAt(0)).getChildAt(1).performClick();
        ArrayList<String> picked = shadowOf(picker).getResultIntent().getStringArrayListExtra("SELECTED_PHOTOS");
        // The picker's result is delivered by hand with receiveResult, using the picker's own
        // intent as the request.
        shadowOf(feedback).receiveResult(picker.getIntent(), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // Waits until the counter reads n/3, for example "2/3" for two picks, and the latest
        // dialog is no longer showing.
        runUntil(() -> (n + "/3").equals(text(feedback, R.id.tv_image_count)) && !ShadowDialog.getLatestDialog().isShowing());
        run(100);
        return picked;
    }

    @Test
    public void feedbackWithTwoImagesReachesServer() throws Exception {
        pictures(Color.RED, Color.GREEN, Color.BLUE);
        Activity main = MyTest.meTab("13900000011");
        ListView menu = main.findViewById(R.id.lv_my);
        // Item 2 of the me menu opens the feedback screen.
        menu.performItemClick(menu.getChildAt(2), 2, 2);
        final Activity feedback = follow(main);
        assertEquals(FeedbackActivity.class, feedback.getClass());
        assertEquals("13900000011", text(feedback, R.id.et_contactEditText));
        // The contact field is prefilled with the 11-digit phone, so its counter reads 11 of the
        // 100 allowed.
        assertEquals("11/100", text(feedback, R.id.tv_contactCountTextView));
        assertEquals("0/3", text(feedback, R.id.tv_image_count));

        final RecyclerView images = feedback.findViewById(R.id.rv_image);
        ArrayList<String> picked = pick(feedback, 3);
        assertEquals(3, images.getChildCount());
        for (int i = 0; i < 3; i++) {
            // Every chosen image tile shows its delete mark and a drawable.
            assertEquals(View.VISIBLE, images.getChildAt(i).findViewById(R.id.state).getVisibility());
            assertNotNull(((ImageView) images.getChildAt(i).findViewById(R.id.addPhotoIv)).getDrawable());
        }
        images.getChildAt(0).findViewById(R.id.addPhotoIv).performClick();
        Intent zoom = shadowOf(feedback).getNextStartedActivity();
        assertEquals(ImageDetailActivity.class.getName(), zoom.getComponent().getClassName());
        assertTrue(zoom.getStringExtra("photo_url").startsWith("file://"));

        // Deleting the first image drops the count to 2/3, and the last tile becomes the add tile
        // again, with no delete mark.
        images.getChildAt(0).findViewById(R.id.state).performClick();
        run(100);
        assertEquals("2/3", text(feedback, R.id.tv_image_count));
        assertEquals(View.GONE, images.getChildAt(2).findViewById(R.id.state).getVisibility());

        set(feedback, R.id.et_contentEditText, "希望增加夜间陪驾");
        // Submitting toasts and finishes right away; the upload and send happen afterwards, hence
        // the polling.
        feedback.findViewById(R.id.btn_submit).performClick();
        assertEquals("感谢您的反馈~", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
        runUntil(() -> StandInServer.feedbacks().size() > 0
                && "希望增加夜间陪驾".equals(last().get("content").getAsString()));
        JsonObject sent = last();
        assertTrue(StandInServer.seen("feedback.php").get("secinfo").isJsonNull()); // sent unsigned
        assertEquals("13900000011", sent.get("contact").getAsString());
        assertEquals("1", sent.get("type").getAsString());
        // imgs is a comma-joined list. Since the first pick was removed, urls[i] must match
        // picked.get(i + 1), in order.
        String[] urls = sent.get("imgs").getAsString().split(",");
        assertEquals(2, urls.length);
        for (int i = 0; i < 2; i++) {
            assertTrue(urls[i], urls[i].startsWith("http://images.example/fb/"));
            try (InputStream in = new URL(urls[i]).openStream()) {
                assertArrayEquals(Files.readAllBytes(new File(picked.get(i + 1)).toPath()), readAll(in));
            }
        }
    }

    @Test
    public void feedbackIsSentWhenItsImageCannotBeUploaded() throws Exception {
        pictures(Color.RED);
        MyTest.meTab("13900000013");
        Activity feedback = start(FeedbackActivity.class);
        new File(pick(feedback, 1).get(0)).delete(); // gone from the device before the upload
        set(feedback, R.id.et_contentEditText, "图片没传上去");
        feedback.findViewById(R.id.btn_submit).performClick();
        runUntil(() -> StandInServer.feedbacks().size() > 0 && "图片没传上去".equals(last().get("content").getAsString()));
        // The upload fails, yet the feedback is still sent with an empty imgs.
        assertEquals("", last().get("imgs").getAsString());
    }

    static JsonObject last() {
        return StandInServer.feedbacks().get(StandInServer.feedbacks().size() - 1).getAsJsonObject();
    }

    static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] b = new byte[4096];
        // Copies until read returns 0 or -1.
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        return out.toByteArray();
    }

    @Test
    public void feedbackRules() throws Exception {
        MyTest.meTab("13900000012");
        // maxCountKey is passed as a String; "5" sets both the counter's limit and the picker's
        // count.
        Activity feedback = start(FeedbackActivity.class, new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class)
                .putExtra(FeedbackActivity.maxCountKey, "5"));
        assertEquals("0/5", text(feedback, R.id.tv_image_count));
        ((RecyclerView) feedback.findViewById(R.id.rv_image)).getChildAt(0).findViewById(R.id.addPhotoIv).performClick();
        run(300);
        assertEquals(5, shadowOf(feedback).getNextStartedActivity().getIntExtra("count", 0));
        char[] many = new char[501];
        Arrays.fill(many, '字');
        set(feedback, R.id.et_contentEditText, new String(many));
        // Text over 500 characters gives a toast and clears the field rather than cutting it.
        assertEquals("超过长度!", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(feedback, R.id.et_contentEditText));
        set(feedback, R.id.et_contentEditText, new String(many, 0, 500));
        assertEquals("500/500", text(feedback, R.id.tv_contentCountTextView));
        set(feedback, R.id.et_contactEditText, new String(many, 0, 101));
        // A 101-character contact is refused and the prefilled phone stays.
        assertEquals("13900000012", text(feedback, R.id.et_contactEditText));

        set(feedback, R.id.et_contentEditText, " ");
        feedback.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入您的宝贵建议", ShadowToast.getTextOfLatestToast());
        set(feedback, R.id.et_contentEditText, "建议");
        set(feedback, R.id.et_contactEditText, " ");
        // tv_right_1 submits too; a blank contact is rejected and the screen stays open.
        feedback.findViewById(R.id.tv_right_1).performClick();
        assertEquals("请填写您的联系方式，便于我们与您及时联系", ShadowToast.getTextOfLatestToast());
        assertTrue(!feedback.isFinishing());
    }
}
