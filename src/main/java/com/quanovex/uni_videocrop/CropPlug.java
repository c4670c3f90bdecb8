package com.quanovex.uni_videocrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.crop.AliyunCropCreator;
import com.aliyun.crop.struct.CropParam;
import com.aliyun.crop.supply.AliyunICrop;
import com.aliyun.crop.supply.CropCallback;
import com.aliyun.snap.crop.AliyunVideoCropActivity;
import com.aliyun.svideo.base.Constants;
import com.aliyun.svideo.common.utils.DateTimeUtils;
import com.aliyun.svideo.sdk.external.struct.MediaType;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 裁剪插件
 * 需要原生与h5传递数据
 * 使用fastjson语句设置
 */
public class CropPlug extends WXSDKEngine.DestroyableModule {
    private String[] filterList;
    /**
     * Callback of the most recent openCrop or accepted videoToZip. onActivityResult and every
     * CropCallback event answer through it, so a newer call redirects results still pending from
     * an older one.
     */
    private        JSCallback _jsCallback;
    /**
     * Crop instance created by the latest startCrop. cancel and destroy act on it and do nothing
     * while it is still null.
     */
    private  AliyunICrop crop;
    private static String TAG = "AliyunCropApi";
    /**
     * True from just before a background crop starts until it reports an error, completes or is
     * cancelled, or until cancel is called. videoToZip refuses new work with code "-4" while it is
     * set.
     */
    private boolean isCropping;

