package com.umeng.socialize.controller;

/**
 * Stand-in for Umeng's UMServiceFactory: hands out a (memberless) UMSocialService.
 */
public final class UMServiceFactory {

	private static final UMSocialService SERVICE = new UMSocialService() {
	};

	private UMServiceFactory() {
	}

	public static UMSocialService getUMSocialService(String descriptor) {
		return SERVICE;
	}
}
