/*
 * Holds a label string, a value string and a selected flag, each read and written through plain
 * accessors with no checks.
 */
package com.syrenia.linking.model;

/**
 * 阅读状态
 * 作用说明：提供一本书的阅读状态信息
 * 使用说明：如是否选中，阅读状态标模板
 */

public class ReadingStatus {

    /**
     * 阅读状态模型
     */

    private String label;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    private String value;
    /**
     * selected defaults to false until setSelected is called.
     */
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }
}
