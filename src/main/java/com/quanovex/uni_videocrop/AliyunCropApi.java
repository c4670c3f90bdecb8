/*
 * Re-encodes a whole local video through the Aliyun crop SDK into a timestamp-named MP4.
 * setVideoPath reads the clip's height and duration with MediaMetadataRetriever, lazily builds one
 * shared crop instance, and fills a CropParam spanning zero to the full duration. It then attaches
 * a callback that only logs and starts the job, so progress and results reach the log, not the
 * caller.
 */
package com.quanovex.uni_videocrop;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import com.aliyun.crop.AliyunCropCreator;
import com.aliyun.crop.struct.CropParam;
import com.aliyun.crop.supply.AliyunICrop;
import com.aliyun.crop.supply.CropCallback;
import com.aliyun.svideo.base.Constants;
import com.aliyun.svideo.common.utils.DateTimeUtils;
import com.aliyun.svideo.sdk.external.struct.MediaType;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;

public class AliyunCropApi {
    private static String TAG="AliyunCropApi";
    /**
     * Created on the first setVideoPath call and reused afterwards; each later call overwrites its
     * parameters and callback before starting again.
     */
    private static AliyunICrop crop;
    public static void setVideoPath(Context context,String videoPath) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(videoPath);

        //得到视频高度：
        String height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        // 得到毫秒数
        String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

        // The height is only logged below and never reaches the crop parameters; a missing
        // metadata value makes this parsing throw NumberFormatException.
        long outputHeight= Integer.valueOf(height);
        // Duration is in milliseconds, so multiplying by 1000 turns a 2000 ms clip into an end
        // time of 2000000.
        long outputEndTime=Long.valueOf(duration)*1000;

        Log.i(TAG,"outputHeight=="+outputHeight);
        Log.i(TAG,"duration=="+outputEndTime);

        if (crop == null) {
            Log.i(TAG,"AliyunCropCreator==000");
            crop = AliyunCropCreator.createCropInstance(context);
            Log.i(TAG,"AliyunCropCreator==111");
        }
        Log.i(TAG,"AliyunCropCreator==222");
        // The name joins the output directory with the current date-time, so runs at different
        // times write different files.
        String outputPath = Constants.SDCardConstants.OUTPUT_PATH_DIR + DateTimeUtils.getDateTimeFromMillisecond(System.currentTimeMillis()) + "-crop.mp4";
        CropParam cropParam = new CropParam();
        cropParam.setOutputPath(outputPath);
        cropParam.setInputPath(videoPath);
        cropParam.setStartTime(0);
        cropParam.setEndTime(outputEndTime);
        cropParam.setScaleMode(VideoDisplayMode.FILL);
        cropParam.setMediaType(MediaType.ANY_VIDEO_TYPE);
        cropParam.setGop(5);
        cropParam.setQuality(VideoQuality.HD);
        cropParam.setVideoCodec(VideoCodecs.H264_HARDWARE);
        //多余的部分填充为黑色
        cropParam.setFillColor(Color.BLACK);

        cropParam.setCrf(23);

        // Parameters and callback are set before startCrop so the job runs with this call's
        // values.
        crop.setCropParam(cropParam);

        crop.setCropCallback(new CropCallback() {
            @Override
            public void onProgress(int progress) {
                Log.i(TAG, "裁剪进度回调====" + progress);
            }

            @Override
            public void onError(int errorCode) {
                Log.i(TAG, "裁剪错误回调====" + errorCode);
            }

            @Override
            public void onComplete(long outputPath) {
                Log.i(TAG, "裁剪完成回调====" + outputPath);
            }

            @Override
            public void onCancelComplete() {
                Log.i(TAG, "取消裁剪成功====");
            }
        });
        crop.startCrop();

    }

}
