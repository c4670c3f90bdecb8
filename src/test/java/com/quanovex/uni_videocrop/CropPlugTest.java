/*
 * Drives CropPlug the way uni-app would: a Weex instance on a Robolectric Activity, with every
 * callback JSON gathered into one list. For openCrop, the test finds the crop screen the plug
 * started, builds it from that intent and drains the looper while the engine copies the file. It
 * then passes the screen's result back to onActivityResult. For videoToZip, the engine runs
 * directly: code 1 is progress, 0 is done, 2 is cancelled and negative codes are errors.
 * ShadowVideoDecoder.video decides the width, height, rotation and duration the plug sees.
 */
package com.quanovex.uni_videocrop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.snap.crop.AliyunVideoCropActivity;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVideoDecoder.class)
public class CropPlugTest {
    /**
     * Holds each JSON given to either callback method, in arrival order; last() reads the newest.
     */
    private final List<JSONObject> got = new ArrayList<>();
    private Activity activity;
    private CropPlug plug;
    private File video;

    @Before
    public void setUp() throws Exception {
        // The field is static and some tests change it, so each test starts again from a 1280x720,
        // unrotated, 10-second video.
        ShadowVideoDecoder.video = "1280,720,0,10000";
        // Turns on the engine's debug logging, which the log check in the unlisted-ratio test
        // reads.
        new CropInit().onCreate(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        plug = new CropPlug();
        plug.mWXSDKInstance = new WXSDKInstance(activity);
        video = new File(activity.getCacheDir(), "in.mp4");
        // These 1000 bytes are what assertDone expects as "size", because the engine copies the
        // input unchanged.
        Files.write(video.toPath(), new byte[1000]);
    }

    @Test
    public void openCropCropsAndCallsBack() {
        // fastjson accepts these unquoted keys and single-quoted values.
        Intent intent = openCrop("{resolution:'720p',ratio:'16/9',mode:'fill',codecs:'2',gop:'10',fps:'30',mintime:'3000'}");
        assertEquals(AliyunVideoCropActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(3, intent.getIntExtra("video_resolution", -1));
        assertEquals(4, intent.getIntExtra("video_ratio", -1));
        assertEquals(720, intent.getIntExtra("outputWidth", -1));
        assertEquals(VideoDisplayMode.FILL, intent.getSerializableExtra("crop_mode"));
        assertEquals(VideoCodecs.H264_SOFT_FFMPEG, intent.getSerializableExtra("video_codec"));
        assertEquals(10, intent.getIntExtra("video_gop", -1));
        assertEquals(30, intent.getIntExtra("video_framerate", -1));
        assertEquals(3000, intent.getIntExtra("min_crop_duration", -1));

        // setup runs the screen's onCreate, which starts the crop; idle then runs the copy steps
        // until the screen finishes with its result.
        ShadowActivity screen = shadowOf(Robolectric.buildActivity(AliyunVideoCropActivity.class, intent).setup().get());
        idle();
        // 1000 is the request code the test assumes openCrop used.
        plug.onActivityResult(1000, screen.getResultCode(), screen.getResultIntent());
        assertDone(last());
    }

    @Test
    public void videoToZipReportsProgressThenDone() {
        plug.videoToZip(options("{}"), keep());
        idle();
        assertEquals(1, got.get(0).getIntValue("code"));
        assertDone(last());
    }

    @Test
    public void cancelStopsTheRunAndANewOneIsTaken() {
        plug.videoToZip(options("{}"), keep());
        // Runs two tasks: the engine's open, then its first copy step, which reads 100 of the 1000
        // bytes and reports 10 percent. That leaves the crop half done.
        runSteps(2);
        plug.cancel();
        idle();
        assertEquals(2, last().getIntValue("code"));

        // A second run is accepted and finishes, so the cancel must have cleared the busy state.
        plug.videoToZip(options("{}"), keep());
        idle();
        assertDone(last());
    }

    @Test
    public void noCallbackAfterDestroy() {
        plug.videoToZip(options("{}"), keep());
        runSteps(2);
        int count = got.size();
        plug.destroy();
        idle();
        assertEquals(count, got.size());
    }

    @Test
    public void openCropChecksTheUrl() {
        plug.openCrop(new JSONObject(), keep());
        // getString also turns a number into text, so these checks pass whether the code is sent
        // as a number or as a string.
        assertEquals("-1", last().getString("code"));
        plug.openCrop(JSONObject.parseObject("{url:'/no/such.mp4'}"), keep());
        assertEquals("-2", last().getString("code"));
    }

    @Test
    public void openCropWorksTheSizeOutFromTheVideo() {
        // A 90-degree rotation turns the 1280x720 recording into a 720-wide, 1280-tall picture.
        ShadowVideoDecoder.video = "1280,720,90,10000";
        Intent intent = openCrop("{}");
        assertEquals(720, intent.getIntExtra("outputWidth", -1));
        assertEquals(1280, intent.getIntExtra("outputHeight", -1));

        ShadowVideoDecoder.video = "720,1280,0,10000";
        intent = openCrop("{resolution:'480p'}");
        assertEquals(480, intent.getIntExtra("outputWidth", -1));
        // 853 is 480 × 1280 / 720 = 853.33 without its fraction.
        assertEquals(853, intent.getIntExtra("outputHeight", -1));

        intent = openCrop("{resolution:'540p'}");
        assertEquals(540, intent.getIntExtra("outputWidth", -1));
        assertEquals(960, intent.getIntExtra("outputHeight", -1));
    }

    @Test
    public void videoToZipWorksTheHeightOutFromTheVideoForAnUnlistedRatio() {
        ShadowVideoDecoder.video = "720,1280,0,10000";
        plug.videoToZip(options("{resolution:'720p',ratio:'16/9'}"), keep());
        // The first AliyunCrop line is the engine's start message, which ends with the output
        // width x height.
        assertTrue(ShadowLog.getLogsForTag("AliyunCrop").get(0).msg.endsWith(" 720x1280"));
    }

    @Test
    public void videoToZipRefusesWhenBusyAndReportsEngineErrors() {
        plug.videoToZip(options("{}"), keep());
        // The first run is still queued because the looper has not run, so this call is refused
        // with "-4".
        plug.videoToZip(options("{}"), keep());
        assertEquals("-4", last().getString("code"));

        // With the input gone, the engine's open fails to read it; the plug is expected to report
        // that as -3.
        video.delete();
        idle();
        assertEquals(-3, last().getIntValue("code"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void divRefusesANegativeScale() {
        CropPlug.div(1, 3, -1);
    }

    private Intent openCrop(String json) {
        plug.openCrop(options(json), keep());
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    private JSONObject options(String json) {
        JSONObject options = JSONObject.parseObject(json);
        options.put("url", "file://" + video.getPath());
        return options;
    }

    private JSCallback keep() {
        return new JSCallback() {
            @Override
            public void invoke(Object data) {
                // invoke and invokeAndKeepAlive both add to the same list, so progress and final
                // results can be read in order.
                got.add((JSONObject) data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                got.add((JSONObject) data);
            }
        };
    }

    private JSONObject last() {
        return got.get(got.size() - 1);
    }

    private void assertDone(JSONObject result) {
        assertEquals(0, result.getIntValue("code"));
        assertTrue(new File(result.getString("mp4")).exists());
        assertEquals(1000, result.getLongValue("size"));
        // 10000 ms from the decoder is reported as "10".
        assertEquals("10", result.getString("duration"));
        // The image path may carry a query after '?', so that part is cut off before the file
        // check.
        assertTrue(new File(result.getString("image").split("\\?")[0]).exists());
    }

    private void runSteps(int steps) {
        for (int i = 0; i < steps; i++) {
            // Runs just one queued main-looper task, so the test can act part-way through a crop.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertFalse(got.isEmpty());
    }

    private void idle() {
        // Runs main-looper tasks until none is due, including ones posted while running, so a
        // whole chain of copy steps finishes in one call.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
