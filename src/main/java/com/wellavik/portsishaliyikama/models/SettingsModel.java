package com.wellavik.portsishaliyikama.models;

/**
 * One row of the side menu in yonetim.yanMenu: an icon resource and its label.
 */
public class SettingsModel {
    Integer img_icon;
    String txt_menu;

    public SettingsModel(Integer imageId, String txt_menu) {
        this.img_icon = imageId;
        this.txt_menu = txt_menu;
    }

    public Integer getImg_icon() {
        return img_icon;
    }

    public String getTxt_menu() {
        return txt_menu;
    }
}
