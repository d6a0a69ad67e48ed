/*
 * Class id and name pair with plain accessors. Both values default to "", so an unset class reads
 * as empty, not null.
 */
package com.telvifen.parent.model;

public class Class_Model {

    private String StageClassId = "";
    private String ClassName = "";

    public String getClassName() {
        return ClassName;
    }

    public void setClassName(String className) {
        this.ClassName = className;
    }

    public String getStageClassId() {
        return StageClassId;
    }

    public void setStageClassId(String stageClassId) {
        this.StageClassId = stageClassId;
    }


}
