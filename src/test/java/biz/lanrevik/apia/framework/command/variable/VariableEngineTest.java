/*
 * Checks that VariableEngine expands ${...} references in plain text and in conditions from a map
 * of typed VariableVo values. This includes a value that holds another reference and an object
 * whose nested fields are named in brackets. Host and Server supply that nested object.
 */
package biz.lanrevik.apia.framework.command.variable;

import static org.junit.jupiter.api.Assertions.assertEquals;

import biz.lanrevik.sdk.configuration.ConfigurationParameter.Type;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class VariableEngineTest {

	static class Host {
		String name;

		Host(String name) {
			this.name = name;
		}
	}

	static class Server {
		Host host;

		Server(Host host) {
			this.host = host;
		}
	}

	@Test
	void aScriptTextIsExpandedWithNestedVariablesAndObjectProperties() throws Exception {
		Map<String, VariableVo> variables = new HashMap<String, VariableVo>();
		variables.put("first", new VariableVo("first", Type.STRING, "Ann"));
		// This value holds a reference itself, so expanding ${owner} must expand ${first} as well,
		// giving "Ann Smith".
		variables.put("owner", new VariableVo("owner", Type.STRING, "${first} Smith"));
		variables.put("server", new VariableVo("server", Type.OBJECT, new Server(new Host("db01"))));
		variables.put("count", new VariableVo("count", Type.INTEGER, Integer.valueOf(3)));

		assertEquals("Report for Ann Smith on db01, cost $5",
				VariableEngine.process("Report for ${owner} on ${server[host][name]}, cost $5", variables));
		assertEquals(Boolean.TRUE, VariableEngine.processCondition("${count} > 2", variables));
		assertEquals(Boolean.FALSE, VariableEngine.processCondition("'${first}' == 'Bob'", variables));
	}

	@Test
	void variablesAfterATildeAreStillExpanded() throws Exception {
		Map<String, VariableVo> variables = new HashMap<String, VariableVo>();
		variables.put("first", new VariableVo("first", Type.STRING, "Ann"));

		// A leading "~" must not stop the expansion of later references: both ${first} become
		// "Ann".
		assertEquals("~/home/Ann and Ann", VariableEngine.process("~/home/${first} and ${first}", variables));
	}
}