    /**
     * 打开裁剪界面
     * @param jsonObject 裁剪参数
     */
    @JSMethod(uiThread = true)
    public void openCrop(JSONObject jsonObject,JSCallback jsCallback) {
        // The callback is stored before validation so that onActivityResult can answer once the
        // crop screen returns; the failures below answer directly through jsCallback.
        this._jsCallback = jsCallback;
        final String url = jsonObject.getString("url");
        // resolution, mode and quality are lowercased, so "720P" and "720p" match alike. ratio,
        // mintime, codecs, gop and fps are used as given and may be null.
        final String resolution=TextUtils.isEmpty(jsonObject.getString("resolution")) ? "" : jsonObject.getString("resolution").toLowerCase();//分辨率 360P
        final String mode=TextUtils.isEmpty(jsonObject.getString("mode")) ? "" : jsonObject.getString("mode").toLowerCase();//裁剪模式 "scale"留白裁剪 "fill"全屏裁剪
        final boolean showModeButton=jsonObject.getBooleanValue("showModeButton");//显示裁剪模式按钮 true显示  false隐藏
        // The extra is the inverse of the option: showModeButton true sends false, and false or
        // missing sends true.
        boolean showModeButtonExtra = true;
        if(showModeButton){showModeButtonExtra=false;}
        final String quality=TextUtils.isEmpty(jsonObject.getString("quality")) ? "" : jsonObject.getString("quality").toLowerCase();//视频质量
        final String ratio=jsonObject.getString("ratio");//输出比例
        final String mintime=jsonObject.getString("mintime");//最短裁剪时长
        final String codecs=jsonObject.getString("codecs");//编码格式 2 软编(ffmpeg) 3 软编(openh264) 其他 硬编
        final String gop=jsonObject.getString("gop");//关键帧间隔 默认5
        final String framerate=jsonObject.getString("fps");//视频帧率 fps 默认25


        JSONObject obj = new JSONObject();
        // Error codes in this method are strings, while the success result in onActivityResult
        // uses the number 0.
        if(TextUtils.isEmpty(url)){
            obj.put("code","-1");
            obj.put("msg","url视频路径不能为空");
            jsCallback.invoke(obj);
            return;
        }
        final String path = url.replace("file://","");
        boolean isfile= fileIsExists(path);
        if(!isfile){
            obj.put("code","-2");
            obj.put("msg","视频文件不存在");
            jsCallback.invoke(obj);
            return;
        }

        // Defaults when resolution is empty are preset index 2 and ratio 0, with the size taken
        // from the source; a width or height of 0 means not yet set.
        int videoResolution=2;
        int videoRatio=0;
        int outputHeight =0;
        int outputWidth =0;

        // Without a resolution the output keeps the source size, with width and height swapped
        // only when the rotation metadata is exactly "90".
        if(TextUtils.isEmpty(resolution)){
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(path);
            // Integer.valueOf throws NumberFormatException if the metadata has no height or width,
            // e.g. for a file without a video track.
            int videoHeight = Integer.valueOf( mediaMetadataRetriever.extractMetadata( MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT ) );
            int videoWidth = Integer.valueOf( mediaMetadataRetriever.extractMetadata( MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH ) );
            String videoRotation = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);

            //输入视频高度
            //输入视频宽度
            if ("90".equals(videoRotation)) {
                //宽高互换
                outputHeight = videoWidth;
                outputWidth = videoHeight;
            } else {
                outputHeight = videoHeight;
                outputWidth = videoWidth;
            }
        }else{
            // Known presets map to an index from 0 to 4 and an output width. Any other value
            // leaves the index at 2 and the width at 0.
            if(resolution.equals("360p")){
                videoResolution=0;
                outputWidth=360;
            }else if(resolution.equals("480p")){
                videoResolution=1;
                outputWidth=480;
            }else if(resolution.equals("540p")){
                videoResolution=2;
                outputWidth=540;
            }else if(resolution.equals("720p")){
                videoResolution=3;
                outputWidth=720;
            }else if(resolution.equals("1080p")){
                videoResolution=4;
                outputWidth=1080;
            }

            // With no ratio, the height is derived from the source aspect for the chosen width,
            // and the ratio index is fixed at 2. Example: 720p and a 1920x1080 unrotated source
            // give 1080 > 720, so the height is 720 * div(1080, 1920, 8) = 720 * 0.5625 = 405.
            if(TextUtils.isEmpty(ratio) ){
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                mediaMetadataRetriever.setDataSource(path);
                int videoHeight = Integer.valueOf( mediaMetadataRetriever.extractMetadata( MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT ) );
                int videoWidth = Integer.valueOf( mediaMetadataRetriever.extractMetadata( MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH ) );
                String videoRotation = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                Log.i("MediaMetadataRetriever","==99====outputWidth_num=="+videoHeight+"=="+videoWidth);

                //输入视频高度
                //输入视频宽度
                if ("90".equals(videoRotation)) {
                    //宽高互换
                    if(videoHeight > outputWidth){
                        // For a rotated source the quotient is inverted. A stored 1920x1080 with
                        // rotation 90 at 720p gives 720 * div(1920, 1080, 8) = 720 * 1.77777778,
                        // truncated by the cast to 1280.
                        outputHeight = (int) (outputWidth* div( videoWidth,videoHeight,8));
                    }else{
                        // When the source height is not above the preset width, the source size
                        // replaces the preset width and is swapped for rotation.
                        outputHeight = videoWidth;
                        outputWidth = videoHeight;
                    }

                } else {
                    if(videoHeight > outputWidth){
                        outputHeight = (int) (outputWidth* div( videoHeight,videoWidth,8));
                    }else{
                        outputHeight = videoHeight;
                        outputWidth = videoWidth;
                    }

                }
                videoRatio=2;
            }

        }
        Log.i("MediaMetadataRetriever","==00=====outputHeight=="+outputHeight+"=="+outputWidth);
        // Quality starts at SD. Only "hd", "ssd" and "ld" change it, so "sd" and unknown values
        // keep SD.
        VideoQuality videoQuality=VideoQuality.SD;//视频质量
        if(TextUtils.isEmpty(quality)){

        }else{
            if(quality.equals("hd")){videoQuality=VideoQuality.HD;}
            if(quality.equals("ssd")){videoQuality=VideoQuality.SSD;}
            if(quality.equals("ld")){videoQuality=VideoQuality.LD;}

        }

