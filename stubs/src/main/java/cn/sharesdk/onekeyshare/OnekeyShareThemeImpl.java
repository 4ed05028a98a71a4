// Stand-in for ShareSDK's onekeyshare OnekeyShareThemeImpl (not served by any registry): the base of a
// share UI theme. As a listener it tells the user how a share ended.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.widget.Toast;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public abstract class OnekeyShareThemeImpl implements PlatformActionListener {

    protected Context context;

    /** Shows the list of platforms to pick from. */
    protected abstract void showPlatformPage(Context context);

    /** Shows the page where the content for one platform can be edited before sharing. */
    protected abstract void showEditPage(Context context, Platform platform, Platform.ShareParams sp);

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
        toast("分享成功");
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        toast("分享失败");
    }

    @Override
    public void onCancel(Platform platform, int action) {
        toast("分享已取消");
    }

    private void toast(String text) {
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }
}
