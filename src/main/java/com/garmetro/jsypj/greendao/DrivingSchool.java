/*
 * Plain mutable record of a Long id, seven strings and one Integer, set through the constructors
 * or the per-field setters and read back unchanged. There is no validation, so any field can be
 * null.
 */
package com.garmetro.jsypj.greendao;

public class DrivingSchool {

    private Long id;
    private String Code;
    private String JXPY;
    private String Word;
    private String Wd;
    private String ABC;
    /**
     * This is a boxed Integer, not an int, so it stays null until set. Unboxing it into an int
     * without a null check throws NullPointerException.
     */
    private Integer PCA;
    private String PCA_URL;
    private String PCA_Name;

    public DrivingSchool() {
    }

    public DrivingSchool(Long id) {
        this.id = id;
    }

    /**
     * Seven of these parameters are Strings and are assigned purely by position. Passing Code and
     * JXPY in swapped order still compiles and silently stores each value in the other field.
     */
    public DrivingSchool(Long id, String Code, String JXPY, String Word, String Wd, String ABC, Integer PCA, String PCA_URL, String PCA_Name) {
        this.id = id;
        this.Code = Code;
        this.JXPY = JXPY;
        this.Word = Word;
        this.Wd = Wd;
        this.ABC = ABC;
        this.PCA = PCA;
        this.PCA_URL = PCA_URL;
        this.PCA_Name = PCA_Name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String Code) {
        this.Code = Code;
    }

    public String getJXPY() {
        return JXPY;
    }

    public void setJXPY(String JXPY) {
        this.JXPY = JXPY;
    }

    public String getWord() {
        return Word;
    }

    public void setWord(String Word) {
        this.Word = Word;
    }

    public String getWd() {
        return Wd;
    }

    public void setWd(String Wd) {
        this.Wd = Wd;
    }

    public String getABC() {
        return ABC;
    }

    public void setABC(String ABC) {
        this.ABC = ABC;
    }

    public Integer getPCA() {
        return PCA;
    }

    public void setPCA(Integer PCA) {
        this.PCA = PCA;
    }

    public String getPCA_URL() {
        return PCA_URL;
    }

    public void setPCA_URL(String PCA_URL) {
        this.PCA_URL = PCA_URL;
    }

    public String getPCA_Name() {
        return PCA_Name;
    }

    public void setPCA_Name(String PCA_Name) {
        this.PCA_Name = PCA_Name;
    }

}
