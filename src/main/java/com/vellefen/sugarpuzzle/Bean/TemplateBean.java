/*
 * Serializable description of one template: a poster image name, a preferred poster size, and
 * lists of image and text placeholders.
 */
package com.vellefen.sugarpuzzle.Bean;

import java.io.Serializable;
import java.util.ArrayList;

public class TemplateBean implements Serializable {
    String posterImageName;
    PreferredPosterSize preferredPosterSize;
    ArrayList<ImagePlaceholderBean> imagePlaceholders; // 图片区域
    ArrayList<TextPlaceholderBean> textPlaceholders; // 文字区域

    public PreferredPosterSize getPreferredPosterSize() {
        return preferredPosterSize;
    }

    public void setPreferredPosterSize(PreferredPosterSize preferredPosterSize) {
        this.preferredPosterSize = preferredPosterSize;
    }

    /**
     * The getters return the stored lists themselves, not copies, so changes made by callers
     * change this template; both lists stay null until they are set.
     */
    public ArrayList<ImagePlaceholderBean> getImagePlaceholders() {
        return imagePlaceholders;
    }

    public void setImagePlaceholders(ArrayList<ImagePlaceholderBean> imagePlaceholders) {
        this.imagePlaceholders = imagePlaceholders;
    }

    public ArrayList<TextPlaceholderBean> getTextPlaceholders() {
        return textPlaceholders;
    }

    public void setTextPlaceholders(ArrayList<TextPlaceholderBean> textPlaceholders) {
        this.textPlaceholders = textPlaceholders;
    }

    public String getPosterImageName() {
        return posterImageName;
    }

    public void setPosterImageName(String posterImageName) {
        this.posterImageName = posterImageName;
    }

    @Override
    public String toString() {
        // Prints each list through the toString of its elements, so image slots appear with their
        // geometry only.
        return "TemplateBean{" +
                "posterImageName='" + posterImageName + '\'' +
                ", preferredPosterSize=" + preferredPosterSize +
                ", imagePlaceholders=" + imagePlaceholders +
                ", textPlaceholders=" + textPlaceholders +
                '}';
    }
}
