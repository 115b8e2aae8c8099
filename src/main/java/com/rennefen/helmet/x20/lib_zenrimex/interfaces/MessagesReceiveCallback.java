/*
 * Declares a one-method listener that is handed a received chat message as a ChatBean.
 */
package com.rennefen.helmet.x20.lib_zenrimex.interfaces;

import com.rennefen.helmet.x20.lib_zenrimex.chat.bean.ChatBean;

public interface MessagesReceiveCallback {
    void messageReceiveCallback(ChatBean message);
}
