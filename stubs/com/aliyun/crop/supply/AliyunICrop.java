// Stand-in for the Aliyun short-video SDK: the crop engine's interface.
package com.aliyun.crop.supply;

import com.aliyun.crop.struct.CropParam;

public interface AliyunICrop {
    void setCropParam(CropParam param);

    void setCropCallback(CropCallback callback);

    void startCrop();

    void cancel();

    void dispose();
}
