package com.ralbedor.util.share.oauth;

// SKELETON
public class OauthHelper {
}
