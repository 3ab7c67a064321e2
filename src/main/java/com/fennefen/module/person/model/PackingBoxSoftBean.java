package com.fennefen.module.person.model;

/**
 * One soft of a box combo: its name, icon URL and the colour its name is shown in (#RRGGBB or
 * #AARRGGBB, or empty for the default).
 */
public class PackingBoxSoftBean {
    private String color;
    private String img;
    private String name;

    public String getColor() {
        return this.color;
    }

    public String getImg() {
        return this.img;
    }

    public String getName() {
        return this.name;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setName(String name) {
        this.name = name;
    }
}
