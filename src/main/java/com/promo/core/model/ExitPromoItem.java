package com.promo.core.model;

/**
 * One app of the exit promo JSON: shown in the grid of the exit dialog.
 */
public class ExitPromoItem {

    private String name;
    private String iconUrl;
    private String appUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }
}
