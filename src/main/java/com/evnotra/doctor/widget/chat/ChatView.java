/*
 * Renders one chat message row, either from a server conversation record or from a live
 * instant-messaging message, as text, an image or an audio clip, with avatar, timestamp and send
 * status. The constructor inflates a left or right row layout and binds its views, and each
 * setData overload then picks the content view and fills it. Images load through the shared Glide
 * helper, and a failed load turns the image into a tap-to-retry target. Audio clips get a width
 * that grows with duration, based on a screen-width value shared by all rows.
 */
package com.evnotra.doctor.widget.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.leancloud.chatkit.LCChatKit;
import cn.leancloud.chatkit.LCChatKitUser;
import cn.leancloud.chatkit.cache.LCIMLocalCacheUtils;
import cn.leancloud.chatkit.cache.LCIMProfileCache;
import cn.leancloud.chatkit.event.LCIMMessageResendEvent;
import cn.leancloud.chatkit.utils.LCIMPathUtils;

import com.avos.avoscloud.AVCallback;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMReservedMessageType;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.evnotra.doctor.R;
import com.evnotra.doctor.common.GlideHelper;
import com.evnotra.doctor.entity.ConvDetailBean;
import com.evnotra.doctor.ui.other.imagebrower.ImageBrowerActivity;
import com.evnotra.doctor.ui.userspace.UserSpaceActivity;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint({"ViewConstructor"})
public class ChatView extends LinearLayout {
    // Width budget in pixels shared by every ChatView, set once by the first instance to 60% of
    // the screen width; while it is 0, getWidthInPixels returns 0 and the audio button keeps its
    // layout width.
    private static double itemMaxWidth;
    private Context mContext;
    private boolean isDoctor = false;
    // Pixel bounds for a scaled image preview; setImage also uses them as the size when the
    // message reports no dimensions.
    private static final int MAX_DEFAULT_WIDTH = 300;
    private static final int MAX_DEFAULT_HEIGHT = 400;

