package com.callebex.sdk.network.conf.object.rest;

/**
 * Enum type use to describe the vehicle format
 *
 */
public enum FormatType {

    /**
     * Gson maps these constants by name, so renaming one changes the value accepted from JSON.
     */
    HEX,
    UINT8,
    BIT,
    ASCII,
    UINT32,
    UINT16

}
