/*
 * The download button only notifies the listener; the transfer starts when download() is called.
 * download runs on a new thread and fetches url through OkHttpUtils.execute, so the server
 * property applies. It writes the body to the file and posts progress and the final message to the
 * main thread, where finished puts the message in tvMsg and a toast.
 */
package com.ixbedex.YyPro.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixbedex.YyPro.R;
import com.ixbedex.YyPro.commot.network.OkHttpUtils;
import com.ixbedex.YyPro.commot.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;

/** Offers a new version; download() saves it as update.apk in the app's external files folder. */
public class UpdateAppDialog extends Dialog {

    private final TextView tvMsg;
    private final TextView tvDownload;
    private final ProgressBar pbDownload;
    private String url;
    private OnDownloadListener onDownloadListener;

    public interface OnDownloadListener {
        void onDownload();
    }

    public UpdateAppDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_update);
        tvMsg = findViewById(R.id.tv_msg);
        tvDownload = findViewById(R.id.tv_download);
        pbDownload = findViewById(R.id.pb_download);
        tvDownload.setOnClickListener(v -> {
            if (onDownloadListener != null) {
                onDownloadListener.onDownload();
            }
        });
    }

    public UpdateAppDialog setData(String url) {
        this.url = url;
        return this;
    }

    public UpdateAppDialog setOnDownloadListener(OnDownloadListener onDownloadListener) {
        this.onDownloadListener = onDownloadListener;
        return this;
    }

    public void download() {
        // Blocks a second tap from starting another download into the same file; it is enabled
        // again only after a failure.
        tvDownload.setEnabled(false);
        pbDownload.setVisibility(View.VISIBLE);
        File file = new File(getContext().getExternalFilesDir(null), "update.apk");
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            // Closes the response however the block ends.
            try (Response response = OkHttpUtils.execute(url)) {
                if (!response.isSuccessful()) {
                    // Turns a non-2xx status into the same failure path as a network error.
                    throw new IOException("HTTP " + response.code());
                }
                // -1 when the server sends no length; progress then stays 0 to the end.
                long total = response.body().contentLength();
                long done = 0;
                byte[] buffer = new byte[8192];
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        // The product is a long, so large files do not overflow: 2,500,000 of
                        // 5,000,000 bytes gives 50.
                        final int progress = total > 0 ? (int) (done * 100 / total) : 0;
                        // Views are touched only on the main thread; one post per 8 KB read.
                        main.post(() -> pbDownload.setProgress(progress));
                    }
                }
                main.post(() -> finished("下载完成"));
            } catch (IOException e) {
                main.post(() -> {
                    tvDownload.setEnabled(true);
                    finished("下载失败");
                });
            }
        }).start();
    }

    private void finished(String message) {
        tvMsg.setText(message);
        ToastUtils.show(message);
    }
}
