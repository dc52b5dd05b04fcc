package com.ralbedor.util.voice;

// SKELETON
public class PlayerManager {
}
