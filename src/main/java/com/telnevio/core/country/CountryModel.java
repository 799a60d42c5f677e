/*
 * Holds one country entry: its name, area number and flag string, along with whatever sort data
 * BaseSortData carries. Each field is null until its setter is called.
 */
package com.telnevio.core.country;

import com.telnevio.core.base.BaseSortData;

public class CountryModel extends BaseSortData {

    private String countryName;
    private String areaNumber;
    private String flag;

    public String getAreaNumber() {
        return areaNumber;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getFlag() {
        return flag;
    }

    public void setAreaNumber(String Number) {
        this.areaNumber = Number;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

}
