/*
 * Checks the user search screen launched with a "keyword" extra: it pages to the end, shows each
 * user's follow and thread counts, and a row tap opens that user's space by uid.
 */
package com.evnotra.doctor.ui.bbs.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.evnotra.doctor.AppTestSupport;
import com.evnotra.doctor.R;
import com.evnotra.doctor.util.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserSearchActivityTest {

    private Application app;

    @Before
    public void setUp() {
        AppTestSupport.server();
        app = RuntimeEnvironment.getApplication();
        AppPrefs.clearConfigPrefs();
        AppTestSupport.logIn(app, "13800000001");
    }

    @Test
    public void userSearchShowsCountsPagesToTheEndAndOpensTheUserSpace() {
        Activity search = AppTestSupport.launch(new Intent(app, UserSearchActivity.class).putExtra("keyword", "医生"));
        RecyclerView list = search.findViewById(R.id.rv_list);
        // The end-of-list footer text is awaited before the rows are read.
        assertTrue(AppTestSupport.idleUntil(() -> AppTestSupport.texts(list).contains("没有更多了")));
        List<String> shown = AppTestSupport.texts(list);
        // One row's counts read "0 关注 · 2 主题", follows and threads joined by a middle dot.
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("张医生", "李医生", "新注册医生", "0 关注 · 2 主题")));

        list.getChildAt(1).performClick();
        Intent space = AppTestSupport.nextStartedActivity();
        // The second row opens the space of uid 10002, passed as "uid".
        assertEquals(10002, space.getIntExtra("uid", 0));
    }
}
