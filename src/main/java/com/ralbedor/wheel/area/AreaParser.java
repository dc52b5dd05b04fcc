package com.ralbedor.wheel.area;

// SKELETON
public class AreaParser {
}
