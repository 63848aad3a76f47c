/*
 * Groups upload settings for several file variants (original, edited, their compressed forms, and
 * photos) plus a transaction string. getUploadConfig picks one of these settings by file type, and
 * it reads the setting from the bean passed in rather than from this instance.
 */
package com.drarara.kit.bean.basicConfig;

import com.belsatra.repository.bean.BaseBean;
import com.drarara.kit.type.UploadFileType;

/**
 * 上传策略
 */
public class OrgUploadPolicyBean extends BaseBean {

 private     UploadConfigBean original;

 private     UploadConfigBean edited;

 private     UploadConfigBean original_compress;

 private     UploadConfigBean edited_compress;

    //针对照片的上传策略
 private     UploadConfigBean photo;

   //任务策略
 private String transaction;
    public OrgUploadPolicyBean(){
    }

    public UploadConfigBean getOriginal() {
        return original;
    }

    public void setOriginal(UploadConfigBean original) {
        this.original = original;
    }

    public UploadConfigBean getEdited() {
        return edited;
    }

    public void setEdited(UploadConfigBean edited) {
        this.edited = edited;
    }

    public UploadConfigBean getOriginal_compress() {
        return original_compress;
    }

    public void setOriginal_compress(UploadConfigBean original_compress) {
        this.original_compress = original_compress;
    }

    public UploadConfigBean getEdited_compress() {
        return edited_compress;
    }

    public void setEdited_compress(UploadConfigBean edited_compress) {
        this.edited_compress = edited_compress;
    }

    public UploadConfigBean getPhoto() {
        return photo;
    }

    public void setPhoto(UploadConfigBean photo) {
        this.photo = photo;
    }

    public String getTransaction() {
        return transaction;
    }

    public void setTransaction(String transaction) {
        this.transaction = transaction;
    }

    /**
     * 获取不同类型文件的上传策略
     * @param config
     * @param uploadFileType
     * @return
     */
    public  UploadConfigBean getUploadConfig(OrgUploadPolicyBean config, UploadFileType uploadFileType) {
        // PHOTO takes the photo setting, while VIDEO and every other type fall back to the
        // original setting, so the edited and compressed settings are never returned here. The
        // result is null if the chosen field was never set; for example, a VIDEO request on a
        // config whose original is unset returns null. A null config or a null type throws
        // NullPointerException.
        UploadConfigBean uploadConfigBean;
        switch (uploadFileType) {
            case PHOTO:
                uploadConfigBean = config.getPhoto();
                break;
            case VIDEO:
                uploadConfigBean = config.getOriginal();
                break;
            default:
                uploadConfigBean = config.getOriginal();
        }
        return uploadConfigBean;
    }
}
