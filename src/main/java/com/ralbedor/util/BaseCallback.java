package com.ralbedor.util;

// SKELETON
public abstract class BaseCallback {
}
