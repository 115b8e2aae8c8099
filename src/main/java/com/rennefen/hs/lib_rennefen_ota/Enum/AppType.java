/*
 * Names the two app kinds, App and SystemApp, that TaskManager passes to each AppOtaTask.
 */
package com.rennefen.hs.lib_rennefen_ota.Enum;

public enum AppType {
    App, SystemApp
}
