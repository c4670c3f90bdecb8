// Stand-in for the Aliyun short-video SDK: the scale modes that the plugin names.
package com.aliyun.svideo.sdk.external.struct.common;

public enum VideoDisplayMode {
    SCALE, FILL
}
