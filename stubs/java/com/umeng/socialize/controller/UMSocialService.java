package com.umeng.socialize.controller;

/**
 * Stand-in for Umeng's social-sharing service. The app only keeps a reference to one, so it has
 * no members.
 */
public interface UMSocialService {
}
