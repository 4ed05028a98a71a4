/*
 * Serializable plain holder for an app name, version code, log text and download URL.
 */
package com.evnotra.doctor.entity;

import java.io.Serializable;

public class AppVersionInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    public String app;//下载的app名称
    public int versionCode;
    public String log;
    public String download_url;


}
