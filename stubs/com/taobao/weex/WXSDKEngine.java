// Stand-in for the uni-app runtime's Weex engine: the base of the modules that the host loads.
package com.taobao.weex;

public class WXSDKEngine {
    public abstract static class DestroyableModule {
        public WXSDKInstance mWXSDKInstance;

        public abstract void destroy();
    }
}
