/*
 * Serializable pair of strings: an image url and its content text.
 */
package com.velderel.iwant.model;

import java.io.Serializable;

public class ImageModel implements Serializable {
    private static final long serialVersionUID = -6341366255421717789L;
    public String url;
    public String content;
}
