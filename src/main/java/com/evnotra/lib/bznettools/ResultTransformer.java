/*
 * Turns a stream of BaseFiled server envelopes into a stream of their data payloads. Every failure
 * becomes a CustomerExection carrying a numeric code and message. Transport errors are caught
 * first by onErrorReturn and converted into a synthetic envelope, with the code from
 * resolveErrorCode and the text from errorMessage. The map step then handles them like
 * server-reported errors: it throws for a nonzero code or missing data, otherwise returns the
 * data, and logs the request either way. Results are delivered on the main thread.
 */
package com.evnotra.lib.bznettools;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;
import io.reactivex.functions.Function;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;

import retrofit2.Call;
import retrofit2.HttpException;

/**
 * 结果处理Transformer
 * 统一进行结果拆包(如果服务器定义的为 code+data 结果，只返回data数据)
 */
public class ResultTransformer<T> implements ObservableTransformer<BaseFiled<T>, T> {

    private Map<Integer, String> errorMessages; // 需要特定错误码显示为特定文字时的设置
    /**
     * Used only to describe the request in log lines.
     */
    private Call call;
    /**
     * Optional; when null, resolveErrorCode never reports the no-network code -9998.
     */
    private Context context;

    public ResultTransformer(Call<com.evnotra.lib.bznettools.R> call, @Nullable Map<Integer, String> errorMessages) {
        this(call, errorMessages, null);
    }

    public ResultTransformer(Call<com.evnotra.lib.bznettools.R> call, @Nullable Map<Integer, String> errorMessages, @Nullable Context context) {
        this.call = call;
        this.errorMessages = errorMessages;
        this.context = context;
    }

    @Override
    public ObservableSource<T> apply(@NonNull Observable<BaseFiled<T>> upstream) {
        return upstream
                // 错误处理
                .onErrorReturn(new Function<Throwable, BaseFiled<T>>() {
                    @Override
                    public BaseFiled<T> apply(@NonNull Throwable throwable) throws Exception {
                        // Example: a 500 HttpException resolves to 1500, which errorMessage maps
                        // to the server-error text because it lies in 1400..1599.
                        int errorCode = resolveErrorCode(context, throwable);
                        String errorMessage = errorMessage(errorCode);
                        // For -1, the looked-up message is overwritten with the exception's class
                        // name, even if errorMessages has an entry for -1.
                        if (errorCode == -1) {// 未知错误
                            errorMessage = "未知错误: " + throwable.getClass().getSimpleName();
                        }
                        NetUtils.logError(describeRequest("" + throwable.toString()));
                        return new BaseFiled<>(errorCode, errorMessage);
                    }
                })
                // 拆包
                .map(new Function<BaseFiled<T>, T>() {
                    @Override
                    public T apply(@NonNull BaseFiled<T> filed) throws Exception {
                        // A nonzero code, from the server or from onErrorReturn above, ends the
                        // stream with the whole envelope inside the exception.
                        if (filed.error_code != 0) {
                            NetUtils.logError(describeRequest(filed.jsonX));
                            throw new CustomerExection(filed);
                        }
                        // A success code with null data is still treated as a failure. The
                        // envelope is rewritten to -2000 so subscribers get an error instead of a
                        // null item, which RxJava 2 does not allow.
                        if (filed.data == null) {
                            NetUtils.logError(describeRequest(filed.jsonX));
                            filed.error_code = -2000;
                            filed.error_message = "服务器出错, data数据为空";
                            throw new CustomerExection(filed);
                        }
                        NetUtils.logInfo(describeRequest(filed.jsonX));
                        return filed.data;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * 获得请求描述
     *
     * @param message 请求响应
     */
    private String describeRequest(@NonNull String message) {
        // Dereferences call, so it must be non-null; the result is the request line, its body text
        // and the given message.
        return call.request().toString() + ",body=" + NetUtils.bodyToString(call.request().body()) + "\nmessage:\n" + message;
    }

    /**
     * 根据异常类型转换为自定义的错误编码
     */
    private static int resolveErrorCode(@Nullable Context context, Throwable throwable) {
        // The network check comes before the exception type, so with a context and no network even
        // a timeout reports -9998.
        if (context != null && !NetUtils.isNetworkAvailable(context)) {
            return -9998;
        } else {
            if ((throwable instanceof ConnectTimeoutException
                    || throwable instanceof SocketTimeoutException)) {//连接超时
                return 1701;
            } else if (throwable instanceof UnknownHostException) {
                return 1702;
            } else if (throwable instanceof HttpException) {     //   HTTP错误
                // HTTP statuses are offset by 1000, e.g. 404 becomes 1404 and 502 becomes 1502.
                return 1000 + ((HttpException) throwable).code();
            } else {
                return -1;
            }
        }
    }

    /**
     * 根据code以及错误列表得到最终错误信息
     */
    private String errorMessage(int error) {
        String message = "";
        // A caller-supplied text for the exact code takes precedence over every built-in text,
        // including the range rule below.
        if (errorMessages != null && errorMessages.containsKey(error)) {
            message = errorMessages.get(error);
        } else {
            switch (error) {
                case -9998:
                    message = "对不起,无法连接到服务器,请检查网络";
                    break;
                case 1701:
                    message = "请求服务器超时，请确认网络连接正常或反馈给管理员!";
                    break;
                case 1702:
                    message = "网络异常，请确认网络连接正常!";
                    break;
                case 1703:
                    message = "服务器暂时负荷过重，请稍后重试!";
                    break;
                case 1704:
                    message = "网络异常，请确认网络连接正常!";
                    break;
                case 1705:
                    message = "服务器异常，请反馈给管理员!";
                    break;
                default:
                    // Codes 1400 to 1599, i.e. HTTP 4xx and 5xx after the offset, share one
                    // server-error text. All other unlisted codes, including -1, get the
                    // unknown-error text.
                    if (error >= 1400 && error < 1600) {//1400代表服务器有异常
                        message = "服务器异常，请反馈给管理员!";
                    } else {
                        message = "对不起,发生未知错误!";
                    }
                    break;
            }
        }
        return message;
    }

}
