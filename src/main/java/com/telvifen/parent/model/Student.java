/*
 * Holds the data for one student as seen from a parent's side: year, board, school logo, three
 * Menu lists, weekly off days, class and section, and ids, name, photo and roll number. Scalar
 * fields start as "", the lists start empty and the weekly off array has length 0, so no getter
 * returns null on a fresh object. Several fields have getters but no setters, so they change only
 * through direct field access from this package.
 */
package com.telvifen.parent.model;

import java.util.ArrayList;

public class Student {

    /**
     * YearId, BoardName and the menu and weekly off fields have no setters; they keep their
     * initial values unless code in this package assigns the fields directly.
     */
    String YearId = "";
    String BoardId = "";
    String BoardName = "";
    String SchoolLogo = "";
    /**
     * Each list is created once per object; getters hand back this same list, so adding to or
     * clearing the returned list changes this Student's state.
     */
    ArrayList<Menu> SideMenu = new ArrayList<Menu>();
    ArrayList<Menu> SubMenu = new ArrayList<Menu>();
    ArrayList<Menu> OtherMenu = new ArrayList<Menu>();
    /**
     * Starts as an empty array of length 0, so callers looping over getWeeklyOff() simply do
     * nothing until the field is assigned another array.
     */
    String[] WeeklyOff = {};
    String ClassDivisionId = "";
    String ClassName = "";
    String SectionName = "";
    String ParentId = "";
    String StudentId = "";
    String StudentName = "";
    String StudentPhoto = "";
    String StudentRollNumber = "";

    public String getYearId() {
        return YearId;
    }

    public String getBoardId() {
        return BoardId;
    }

    public void setBoardId(String boardId) {
        BoardId = boardId;
    }

    public String getBoardName() {
        return BoardName;
    }

    public String getSchoolLogo() {
        return SchoolLogo;
    }

    public void setSchoolLogo(String schoolLogo) {
        SchoolLogo = schoolLogo;
    }

    /**
     * Returns the live list, not a copy; callers that must not change this object should copy it
     * first.
     */
    public ArrayList<Menu> getSideMenu() {
        return SideMenu;
    }

    public ArrayList<Menu> getSubMenu() {
        return SubMenu;
    }

    public ArrayList<Menu> getOtherMenu() {
        return OtherMenu;
    }

    /**
     * Returns the same array object; writing an element through it changes this Student, though a
     * zero-length array has no element to write.
     */
    public String[] getWeeklyOff() {
        return WeeklyOff;
    }


    public String getClassDivisionId() {
        return ClassDivisionId;
    }

    public void setClassDivisionId(String classDivisionId) {
        ClassDivisionId = classDivisionId;
    }

    public String getClassName() {
        return ClassName;
    }

    public void setClassName(String className) {
        ClassName = className;
    }

    public String getSectionName() {
        return SectionName;
    }

    public void setSectionName(String sectionName) {
        SectionName = sectionName;
    }

    public String getParentId() {
        return ParentId;
    }

    /**
     * Stores the id exactly as given; nothing here checks it against StudentId or any other field.
     */
    public void setParentId(String parentId) {
        ParentId = parentId;
    }

    public String getStudentId() {
        return StudentId;
    }

    public void setStudentId(String studentId) {
        StudentId = studentId;
    }

    public String getStudentName() {
        return StudentName;
    }

    public void setStudentName(String studentName) {
        StudentName = studentName;
    }

    public String getStudentPhoto() {
        return StudentPhoto;
    }

    public void setStudentPhoto(String studentPhoto) {
        StudentPhoto = studentPhoto;
    }

    public String getStudentRollNumber() {
        return StudentRollNumber;
    }

    public void setStudentRollNumber(String studentRollNumber) {
        StudentRollNumber = studentRollNumber;
    }
}
