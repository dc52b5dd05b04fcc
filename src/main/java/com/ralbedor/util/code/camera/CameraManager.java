package com.ralbedor.util.code.camera;

// SKELETON
public class CameraManager {
}
