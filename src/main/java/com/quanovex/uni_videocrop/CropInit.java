/*
 * Hooks application startup to prepare the Aliyun SDK: onCreate sets up its HTTP client, registers
 * the core with the application context, and turns on debug-level logging.
 */
package com.quanovex.uni_videocrop;

import android.app.Application;
import android.util.Log;

import com.aliyun.common.httpfinal.QupaiHttpFinal;
import com.aliyun.sys.AlivcSdkCore;

import io.dcloud.weex.AppHookProxy;

public class CropInit implements AppHookProxy {
    @Override
    public void onCreate(Application application) {
        Log.i("CropInit", "初始化");
        QupaiHttpFinal.getInstance().initOkHttpFinal();
        AlivcSdkCore.register(application.getApplicationContext());
        AlivcSdkCore.setLogLevel(AlivcSdkCore.AlivcLogLevel.AlivcLogDebug);
    }


}
