/*
 * Checks the topic search screen started with a query in "KEY_QUERY": six topics on the first
 * page, the end-of-list footer, a row tap that opens its topic by id, and a blank keyword that
 * leaves the list as it was.
 */
package com.evnotra.doctor.ui.bbs.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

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
public class TopicSearchActivityTest {

    private Application app;

    @Before
    public void setUp() {
        AppTestSupport.server();
        app = RuntimeEnvironment.getApplication();
        AppPrefs.clearConfigPrefs();
        AppTestSupport.logIn(app, "13800000001");
    }

    @Test
    public void topicSearchPagesToTheEndOpensTheTopicAndIgnoresABlankKeyword() {
        // The query is searched on launch, with no button press.
        Activity search = AppTestSupport.launch(new Intent(app, TopicSearchActivity.class).putExtra("KEY_QUERY", "试管"));
        RecyclerView list = search.findViewById(R.id.rv_list);
        // Six topics on page 1; the load-more footer asks for page 2, whose empty answer ends the list.
        assertTrue(AppTestSupport.idleUntil(() -> AppTestSupport.texts(list).contains("没有更多了")));
        List<String> shown = AppTestSupport.texts(list);
        assertEquals("[试管婴儿经验, 试管婴儿费用, 试管婴儿成功率, 三代试管婴儿, 试管婴儿饮食, 试管婴儿心理, 没有更多了]", shown.toString());

        list.getChildAt(0).performClick();
        Intent topic = AppTestSupport.nextStartedActivity();
        // The first row opens topic 401, passed as "topicId".
        assertEquals(401, topic.getIntExtra("topicId", 0));

        ((EditText) search.findViewById(R.id.et_search)).setText("   ");
        search.findViewById(R.id.btn_search).performClick();
        AppTestSupport.settle(300);
        assertEquals(shown, AppTestSupport.texts(list));
    }
}
