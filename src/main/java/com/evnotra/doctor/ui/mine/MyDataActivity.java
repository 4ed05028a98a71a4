/*
 * Shows the user's profile and lets them edit birthday, sex, area, bio and avatar. Avatar, name
 * and bio come from locally stored user info. Birthday, sex and area come from a personal-info
 * record that is first read from a file cache and then replaced by a network fetch, which also
 * rewrites the cache. The birthday, area and sex pickers stay blocked until that fetch succeeds.
 * Each pick writes its TextView, and if the value differs from the stored record,
 * updatePersonalInfo rebuilds the whole record from the three TextViews and submits it.
 */
package com.evnotra.doctor.ui.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evnotra.doctor.R;
import com.evnotra.doctor.common.GlideHelper;
import com.evnotra.doctor.entity.BBSUserInfo;
import com.evnotra.doctor.entity.PersonalInformation;
import com.evnotra.doctor.entity.UserInfo;
import com.evnotra.doctor.http.DialogObserver;
import com.evnotra.doctor.http.ErrorHandlingObserver;
import com.evnotra.doctor.http.DoctorApi;
import com.evnotra.doctor.ui.base.SimpleToolBarActivity;
import com.evnotra.doctor.util.AppPrefs;
import com.evnotra.doctor.util.AnalyticsEvents;
import com.evnotra.doctor.util.AvatarUploader;
import com.evnotra.doctor.util.FileCache;
import com.evnotra.doctor.util.ImageSelector;
import com.evnotra.doctor.util.Tools;
import com.evnotra.doctor.widget.dialog.DialogDatePickerFragment;
import com.evnotra.doctor.widget.dialog.DialogSexPickerFragment;
import com.evnotra.lib.utilandview.utils.JsonUtil;
import com.evnotra.lib.utilandview.utils.HighlightUtil;
import com.evnotra.lib.utilandview.utils.TimeFormatter;
import com.evnotra.lib.utilandview.utils.ToastUtil;
import com.evnotra.lib.utilandview.dialog.addresspicker.AddressPickerDialog;
import com.google.gson.JsonElement;

import hirondelle.date4j.DateTime;

import java.util.List;

public class MyDataActivity extends SimpleToolBarActivity {
	
	/**
	 * Request code sent with the bio editor launch; onActivityResult accepts a result only when it
	 * carries this same code.
	 */
	private static int requestCodeDes = 1233;
	
	@BindView(R.id.iv_head)
	ImageView ivHead;
	@BindView(R.id.tvBirthday)
    TextView tvBirthday;
    @BindView(R.id.tvSex)
    TextView tvSex;
    @BindView(R.id.tvArea)
    TextView tvArea;
	@BindView(R.id.tv_des)
	TextView tvDes;
	@BindView(R.id.tv_name)
	TextView tvName;
	
	/**
	 * Latest personal-info record, from the cache or the network; it can be null until one of them
	 * supplies data.
	 */
	private BBSUserInfo bbsUserInfo;
	/**
	 * Created on the first avatar tap and reused afterwards, so the crop and compress settings and
	 * the callback are set up only once.
	 */
	private ImageSelector imageSelector;
	
