/*
 * Where a flirt send came from. Unlike FlirtType, these constants carry no explicit numbers.
 */
package com.pm.model.communication;

public enum FlirtCallingFeature {
    OneClickFlirt,
    MissingPicture,
    BirthdayFeature
}
