package com.evnotra.lib.validatedialog2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.evnotra.lib.bznettools.ErrorObserver;
import com.google.gson.JsonElement;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;

@SuppressWarnings("unused")
public class ValidateFragmentDialog extends DialogFragment {
    /**
     * Type strings for the type argument, which is sent as the type query parameter of the token
     * request.
     */
    public static final String TYPE_POST_NEWTHREAD = "forum_post_newthread";
    public static final String TYPE_POST_REPLY = "forum_post_reply";
    /**
     * URL scheme the verification page navigates to in order to report a result;
     * shouldOverrideUrlLoading intercepts it.
     */
    public static final String SCHEME_INNER = "bzinner://";
    public static final String TYPE_MEMBER_REGISTER = "member_register";

    /**
     * Codes returned by getEnvironment: checkProvider maps 2 and 3 to fixed hosts, while 1 and any
     * other value fall to its default branch.
     */
    public static final int ENVIRONMENT_OFFICE = 1;
    public static final int ENVIRONMENT_ONLINE = 2;
    public static final int ENVIRONMENT_PRODUCT = 3;

    /**
     * Application 必须实现这个接口，用于提供当前环境及对应的 Retrofit
     */
    public interface NetEnvironmentProvider {
        int getEnvironment();
        @NonNull
        Retrofit getRetrofit(@Nullable  LifecycleProvider lifecycleProvider);
    }

    /**
     * Read by the WebView client when the page reports success; if it is null, success messages
     * are ignored and the dialog stays open.
     */
    private OnValidaSuccessListener2 mListener2;
    /**
     * Static and shared by every dialog; empty until checkProvider runs, then overwritten on each
     * call.
     */
    private static String getTokenUrl = "";
    private static String validateWebUrl = "";
    /**
     * Cached by checkProvider; getToken dereferences it, so checkProvider must have run first.
     */
    private static NetEnvironmentProvider provider;

    /**
     * checkProvider runs before show so that validateWebUrl is set by the time onCreateView loads
     * it.
     */
    public static void showValidateDailog(FragmentActivity activity, OnValidaSuccessListener2 listener) {
        checkProvider(activity);
        ValidateFragmentDialog dialog = new ValidateFragmentDialog();
        dialog.setOnValidaSuccessListener2(listener);
        dialog.show(activity.getSupportFragmentManager(), "Validation");
    }

    /**
     * @deprecated please use showValidateDailog(@NonNull final FragmentActivity activity, final OnValidaSuccessListener2 listener) instead
     */
    @Deprecated
    public static void showValidateDailog(FragmentActivity activity, OnValidaSuccessListener listener) {
        // A null legacy listener stays null after adaptation.
        showValidateDailog(activity, oneTo2(listener));
    }

    /**
     * @deprecated please use showValidateDailog(@NonNull final FragmentActivity activity, final String type, final OnValidaSuccessListener2 listener) instead
     */
    @Deprecated
    public static void showValidateDailog(FragmentActivity activity, String type, OnValidaSuccessListener listener) {
        showValidateDailog(activity, type, oneTo2(listener));
    }

    public static void showValidateDailog(final FragmentActivity activity, String type, final OnValidaSuccessListener2 listener) {
        checkProvider(activity);
        // A null or empty type skips the token request and opens the dialog at once.
        if (TextUtils.isEmpty(type)) {
            showValidateDailog(activity, listener);
        } else {
            // The request is asynchronous, so this method returns before any dialog appears or the
            // listener is called.
            getToken(activity, type).subscribe(new ErrorObserver<JsonElement>() {
                @Override
                public void onNext(JsonElement o) {
                    handleToken(o);
                }

                public void handleToken(JsonElement token) {
                    super.onNext(token);
                    // Example: {"token":""} delivers new ValidateBean() with all fields empty and
                    // shows no dialog, while {"token":"abc"} opens the dialog; the token value
                    // itself is not passed on.
                    if(TextUtils.isEmpty(token.getAsJsonObject().get("token").getAsString())){
                        if (listener != null) {
                            listener.onValidateSuccess(new ValidateBean());
                        }
                    }else {
                        showValidateDailog(activity, listener);
                    }
                }
            });
        }
    }

    /**
     * The work starts on each subscription rather than at call time. The emitter only receives
     * onNext, so downstream sees results but no completion from this source.
     */
    public static Observable<ValidateBean> showValidateDialog(final FragmentActivity activity,final String type) {
        checkProvider(activity);
        return Observable.create(new ObservableOnSubscribe<ValidateBean>() {
            @Override
            public void subscribe(final io.reactivex.ObservableEmitter<ValidateBean> emitter) throws Exception {
                showValidateDailog(activity, type, new OnValidaSuccessListener2() {
                    @Override
                    public void onValidateSuccess(@NonNull ValidateBean bean) {
                        emitter.onNext(bean);
                    }
                });
            }
        });
    }

