/*
 * Replaces chat.core.ServerEngine (the chat server's engine settings; the chat server is served by
 * no registry). Part of a plain stand-in: there is no chat server or protocol in this build.
 */
package chat.core;

/**
 * The choices of the chat server's settings.
 */
public final class ServerEngine {

	private ServerEngine() {
	}

	/** How a group request rings the group's users. */
	public enum RingAlgorithmType {
		RINGALL, ROUNDROBIN, LEASTRECENT, FEWESTCALLS
	}

	/** How forbidden words are found in messages. */
	public enum ForbiddenWordsFilterType {
		NONE, REGEXPMSG, SEARCHSET
	}

	/** What happens to a request nobody answers. */
	public enum NoAnswerActionType {
		NONE, HANGUP, TRANSFERGROUP
	}
}
