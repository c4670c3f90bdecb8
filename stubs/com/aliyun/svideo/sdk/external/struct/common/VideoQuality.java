// Stand-in for the Aliyun short-video SDK: the output qualities that the plugin names.
package com.aliyun.svideo.sdk.external.struct.common;

public enum VideoQuality {
    SSD, HD, SD, LD
}
