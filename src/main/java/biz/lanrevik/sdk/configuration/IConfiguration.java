package biz.lanrevik.sdk.configuration;

import biz.lanrevik.sdk.log.LoggerSDK;

import java.util.Collection;

/**
 * A configuration that keeps the messages (with their levels) it gathered while loading.
 */
public interface IConfiguration {

	Collection<LoggerSDK.Message> getMessages();
}
