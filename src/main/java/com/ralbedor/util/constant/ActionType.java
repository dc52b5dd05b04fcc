package com.ralbedor.util.constant;

// SKELETON
public class ActionType {
}
