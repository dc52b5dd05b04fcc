package com.ralbedor.wheel.activity;

// SKELETON
public class SelectTime {
}
