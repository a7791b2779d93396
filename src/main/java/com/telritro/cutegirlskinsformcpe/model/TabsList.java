/*
 * Pairs a tab name with the list of image items shown under it.
 */
package com.telritro.cutegirlskinsformcpe.model;

import java.util.List;

public class TabsList {
    public String tab_name;
    public List<ImagesList> tab_content;
}
