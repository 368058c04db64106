/*
 * Lists the icons a zone can show, each paired with its icon name string.
 */
package com.dorvevex.smetaonline.data.models

enum class ZoneIcon(val value: String) {

    ADD("ic_add_white_24dp"),
    GENERAL("ic_home_white_24dp"),

    KITCHEN("ic_kitchen"),
    BEDROOM("ic_bedroom"),
    HALL("ic_hall"),
    TOILET("ic_toilet"),
    SHOWER("ic_shower"),
    HANGER("ic_hanger"),
    TOOLS("ic_tools");

    /**
     * Reverse lookup by icon name string; get returns null for an unknown name.
     */
    object IdMap : Map<String, ZoneIcon> by values().associateBy({it.value}, {it})
}
