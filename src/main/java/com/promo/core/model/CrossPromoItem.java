package com.promo.core.model;

/**
 * One app of the cross promo JSON, shown in the rotating slots of the main screen: an exit promo
 * entry that also keeps its app id, to open the app when it is installed.
 */
public class CrossPromoItem extends ExitPromoItem {

    private String appId;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