        // A given ratio selects index 1 for "1/1", 2 for "9/16", 3 for "4/3" and 4 for "16/9". Any
        // other text leaves the index at 0, because index 2 above is set only when ratio is empty.
        if(TextUtils.isEmpty(ratio)){

        }else{
            if(ratio.equals("1/1")){videoRatio=1;}
            if(ratio.equals("9/16")){videoRatio=2;}
            if(ratio.equals("4/3")){videoRatio=3;}
            if(ratio.equals("16/9")){videoRatio=4;}

        }
        // Minimum duration defaults to 2000. A non-numeric mintime makes Integer.parseInt throw
        // NumberFormatException out of this method.
        int minCropDuration=2000;//最短裁剪时长
        if(TextUtils.isEmpty(mintime)){
        }else{
            minCropDuration = Integer.parseInt(mintime);
        }


        // Hardware H.264 is the default. codecs "2" and "3" select the two software encoders, and
        // any other number keeps hardware.
        VideoCodecs videoCodecs=VideoCodecs.H264_HARDWARE;//编码格式
        if(TextUtils.isEmpty(codecs)){

        }else{
            if(Integer.parseInt(codecs)==2){videoCodecs=VideoCodecs.H264_SOFT_FFMPEG;}
            if(Integer.parseInt(codecs)==3){videoCodecs=VideoCodecs.H264_SOFT_OPENH264;}
        }
        // gop and fps default to 5 and 25 and, like mintime and codecs, must parse as integers
        // when present.
        int videoGop = 5;//关键帧间隔
        if(TextUtils.isEmpty(gop)){

        }else{
            videoGop = Integer.parseInt(gop);
        }

        int videoFramerate = 25;
        if(TextUtils.isEmpty(framerate)){

        }else{
            videoFramerate = Integer.parseInt(framerate);
        }

        // The crop screen is started from the instance context, which must be an Activity for the
        // cast at the end to succeed. Its result returns to onActivityResult under request code
        // 1000.
        Intent intent = new Intent(mWXSDKInstance.getContext(), AliyunVideoCropActivity.class);
        //传递视频数据
        intent.putExtra("video_path", path);
        //输出分辨率
        intent.putExtra("video_resolution", videoResolution);
        //初始裁剪模式，默认是留白模式
        intent.putExtra("crop_mode", VideoDisplayMode.SCALE);
        // Display mode starts as SCALE, and only "fill" overwrites the extra with FILL.
        if(TextUtils.isEmpty(mode) ){

        }else{
            if(mode.equals("fill")){
                intent.putExtra("crop_mode", VideoDisplayMode.FILL);
            }
        }

        //编码质量
        intent.putExtra("video_quality", videoQuality);
        //设置视频关键帧最大间隔，值越大，体积小但是seek会有影响。
        intent.putExtra("video_gop", videoGop);
        //输出帧率
        intent.putExtra("video_framerate", videoFramerate);
         // 输出尺寸比例
        intent.putExtra("video_ratio", videoRatio);
        //最小时长
        intent.putExtra("min_crop_duration", minCropDuration);
        intent.putExtra("showModeButton", showModeButtonExtra);
        //操作类型
        intent.putExtra("action", 0);
        // 编码格式
        intent.putExtra("video_codec",videoCodecs );
        // 是否启用GPU
        intent.putExtra("crop_use_gpu", false);
        //输出尺寸高度
        intent.putExtra("outputHeight", outputHeight);
        // 输出尺寸宽度
        intent.putExtra("outputWidth", outputWidth);

