/*
 * Clears the stored session by setting the user id to 0 and both tokens to empty strings, then
 * posts an EventMessage with code 2 on the default EventBus.
 */
package com.sylelix.drawing.utils;

import com.sylelix.drawing.bean.EventMessage;
import com.sylelix.drawing.manager.AccountManager;

import org.greenrobot.eventbus.EventBus;

public class DeleteUtils {
    public static void delete(){
        AccountManager.getInstance().setUserId(0);
        AccountManager.getInstance().setToken("");
        AccountManager.getInstance().setDeviceToken("");
        EventMessage eventMessage = new EventMessage(2);
        EventBus.getDefault().post(eventMessage);
    }

}
