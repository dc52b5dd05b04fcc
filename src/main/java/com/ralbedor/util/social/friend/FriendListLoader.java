package com.ralbedor.util.social.friend;

// SKELETON
public class FriendListLoader {
}
