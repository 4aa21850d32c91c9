/*
 * A bell category with plain getters and setters and no checks. BellCategoryListFragment hands its
 * id to IndexBellListFragment.setCategoryId to list that category's bells.
 */
package com.ralrorix.bell.model;

public class BellCategory {

    private String id;
    private String name;
    private String categoryImgUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategoryImgUrl() {
        return categoryImgUrl;
    }

    public void setCategoryImgUrl(String categoryImgUrl) {
        this.categoryImgUrl = categoryImgUrl;
    }
}
