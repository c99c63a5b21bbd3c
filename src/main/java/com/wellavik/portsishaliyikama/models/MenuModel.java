/*
 * Holds one menu entry: an icon resource id and its label text, with plain getters and setters for
 * both.
 */
package com.wellavik.portsishaliyikama.models;

public class MenuModel {
    Integer img_icon;
    String txt_menu;

    public MenuModel(Integer imageId, String txt_menu) {
        this.img_icon = imageId;
        this.txt_menu = txt_menu;
    }

    public Integer getImg_icon() {
        return img_icon;
    }

    public void setImg_icon(Integer img_icon) {
        this.img_icon = img_icon;
    }

    public String getTxt_menu() {
        return txt_menu;
    }

    public void setTxt_menu(String txt_menu) {
        this.txt_menu = txt_menu;
    }
}