	/**
	 * A context that is not an Activity gets FLAG_ACTIVITY_NEW_TASK, because Android requires it
	 * to start an activity from outside an activity.
	 */
	public static void launch(Context context) {
        Intent intent = new Intent(context, MyDataActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		toolbar.setTitle("我的资料");
		// Hands the avatar view to the shared AvatarUploader instance before any upload is started
		// from this screen.
		AvatarUploader.getInstance().addImageView(ivHead);
		// Local fields are shown first, then the cached personal info, then the network result
		// overwrites both views and cache.
		showLocalUserInfo();
        fetchPersonalInfo();
	}
	
	/**
	 * 显示本地用户信息
	 */
	private void showLocalUserInfo() {
		UserInfo userInfo = AppPrefs.getUserInfo();
		// Without stored user info the avatar, name and bio views keep their layout defaults.
		if (userInfo != null) {
			GlideHelper.with(ivHead).load(userInfo.getAvatar()).into(ivHead);
			tvName.setText(userInfo.getUsername());
			tvDes.setText(userInfo.getIntro());
		}
	}
	
	/**
	 * Set only by a network response, never by cache data, so the pickers cannot start an edit and
	 * resubmit from cache-only values.
	 */
	private boolean dataLoaded = false;
    /**
     * 获取个人信息
     */
    private void fetchPersonalInfo() {
    	// 先从缓存取数据，然后再网络上取，优化流程，以便让数据更快地显示出来
    	String strCache = FileCache.obtain(getApplication()).get("PERSONAL_INFO");
    	// An empty or unusable cache can leave bbsUserInfo null; showPersonalInfo checks for null
    	// before touching views.
    	bbsUserInfo = JsonUtil.fromJson(strCache, BBSUserInfo.class);
    	showPersonalInfo();
    	
        DoctorApi.fetchPersonInfo(this).subscribe(new ErrorHandlingObserver<BBSUserInfo>() {

            @Override
            public void onNext(@NonNull BBSUserInfo result) {
                saveAndRefreshInfo(result);
            }

            private void saveAndRefreshInfo(@NonNull BBSUserInfo result) {
                bbsUserInfo = result;
                dataLoaded = true;
                // The fresh record is written back under the same key, so the next launch shows it
                // straight from the cache.
                FileCache.obtain(getApplication()).put("PERSONAL_INFO", JsonUtil.toJson(bbsUserInfo));
                showPersonalInfo();
            }

            @Override
            public void onError(int code, String msg) {
            	// Error code -9998 returns without calling the base handler, so it gets none of
            	// the default error handling; every other code does.
            	if (code == -9998) {
            		return;
            	}
                super.onError(code, msg);
            }

        });
    }

    @SuppressLint("SetTextI18n")
    private void showPersonalInfo() {
    	if (bbsUserInfo != null) {
    		PersonalInformation pi = bbsUserInfo.getPersonInfor();
    		if (pi != null) {
    			tvBirthday.setText(pi.birthday);
    			tvSex.setText(pi.getDisplaySex());
    	    	// Area is shown as province, one space, city. buildPersonalInfo and
    	    	// showPickAreaDialog split on that space, so for province "A" and city null the
    	    	// text is "A ", which splits into one part, and neither field is read back.
    	    	tvArea.setText(HighlightUtil.emptyIfNull(pi.province) + " " + HighlightUtil.emptyIfNull(pi.city));
    		}
    	}
    }

    /**
     * 同时上传所有表单数据
     */
    private void updatePersonalInfo() {
    	String birthday = tvBirthday.getText().toString();
    	// Only the exact text "男" after trimming maps to 1. Any other text, including empty, maps
    	// to 2.
    	int intSex = "男".equals(tvSex.getText().toString().trim()) ? 1 : 2;
    	PersonalInformation pi = bbsUserInfo.getPersonInfor();
    	// Pregnancy status has no control on this screen, so it is carried over from the stored
    	// record, or sent empty when there is none.
    	String pregnant = pi != null ? pi.pregnant : "";
    	String provincePerCity = tvArea.getText().toString();
    	
    	// Every field is resent together, so a change to one picker submits the current text of
    	// all three.
    	PersonalInformation newPi = buildPersonalInfo(birthday, intSex, pregnant, provincePerCity);
		submitPersonalInfo(newPi);
    }

	@NonNull
	public PersonalInformation buildPersonalInfo(String birthday, int intSex, String pregnant,
			String provincePerCity) {
		PersonalInformation newPi = new PersonalInformation();
		newPi.birthday = birthday;
		newPi.pregnant = pregnant;
		// Only a split into exactly two parts fills province and city. For example "P C" gives
		// province "P" and city "C"; any other count leaves both unset on the new object.
		String[] arr = provincePerCity.split(" ");
		if (arr.length == 2) {
			newPi.province = arr[0];
			newPi.city = arr[1];
		}
		newPi.sex = intSex;
		return newPi;
	}
    
    /**
     * 提交个人信息
     */
    private void submitPersonalInfo(final PersonalInformation pi) {
        // The update goes through DialogObserver bound to this activity before the error-handling
        // subscriber receives it.
        DoctorApi.putPersonInfo2(this, 2, pi.toJsonString())
        .compose(new DialogObserver<JsonElement>(this, null))
        .subscribe(new ErrorHandlingObserver<JsonElement>() {

            @Override
            public void onNext(JsonElement result) {
                onSubmitSuccess(result);
            }

            public void onSubmitSuccess(JsonElement result) {
                super.onNext(result);
                // This must run before copyFrom below. Once the stored record is overwritten, old
                // and new would match and no broadcast would be sent.
                notifyCityChanged(bbsUserInfo.getPersonInfor(), pi);
                // With no stored record nothing is copied, and bbsUserInfo keeps its null personal
                // info.
                if (bbsUserInfo.getPersonInfor() != null) {
                	bbsUserInfo.getPersonInfor().copyFrom(pi);
                }
            }

        });
    }

    private void notifyCityChanged(PersonalInformation piOld, PersonalInformation piNew) {
    	// Null records and null fields both become empty strings, so a change from null to ""
    	// counts as unchanged.
    	String cityOld = piOld != null ? HighlightUtil.emptyIfNull(piOld.city) : "";
    	String provinceOld = piOld != null ? HighlightUtil.emptyIfNull(piOld.province) : "";
    	String cityNew = piNew != null ? HighlightUtil.emptyIfNull(piNew.city) : "";
    	String provinceNew = piNew != null ? HighlightUtil.emptyIfNull(piNew.province) : "";
        // Only a change of city or province sends the local broadcast; changes to birthday or sex
        // alone send nothing.
        boolean changed = !(cityOld.equals(cityNew) && provinceOld.equals(provinceNew));
        if (changed) {
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("com.evnotra.ivfassist.ui.bbs.CityChangedBrocastReceiver"));
        }
    }
    
    /* ---------- 各项选择器  ---------- */
    
