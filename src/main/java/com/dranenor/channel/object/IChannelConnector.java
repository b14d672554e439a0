/*
 * Declares an interface with no methods, so implementing it requires nothing.
 */
package com.dranenor.channel.object;

public interface IChannelConnector {

}
