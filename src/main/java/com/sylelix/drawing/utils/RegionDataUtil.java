/*
 * Builds the province, city and district list from the bundled asset config/province.json. Each
 * province object's "city" array holds city objects, and each city's "area" array lists district
 * names as strings. Some regions are filtered out and municipality city names are replaced. Any
 * exception during reading or parsing is logged and yields an empty list.
 */
package com.sylelix.drawing.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sylelix.drawing.bean.address.ProvinceBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 读取assets中的省市区数据
 */
public class RegionDataUtil {
    public static List<ProvinceBean> getRegionData(Context context) {
        try {
            String provinceJson = getJson(context, "config/province.json");
            Gson gson = new Gson();
            JsonArray array = gson.fromJson(provinceJson, JsonArray.class);

            List<ProvinceBean> items = new ArrayList<>();
            for (JsonElement element : array) {
                JsonObject provinceJsonObject = element.getAsJsonObject();
                String pName = provinceJsonObject.get("name").getAsString();
                // Provinces whose name contains any of these three substrings are left out
                // together with all their cities.
                if (pName.contains("香港") || pName.contains("澳门") || pName.contains("台湾")) {
                    continue;
                }
                JsonArray cityJsonArray = provinceJsonObject.getAsJsonArray("city");
                List<ProvinceBean.CityBean> cityList = new ArrayList<>();
                for (JsonElement cityElement : cityJsonArray) {
                    JsonObject cityJsonObject = cityElement.getAsJsonObject();
                    String cityName = cityJsonObject.get("name").getAsString();
                    // Cities whose name contains this substring are skipped in every province.
                    if (cityName.contains("三沙")) {
                        continue;
                    }
                    // For these four provinces, every city entry is renamed to "市辖区", whatever its
                    // name in the file.
                    if (pName.equals("北京市") || pName.equals("上海市") || pName.equals("天津市") || pName.equals("重庆市")) {
                        cityName = "市辖区";
                    }
                    JsonArray districtJsonArray = cityJsonObject.getAsJsonArray("area");
                    List<ProvinceBean.DistrictBean> districtList = new ArrayList<>();
                    for (JsonElement districtElement : districtJsonArray) {
                        // Each area entry must be a JSON string; anything else throws, and the
                        // whole result becomes an empty list.
                        String districtName = districtElement.getAsString();
                        districtList.add(new ProvinceBean.DistrictBean(districtName));
                    }
                    cityList.add(new ProvinceBean.CityBean(cityName, districtList));
                }
                items.add(new ProvinceBean(pName, cityList));
            }
            return items;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d("httpm", "解析省市区数据失败: " + e.getMessage());
            return new ArrayList<>();
        }
    }

    private static String getJson(Context context, String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName), "UTF-8"));
            String line;
            // readLine drops line breaks, which JSON parsing between tokens does not need.
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
            bf.close();
        } catch (IOException e) {
            // On a read failure, the text read so far is returned, and parsing that text decides
            // the outcome.
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }
}
