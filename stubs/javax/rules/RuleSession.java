package javax.rules;

/** Replaces the JSR 94 API's rule session, implemented by a rule engine. */
public interface RuleSession {

	void release() throws Exception;
}
