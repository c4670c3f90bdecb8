/*
 * Loads the plugin the way a uni-app host would, using the names in package.json. It runs the hook
 * class's onCreate, then makes the first listed plugin on a Weex instance and calls what -Dcall
 * names. Every callback JSON is printed on its own line. External storage is redirected into
 * target/sdcard, so the outputs can be inspected after the run.
 */
package com.quanovex.uni_videocrop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.snap.crop.AliyunVideoCropActivity;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Paths;

import io.dcloud.weex.AppHookProxy;

/**
 * 启动示例：在 Robolectric 下做 uni-app 宿主的事。
 * mvn -q test -Dtest=UniAppHost -Dcall=NAME -Doptions='JSON' -Dvideo=W,H,ROTATION,DURATION_MS
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVideoDecoder.class)
public class UniAppHost {
    /**
     * Kept in a field so the printing callback can call cancel on it.
     */
    private CropPlug module;

    @Test
    public void run() throws Exception {
        // Read from the working folder; a missing key ends the run with a NullPointerException.
        JSONObject android = JSON.parseObject(new String(Files.readAllBytes(Paths.get("package.json")), "UTF-8"))
                .getJSONObject("_dp_nativeplugin").getJSONObject("android");
        // 设备的外部存储放在 target/sdcard，运行后输出仍在
        ShadowEnvironment.setExternalStorageDirectory(Files.createDirectories(Paths.get("target", "sdcard").toAbsolutePath()));
        Application application = RuntimeEnvironment.getApplication();
        ((AppHookProxy) Class.forName(android.getString("hooksClass")).newInstance()).onCreate(application);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Only the first plugin entry is used, and it must be a CropPlug or the cast throws.
        module = (CropPlug) Class.forName(android.getJSONArray("plugins").getJSONObject(0).getString("class")).newInstance();
        module.mWXSDKInstance = new WXSDKInstance(activity);

        // Defaults to videoToZip; an unknown name only drains the looper and destroys the module.
        String call = System.getProperty("call", "videoToZip");
        JSONObject options = JSON.parseObject(System.getProperty("options", "{}"));
        if (call.equals("openCrop")) {
            module.openCrop(options, print(false));
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            // This is null when openCrop started no screen, for example when it reported an error
            // through the callback instead.
            if (started != null) {
                Activity screen = Robolectric.buildActivity(AliyunVideoCropActivity.class, started.intent).setup().get();
                idle();
                // Passes back the request code that openCrop actually used.
                module.onActivityResult(started.requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
            }
        } else if (call.equals("videoToZip")) {
            module.videoToZip(options, print(false));
        } else if (call.equals("cancel")) {
            module.videoToZip(options, print(true));
        } else if (call.equals("AliyunCropApi")) {
            // This path has no JSON callback, so Robolectric's log goes to standard output, where
            // the engine's debug lines show.
            ShadowLog.stream = System.out;
            AliyunCropApi.setVideoPath(activity, options.getString("url"));
        }
        idle();
        module.destroy();
    }

    /** 打印收到的每个 JSON，一行一个；cancelOnProgress 时第一次进度回调就取消，如页面的取消按钮。 */
    private JSCallback print(boolean cancelOnProgress) {
        return new JSCallback() {
            @Override
            public void invoke(Object data) {
                System.out.println(JSON.toJSONString(data));
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                invoke(data);
                // Code 1 is a progress report. The next copy step is already posted, and
                // cancelling here is meant to stop it, as the page's cancel button would.
                if (cancelOnProgress && ((JSONObject) data).getIntValue("code") == 1) {
                    module.cancel();
                }
            }
        };
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
