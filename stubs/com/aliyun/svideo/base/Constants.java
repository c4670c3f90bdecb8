// Stand-in for the Aliyun short-video SDK's constants: where its output goes.
package com.aliyun.svideo.base;

import android.os.Environment;

public class Constants {
    public static class SDCardConstants {
        public static final String OUTPUT_PATH_DIR = Environment.getExternalStorageDirectory() + "/AliyunCrop/";
    }
}
