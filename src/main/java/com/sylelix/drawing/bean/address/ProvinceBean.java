package com.sylelix.drawing.bean.address;

import java.util.List;

/**
 * A province with its cities and their districts, read from assets config/province.json by
 * RegionDataUtil. toString gives the name, which is what the region picker shows.
 */
public class ProvinceBean {

    private final String name;
    private final List<CityBean> cityList;

    public ProvinceBean(String name, List<CityBean> cityList) {
        this.name = name;
        this.cityList = cityList;
    }

    public String getName() {
        return name;
    }

    public List<CityBean> getCityList() {
        return cityList;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * A city and its districts.
     */
    public static class CityBean {

        private final String name;
        private final List<DistrictBean> districtList;

        public CityBean(String name, List<DistrictBean> districtList) {
            this.name = name;
            this.districtList = districtList;
        }

        public String getName() {
            return name;
        }

        public List<DistrictBean> getDistrictList() {
            return districtList;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * A district.
     */
    public static class DistrictBean {

        private final String name;

        public DistrictBean(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
