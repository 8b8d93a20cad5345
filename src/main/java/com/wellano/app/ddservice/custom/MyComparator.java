/*
 * Orders strings by the half-hour time slot before their first underscore, for sorting by business
 * hours. The constructor builds the 48 slots "00:00" through "23:30" once. compare subtracts the
 * list positions of the two slots.
 */
package com.wellano.app.ddservice.custom;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * 描述：    根据 营业时间 排序
 */
public class MyComparator implements Comparator {

    private ArrayList<String> optionsItems = new ArrayList<>();
    public MyComparator(){

        for(int i = 0; i < 24; i++){
            StringBuffer sb = new StringBuffer();
            if(i < 10){
                sb.append("0"+i);
            }else{
                sb.append(""+i);
            }
            sb.append(":");

            for(int j = 0; j < 2; j++){
                String bu = j == 0 ? "00" : "30";
                optionsItems.add(sb.toString() +bu);
            }
        }


    }
    @Override
    public int compare(Object object1, Object object2) {

        // Only the part before the first "_" is compared. For example, "08:30_x" against "09:00_y"
        // gives 17 - 18 = -1.
        String value1 = object1.toString().split("_")[0];
        String value2 = object2.toString().split("_")[0];
        return getIndex(value1) - getIndex(value2);
    }


    private int getIndex(String value){

        for(int i = 0; i < optionsItems.size(); i++){
            if(value.equals(optionsItems.get(i))){
                return i;
            }
        }

        // A value not in the slot list, such as "08:15", gets 0 and therefore sorts level with
        // "00:00".
        return 0;
    }

}
