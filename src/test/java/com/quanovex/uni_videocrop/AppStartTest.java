/*
 * Checks the two ways a crop starts without the JS bridge. CropInit's start-up hook must leave the
 * SDK logging at debug level. AliyunCropApi.setVideoPath must leave an exact copy of the input in
 * the SDK's output folder. Both tests drain the main looper, where the crop engine runs its posted
 * steps.
 */
package com.quanovex.uni_videocrop;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.util.Log;

import com.aliyun.svideo.base.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

/** CropInit 与 AliyunCropApi：宿主启动时的设置与 Java 调用方的裁剪。 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVideoDecoder.class)
public class AppStartTest {
    private final Application application = RuntimeEnvironment.getApplication();

    @Test
    public void cropInitSetsTheSdkUpAtDebugLevel() throws Exception {
        // The engine logs under AliyunCrop only when AlivcSdkCore has a registered context and the
        // debug level, so the assertion below holds only if this hook set both.
        new CropInit().onCreate(application);
        AliyunCropApi.setVideoPath(application, video(new byte[10]).getPath());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("AliyunCrop").stream().anyMatch(log -> log.type == Log.DEBUG));
    }

    @Test
    public void aliyunCropApiCropsTheWholeVideoIntoTheOutputFolder() throws Exception {
        byte[] content = new byte[1000];
        // With random bytes, a byte-for-byte match can only come from this run's copy of the
        // input, not from an earlier file.
        new Random().nextBytes(content);
        AliyunCropApi.setVideoPath(application, video(content).getPath());
        shadowOf(Looper.getMainLooper()).idle();
        boolean found = false;
        // The output file's name is not known here, so every file in the folder is compared; if
        // the folder was never made, listFiles gives null and the loop throws.
        for (File f : new File(Constants.SDCardConstants.OUTPUT_PATH_DIR).listFiles()) {
            found |= Arrays.equals(content, Files.readAllBytes(f.toPath()));
        }
        assertTrue(found);
    }

    private File video(byte[] content) throws Exception {
        File video = new File(application.getCacheDir(), "in.mp4");
        Files.write(video.toPath(), content);
        return video;
    }
}
