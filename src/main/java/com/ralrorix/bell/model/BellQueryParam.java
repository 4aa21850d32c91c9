/*
 * A mutable holder of one request's filters. Unset fields stay 0 or null, so a new instance asks
 * for type 0 with no category, keyword or page.
 */
package com.ralrorix.bell.model;

import com.ralrorix.core.android.lang.entity.Paging;

/**
 * What queryBellList asks for: a type (0 is all), or a category, a keyword and a page.
 */
public class BellQueryParam {

    private int type;
    private String categoryId;
    private String keyWord;
    /**
     * The setter keeps the given Paging object itself, so changing that object later also changes
     * this request.
     */
    private Paging paging;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public Paging getPaging() {
        return paging;
    }

    public void setPaging(Paging paging) {
        this.paging = paging;
    }
}
