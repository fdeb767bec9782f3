/*
 * Holds one promoted app's data as plain string fields: whoever parses the promo packages JSON
 * fills them through the setters, in any order, and readers take them back through the getters. No
 * field is checked, trimmed or defaulted, so each stays null until its setter runs, and a later
 * set replaces the earlier value.
 */
package com.promo.core.model;

/**
 * One promoted app of the promo packages JSON.
 */
public class BannerPackage {

    /**
     * Each field is a separate nullable string, and none depends on another, so an entry may be
     * only partly filled.
     */
    private String imageUrl;
    private String promoApp;
    private String refCode;
    private String iconUrl;
    private String cta;
    private String version;
    private String packageDesc;
    private String packageId;
    private String packageName;
    private String framesType;

    /**
     * Returns the value exactly as last set, or null if it was never set.
     */
    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPromoApp() {
        return promoApp;
    }

    public void setPromoApp(String promoApp) {
        this.promoApp = promoApp;
    }

    public String getRefCode() {
        return refCode;
    }

    public void setRefCode(String refCode) {
        this.refCode = refCode;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setCta(String cta) {
        this.cta = cta;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getPackageDesc() {
        return packageDesc;
    }

    public void setPackageDesc(String packageDesc) {
        this.packageDesc = packageDesc;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setFramesType(String framesType) {
        this.framesType = framesType;
    }
}
