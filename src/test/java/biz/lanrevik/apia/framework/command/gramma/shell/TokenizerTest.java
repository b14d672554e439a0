/*
 * Checks that the shell tokenizer splits one script line into command, parameter and bracket
 * tokens, and that normalizeSystem then rewrites bare command names. Each token's kind and text
 * are compared as one ordered list.
 */
package biz.lanrevik.apia.framework.command.gramma.shell;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.junit.jupiter.api.Test;

class TokenizerTest {

	@Test
	void aScriptLineIsSplitIntoSystemCommandsParametersAndBlocks() throws Exception {
		Tokenizer tokenizer = new Tokenizer();
		// The quoted value keeps its spaces and its ${i}, yet must stay a single parameter token.
		LinkedList<Token> tokens = tokenizer.tokenize(
				"LoopCount -amount=3 -saveCountOn=i ( message -message='pass ${i} of 3' ) component.sales.Export");
		// Must run after tokenize: it turns "LoopCount" into "system.LoopCount" and "message" into
		// "system.Message", and leaves the dotted "component.sales.Export" as written.
		tokenizer.normalizeSystem(tokens);

		List<String> seen = new ArrayList<String>();
		for (Token token : tokens) {
			seen.add(token.token + " " + token.sequence);
		}
		assertEquals(List.of(
				Token.TOKEN_COMMAND + " system.LoopCount",
				Token.TOKEN_PARAMETER + " -amount=3",
				Token.TOKEN_PARAMETER + " -saveCountOn=i",
				Token.TOKEN_OPEN_BRACKET + " (",
				Token.TOKEN_COMMAND + " system.Message",
				Token.TOKEN_PARAMETER + " -message='pass ${i} of 3'",
				Token.TOKEN_CLOSE_BRACKET + " )",
				Token.TOKEN_COMMAND + " component.sales.Export"), seen);
	}
}
