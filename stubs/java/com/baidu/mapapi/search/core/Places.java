// Not a Baidu class: the stand-ins' place list, searched by GeoCoder and PoiSearch in place of
// Baidu's geocoding service. Seeded with places near the default location.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Places {
    private static final List<PoiInfo> places = new ArrayList<PoiInfo>();

    static {
        add("天府广场", "四川省成都市青羊区人民南路一段86号", "成都", 30.6633, 104.0723);
        add("人民公园", "四川省成都市青羊区少城路12号", "成都", 30.6631, 104.0627);
        add("鹤鸣茶社", "四川省成都市青羊区人民公园内", "成都", 30.6626, 104.0640);
        add("宽窄巷子", "四川省成都市青羊区长顺上街127号", "成都", 30.6698, 104.0614);
        add("春熙路", "四川省成都市锦江区春熙路", "成都", 30.6597, 104.0836);
        add("文殊院", "四川省成都市青羊区文殊院街66号", "成都", 30.6776, 104.0779);
    }

    private static void add(String name, String address, String city, double latitude, double longitude) {
        PoiInfo info = new PoiInfo();
        info.name = name;
        info.address = address;
        info.city = city;
        info.location = new LatLng(latitude, longitude);
        places.add(info);
    }

    public static List<PoiInfo> all() {
        return new ArrayList<PoiInfo>(places);
    }

    // All places, nearest to the point first.
    public static List<PoiInfo> byDistance(final LatLng point) {
        List<PoiInfo> list = all();
        Collections.sort(list, new Comparator<PoiInfo>() {
            @Override
            public int compare(PoiInfo a, PoiInfo b) {
                return Double.compare(distance(point, a.location), distance(point, b.location));
            }
        });
        return list;
    }

    private static double distance(LatLng p, LatLng q) {
        double dLat = p.latitude - q.latitude;
        double dLng = (p.longitude - q.longitude) * Math.cos(Math.toRadians(p.latitude));
        return dLat * dLat + dLng * dLng;
    }
}
