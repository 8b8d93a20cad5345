// Stand-in for a Baidu reverse geocoding result: the point, its address and city, places nearby.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {
    private LatLng location;
    private String address;
    private AddressComponent addressDetail = new AddressComponent();
    private List<PoiInfo> poiList;

    public LatLng getLocation() {
        return location;
    }

    public String getAddress() {
        return address;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    public List<PoiInfo> getPoiList() {
        return poiList;
    }

    public static class AddressComponent {
        public String city;
    }

    /**
     * Built from the given places, not from Baidu's geocoding service: the first place supplies
     * the address and city, and an empty list gives RESULT_NOT_FOUND.
     */
    static ReverseGeoCodeResult of(LatLng location, List<PoiInfo> places) {
        ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        result.location = location;
        if (places.isEmpty()) {
            result.error = ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.address = places.get(0).address;
            result.addressDetail.city = places.get(0).city;
            result.poiList = places;
        }
        return result;
    }
}
