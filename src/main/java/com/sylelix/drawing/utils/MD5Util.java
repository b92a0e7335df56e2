package com.sylelix.drawing.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class MD5Util {

    public static String getMD5(String string) {
        if (string == null) {
            return null;
        }
        try {
            // 创建MD5消息摘要对象
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // 传入要加密的字符串
            messageDigest.update(string.getBytes(StandardCharsets.UTF_8));

            // 获取加密后的字节数组
            byte[] encryptedBytes = messageDigest.digest();

            // 将字节数组转换为16进制字符串
            String hex = HexUtil.encodeHex(encryptedBytes, false).toLowerCase();

            return hex;
        } catch (Exception e) {
            // 处理异常
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 生成MD5签名。
     * 规则在函数内部实现。
     *
     * @param params    包含签名参数的HashMap。
     * @param appSecret 用于签名的密钥。
     * @return 计算得到的MD5签名。
     */
    public static String sign(HashMap<String, String> params, String appSecret) {
        StringBuilder builder = new StringBuilder();

        // 将 appSecret 添加到参数 map 中
        params.put("appSecret", appSecret);

        // 对参数按照 key 进行排序，并将所有值拼接成字符串
        TreeMap<String, String> sortedParams = new TreeMap<>(params);
        for (Map.Entry<String, String> entry : sortedParams.entrySet()) {
            builder.append(entry.getValue()); // 仅拼接值，不包含键
        }

        // 从参数 map 中移除 appSecret，恢复调用方传入的参数
        params.remove("appSecret");

        // 计算并返回 MD5 哈希值
        return getMD5(builder.toString());
    }



}
