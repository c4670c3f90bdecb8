// Stand-in for the Aliyun short-video SDK: the media types that the plugin names.
package com.aliyun.svideo.sdk.external.struct;

public enum MediaType {
    ANY_VIDEO_TYPE
}