    @Nullable
    private static OnValidaSuccessListener2 oneTo2(@Nullable final OnValidaSuccessListener listener) {
        if (listener != null) {
            return new OnValidaSuccessListener2() {
                @Override
                public void onValidateSuccess(@NonNull ValidateBean bean) {
                    listener.onValidateSuccess(bean.token, bean.challenge, bean.validate, bean.seccode);
                }
            };
        }
        return null;
    }

    public ValidateFragmentDialog() {
        // Shows the dialog without a title bar; 0 keeps the default theme.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_validation_fragment_dialog, container, false);
        final ProgressBar progressBar = rootView.findViewById(R.id.pb_progress);
        WebView webView = rootView.findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Because the URL is static, it reflects the environment of the most recent checkProvider
        // call.
        webView.loadUrl(validateWebUrl);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The WebView is revealed and the spinner hidden only once a page has finished
                // loading.
                view.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Decoding percent-escapes lets the JSON payload be parsed; a null result becomes
                // "".
                String uriString = notNullString(Uri.decode(url));
                if (uriString.startsWith(SCHEME_INNER)) {
                    uriString = notNullString(uriString.replace(SCHEME_INNER, ""));
                    JSONObject json = getJson(uriString);
                    if (mListener2 != null && json != null) {
                        String type = json.optString("type");
                        // The match ignores case, and other types leave the dialog open. optString
                        // yields "" for missing keys, so no bean field is null.
                        if ("ValidateSuccess".equalsIgnoreCase(type)) {
                            String token = json.optString("token");
                            String challenge = json.optString("challenge");
                            String validate = json.optString("validate");
                            String seccode = json.optString("seccode");
                            mListener2.onValidateSuccess(new ValidateBean(token, challenge, validate, seccode));
                            // The dialog is dismissed after the callback returns, so the listener
                            // runs while it is still attached.
                            dismiss();
                        }
                    }
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        return rootView;
    }

    @NonNull
    private static String notNullString(@Nullable String val) {
        return val == null ? "" : val;
    }

    @Nullable
    private JSONObject getJson(@NonNull String uriString) {
        JSONObject json = null;
        try {
            json = new JSONObject(uriString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * @deprecated please use showValidateDailog(@NonNull final FragmentActivity activity, final OnValidaSuccessListener2 listener) instead
     */
    @Deprecated
    public interface OnValidaSuccessListener {
        /**
         * 验证成功后的回调
         *
         * @param token     验证成功后用户的token
         * @param challenge 验证成功后会返回对应的验证标识之
         * @param validate  验证码
         * @param seccode   验证成功后返回的 seccode
         */
        void onValidateSuccess(String token, String challenge, String validate, String seccode);
    }

    /**
     * Replacement callback that receives all four values in one ValidateBean.
     */
    public interface OnValidaSuccessListener2 {
        /**
         * 验证成功后的回调
         */
        void onValidateSuccess(@NonNull ValidateBean bean);
    }

    /**
     * Must be set before the page reports success for the result to be delivered.
     */
    public void setOnValidaSuccessListener2(OnValidaSuccessListener2 listener) {
        this.mListener2 = listener;
    }

    private static void checkProvider(Context activity) {
        Context applicationContext = activity.getApplicationContext();
        if (!(applicationContext instanceof NetEnvironmentProvider)) {
            throw new RuntimeException("application must implement interface NetEnvironmentProvider ");
        }
        provider = (NetEnvironmentProvider) applicationContext;
        int environment = provider.getEnvironment();
        String urlPrefix;
        String sourcePrefix;
        switch (environment) {
            case ValidateFragmentDialog.ENVIRONMENT_ONLINE:
                urlPrefix = "https://forum-test.example/";
                sourcePrefix = "https://static-test.example/";
                break;
            case ValidateFragmentDialog.ENVIRONMENT_PRODUCT:
                urlPrefix = "https://forum.example/";
                sourcePrefix = "https://static.example/";
                break;
            default:
                // The office (dev) hosts are the stub server on this machine, as in the app's
                // ApiConfig.
                urlPrefix = "http://" + System.getProperty("doctor.office.host", "localhost") + "/";
                sourcePrefix = urlPrefix;
                break;
        }
        getTokenUrl = urlPrefix + "restful/misc/token.json";
        validateWebUrl = sourcePrefix + "app/code.html";
    }

    static Observable<JsonElement> getToken(Context activity, String type) {
        // The activity binds the request's lifecycle only when it implements LifecycleProvider;
        // otherwise null is passed to getRetrofit.
        LifecycleProvider lifecycle = activity instanceof LifecycleProvider ? (LifecycleProvider) activity : null;
        return provider.getRetrofit(lifecycle)
                .create(TokenService.class).getToken(getTokenUrl, type);
    }
}
