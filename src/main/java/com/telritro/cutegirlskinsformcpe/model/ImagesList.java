/*
 * One image entry: its display name, description, image URI and download URL. It is Serializable
 * so lists of entries can be written to the favorites file with object streams.
 */
package com.telritro.cutegirlskinsformcpe.model;

import java.io.Serializable;

public class ImagesList implements Serializable {
    public String name;
    public String description;
    public String image;
    public String url;
}
