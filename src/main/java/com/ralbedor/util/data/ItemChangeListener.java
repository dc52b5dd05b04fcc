package com.ralbedor.util.data;

// SKELETON
public interface ItemChangeListener {
}
