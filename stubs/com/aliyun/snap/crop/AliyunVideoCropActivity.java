// Stand-in for the Aliyun short-video SDK's crop screen. It has no layout and nothing to pick:
// it crops the whole video with the crop engine, then finishes with RESULT_OK, "crop_path" and
// "duration" (milliseconds, as text), or with RESULT_CANCELED on an error.
package com.aliyun.snap.crop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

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

public class AliyunVideoCropActivity extends Activity {
    private AliyunICrop crop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String outputPath = Constants.SDCardConstants.OUTPUT_PATH_DIR + DateTimeUtils.getDateTimeFromMillisecond(System.currentTimeMillis()) + "-crop.mp4";
        CropParam param = new CropParam();
        // Unlike the SDK's crop screen, this stub never reads the "video_resolution",
        // "video_ratio" or "min_crop_duration" extras the plugin sends, so those options have no
        // effect here.
        param.setInputPath(intent.getStringExtra("video_path"));
        param.setOutputPath(outputPath);
        param.setOutputWidth(intent.getIntExtra("outputWidth", 0));
        param.setOutputHeight(intent.getIntExtra("outputHeight", 0));
        param.setScaleMode((VideoDisplayMode) intent.getSerializableExtra("crop_mode"));
        param.setMediaType(MediaType.ANY_VIDEO_TYPE);
        param.setQuality((VideoQuality) intent.getSerializableExtra("video_quality"));
        param.setGop(intent.getIntExtra("video_gop", 5));
        param.setFrameRate(intent.getIntExtra("video_framerate", 25));
        param.setVideoCodec((VideoCodecs) intent.getSerializableExtra("video_codec"));
        crop = AliyunCropCreator.createCropInstance(this);
        crop.setCropParam(param);
        crop.setCropCallback(new CropCallback() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onError(int errorCode) {
                setResult(RESULT_CANCELED);
                finish();
            }

            @Override
            public void onComplete(long duration) {
                Intent data = new Intent();
                data.putExtra("crop_path", outputPath);
                data.putExtra("duration", String.valueOf(duration / 1000));
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            public void onCancelComplete() {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        crop.startCrop();
    }

    @Override
    protected void onDestroy() {
        crop.dispose();
        super.onDestroy();
    }
}
