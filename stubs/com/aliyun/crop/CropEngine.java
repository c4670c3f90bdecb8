// Stand-in for the Aliyun short-video SDK's native crop engine. It does not transcode: it copies
// the input to the output in about ten steps run through the main Looper, reporting progress,
// and takes size (logged), quality, codec, gop, fps, crf and fill colour without applying them.
package com.aliyun.crop;

import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.aliyun.crop.struct.CropParam;
import com.aliyun.crop.supply.AliyunICrop;
import com.aliyun.crop.supply.CropCallback;
import com.aliyun.sys.AlivcSdkCore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class CropEngine implements AliyunICrop {
    private static final String TAG = "AliyunCrop";
    private static final int STEPS = 10;
    private static final int ERROR_INPUT = -20001;
    private static final int ERROR_OUTPUT = -20002;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private CropParam param;
    private CropCallback callback;
    private InputStream in;
    private OutputStream out;
    private boolean running;
    private long total;
    private long copied;
    private int chunk;

    @Override
    public void setCropParam(CropParam param) {
        this.param = param;
    }

    @Override
    public void setCropCallback(CropCallback callback) {
        this.callback = callback;
    }

    @Override
    public void startCrop() {
        debug("start " + param.getInputPath() + " -> " + param.getOutputPath() + " " + param.getOutputWidth() + "x" + param.getOutputHeight());
        running = true;
        handler.post(this::open);
    }

    private void open() {
        File input = new File(param.getInputPath());
        try {
            in = new FileInputStream(input);
        } catch (IOException e) {
            fail(ERROR_INPUT);
            return;
        }
        try {
            File output = new File(param.getOutputPath());
            output.getParentFile().mkdirs();
            out = new FileOutputStream(output);
        } catch (IOException e) {
            fail(ERROR_OUTPUT);
            return;
        }
        total = input.length();
        copied = 0;
        chunk = (int) Math.max(1, (total + STEPS - 1) / STEPS);
        handler.post(this::step);
    }

    private void step() {
        byte[] buffer = new byte[chunk];
        int read;
        try {
            read = in.read(buffer);
            if (read > 0) {
                out.write(buffer, 0, read);
                copied += read;
            }
        } catch (IOException e) {
            fail(ERROR_OUTPUT);
            return;
        }
        if (read < 0 || copied >= total) {
            complete();
            return;
        }
        int progress = (int) (copied * 100 / total);
        debug("progress " + progress);
        handler.post(this::step);
        callback.onProgress(progress);
    }

    private void complete() {
        stop();
        long duration = duration();
        debug("complete " + duration);
        callback.onComplete(duration);
    }

    /** The output's length in microseconds: the end time, or the input's own end, less the start. */
    private long duration() {
        long end = param.getEndTime();
        if (end <= 0) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(param.getInputPath());
            end = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000;
        }
        return end - param.getStartTime();
    }

    private void fail(int errorCode) {
        stop();
        debug("error " + errorCode);
        callback.onError(errorCode);
    }

    @Override
    public void cancel() {
        if (!running) {
            return;
        }
        stop();
        new File(param.getOutputPath()).delete();
        debug("cancelled");
        callback.onCancelComplete();
    }

    @Override
    public void dispose() {
        stop();
    }

    private void stop() {
        running = false;
        handler.removeCallbacksAndMessages(null);
        try {
            close();
        } catch (IOException e) {
            Log.w(TAG, e);
        }
    }

    private void close() throws IOException {
        if (in != null) {
            in.close();
            in = null;
        }
        if (out != null) {
            out.close();
            out = null;
        }
    }

    private void debug(String message) {
        if (AlivcSdkCore.isDebug()) {
            Log.d(TAG, message);
        }
    }
}