    @OnClick(R.id.tl_head_img)
    protected void doClickHeadImg() {
    	if (imageSelector == null) {
    		imageSelector = ImageSelector.create(this)
                    .setCrop(true)
                    .setSingleMode(true)
                    .setCompress(true)
                    .setOnImageSelectCallBack(list -> {
                        List<String> paths = ImageSelector.toPathList(list);
                        // The selector is in single mode, so only the first path is used; an empty
                        // selection gives "" and nothing is uploaded.
                        String path = paths.isEmpty() ? "" : paths.get(0);
                        if (!TextUtils.isEmpty(path)) {
                            AvatarUploader.getInstance().uploadAvatar(MyDataActivity.this, path, true);
                        }
                    });
    	}
    	imageSelector.openGallery();
    }
    
    @OnClick(R.id.ll_birthday)
    protected void showPickBirthdayDialog() {
    	// Pickers wait for the network load; if it never arrived, a toast asks the user to leave
    	// and reopen the page.
    	if (!dataLoaded) {
    		ToastUtil.show("网络不稳定，请退出页面后再进入!");
    		return;
    	}
        DialogDatePickerFragment dialog = new DialogDatePickerFragment("请选择生日");
        String str_birthday = tvBirthday.getText().toString();
        // When the shown birthday parses as a date, the dialog starts on it instead of its own
        // default.
        if (DateTime.isParseable(str_birthday)) {  // 如果生日已经设定，从该生日值开始
            dialog.setInitDate(new DateTime(str_birthday));
        }
        dialog.setOnDateSetListener((view, year, month, day) -> {
            DateTime select_datetime = DateTime.forDateOnly(year, month, day);
            DateTime now_datetime = TimeFormatter.today();
            // lteq lets today through and rejects only later dates, which get a toast instead.
            if (select_datetime.lteq(now_datetime)) {
                tvBirthday.setText(TimeFormatter.formatDate(year, month, day));
                PersonalInformation stored = bbsUserInfo.getPersonInfor();
                // A submit is sent only when there is no stored record or the newly formatted date
                // differs from the stored birthday.
                if (stored == null || !tvBirthday.getText().toString().equals(stored.birthday)) {
                	updatePersonalInfo();
                }
            } else {
            	ToastUtil.show("不能选择未来时间!");
            }
        });
        Tools.showDialog(MyDataActivity.this, dialog, "Birthday");
    }
    
    @SuppressLint("SetTextI18n")
    @OnClick(R.id.ll_area)
    protected void showPickAreaDialog() {
    	if (!dataLoaded) {
    		ToastUtil.show("网络不稳定，请退出页面后再进入!");
    		return;
    	}
    	// The picker is pre-filled only when the shown text splits into exactly province and city;
    	// otherwise both start empty.
    	String[] arr = tvArea.getText().toString().split(" ");
    	String provinceInit = "";
    	String cityInit = "";
    	if (arr.length == 2) {
    		provinceInit = arr[0];
    		cityInit = arr[1];
    	}
    	AddressPickerDialog.launch(getSupportFragmentManager(), provinceInit, cityInit, (province, city) -> {
    		tvArea.setText(province + " " + city);
    		PersonalInformation stored = bbsUserInfo.getPersonInfor();
    		// With no stored record every pick submits; otherwise only a different province or
    		// city does.
    		if (stored == null || !(province.equals(stored.province) &&
    				city.equals(stored.city))) {
    			updatePersonalInfo();
    		}
    	});
    }

    @OnClick(R.id.ll_sex)
    protected void showPickSexDialog() {
    	if (!dataLoaded) {
    		ToastUtil.show("网络不稳定，请退出页面后再进入!");
    		return;
    	}
        // The picker starts on female only when the text is exactly "女"; empty or other text
        // starts on male.
        boolean isFemale = "女".equals(tvSex.getText().toString());
        DialogSexPickerFragment.launch(getSupportFragmentManager(), isFemale, (dialog, isFemale1) -> {
            tvSex.setText(isFemale1 ? "女" : "男");
            PersonalInformation stored = bbsUserInfo.getPersonInfor();
            // The new text is compared with the stored record's display form, so picking the
            // current sex again submits nothing.
            if (stored == null || !tvSex.getText().toString().equals(stored.getDisplaySex())) {
            	updatePersonalInfo();
            }
        });
    }
    
    @OnClick(R.id.ll_des)
    protected void doClickDes() {
    	AnalyticsEvents.onEvent("我的资料-个性签名");
    	// The editor receives the current bio text, and its result comes back through
    	// onActivityResult under requestCodeDes.
    	UserDesEditFragment.launchForResult(this, tvDes.getText().toString(), requestCodeDes);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// All three checks must pass. A cancelled edit or a null intent leaves the bio unchanged,
    	// and the new bio is only shown here, not submitted.
    	if (resultCode == RESULT_OK && requestCode == requestCodeDes && data != null) {
    		String des = data.getStringExtra(UserDesEditFragment.KEY_DES);
    		tvDes.setText(des);
    	}
    }

	@Override
	protected int getLayoutResouce() {
		return R.layout.a_mydata;
	}

}