    // Base width in pixels of the audio button; every clip is at least this wide.
    private static final int itemMinWidth = 200;

    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.iv_content)
    ImageView ivContent;
    @BindView(R.id.ll_audio)
    LinearLayout llAudio;
    @BindView(R.id.btn_audio)
    LCIMPlayButton btnAudio;
    @BindView(R.id.tv_audio)
    TextView tvAudio;
    @BindView(R.id.tv_time)
    TextView tvTime;

    /**
     * 如果消息失败了, 会显示错误icon
     * 如果正在发送中会显示进度条
     */
    @BindView(R.id.fl_status)
    FrameLayout statusLayout;
    @BindView(R.id.pb_chat_status)
    ProgressBar progressBar;
    @BindView(R.id.iv_error_status)
    ImageView errorView;

    public ChatView(Context context, boolean isDoctor) {
        super(context);
        mContext = context;
        this.isDoctor = isDoctor;
        init();
    }

    // The layout must be inflated before ButterKnife.bind, because binding looks up the view ids
    // inside the inflated row and fails if they are absent.
    private void init() {
        if (isDoctor) {
            inflate(mContext, R.layout.item_chat_right, this);
        } else {
            inflate(mContext, R.layout.item_chat_left, this);
        }
        ButterKnife.bind(this);
        setOrientation(LinearLayout.VERTICAL);
        // Rows fill the list's width, so the doctor's own messages can sit on the right.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        if (itemMaxWidth <= 0) {
            itemMaxWidth = getResources().getDisplayMetrics().widthPixels * 0.6;
        }
    }

    // Fills the row from a conversation-detail record; a content type other than text, image or
    // audio changes no content view.
    public void setData(ConvDetailBean.ListBean item, boolean showTime) {
        String msgType = item.getContent_type();
        String content = item.getContent();
        if ("text".equals(msgType)) {
            showView(tvContent);
            tvContent.setText(content);
        } else if ("image".equals(msgType)) {
            showView(ivContent);
            loadImg(ivContent, content);
        } else if ("audio".equals(msgType)) {
            showView(llAudio);
            btnAudio.setPath(content);
        }
        GlideHelper.with(ivAvatar)
                .load(item.getPic())
                .placeholder(R.drawable.lcim_default_avatar_icon)
                .into(ivAvatar);
        ivAvatar.setOnClickListener(v -> UserSpaceActivity.launch(mContext, item.getUid()));

        // The record's create_date is in seconds, so it is scaled to milliseconds before
        // formatting.
        tvTime.setText(millisecsToDateString(item.getCreate_date() * 1000L));
        tvTime.setVisibility(showTime ? VISIBLE : GONE);
    }

    // Fills the row from a live message: the content view is chosen by the reserved type code,
    // then avatar, time and the send-status indicator are set.
    public void setData(AVIMMessage message, boolean showTime) {
        if (message instanceof AVIMTypedMessage) {
            AVIMTypedMessage typedMessage = (AVIMTypedMessage) message;
            if (typedMessage.getMessageType() == AVIMReservedMessageType.TextMessageType
                    .getType()) {
                setText(message);
            } else if (typedMessage.getMessageType() ==
                    AVIMReservedMessageType.ImageMessageType.getType()) {
                setImage(message);
            } else if (typedMessage.getMessageType() ==
                    AVIMReservedMessageType.AudioMessageType.getType()) {
                setAudio(message);
            }
        }
        // The default avatar is shown at once because the profile lookup below completes in a
        // callback.
        ivAvatar.setImageResource(R.drawable.lcim_default_avatar_icon);
        LCIMProfileCache.getInstance().getCachedUser(message.getFrom(), new AVCallback() {
            @Override
            protected void internalDone0(Object o, AVException e) {
                loadAvatar((LCChatKitUser) o, e);
            }

            protected void loadAvatar(LCChatKitUser user, AVException e) {
                if (user != null) {
                    String url = user.getAvatarUrl();
                    if (!TextUtils.isEmpty(url)) {
                        GlideHelper.with(ivAvatar)
                                .load(url)
                                .placeholder(R.drawable.lcim_default_avatar_icon)
                                .into(ivAvatar);
                    }
                } else {
                    AVIMClient client = LCChatKit.getInstance().getClient();
                    if (client != null) {
                        Object object = client.getConversation(message.getConversationId())
                                .getAttribute("avatar");
                        String avatar = String.valueOf(object);
                        GlideHelper.with(ivAvatar)
                                .load(avatar)
                                .placeholder(R.drawable.lcim_default_avatar_icon)
                                .into(ivAvatar);
                    }
                }
            }
        });
        ivAvatar.setOnClickListener(v -> UserSpaceActivity.launch(
                mContext, Integer.valueOf(message.getFrom())));


        tvTime.setText(millisecsToDateString(message.getTimestamp()));
        tvTime.setVisibility(showTime ? VISIBLE : GONE);
        // Failed shows only the error icon, and tapping it posts a resend event on the default
        // EventBus; Sending shows only the spinner; Sent shows the status frame with both hidden;
        // None and Receipt hide the whole frame.
        switch (message.getMessageStatus()) {
            case AVIMMessageStatusFailed:
                statusLayout.setVisibility(VISIBLE);
                progressBar.setVisibility(GONE);
                errorView.setVisibility(VISIBLE);
                errorView.setOnClickListener(v -> EventBus.getDefault().post(
                        new LCIMMessageResendEvent(message)));
                break;
            case AVIMMessageStatusSent:
                statusLayout.setVisibility(VISIBLE);
                progressBar.setVisibility(GONE);
                errorView.setVisibility(GONE);
                break;
            case AVIMMessageStatusSending:
                statusLayout.setVisibility(VISIBLE);
                progressBar.setVisibility(VISIBLE);
                errorView.setVisibility(GONE);
                break;
            case AVIMMessageStatusNone:
            case AVIMMessageStatusReceipt:
                statusLayout.setVisibility(GONE);
                break;
        }
    }

    private void setText(AVIMMessage message) {
        showView(tvContent);
        if (message instanceof AVIMTextMessage) {
            AVIMTextMessage textMessage = (AVIMTextMessage) message;
            tvContent.setText(textMessage.getText());
        }
    }

    // Scales the image to fit within 300x400 while keeping its aspect ratio. For example, width
    // 600 and height 1200 give ratio 2, which exceeds 400/300, so h is capped at 400 and w = 200;
    // width 1000 and height 500 give ratio 0.5, so w is capped at 300 and h = 150; a 100x100 image
    // stays 100x100.
    private void setImage(AVIMMessage message) {
        showView(ivContent);
        ivContent.setImageResource(R.drawable.ic_chat_default_img);
        if (message instanceof AVIMImageMessage) {
            AVIMImageMessage imageMsg = (AVIMImageMessage) message;
            double height = imageMsg.getHeight();
            double width = imageMsg.getWidth();
            double w = MAX_DEFAULT_WIDTH;
            double h = MAX_DEFAULT_HEIGHT;
            // If either reported dimension is 0, the ratio cannot be formed and the 300x400
            // defaults are used.
            if (0 != height && 0 != width) {
                double ratio = height / width;
                if (ratio > (MAX_DEFAULT_HEIGHT / (double) MAX_DEFAULT_WIDTH)) {
                    h = height > MAX_DEFAULT_HEIGHT ? MAX_DEFAULT_HEIGHT : height;
                    w = h / ratio;
                } else {
                    w = width > MAX_DEFAULT_WIDTH ? MAX_DEFAULT_WIDTH : width;
                    h = w * ratio;
                }
            }

            if (!TextUtils.isEmpty(imageMsg.getFileUrl())) {
                String transUrl = imageMsg.getFileUrl();
                loadImg(ivContent, transUrl, (int) w, (int) h, message);
            } else {
                ivContent.setImageResource(R.drawable.ic_chat_default_img);
            }
        }
    }

    // Used for server records, which carry no size, so it passes -2 for both dimensions and no
    // message.
    private void loadImg(ImageView imageView, String url) {
        loadImg(imageView, url, -2, -2, null);
    }

    private void loadImg(ImageView imageView, String url, int width, int height, AVIMMessage message) {
        final String fullUrl = url.startsWith("http") ? url : "https://" + url;
        GlideHelper.with(imageView)
                .load(fullUrl)
                .override(width, height)
                .placeholder(R.drawable.ic_chat_default_img)
                .error(R.drawable.ic_chat_default_error_img)
                .listener(new RequestListener() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target,
                                                boolean isFirstResource) {
                        statusLayout.setVisibility(GONE);
                        progressBar.setVisibility(GONE);
                        // tap to retry loading
                        imageView.setOnClickListener(view -> {
                            imageView.setImageResource(R.drawable.ic_chat_default_img);
                            statusLayout.setVisibility(VISIBLE);
                            progressBar.setVisibility(VISIBLE);
                            loadImg(imageView, fullUrl, width, height, null);
                        });
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource
                            dataSource, boolean isFirstResource) {
                        return handleResourceReady((Drawable) resource, model, target, dataSource, isFirstResource);
                    }

                    public boolean handleResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                       DataSource dataSource, boolean isFirstResource) {
                        statusLayout.setVisibility(GONE);
                        progressBar.setVisibility(GONE);
                        // Once loaded, the tap action changes from retry to opening the image
                        // browser.
                        imageView.setOnClickListener(view -> {
                            ImageBrowerActivity.startSingle(view.getContext(), imageView, fullUrl);
                        });
                        return false;
                    }
                })
                .into(imageView);
    }

    // Shows the clip length rounded to whole seconds followed by a double-quote mark, so 4.6
    // becomes 5".
    @SuppressLint("DefaultLocale")
    private void setAudio(AVIMMessage message) {
        showView(llAudio);
        if (message instanceof AVIMAudioMessage) {
            AVIMAudioMessage audioMsg = (AVIMAudioMessage) message;
            tvAudio.setText(String.format("%.0f\"", audioMsg.getDuration()));
            int width = getWidthInPixels(audioMsg.getDuration());
            // A width of 0 means the width budget is unknown, so the button keeps its layout
            // width.
            if (width > 0) {
                btnAudio.setWidth(width);
            }
            String localPath = audioMsg.getLocalFilePath();
            if (!TextUtils.isEmpty(localPath)) {
                btnAudio.setPath(localPath);
            } else {
                String cachePath = LCIMPathUtils.getAudioCachePath(getContext(), audioMsg
                        .getMessageId());
                btnAudio.setPath(cachePath);
                LCIMLocalCacheUtils.downloadFileAsync(audioMsg.getFileUrl(), cachePath);
            }
        }
    }

    // With a 1080-pixel screen, itemMaxWidth is 648 and step is 6.48. Durations below 2 give 200;
    // from 2 to under 10 the width grows by 5 steps per second, so 5 gives 162 + 200 = 362; from
    // 10 onward it grows by 1 step per second, so 20 gives 324 + 200 + 64 = 588.
    private int getWidthInPixels(double duration) {
        int ret = 0;
        if (itemMaxWidth <= 0) {
            return ret;
        }
        double step = itemMaxWidth / 100;
        if (duration < 2) {
            ret = itemMinWidth;
        } else if (duration < 10) {
            ret = (int) (step * 5 * duration) + itemMinWidth;
        } else {
            double slowDuration = 10;
            ret = (int) (step * (slowDuration * 5)) + itemMinWidth +
                    (int) (step * (duration - slowDuration));
        }
        return ret;
    }

    // Hides all three content views before showing the given one, so a row shows only one kind of
    // content.
    private void showView(View view) {
        tvContent.setVisibility(GONE);
        ivContent.setVisibility(GONE);
        llAudio.setVisibility(GONE);
        view.setVisibility(VISIBLE);
    }

    @SuppressLint("SimpleDateFormat")
    private static String millisecsToDateString(long millisecs) {
        boolean isToday;
        SimpleDateFormat dateFormat;
        isToday = isToday(new Date(millisecs));
        if (isToday) {
            dateFormat = new SimpleDateFormat("HH:mm");
        } else {
            dateFormat = new SimpleDateFormat("MM月dd日 HH:mm");
        }
        return dateFormat.format(new Date(millisecs));
    }

    // 判断是否是当天的日期
    @SuppressLint("SimpleDateFormat")
    private static boolean isToday(Date date) {
        Date today = new Date();
        // Both dates are formatted to yyyyMMdd in the default time zone and compared as strings,
        // so the year, month and day must all match.
        SimpleDateFormat dayDateFormat = new SimpleDateFormat("yyyyMMdd");
        String todayStr = dayDateFormat.format(today);
        String dateStr = dayDateFormat.format(date);
        return dateStr.equals(todayStr);
    }
}
