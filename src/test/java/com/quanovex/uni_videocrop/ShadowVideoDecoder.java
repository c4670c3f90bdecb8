/*
 * Used by tests that list it in @Config in place of the device's decoder, so metadata and the
 * first frame come from one comma-separated string rather than from a decoded file.
 */
package com.quanovex.uni_videocrop;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/**
 * 设备视频解码的替身：打开的任何路径都读作 video 描述的视频（宽,高,旋转,时长毫秒），
 * 取帧得到一张同样大小的空白图；文件内容不读。
 */
@Implements(MediaMetadataRetriever.class)
public class ShadowVideoDecoder extends ShadowMediaMetadataRetriever {
    /**
     * Taken from the "video" system property, which UniAppHost passes as -Dvideo. Being static, a
     * change made in one test stays in place until something resets it.
     */
    public static String video = System.getProperty("video", "1280,720,0,10000");

    @Implementation
    @Override
    protected String extractMetadata(int keyCode) {
        // The string is split on every call, so a change takes effect at once; a string with fewer
        // than four parts throws for a missing key.
        String[] v = video.split(",");
        switch (keyCode) {
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH:
                return v[0];
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT:
                return v[1];
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION:
                return v[2];
            case MediaMetadataRetriever.METADATA_KEY_DURATION:
                return v[3];
            default:
                return null;
        }
    }

    @Implementation
    @Override
    protected Bitmap getFrameAtTime() {
        String[] v = video.split(",");
        // The frame keeps the unrotated width and height, whatever the rotation is.
        return Bitmap.createBitmap(Integer.parseInt(v[0]), Integer.parseInt(v[1]), Bitmap.Config.ARGB_8888);
    }
}
