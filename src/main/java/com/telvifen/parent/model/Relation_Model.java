/*
 * Pairs a relation id with its text as private Strings that start as "" and change only through
 * these accessors.
 */
package com.telvifen.parent.model;

public class Relation_Model
{
    private String RelationId = "";
    private String Relation = "";


    public String getRelationId()
    {
        return RelationId;
    }

    public void setRelationId(String relationId)
    {
        RelationId = relationId;
    }

    public String getRelation()
    {
        return Relation;
    }

    public void setRelation(String relation)
    {
        Relation = relation;
    }
}
