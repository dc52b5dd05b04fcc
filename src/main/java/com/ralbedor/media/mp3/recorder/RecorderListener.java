package com.ralbedor.media.mp3.recorder;

// SKELETON
public interface RecorderListener {
}
