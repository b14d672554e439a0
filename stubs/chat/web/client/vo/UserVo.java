/*
 * Replaces chat.web.client.vo.UserVo (the chat server's web client user; the chat server is served
 * by no registry). Part of a plain stand-in: there is no chat server or protocol in this build.
 */
package chat.web.client.vo;

/**
 * A user as the web client lists it. The stand-in client lists none, so no member is read.
 */
public class UserVo {
}
