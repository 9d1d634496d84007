/*
 * getKeyWord joins the count and the name with an underscore: image_count 4 and name "grid" give
 * "4_grid".
 */
package com.vellefen.sugarpuzzle.Bean;

import java.io.Serializable;

public class TemplatePreviewInfo implements Serializable {

    public int image_count;
    public String name;
    public String style;

    public String getKeyWord() {
        return this.image_count + "_" + this.name;
    }
}
