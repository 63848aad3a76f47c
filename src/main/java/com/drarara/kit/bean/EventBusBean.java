/*
 * Carries one event: an EventType tag plus whichever payload fits it, from a generic object, a
 * transaction, a list of beans, tips, a network type or a product. The constructors fill only the
 * tag and the generic object, and every other payload goes in through its setter. Nothing in the
 * class ties a payload to the tag, so any field not set stays null.
 */
package com.drarara.kit.bean;

import com.belsatra.repository.bean.BaseBean;
import com.belsatra.repository.util.NetworkUtils;
import com.drarara.kit.bean.basicConfig.ProductBean;
import com.drarara.kit.type.EventType;

import java.util.List;

/**
 * 事件 对象
 */

public class EventBusBean extends BaseBean {

    private EventType eventBusType;
    private Object object;
    private TransactionBean transactionBean;
    /**
     * Wildcard type: readers get the elements as BaseBean, but nothing can be added through the
     * list the getter returns.
     */
    private List<? extends BaseBean> list;
    private List<ShowTipsBean> showTipsBeen;
    private NetworkUtils.NetworkType networkType;
    private ProductBean productBean;

    public ProductBean getProductBean() {
        return productBean;
    }

    public void setProductBean(ProductBean productBean) {
        this.productBean = productBean;
    }

    public NetworkUtils.NetworkType getNetworkType() {
        return networkType;
    }

    public void setNetworkType(NetworkUtils.NetworkType networkType) {
        this.networkType = networkType;
    }

    public TransactionBean getTransactionBean() {
        return transactionBean;
    }

    public void setTransactionBean(TransactionBean transactionBean) {
        this.transactionBean = transactionBean;
    }

    public List<ShowTipsBean> getShowTipsBeen() {
        return showTipsBeen;
    }

    public void setShowTipsBeen(List<ShowTipsBean> showTipsBeen) {
        this.showTipsBeen = showTipsBeen;
    }

    public List<? extends BaseBean> getList() {
        return list;
    }

    public void setList(List<? extends BaseBean> list) {
        this.list = list;
    }

    public EventBusBean() {
    }

    public EventBusBean(EventType type, Object object) {
        this.eventBusType = type;
        this.object = object;
    }

    public EventBusBean(EventType type) {
        this.eventBusType = type;
    }


    /**
     * Leaves the tag null. An argument whose static type is EventType, or a bare null, picks the
     * EventType constructor instead, because that overload is more specific.
     */
    public EventBusBean(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public EventType getEventBusType() {
        return eventBusType;
    }

    public void setEventBusType(EventType eventBusType) {
        this.eventBusType = eventBusType;
    }
}
