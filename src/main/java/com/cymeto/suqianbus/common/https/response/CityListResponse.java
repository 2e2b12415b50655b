/*
 * Gson target for cities. Each City has a name, a code and a list of district names; absent lists
 * stay null.
 */
package com.cymeto.suqianbus.common.https.response;

import java.util.List;

/**
 * 城市列表应答
 */
public class CityListResponse {

    public Content content;

    public static class Content {
        public String result;
        public List<City> items;
    }

    public static class City {
        public String city;
        public String code;
        public List<String> district;
    }
}
