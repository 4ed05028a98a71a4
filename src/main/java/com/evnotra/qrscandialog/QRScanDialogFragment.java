/*
 * Runs through the SurfaceView callbacks: surfaceCreated records the holder and then either asks
 * for the camera permission or opens the camera, and surfaceDestroyed releases the camera. Preview
 * frames come back through onPreviewFrame, which decodes each one; on the first hit it sets done,
 * stops the camera and hands the text to the listener. The listener is a plain field set only by
 * the static show method, so it is lost when the system recreates the fragment.
 */
package com.evnotra.qrscandialog;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * A full-screen dialog that shows the camera preview and decodes QR codes from its frames (NV21,
 * the camera's default preview format) with zxing. The first text found goes to the listener.
 */
public class QRScanDialogFragment extends DialogFragment implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * The request code is checked in onRequestPermissionsResult, so results for other requests are
     * ignored.
     */
    private static final int REQUEST_CAMERA = 1;
    private OnScanResultListener listener;
    private SurfaceHolder holder;
    private Camera camera;
    /**
     * Set on the first decoded frame so that any later frames are skipped.
     */
    private boolean done;

    public interface OnScanResultListener {
        void onScanResult(QRScanDialogFragment fragment, String result);
    }

    public static QRScanDialogFragment show(FragmentManager manager, OnScanResultListener listener) {
        QRScanDialogFragment fragment = new QRScanDialogFragment();
        // The listener is assigned before show, so it is already in place before any frame can be
        // decoded.
        fragment.listener = listener;
        fragment.show(manager, "QRScanDialogFragment");
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen black theme gives the preview the whole screen.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // A dialog the system recreates has lost the listener that show() was given, so it closes.
        if (listener == null && savedInstanceState != null) dismissAllowingStateLoss();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setBackgroundColor(Color.BLACK);
        SurfaceView surface = new SurfaceView(inflater.getContext());
        root.addView(surface, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView hint = new TextView(inflater.getContext());
        hint.setText("将二维码放入画面中即可自动扫描");
        hint.setTextColor(Color.WHITE);
        // The 120-pixel bottom padding lifts the hint above the lower edge of the screen.
        hint.setPadding(0, 0, 0, 120);
        root.addView(hint, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        // The camera is opened only from surfaceCreated, because the preview needs a live surface
        // to draw on.
        surface.getHolder().addCallback(this);
        return root;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Kept so that startCamera can still run later, from the permission result.
        this.holder = holder;
        // Runtime permission checks apply only from Android 6; on older versions the permission is
        // granted at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(requireContext(),
            Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        } else {
            startCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != REQUEST_CAMERA) return;
        // An empty result array, as from a cancelled request, counts as a denial and closes the
        // dialog.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        } else {
            Toast.makeText(requireContext(), "没有相机权限，无法扫描二维码", Toast.LENGTH_SHORT).show();
            dismissAllowingStateLoss();
        }
    }

    private void startCamera() {
        // Does nothing when there is no surface yet or a camera is already open, which also
        // prevents opening a camera twice.
        if (holder == null || camera != null) return;
        try {
            // Camera.open() returns null on a device without a back-facing camera; the next line
            // turns that into the error path.
            camera = Camera.open();
            if (camera == null) throw new RuntimeException("No camera");
            camera.setPreviewDisplay(holder);
            // Rotating by 90 degrees suits a portrait screen; the frame data passed to
            // onPreviewFrame is not rotated by this.
            camera.setDisplayOrientation(90);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(requireContext(), "无法打开相机", Toast.LENGTH_SHORT).show();
            // stopCamera also releases a camera that opened but then failed, so it is not left
            // held.
            stopCamera();
        }
    }

    private void stopCamera() {
        if (camera != null) {
            // The callback is removed before stopping so that no frame is delivered during
            // teardown.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing holder makes a later permission result return early in startCamera instead of
        // opening a camera with no surface.
        this.holder = null;
        stopCamera();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (done || data == null) return;
        // The frame size is read from the camera parameters for every frame.
        Camera.Size size = camera.getParameters().getPreviewSize();
        String text = decode(data, size.width, size.height);
        if (text != null) {
            done = true;
            stopCamera();
            // The listener gets this fragment so it can dismiss it; the dialog does not close
            // itself after a scan.
            if (listener != null) listener.onScanResult(this, text);
        }
    }

    /**
     * The text of the QR code in an NV21 frame (its luminance plane is read), null if none.
     */
    @Nullable
    static String decode(byte[] yuv, int width, int height) {
        // The crop covers the whole frame, so only the leading width*height luminance bytes of the
        // NV21 data are read; false means no horizontal mirroring.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(yuv, width, height, 0, 0, width, height, false);
        try {
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
