// Stand-in for the Aliyun short-video SDK: hands out the crop engine (a stand-in too, see CropEngine).
package com.aliyun.crop;

import android.content.Context;

import com.aliyun.crop.supply.AliyunICrop;

public class AliyunCropCreator {
    public static AliyunICrop createCropInstance(Context context) {
        return new CropEngine();
    }
}
