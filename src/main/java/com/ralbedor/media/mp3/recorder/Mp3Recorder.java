package com.ralbedor.media.mp3.recorder;

// SKELETON
public class Mp3Recorder {
}
