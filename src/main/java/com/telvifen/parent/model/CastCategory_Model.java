/*
 * Caste category id and name pair. The fields are public, so direct field access and the accessors
 * read and write the same values.
 */
package com.telvifen.parent.model;

public class CastCategory_Model {

    public String CastCategoryId = "";
    public String CastCategory = "";

    public String getCastCategoryId() {
        return CastCategoryId;
    }

    public void setCastCategoryId(String CastCategoryId) {
        this.CastCategoryId = CastCategoryId;
    }

    public String getCastCategory() {
        return CastCategory;
    }

    public void setCastCategory(String CastCategory) {
        this.CastCategory = CastCategory;
    }


}
