/*
 * Carries one page of merchandise: the item list, paging counters and two filter strings. isValid
 * always returns true and onError always returns false, so success is not checked here. The caller
 * reads the page through the getters.
 */
package com.talbefen.moveon_android.api.response;

import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.api.base.BaseResponse;
import com.talbefen.moveon_android.model.beans.MerchandiseBean;

import java.util.List;

public class MerchandiseResp extends BaseResponse {
    /**
     * The counters are plain ints that stay 0 until set, so a reply without paging data reads as
     * page 0 of 0 pages.
     */
    private int totalRow;
    private int totalRowPerPage;
    private int totalPage;
    private int pageNo;
    /**
     * The filters are kept as single strings and are not parsed in this class.
     */
    private String searchFilters;
    private String selectedFilter;

    /**
     * Unlike the other fields this one is package-private, and it is null until set.
     */
    List<MerchandiseBean> arrayList;

    public int getTotalRow() {
        return totalRow;
    }

    public void setTotalRow(int totalRow) {
        this.totalRow = totalRow;
    }

    public int getTotalRowPerPage() {
        return totalRowPerPage;
    }

    public void setTotalRowPerPage(int totalRowPerPage) {
        this.totalRowPerPage = totalRowPerPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public String getSearchFilters() {
        return searchFilters;
    }

    public void setSearchFilters(String searchFilters) {
        this.searchFilters = searchFilters;
    }

    public String getSelectedFilter() {
        return selectedFilter;
    }

    public void setSelectedFilter(String selectedFilter) {
        this.selectedFilter = selectedFilter;
    }

    public List<MerchandiseBean> getArrayList() {
        return arrayList;
    }

    public void setArrayList(List<MerchandiseBean> arrayList) {
        this.arrayList = arrayList;
    }

    /**
     * Returns true without calling getCode(), so a failed reply also counts as valid.
     */
    @Override
    public boolean isValid(BaseActivity context) {
        return true;
    }

    @Override
    public boolean onError(BaseActivity context) {
        return false;
    }
}