        ((Activity)mWXSDKInstance.getContext()).startActivityForResult(intent, 1000);
    }

    /**
     * Returns whether a file or directory exists at the path. Any exception, such as from a null
     * path, yields false instead of propagating.
     */
    public boolean fileIsExists(String strFile)
    {
        try
        {
            File f=new File(strFile);
            if(f.exists())
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        catch (Exception e)
        {
            return false;
        }

    }

    /**
     * file 裁剪完成后 视频保存的本地路径
     * time 视频长度
     * url 封面图片地址
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 1000 with RESULT_OK is handled. A crop screen closed without that result
        // sends nothing to the callback.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // crop_path and duration are read from the returned extras. A missing crop_path
                // makes new File(null) throw NullPointerException.
                String file = data.getExtras().getString("crop_path");
                File f        = new File(file);
                Bitmap bmp = getVideoThumb(file);
                String url = saveImage(bmp);
                // saveImage always writes the same file name, so the timestamp query is what makes
                // successive image strings differ.
                url =url + "?t=" + System.currentTimeMillis();
                String time = data.getExtras().getString("duration");
                JSONObject obj = new JSONObject();
                obj.put("code",0);
                obj.put("msg","裁剪视频成功");
                obj.put("image",url);
                obj.put("mp4",file);
                obj.put("size",f.length());
                // duration arrives as text and is divided by 1000 with integer division, e.g.
                // "15800" gives "15".
                obj.put("duration", Integer.parseInt(time)/1000 + "");
                _jsCallback.invoke(obj);
                Log.i("DestroyableModule","====mEndTime ======");
            }
        }
    }
/**
 * path 视频图片
 * bitmap 抓取视频封面
 * saveImage 裁剪视频 保存本地封面地址
 */



    public Bitmap getVideoThumb(String path) {
        // Takes a frame using MediaMetadataRetriever's default time choice. setDataSource throws
        // IllegalArgumentException for a path it cannot open.
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        media.setDataSource(path);
        return media.getFrameAtTime();
    }

    /**
     * Writes the bitmap as JPEG at quality 100 to CropImage/imagevideoCropImage.jpg under external
     * storage and returns that path. Each call overwrites the previous cover. I/O errors are only
     * printed, so the path is returned even when nothing was written. mkdir creates a single
     * directory level.
     */
    public String saveImage(Bitmap bmp) {
        //文件路径
        File appDir = new File(Environment.getExternalStorageDirectory(), "CropImage");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String fileName = "imagevideo" + "CropImage" + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            //通过io流的方式来压缩保存图片
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }

    /**
     * Cancels the running background crop when a crop instance exists. isCropping is cleared at
     * once, so videoToZip accepts new work before onCancelComplete reports code 2.
     */
    @JSMethod(uiThread = true)
    public void cancel(){
        if (crop != null) {
            isCropping = false;
            crop.cancel();// 取消任务
        }
    }


    /**
     * Crops and re-encodes without UI, reporting progress and the result through repeated
     * callbacks. Option strings here are matched case-sensitively, unlike openCrop.
     */
    @JSMethod(uiThread = true)
    public void videoToZip(JSONObject jsonObject,JSCallback jsCallback){

        String url = jsonObject.getString("url");//视频路径

        JSONObject obj = new JSONObject();
        // The busy check comes before the callback is replaced, so a rejected call leaves the
        // running job reporting to its own callback.
        if(isCropping){
            obj.put("code","-4");
            obj.put("msg","视频正在处理中,请稍等或取消后再操作");
            jsCallback.invoke(obj);
            return;
        }
        _jsCallback = jsCallback;
        if(TextUtils.isEmpty(url)){
            obj.put("code","-1");
            obj.put("msg","url视频路径不能为空");
            jsCallback.invoke(obj);
            return;
        }
        url =url.replace("file://","");
        Log.i("fileIsExists=",url);
        int  outputHeight =0, outputWidth =0;
        boolean isfile= fileIsExists(url);
        if(!isfile){
            obj.put("code","-2");
            obj.put("msg","视频文件不存在");
            jsCallback.invoke(obj);
            return;
        }



        String resolution = jsonObject.getString("resolution");//分辨率 360P
        String mode = jsonObject.getString("mode");//裁剪模式 "scale"留白裁剪 "fill"全屏裁剪
        String quality = jsonObject.getString("quality");//视频质量
        String ratio = jsonObject.getString("ratio");//输出比例
        String codecs=jsonObject.getString("codecs");//编码格式
        String gop=jsonObject.getString("gop");//关键帧间隔 默认5
        String framerate=jsonObject.getString("fps");//视频帧率 默认25

        // Switching on a null String throws NullPointerException, so missing resolution and ratio
        // become empty strings. An empty resolution matches no case and leaves both sizes at 0.
        if(TextUtils.isEmpty(resolution)){resolution = "";}
        if(TextUtils.isEmpty(ratio)){ratio = "";}
        // Each preset fixes the width, and ratios "1/1", "3/4" and "9/16" also fix the height,
        // e.g. 720p with "9/16" gives 720x1280. Any other ratio leaves the height 0 for the
        // fallback below. Values such as "720P" match no case.
        switch(resolution){
            case "360p":
                switch (ratio){
                    case "1/1":
                        outputWidth=360;
                        outputHeight=360;
                        break;
                    case "3/4":
                        outputWidth=360;
                        outputHeight=480;
                        break;
                    case "9/16":
                        outputWidth=360;
                        outputHeight=640;
                        break;
                    default:
                        outputWidth=360;
                        break;
                }
                break;
            case "480p":
                switch (ratio){
                    case "1/1":
                        outputWidth=480;
                        outputHeight=480;
                        break;
                    case "3/4":
                        outputWidth=480;
                        outputHeight=640;
                        break;
                    case "9/16":
                        outputWidth=480;
                        outputHeight=848;
                        break;
                    default:
                        outputWidth=480;
                        break;
                }
                break;
            case "540p":
                switch (ratio){
                    case "1/1":
                        outputWidth=540;
                        outputHeight=540;
                        break;
                    case "3/4":
                        outputWidth=540;
                        outputHeight=720;
                        break;
                    case "9/16":
                        outputWidth=540;
                        outputHeight=960;
                        break;
                    default:
                        outputWidth=540;
                        break;
                }
                break;
            case "720p":
                switch (ratio){
                    case "1/1":
                        outputWidth=720;
                        outputHeight=720;
                        break;
                    case "3/4":
                        outputWidth=720;
                        outputHeight=960;
                        break;
                    case "9/16":
                        outputWidth=720;
                        outputHeight=1280;
                        break;
                    default:
                        outputWidth=720;
                        break;
                }
                break;
            case "1080p":
                switch (ratio){
                    case "1/1":
                        outputWidth=1080;
                        outputHeight=1080;
                        break;
                    case "3/4":
                        outputWidth=1080;
                        outputHeight=1440;
                        break;
                    case "9/16":
                        outputWidth=1080;
                        outputHeight=1920;
                        break;
                    default:
                        outputWidth=1080;
                        break;
                }
                break;
        }



        // Quality defaults to HD here, and unknown values keep HD.
        if(TextUtils.isEmpty(quality)){quality = "";}
        VideoQuality videoQuality = VideoQuality.HD;
        switch (quality){
            case "ld":
                videoQuality = VideoQuality.LD;
                break;
            case "sd":
                videoQuality = VideoQuality.SD;
                break;
            case "hd":
                videoQuality = VideoQuality.HD;
                break;
            case "ssd":
                videoQuality = VideoQuality.SSD;
                break;
            default:
                break;
        }

        // Scale mode defaults to FILL, the reverse of openCrop. Only the exact string "scale"
        // selects SCALE.
        VideoDisplayMode videoDisplayMode = VideoDisplayMode.FILL;
        if(TextUtils.isEmpty(mode) ){

        }else{
            if(mode.equals("scale")){
                videoDisplayMode = VideoDisplayMode.SCALE;
            }
        }

        // Codecs 1, 2 and 3 pick H264_HARDWARE, H264_SOFT_FFMPEG and H264_SOFT_OPENH264. Other
        // numbers keep hardware, and non-numeric text throws NumberFormatException.
        VideoCodecs videoCodecs = VideoCodecs.H264_HARDWARE;
        if(TextUtils.isEmpty(codecs) ){

        }else{
            if(Integer.parseInt(codecs)==1){videoCodecs=VideoCodecs.H264_HARDWARE;}
            if(Integer.parseInt(codecs)==2){videoCodecs=VideoCodecs.H264_SOFT_FFMPEG;}
            if(Integer.parseInt(codecs)==3){videoCodecs=VideoCodecs.H264_SOFT_OPENH264;}
        }

        int videoGop = 5;//关键帧间隔
        if(TextUtils.isEmpty(gop)){

        }else{
            videoGop = Integer.parseInt(gop);
        }

        int videoFramerate = 25;
        if(TextUtils.isEmpty(framerate)){

        }else{
            videoFramerate = Integer.parseInt(framerate);
        }

        // With no resolution the source size is kept, swapped only for a rotation of exactly "90",
        // as in openCrop.
        if(TextUtils.isEmpty(resolution)){
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(url);
            int videoHeight = Integer.valueOf( mediaMetadataRetriever.extractMetadata( MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT ) );
            int videoWidth = Integer.valueOf( mediaMetadataRetriever.extractMetadata( MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH ) );
            String videoRotation = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);

            //输入视频高度
            //输入视频宽度
            if ("90".equals(videoRotation)) {
                //宽高互换
                outputHeight = videoWidth;
                outputWidth = videoHeight;
            } else {
                outputHeight = videoHeight;
                outputWidth = videoWidth;
            }
        }



        // A preset without a listed ratio leaves the height 0, so it is derived from the source
        // aspect. Example: 540p and a 1280x720 unrotated source give 720 > 540, so the height is
        // 540 * div(720, 1280, 8) = 540 * 0.5625 = 303.75, truncated to 303. A source no taller
        // than the preset width replaces both sizes.
        if(outputHeight == 0){
            if(!TextUtils.isEmpty(resolution)){
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                mediaMetadataRetriever.setDataSource(url);
                int videoHeight = Integer.valueOf( mediaMetadataRetriever.extractMetadata( MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT ) );
                int videoWidth = Integer.valueOf( mediaMetadataRetriever.extractMetadata( MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH ) );
                String videoRotation = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);

                //输入视频高度
                //输入视频宽度
                if ("90".equals(videoRotation)) {
                    //宽高互换
                    if(videoHeight > outputWidth){
                        outputHeight = (int) (outputWidth* div( videoWidth,videoHeight,8));
                    }else{
                        outputHeight = videoWidth;
                        outputWidth = videoHeight;
                    }

                } else {
                    if(videoHeight > outputWidth){
                        outputHeight = (int) (outputWidth* div( videoHeight,videoWidth,8));
                    }else{
                        outputHeight = videoHeight;
                        outputWidth = videoWidth;
                    }

                }

            }
        }

        // The output goes to the SDK's output directory, named from the formatted current time
        // followed by "-crop.mp4".
        String outputPath = Constants.SDCardConstants.OUTPUT_PATH_DIR + DateTimeUtils.getDateTimeFromMillisecond(System.currentTimeMillis()) + "-crop.mp4";
        CropParam cropParam = new CropParam();
        // 设置输出与输入地址
        cropParam.setOutputPath(outputPath);
        cropParam.setInputPath(url);
        cropParam.setOutputWidth(outputWidth);
        cropParam.setOutputHeight(outputHeight);
        cropParam.setStartTime(0L);
        // 设置输出缩放模式
        cropParam.setScaleMode(videoDisplayMode);
        // 设置媒体类型
        cropParam.setMediaType(MediaType.ANY_VIDEO_TYPE);
        cropParam.setGop(videoGop);
        cropParam.setQuality(videoQuality);
        cropParam.setVideoCodec(videoCodecs);
        cropParam.setFillColor(Color.BLACK);
        // crf越小，清晰度越高、占用空间越大
        cropParam.setCrf(0);
        // 设置帧率
        cropParam.setFrameRate(videoFramerate);

        // startCrop stores the new instance, sets isCropping, and reports through the callback
        // saved above.
        startCrop(cropParam,outputPath);



    }


    /**
     * Divides v1 by v2 with BigDecimal, rounding half-up to scale decimal places. Going through
     * Double.toString keeps the decimal form of the inputs, e.g. div(1920, 1080, 8) is 1.77777778.
     * A negative scale throws IllegalArgumentException, and a v2 of 0 makes divide throw
     * ArithmeticException.
     */
    public static double div(double v1, double v2, int scale) {
        if(scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or " +
                    "zero");
        } else {
            BigDecimal b1 = new BigDecimal(Double.toString(v1));
            BigDecimal b2 = new BigDecimal(Double.toString(v2));
            return b1.divide(b2, scale, RoundingMode.HALF_UP).doubleValue();
        }
    }



    /**
     * Creates a fresh crop instance on each call, replaces the field, attaches the parameters and
     * a callback, then starts it. isCropping is set before startCrop so that a videoToZip arriving
     * meanwhile is refused. Results use invokeAndKeepAlive, so one JS callback can receive many
     * progress messages and then the final result.
     */
    public void startCrop(CropParam cropParam, String outputPath) {


        crop = AliyunCropCreator.createCropInstance(mWXSDKInstance.getContext());

        crop.setCropParam(cropParam);
        isCropping = true;
        crop.setCropCallback(new CropCallback() {


            // Progress messages use code 1 and carry the SDK's progress value unchanged.
            public void onProgress(int progress) {
                Log.i(TAG, "裁剪进度回调====" + progress);
                JSONObject obj = new JSONObject();
                obj.put("code",1);
                obj.put("progress",progress);
                obj.put("msg","视频处理进度百分比");
                _jsCallback.invokeAndKeepAlive(obj);

            }


            // An error clears isCropping and reports code -3 with the SDK's error code.
            public void onError(int errorCode) {
                Log.i(TAG, "裁剪错误回调====" + errorCode);
                isCropping = false;
                JSONObject obj = new JSONObject();
                obj.put("code",-3);
                obj.put("errorCode",errorCode);
                obj.put("msg","视频处理错误");
                _jsCallback.invokeAndKeepAlive(obj);
            }


            // Completion first sends a progress message of 100, then a separate code 0 result with
            // the output path, size, cover image and duration.
            public void onComplete(long duration) {
                Log.i(TAG, "裁剪完成回调====" + duration);
                isCropping = false;



                JSONObject obj = new JSONObject();
                obj.put("code",1);
                obj.put("progress",100);
                obj.put("msg","视频处理进度百分比");
                _jsCallback.invokeAndKeepAlive(obj);


                String file = outputPath;
                File f        = new File(file);

                // 文件关联正确的类型
                MediaScannerConnection.scanFile(mWXSDKInstance.getContext(), new String[]{outputPath}, new String[]{"video/mp4"},null);

                // The cover comes from the finished file and overwrites the same fixed JPEG that
                // openCrop uses, with a timestamp query making the string differ.
                Bitmap bmp = getVideoThumb(file);
                String url = saveImage(bmp);
                url =url + "?t=" + System.currentTimeMillis();

                // duration is divided by 1,000,000 with integer division, so it is read as
                // microseconds, e.g. 15,800,000 gives "15".
                JSONObject result = new JSONObject();
                result.put("code",0);
                result.put("msg","视频处理完成");
                result.put("image",url);
                result.put("mp4",file);
                // 时长换算为秒
                result.put("duration", duration/1000000 + "");
                result.put("size",f.length());

                _jsCallback.invokeAndKeepAlive(result);
            }


            // Cancel completion clears isCropping again and reports code 2.
            public void onCancelComplete() {
                isCropping = false;
                Log.i(TAG, "取消裁剪成功====");
                JSONObject obj = new JSONObject();
                obj.put("code",2);
                obj.put("msg","取消成功");
                _jsCallback.invokeAndKeepAlive(obj);
            }


        });
        crop.startCrop();
    }


    /**
     * 获取文件大小
     */
    public static long getFileSize(File file) throws Exception {
        // The size is the byte count from FileInputStream.available(). A null or missing file
        // gives 0, and a failure to open the file propagates as an exception.
        long size = 0;
        if (file == null)
            return size;
        if (file.exists()) {
            FileInputStream fis = new FileInputStream(file);
            size = fis.available();
        }

        return size;
    }

    /**
     * Releases the latest crop instance if one was created.
     */
    @Override
    public void destroy() {
        if (crop != null) {
            crop.dispose();// 释放视频裁剪资源
        }

    }



}
