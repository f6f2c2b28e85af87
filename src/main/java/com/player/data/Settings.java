/*
 * Global player settings: panoinit names the starting panorama, and enablevr turns trigger
 * rendering on.
 */
package com.player.data;

/**
 * 全局设置
 */

public class Settings {
    public String title;
    public String initmode;
    public String panoinit;
    public boolean enablevr;
}
