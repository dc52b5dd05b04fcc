package com.ralbedor.util.service.control;

// SKELETON
public class ServiceStarter {
}
