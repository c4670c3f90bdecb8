// Stand-in for the uni-app runtime's Weex bridge: the JS function that a module calls back.
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
