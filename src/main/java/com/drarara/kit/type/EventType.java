/*
 * Lists the events the kit distinguishes, each with a readable label and an integer status, and
 * the getters only read these values.
 */
package com.drarara.kit.type;

/**
 * 事件类型
 */
public enum EventType {
    /**
     * 录制完成
     */
    RECODE_COMPLETED("录制完成",1),
    /**
     * 上传更新
     */
    UPLOAD_UPDATE("上传更新", 2),

    /**
     * 网络变化
     */
    NETWORK_CHANGE("网络变化",3),
    /**
     * 获取驳回业务单
     */
    REJECT_TYPE("获取驳回业务单",4),
    /**
     * 本地加载
     */
    LOCAL_LOADING("本地加载", 5),
    /**
     * 本地刷新
     */
    LOCAL_REFRESH("本地刷新", 9),
    /**
     * 添加业务单
     */
    ADD_TRANSACTION("添加业务单", 6),
    /**
     * 添加到上传中的列表
     */
    ADD_UPLOADING_TRANSACTION("添加到上传中的列表", 7),
    /**
     * 添加到已上传的列表
     */
    ADD_UPLOADED_TRANSACTION("添加到已上传的列表", 8),

    /**
     * 加载属性
     */
    LOAD_ATTR("加载属性", 9),

    /**
     * 跳转我的
     */
    SKIP_MINE("跳转我的",16),

    GET_BASIC_CONFIG("获取基本配置信息",17),

    UPDATE_ALL("更新所有的",18);


    private String value;
    /**
     * LOCAL_REFRESH and LOAD_ATTR share status 9, so only the constant itself, not getStatus(),
     * tells those two apart.
     */
    private int status;

    EventType(String value, int status) {
        this.value = value;
        this.status = status;
    }

    public String getValue() {
        return value;
    }

    public int getStatus() {
        return status;
    }
}
