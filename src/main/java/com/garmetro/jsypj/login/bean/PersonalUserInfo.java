/*
 * Holder for a user's name, a photo and a default photo id. The name can be set here but not read
 * back.
 */
package com.garmetro.jsypj.login.bean;

/**
 * Name and photo shown in the "my" header.
 */
public class PersonalUserInfo {
    private String name;
    private String photo;
    /**
     * Stays 0 until setPhotoDefaultId is called.
     */
    private int photoDefaultId;

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public int getPhotoDefaultId() {
        return photoDefaultId;
    }

    public void setPhotoDefaultId(int photoDefaultId) {
        this.photoDefaultId = photoDefaultId;
    }
}
