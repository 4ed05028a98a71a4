/*
 * Reports how a share ended and on which platform, as two int codes. getPlantformByName maps a
 * ShareSDK platform name to the matching PLANTFORM_* code, so a callback can be built from a
 * platform name.
 */
package com.evnotra.doctor.entity;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareCallback {

    /**
     * Status codes and platform codes are separate groups, so FAILED and PLANTFORM_WEIBO both
     * being 1 is not a clash.
     */
    public static final int SUCCED		= 0;
    public static final int FAILED		= 1;
    public static final int CANCLE		= 2;
    public static final int PLANTFORM_WEIBO = 1;
    public static final int PLANTFORM_WECHAT = 2;
    public static final int PLANTFORM_WECHAT_MOMENTS = 3;

    /*************************weixin******************************/
    public static final int WEIXIN_SUCCED		= 3;
    public static final int WEIXIN_FAILED		= 4;
    public static final int WEIXIN_CANCLE		= 5;

    /**
     * Defaults are SUCCED and platform 0, where 0 matches none of the PLANTFORM_* codes.
     */
    int status = SUCCED;
    int plantform = 0;


    public ShareCallback(int status) {
        super();
        this.status = status;
    }



    public ShareCallback(int status, int plantform) {
        super();
        this.status = status;
        this.plantform = plantform;
    }



    public int getStatus() {
        return status;
    }



    public int getPlantform() {
        return plantform;
    }



    public void setPlantform(int plantform) {
        this.plantform = plantform;
    }



    public void setStatus(int status) {
        this.status = status;
    }



    @Override
    public String toString() {
        return "ShareCallback{" +
                "status=" + status +
                ", plantform=" + plantform +
                '}';
    }

    public static int getPlantformByName(String name){
        // equals is called on the SDK constants, so a null or unknown name falls through every
        // branch and returns 0. For example, WechatMoments.NAME gives 3.
        int plantform = 0;
        if(SinaWeibo.NAME.equals(name)){
            plantform = PLANTFORM_WEIBO;
        }else if(Wechat.NAME.equals(name)){
            plantform = PLANTFORM_WECHAT;
        }else if(WechatMoments.NAME.equals(name)){
            plantform = PLANTFORM_WECHAT_MOMENTS;
        }
        return plantform;
    }
}
