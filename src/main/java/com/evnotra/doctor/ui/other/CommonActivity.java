/*
 * Hosts one fragment chosen by the caller: the static helpers put the fragment's Class into the
 * "clas" extra, along with any other extras, and start this activity. onCreate then creates that
 * class by reflection and adds it to R.id.container. When the activity is recreated, the fragment
 * already in the container is kept instead of a new one being added. The shared field fragment
 * receives forwarded activity results, and it can veto finish when it implements
 * IOnActivityFinish. The URL helpers open a post screen when Tools.parseThreadAndPostIds finds a
 * thread id, and open WebViewFragment otherwise.
 */
package com.evnotra.doctor.ui.other;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.evnotra.doctor.R;
import com.evnotra.doctor.ui.base.IOnActivityFinish;
import com.evnotra.doctor.ui.base.SimpleBaseActivity;
import com.evnotra.doctor.ui.bbs.detail.PostDetailFragment;
import com.evnotra.doctor.ui.bbs.detail.PostReplyDetailFragment;
import com.evnotra.doctor.util.Tools;

/**
 * 通用Activity
 */
public class CommonActivity extends SimpleBaseActivity {

    /**
     * Holds the new instance, the error page or the restored fragment; it stays null if creation
     * fails and no "error" extra was supplied.
     */
    private Fragment fragment;

    @Override
    protected int getLayoutResouce() {
        return R.layout.activity_common;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // If the extra is missing, clas is null and the getName call below throws inside the try,
        // so that case also ends in the catch.
        Class<Fragment> clas = (Class<Fragment>) intent.getSerializableExtra("clas");

        fragment = null;
        try {
            // newInstance needs a public no-argument constructor, which a non-static inner
            // fragment class does not have.
            Class<?> c = Class.forName(clas.getName());
            //Fragment声明为public static
            fragment = (Fragment) c.newInstance();

        } catch (Exception e) {
            // 显示错误信息页
            String error = intent.getStringExtra("error");
            // The error page is used only when the caller also passed a non-empty "error" extra,
            // as ErrorInfoFragment.launch does.
            if (!TextUtils.isEmpty(error)) {
                fragment = new ErrorInfoFragment();
            }
            e.printStackTrace();
        }

        // On recreation the fragment manager has already re-attached the old fragment, so adding
        // the new instance would stack two in the container; the new one is dropped instead.
        Fragment restored = savedInstanceState == null ? null
                : getSupportFragmentManager().findFragmentById(R.id.container);
        if (restored != null) {
            fragment = restored;
        } else if (fragment != null) {
            // The commit is allowed after state has been saved, so it does not throw
            // IllegalStateException.
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment)
                    .commitAllowingStateLoss();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Relies on onCreate having set fragment; the result goes to the fragment before the base
        // class handles it.
        fragment.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 使用自定义的Intent启动CommonActivity
     */
    public static void startWithIntent(Context context, Class<?> clas, Intent intent) {
        // setClass replaces any component on the caller's intent but keeps its extras.
        intent.setClass(context, CommonActivity.class);
        intent.putExtra("clas", clas);
        // Starting an activity from a non-Activity context such as an Application requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 只有一个Fragment显示是启动CommonActivity
     */
    public static void startFragment(Context context, Class<?> clas) {
        Intent intent = new Intent();
        intent.setClass(context, CommonActivity.class);
        intent.putExtra("clas", clas);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 打开url,网页或者帖子
     * @param web_url 必须是网址
     */
    public static void openUrl(Context context, String web_url) {
        // Passes an empty title and no images, so a web page gets the default title treatment.
        openUrlOrPost(context,web_url,"",null);
    }


    /**
     * 打开网页,帖子详情需要单独打开
     *
     * @param web_url 非空
     * @param title 自定义标题
     * @param imgs 图片列表,可为空
     */
    private static void openWebView(Context context, String web_url, String title, @Nullable String[] imgs) {

        Intent intent = new Intent();
        intent.setClass(context, CommonActivity.class);
        intent.putExtra("clas", WebViewFragment.class);
        intent.putExtra("url", web_url);
        intent.putExtra("customTitle", title);
        // A null image list becomes an empty array, so the extra is never null.
        intent.putExtra("imgs", imgs == null ? new String[0] : imgs);

        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 创建网页intent
     *
     * @param url 非空
     */
    public static Intent createWebViewIntent(Context context, String url) {
        Intent intent = new Intent();
        intent.setClass(context, CommonActivity.class);
        intent.putExtra("clas", WebViewFragment.class);
        intent.putExtra("url", url);
        intent.putExtra("customTitle", "");
        intent.putExtra("imgs", new String[0]);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Only builds the intent; the caller decides when and how to start it.
        return intent;
    }

    /**
     * 打开 网页,帖子详情需要单独打开
     *
     * @param web_or_forum_url 网页url或帖子url
     */
    public static void openUrlOrPost(Context context, String web_or_forum_url, String web_title,
            @Nullable String[] imgs) {
        if (web_or_forum_url != null) {
            // ids[0] is treated as the thread id and ids[1] as the post id; for example {123, 0}
            // opens thread 123, and {0, 0} opens the web view. A null URL does nothing.
            int[] ids = Tools.parseThreadAndPostIds(web_or_forum_url);
            if (ids[0] > 0) {
                //打开贴子
                openPostDetail(context, ids[0], ids[1], false);
            } else {
                //打开网页
                openWebView(context, web_or_forum_url, web_title, imgs);
            }
        }
    }

    // 打开帖子详情或楼层
    public static void openPostDetail(Context context, int threadId, int postId, boolean checkUser) {
        // A post id of 0 opens the whole thread and ignores checkUser; any other value opens that
        // reply with checkUser passed on.
        if (postId == 0) {
            PostDetailFragment.launch(context, threadId, false);
        } else {
            PostReplyDetailFragment.launch(context, threadId, postId, checkUser);
        }
    }

    @Override
    public void finish() {
        // A fragment implementing IOnActivityFinish returns false to keep the activity open; any
        // other fragment, or null, lets it finish at once.
        if(fragment instanceof IOnActivityFinish){
            boolean allowFinish=((IOnActivityFinish) fragment).finish();
            if(allowFinish){
                super.finish();
            }
        }else{
            super.finish();
        }
    }
}
