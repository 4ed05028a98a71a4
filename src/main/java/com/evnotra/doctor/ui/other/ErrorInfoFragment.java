/*
 * Shows the saved error log from AppPrefs, with the server environment and a fixed build label as
 * a header, and offers a way to share it. Sharing shows a loading dialog and then draws the text
 * view into a bitmap. The bitmap is saved as a PNG in the public Pictures directory and scanned
 * with MediaScannerConnection to get a content Uri for an ACTION_SEND chooser. launch opens the
 * fragment through CommonActivity.
 */
package com.evnotra.doctor.ui.other;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evnotra.doctor.R;
import com.evnotra.doctor.ui.base.SimpleBaseFragment;
import com.evnotra.doctor.util.AppPrefs;
import com.evnotra.doctor.util.DialogUtils;
import com.evnotra.doctor.util.Tools;
import com.evnotra.doctor.widget.dialog.LoadingDialog;
import com.evnotra.lib.utilandview.utils.BitmapUtil;
import com.evnotra.lib.utilandview.utils.ToastUtil;

import java.io.File;

/**
 * 错误日志
 */

public class ErrorInfoFragment extends SimpleBaseFragment {

    @BindView(R.id.tv_error_info)
    TextView tvErrorInfo;

    private String error;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_error_info;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The text comes from AppPrefs, not from the "error" extra that launch passes.
        error = AppPrefs.getError();
        Log.e("error", error);
        // The header always reads "release, 1.0.0", whatever the build.
        tvErrorInfo.setText(Tools.getServerEnvName() + ", release, 1.0.0\n" + error);
    }

    @OnClick({R.id.btn_back, R.id.tv_share})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_share:
                share();
                break;
            case R.id.btn_back:
                getActivity().finish();
                break;
        }
    }

    private void share() {
        LoadingDialog dialog=DialogUtils.createLoadingDialog(getActivity(),"正在生成图片, 需要一段时间...");
        DialogUtils.showSafely(dialog);
        // The 500 ms delay lets the loading dialog be drawn before the capture and the file write
        // run on the UI thread.
        tvErrorInfo.postDelayed(()->{
            String path = save2Album();
            shareFile(getContext(), new File(path));
            // The dialog is dismissed right after shareFile returns, which can happen before the
            // asynchronous scan opens the chooser.
            dialog.dismiss();
        },500);
    }

    /**
     * 分享文档
     */
    public void shareFile(Context context, File file) {
        // Covers the case where saving the bitmap did not produce a file.
        if (file == null || !file.exists()) {
            ToastUtil.showToast("分享文件不存在");
            return;
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("*/*");
        // The flag grants the receiving app read access to the shared content Uri.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        //由文件得到uri
        MediaScannerConnection.scanFile(context, new String[]{file.toString()}, null,
                (path, uri) -> {
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    context.startActivity(Intent.createChooser(shareIntent, "发送错误报告"));
                });
    }

    public String save2Album() {
        Bitmap bitmap = Tools.captureView(tvErrorInfo);
        File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The file name is fixed, so each share overwrites the previous image.
        File file=new File(directory, "forum_error.png");
        BitmapUtil.saveBitmap(bitmap,file);
        return file.getAbsolutePath();
    }

    public static void launch(Context context,String error){
        Intent intent=new Intent();
        // The extra lets CommonActivity show this page as its fallback if creating the requested
        // class fails.
        intent.putExtra("error",error);
        CommonActivity.startWithIntent(context,ErrorInfoFragment.class,intent);
    }
}
