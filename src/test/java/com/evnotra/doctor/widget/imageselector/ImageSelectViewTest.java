/*
 * Robolectric tests of the image selector on the reply screen. One test picks past the account's
 * image limit, deletes a picture and opens the preview from the thumbnail panel, and checks the
 * badge count at each step. The other uses an account with no image allowance, whose button must
 * open the upgrade dialog instead of the panel. Both tests wait for the limit to be fetched into
 * AppPrefs before they touch the selector.
 */
package com.evnotra.doctor.widget.imageselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnotra.doctor.AppTestSupport;
import com.evnotra.doctor.R;
import com.evnotra.doctor.ui.bbs.CommunityPostReplyActivity;
import com.evnotra.doctor.ui.bbs.CommunityPostReplyActivityTest;
import com.evnotra.doctor.util.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * The qualifiers fix an 800dp by 1280dp screen, so the reply layout is always inflated at the same
 * size.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp")
public class ImageSelectViewTest {

    private Application app;

    @Before
    public void setUp() {
        // Starts the test server first, so the log-in and the limit request below have something
        // to answer them.
        AppTestSupport.server();
        app = RuntimeEnvironment.getApplication();
        // AppPrefs outlives a single test, so it is cleared here. The limit then reads null until
        // this run fetches it, which is what the idleUntil checks wait for.
        AppPrefs.clearConfigPrefs();
    }

    @Test
    public void pickUpToTheLimitDeleteAndPreviewInTheReplyScreen() throws Exception {
        // Logs in before the reply screen is launched, because the image limit depends on the
        // account; the second test uses another account and gets none.
        AppTestSupport.logIn(app, "13800000001");
        CommunityPostReplyActivity reply = AppTestSupport.launch(CommunityPostReplyActivity.createIntent(app, 5001));
        ImageSelectView selector = reply.findViewById(R.id.img_select);
        // The limit arrives asynchronously, so idleUntil runs the app until AppPrefs holds a
        // value. Picking before that point could be checked against no limit at all.
        assertTrue(AppTestSupport.idleUntil(() -> AppPrefs.getPostImgLimit() != null));
        Uri[] six = new Uri[6];
        for (int i = 0; i < six.length; i++) {
            // Each picture gets its own opaque grey from i: i = 0 gives 0xFF000000 and i = 1 gives
            // 0xFF202020, so the six files differ.
            six[i] = CommunityPostReplyActivityTest.pictureFile("pick" + i, 0xFF000000 | i * 0x202020);
        }
        // Six pictures are one more than the five slots, so the selector must drop the overflow
        // and keep the first picks in order.
        CommunityPostReplyActivityTest.pickImages(reply, six);
        assertEquals("only the 5 free slots are taken", 5, selector.getImages().size());
        assertEquals(six[0].getPath(), selector.getImages().get(0));
        RecyclerView panel = reply.findViewById(R.id.brainheroall);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // At the limit the adapter holds exactly the five images, with no extra add tile.
        assertEquals("no add tile at the limit", 5, panel.getAdapter().getItemCount());
        // the count shows on the badge the library puts after the 图片 button, drawn above it
        View button = reply.findViewById(R.id.btn_select_img);
        ViewGroup box = (ViewGroup) button.getParent();
        // The badge is found as the sibling placed straight after the button in the button's own
        // parent.
        TextView badge = (TextView) box.getChildAt(box.indexOfChild(button) + 1);
        assertTrue(badge.isShown());
        assertEquals("5", badge.getText().toString());
        assertTrue("the button draws above the badge", badge.getZ() >= button.getZ());

        // Settling lets the RecyclerView lay out its children before getChildAt is used.
        AppTestSupport.settle(200);
        // Deleting the child at position 1 removes six[1]; the other paths close up in their
        // original order.
        panel.getChildAt(1).findViewById(R.id.ib_del).performClick();
        assertEquals(Arrays.asList(six[0].getPath(), six[2].getPath(), six[3].getPath(), six[4].getPath()), selector.getImages());
        // Four images plus the returned add tile give five items again.
        assertEquals("the add tile is back", 5, panel.getAdapter().getItemCount());
        assertEquals("4", badge.getText().toString());

        AppTestSupport.settle(200);
        // Tapping the photo at position 1 starts the preview with that position and the full
        // current list.
        panel.getChildAt(1).findViewById(R.id.riv_photo).performClick();
        Intent preview = shadowOf(app).getNextStartedActivity();
        assertEquals(1, preview.getIntExtra("init_Position", -1));
        assertEquals(selector.getImages(), Arrays.asList(preview.getStringArrayExtra("imageUrls")));

        // With one slot free the picker allows a single image.
        AppTestSupport.settle(200);
        // The last child is now the add tile. With four of five slots used the picker intent asks
        // for one image, so EXTRA_ALLOW_MULTIPLE is false; the default of true would otherwise
        // fail the check.
        panel.getChildAt(panel.getChildCount() - 1).findViewById(R.id.riv_photo).performClick();
        assertFalse(shadowOf(app).getNextStartedActivity().getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, true));
        // A second tap on the button hides the panel it opened.
        reply.findViewById(R.id.btn_select_img).performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void levelWithoutImagesShowsTheUpgradeDialogInsteadOfThePanel() {
        // This account has no image allowance, so the button must bring up the dialog tagged
        // upgrade_dialogFragment and leave the panel gone.
        AppTestSupport.logIn(app, "13800000003");
        CommunityPostReplyActivity reply = AppTestSupport.launch(CommunityPostReplyActivity.createIntent(app, 5001));
        assertTrue(AppTestSupport.idleUntil(() -> AppPrefs.getPostImgLimit() != null));
        reply.findViewById(R.id.btn_select_img).performClick();
        assertTrue(AppTestSupport.idleUntil(() -> reply.getSupportFragmentManager().findFragmentByTag("upgrade_dialogFragment") != null));
        Fragment dialog = reply.getSupportFragmentManager().findFragmentByTag("upgrade_dialogFragment");
        assertTrue(AppTestSupport.texts(dialog.getView()).contains("新手上路暂不可插入图片哦，快去加油升级吧"));
        assertEquals(View.GONE, reply.findViewById(R.id.brainheroall).getVisibility());

        // The dialog's upgrade action starts an activity whose URI must carry the expected id; the
        // whole URI is the failure message, to show what was started.
        assertTrue(CommunityPostReplyActivityTest.tapText(dialog.getView(), "立即升级"));
        Intent upgrade = AppTestSupport.nextStartedActivity();
        assertNotNull(upgrade);
        assertTrue(upgrade.toUri(0), upgrade.toUri(0).contains("37874208"));
    }
}
