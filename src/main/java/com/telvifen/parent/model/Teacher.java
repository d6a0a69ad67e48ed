/*
 * Holds a teacher's id, name and subjects as private Strings starting as ""; Subjects is one
 * String, so several subjects travel as whatever single text the caller sets.
 */
package com.telvifen.parent.model;

public class Teacher {

    private String TeacherId = "";
    private String TeacherName = "";
    private String Subjects = "";

    public String getSubjects() {
        return Subjects;
    }

    public void setSubjects(String subjects) {
        Subjects = subjects;
    }

    public String getTeacherId() {
        return TeacherId;
    }

    public void setTeacherId(String teacherId) {
        TeacherId = teacherId;
    }

    public String getTeacherName() {
        return TeacherName;
    }

    public void setTeacherName(String teacherName) {
        TeacherName = teacherName;
    }
}
