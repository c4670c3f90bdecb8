// Stand-in for the uni-app runtime's Weex page instance: the host makes it on its Activity.
package com.taobao.weex;

import android.content.Context;

public class WXSDKInstance {
    private Context mContext;

    public WXSDKInstance(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }
}
