/*
 * Describes one media row: file path, video duration in milliseconds, and the action type.
 */
package com.ralbedor.photostore.activity;

public class MediaInfo {
    String path ;
    int duration;
    String actionType;
}
