/*
 * Mutable record of a Long id, two Integers and eight strings. It implements Serializable so
 * instances can be written and read with Java serialization. The fields are only stored and
 * returned, with no validation, so any of them may be null.
 */
package com.garmetro.jsypj.greendao;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding, removing
 * or retyping a field makes previously serialized instances fail to deserialize with
 * InvalidClassException.
 */
public class PCA implements Serializable{

    private Long id;
    /**
     * The field shares its name with the class, so inside this class the bare name PCA in an
     * expression refers to this Integer, not the type.
     */
    private Integer PCA;
    private String DiquName;
    private String PinYin;
    private String PY;
    private String URL;
    private String Names;
    private String PCAs;
    private Integer Layer;
    private String ABC;

    public PCA() {
    }

    public PCA(Long id) {
        this.id = id;
    }

    /**
     * Parameters are positional and most are Strings. PCAs comes before Layer here, unlike the
     * getter order, so callers must follow this signature exactly.
     */
    public PCA(Long id, Integer PCA, String DiquName, String PinYin, String PY, String URL, String Names, String PCAs, Integer Layer, String ABC) {
        this.id = id;
        this.PCA = PCA;
        this.DiquName = DiquName;
        this.PinYin = PinYin;
        this.PY = PY;
        this.URL = URL;
        this.Names = Names;
        this.PCAs = PCAs;
        this.Layer = Layer;
        this.ABC = ABC;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getPCA() {
        return PCA;
    }

    public void setPCA(Integer PCA) {
        this.PCA = PCA;
    }

    public String getDiquName() {
        return DiquName;
    }

    public void setDiquName(String DiquName) {
        this.DiquName = DiquName;
    }

    public String getPinYin() {
        return PinYin;
    }

    public void setPinYin(String PinYin) {
        this.PinYin = PinYin;
    }

    public String getPY() {
        return PY;
    }

    public void setPY(String PY) {
        this.PY = PY;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public String getNames() {
        return Names;
    }

    public void setNames(String Names) {
        this.Names = Names;
    }

    public Integer getLayer() {
        return Layer;
    }

    public void setLayer(Integer Layer) {
        this.Layer = Layer;
    }

    public String getABC() {
        return ABC;
    }

    public void setABC(String ABC) {
        this.ABC = ABC;
    }

    public String getPCAs() {
        return PCAs;
    }

    public void setPCAs(String PCAs) {
        this.PCAs = PCAs;
    }

}
