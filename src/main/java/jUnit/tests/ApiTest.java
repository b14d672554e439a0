/*
 * Runs the API test classes as business classes through executeApiTest, each with an option string
 * that picks a sub-test, always as user "admin", and compares the string returned through the OUT
 * parameter with the expected text. The user tests run in environment 1; the entity and folder
 * tests use ENVIRONMENT_TEST. A null result, which the base method gives when the OUT parameter is
 * absent or a DogmaException occurs, fails each equality check.
 */
package jUnit.tests;

import jUnit.testsClases.EntityApiTest;
import jUnit.testsClases.FolderApiTest;
import jUnit.testsClases.UserApiTest;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;

public class ApiTest extends AbstractApiTest {

	/**
	 * These class names become the executable of the business class, so moving or renaming a test
	 * class only changes what runs through these values.
	 */
	String GET_USER_TEST_CLASS = UserApiTest.class.getName();

	String ENTITY_TEST_CLASS = EntityApiTest.class.getName();

	String FOLDER_TEST_CLASS = FolderApiTest.class.getName();

	/**
	 * Static, so one value is shared by every test instance; JUnit 5 creates a new instance per
	 * test method by default, so an instance field would not carry a value from one test to the
	 * next.
	 */
	static Integer ENVIRONMENT_TEST;

	final Integer DEFAULT_ENVIRONMENT = 1;

	/**
	 * Public while the other tests are package-private; JUnit 5 runs both.
	 */
	@Test
	public void getUserTest() {
		String resultStr = null;
		// Test that returns USER_DOES_NOT_EXIST error message
		resultStr = executeApiTest("0", GET_USER_TEST_CLASS, "admin", DEFAULT_ENVIRONMENT);
		Assertions.assertEquals("USER_DOES_NOT_EXIST", resultStr);
	}

	@Test
	void getUserTest1() {
		String resultStr = null;
		// Test that returns USER_DOES_NOT_EXIST error message
		resultStr = executeApiTest("1", GET_USER_TEST_CLASS, "admin", DEFAULT_ENVIRONMENT);
		Assertions.assertEquals("USER_DOES_NOT_EXIST", resultStr);
	}

	@Test
	void getUserTest2() {
		String resultStr = null;
		// Test that returns USER_DOES_NOT_EXIST error message
		resultStr = executeApiTest("2", GET_USER_TEST_CLASS, "admin", DEFAULT_ENVIRONMENT);
		Assertions.assertEquals("USER_DOES_NOT_EXIST", resultStr);
	}

	@Test
	void getUserTest3() {
		String resultStr = null;
		resultStr = executeApiTest("3", GET_USER_TEST_CLASS, "admin", DEFAULT_ENVIRONMENT);
		// Option "3" is the one user sub-test expected to succeed, returning the id of the user
		// who launched it.
		Assertions.assertEquals("admin", resultStr);
	}

	@Test
	void entityCreate0() {
		String resultStr = null;
		// Entity options have the form "group-n", here createEntity with n from 0 to 3.
		resultStr = executeApiTest("createEntity-0", ENTITY_TEST_CLASS, "admin", ENVIRONMENT_TEST);
		Assertions.assertEquals("ENTITY_DOES_NOT_EXIST", resultStr);
	}

	@Test
	void entityCreate1() {
		String resultStr = null;
		resultStr = executeApiTest("createEntity-1", ENTITY_TEST_CLASS, "admin", ENVIRONMENT_TEST);
		Assertions.assertEquals("ENTITY_DOES_NOT_EXIST", resultStr);
	}

	@Test
	void entityCreate2() {
		String resultStr = null;
		resultStr = executeApiTest("createEntity-2", ENTITY_TEST_CLASS, "admin", ENVIRONMENT_TEST);
		Assertions.assertEquals("ENTITY_DOES_NOT_EXIST", resultStr);
	}

	/**
	 * Create a new entity
	 */
	@Test
	void entityCreate3() {
		String resultStr = null;
		resultStr = executeApiTest("createEntity-3", ENTITY_TEST_CLASS, "admin", ENVIRONMENT_TEST);
		// Sub-test 3 is the one creation case expected to succeed, returning the created entity's
		// name instead of an error code.
		Assertions.assertEquals("ENTIDAD_CREATE_ENTITY_TEST", resultStr);
	}

	@Test
	void entityGetSet0() {
		String resultStr = null;
		resultStr = executeApiTest("getSet-0", ENTITY_TEST_CLASS, "admin", ENVIRONMENT_TEST);
		// Success comes back as the text "true", since the OUT parameter is read as a string.
		Assertions.assertEquals("true", resultStr);
	}

	@Test
	void entityGetSet1() {
		String resultStr = null;
		resultStr = executeApiTest("getSet-1", ENTITY_TEST_CLASS, "admin", ENVIRONMENT_TEST);
		Assertions.assertEquals("ENTITY_DOES_NOT_EXIST", resultStr);
	}

	@Test
	void entityGetSet2() {
		String resultStr = null;
		resultStr = executeApiTest("getSet-2", ENTITY_TEST_CLASS, "admin", ENVIRONMENT_TEST);
		Assertions.assertEquals("ENTITY_DOES_NOT_EXIST", resultStr);
	}

	@Test
	void entityGetSet3() {
		String resultStr = null;
		resultStr = executeApiTest("getSet-3", ENTITY_TEST_CLASS, "admin", ENVIRONMENT_TEST);
		Assertions.assertEquals("true", resultStr);
	}

	@Test
	void entityGetSet4() {
		String resultStr = null;
		resultStr = executeApiTest("getSet-4", ENTITY_TEST_CLASS, "admin", ENVIRONMENT_TEST);
		Assertions.assertEquals("ENTITY_DOES_NOT_EXIST", resultStr);
	}

	/**
	 * Expects the MANDATORY_DATA_IS_MISSING error
	 */
	@Test
	void entityGetSet5() {
		String resultStr = null;
		resultStr = executeApiTest("getSet-5", ENTITY_TEST_CLASS, "admin", ENVIRONMENT_TEST);
		Assertions.assertEquals("MANDATORY_DATA_IS_MISSING", resultStr);
	}

	@Test
	void entityGetSet6() {
		String resultStr = null;
		resultStr = executeApiTest("getSet-6", ENTITY_TEST_CLASS, "admin", ENVIRONMENT_TEST);
		Assertions.assertEquals("true", resultStr);
	}

	@Test
	void entityGetSet7() {
		String resultStr = null;
		resultStr = executeApiTest("getSet-7", ENTITY_TEST_CLASS, "admin", ENVIRONMENT_TEST);
		Assertions.assertEquals("true", resultStr);
	}

	@Test
	void entityGetSet8() {
		String resultStr = null;
		resultStr = executeApiTest("getSet-8", ENTITY_TEST_CLASS, "admin", ENVIRONMENT_TEST);
		Assertions.assertEquals("true", resultStr);
	}

	/**
	 * Create a new folder
	 */
	@Test
	void folderTest1() {
		String resultStr = null;
		resultStr = executeApiTest("1", FOLDER_TEST_CLASS, "admin", ENVIRONMENT_TEST);
		// Comparing with the test class's own constant keeps the expected text in step with what
		// that class returns.
		Assertions.assertEquals(FolderApiTest.FOLDER_CREATED_OK, resultStr);
	}
}
