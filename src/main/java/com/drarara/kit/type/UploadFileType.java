/*
 * Kinds of file the kit uploads: the original video, the edited video, a compressed copy of each,
 * and photos. Each constant pairs a tag string, a status number, a label and a file extension.
 */
package com.drarara.kit.type;

/**
 * 上传文件分类
 *
 */
public enum UploadFileType {

    /**
     * 上传原片
     */
    VIDEO("vcs-record-original", 1, "上传原片标识", ".mp4"),

    /**
     * 上传原片压缩标识
     */
    ORIGINAL_COMPRESS("vcs-record-original-compress",2,"上传原片压缩片标识",".mp4"),

    /**
     * 上传剪辑视频标识
     */
    EDITED("vcs-record-edited", 3, "上传剪辑视频标识", ".mp4"),

    /**
     * 上传剪辑视频压缩片标识
     */
    EDITED_COMPRESS("vcs-record-edited-compress", 4, "上传剪辑视频压缩片标识", ".mp4"),

    /**
     * 上传图片文件标识
     */
    PHOTO("vcs-record-photo", 5, "上传图片文件标识", ".jpg");

    /**
     * Distinct for each constant, all sharing the same leading part before the kind.
     */
    private String cmsTag;
    private int status;
    private String desc;
    /**
     * Extension including the leading dot: ".mp4" for all four video kinds and ".jpg" for PHOTO.
     */
    private String mediaType;


    UploadFileType(String cmsTag, int status, String desc, String mediaType) {
        this.cmsTag = cmsTag;
        this.status = status;
        this.desc = desc;
        this.mediaType = mediaType;
    }

    public String getMediaType() {
        return mediaType;
    }

    public String getCmsTag() {
        return cmsTag;
    }

    public int getStatus() {
        return status;
    }

    public String getDesc() {
        return desc;
    }


}
