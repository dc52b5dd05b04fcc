package com.ralbedor.util;

// SKELETON
public interface AudioPlayStateListener {
}
