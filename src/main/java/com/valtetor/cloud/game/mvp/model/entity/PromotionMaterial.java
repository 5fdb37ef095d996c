/*
 * Describes one promotion as public string fields with getters; the codes noted on the first four
 * fields are stored as text, so callers compare them as strings, not numbers.
 */
package com.valtetor.cloud.game.mvp.model.entity;

import java.io.Serializable;

/**
 * 推广素材。Serializable, because it travels to the promote service as an Intent extra.
 */
public class PromotionMaterial implements Serializable {

    /** 1: 推广位, 2: 文字推广 */
    public String advertisingPlaceType;
    /** 111-114 横屏, 121-123 竖屏 */
    public String advertisingPlace;
    /** 1: 横屏, 2: 竖屏 */
    public String screen;
    /** 1: 下载推广应用, 2: 打开网页 */
    public String promotionType;
    /**
     * These six fields have no noted codes and are held exactly as set.
     */
    public String promotionName;
    public String contentMainUrl;
    public String webPromotionScreen;
    public String backgroundUrl;
    public String firstLevelMenuName;
    /**
     * A string like the others, so any switch value here is text, not a boolean.
     */
    public String notEnoughSpaceSwitch;

    /**
     * The getters hand back the fields unchanged; an unset field reads as null. No
     * serialVersionUID is declared, so Java derives one from the class shape, and adding or
     * removing a field changes it.
     */
    public String getAdvertisingPlaceType() {
        return advertisingPlaceType;
    }

    public String getAdvertisingPlace() {
        return advertisingPlace;
    }

    public String getScreen() {
        return screen;
    }

    public String getPromotionType() {
        return promotionType;
    }

    public String getPromotionName() {
        return promotionName;
    }

    public String getContentMainUrl() {
        return contentMainUrl;
    }

    public String getWebPromotionScreen() {
        return webPromotionScreen;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public String getFirstLevelMenuName() {
        return firstLevelMenuName;
    }

    public String getNotEnoughSpaceSwitch() {
        return notEnoughSpaceSwitch;
    }
}
