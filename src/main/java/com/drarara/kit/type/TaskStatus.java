/*
 * Three task outcomes with a label and status number, plus a lookup from a stored name.
 */
package com.drarara.kit.type;

/**
 * 任务状态
 */
public enum TaskStatus {

    /**
     * 等待
     */
    WAITING("等待", 1),
    /**
     * 成功
     */
    SUCCESS("成功", 2),
    /**
     * 失败
     */
    FAILED("失败", 3);

    private String value;
    private int status;

    TaskStatus(String value, int status) {
        this.value = value;
        this.status = status;
    }

    public String getValue() {
        return value;
    }

    public int getStatus() {
        return status;
    }

    /**
     * 通过名称来获取状态
     */
    public static TaskStatus byValueToObj(String value) {
        // Compares against the constant name, not the label: "WAITING" gives WAITING, but "等待",
        // null or any other string gives FAILED.
        for (TaskStatus taskStatus : TaskStatus.values()) {
            if (taskStatus.name().equals(value)) {
                return taskStatus;
            }
        }
        return TaskStatus.FAILED;
    }
}
