package biz.lanrevik.apia.utils.classUtilities;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.InputStream;

import org.junit.jupiter.api.Test;

import com.talvalor.busClass.annotations.BusClass;

/**
 * The upload of a business class reads its name and its BusClass annotation from the class file
 * (BusinessClassesBean.validateAndInstallClassFile) before the class is loaded.
 */
class ClassReaderTest {

	@Test
	void readsTheNameAndTheBusClassVersionOfAnUploadedClassFile() throws Exception {
		ClassReader classreader = new ClassReader(true);
		try (InputStream is = UploadedBusinessClass.class.getResourceAsStream("UploadedBusinessClass.class")) {
			new jdk.internal.org.objectweb.asm.ClassReader(is).accept(classreader, 0);
		}
		assertEquals("biz/lanrevik/apia/utils/classUtilities/UploadedBusinessClass", classreader.getClassName());
		AnnotationReader annotation = classreader.getAnnotations().iterator().next();
		assertEquals("L" + BusClass.class.getName().replace('.', '/') + ";", annotation.getDesc());
		assertEquals("1.2", annotation.getAnnotationElems().get("classVersion"));
		assertEquals("Invoice check", annotation.getAnnotationElems().get("name"));
		assertEquals(1, classreader.getFields().size());
	}
}

/** A business class as a customer uploads it (top level: the reader's ASM 5 level reads no nest attributes). */
@BusClass(name = "Invoice check", classVersion = "1.2")
class UploadedBusinessClass {
	String customer;
}
