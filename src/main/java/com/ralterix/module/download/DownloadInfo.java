package com.ralterix.module.download;

import java.io.Serializable;

/**
 * What DownLoadService fetches: the file's URL, its MD5 (checked once downloaded; empty for none) and whether it is
 * the app's own upgrade package.
 */
public class DownloadInfo implements Serializable
{
    private static final long serialVersionUID = 1L;
    
    public String downloadUrl;
    
    public boolean isUpgradeDownload;
    
    public String fileMD5;
}
