// Stand-in for the Aliyun short-video SDK: what the crop engine reports back.
package com.aliyun.crop.supply;

public interface CropCallback {
    void onProgress(int progress);

    void onError(int errorCode);

    /** @param duration the output's length in microseconds */
    void onComplete(long duration);

    void onCancelComplete();
}
