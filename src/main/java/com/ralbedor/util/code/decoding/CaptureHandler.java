package com.ralbedor.util.code.decoding;

// SKELETON
public class CaptureHandler {
}
