/*
 * Serializable record for one searchable list entry, holding its value, its pinyin forms and the
 * letter used for sorting.
 */
package com.telnevio.core.base;

import java.io.Serializable;
import java.util.List;

public class BaseSortData implements Serializable {

    public int searchKey;//查询值
    public String searchValue;//查询值
    public String pinyin; //查询值拼音
    public List<String> pinyinList;//需要拼音时有所有查询值的拼音, 可以是多音字
    public String sortLetters; //显示数据拼音的首字母
    public String firstSpell;//显示数据拼音转换成拼音字符串
}
