/*
 * Checks a phone number with libphonenumber: it parses the text against a default region code and
 * returns whether the parsed number is valid; parse failures are logged and return false.
 */
package com.sylelix.drawing.utils;

import com.sylelix.drawing.MyApp;

import io.michaelrocks.libphonenumber.android.NumberParseException;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;

/**
 * 手机号工具类
 */
public class MobileNumberUtils {
    /**
     * 校验电话号码
     *
     * @return 校验通过返回true，否则返回false
     */
    public static boolean isPhoneNumberValid(String phoneNumber, String region) {
        // A new PhoneNumberUtil is built from the application context on each call.
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.createInstance(MyApp.getContext());

        try {
            //第二个参数是地区码，例如中国为CN
            Phonenumber.PhoneNumber numberProto = phoneUtil.parse(phoneNumber, region);
            if (phoneUtil.isValidNumber(numberProto)) {
                return true;
            }
        } catch (NumberParseException e) {
            e.printStackTrace();
        }
        return false;
    }
}
